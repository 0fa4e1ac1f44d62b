/*
 * An immutable value pairing a user agent with a list of used dates, with equality, hashing and
 * text built from both fields.
 */
package app.core;

import java.util.ArrayList;

public final class HeartBeatResult {
    public final ArrayList usedDates;
    public final String userAgent;

    public HeartBeatResult(String str, ArrayList arrayList) {
        // Only userAgent is null-checked; equals and hashCode then call methods on both fields.
        if (str == null) {
            throw new NullPointerException("Null userAgent");
        }
        this.userAgent = str;
        this.usedDates = arrayList;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof HeartBeatResult) {
            HeartBeatResult heartBeatResult = (HeartBeatResult) obj;
            if (this.userAgent.equals(heartBeatResult.userAgent) && this.usedDates.equals(heartBeatResult.usedDates)) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Mixes the two hashes as (ua ^ 1000003) * 1000003 ^ dates, so objects that are equal
        // under equals always get the same hash.
        return ((this.userAgent.hashCode() ^ 1000003) * 1000003) ^ this.usedDates.hashCode();
    }

    public final String toString() {
        return "HeartBeatResult{userAgent=" + this.userAgent + ", usedDates=" + this.usedDates + "}";
    }
}
