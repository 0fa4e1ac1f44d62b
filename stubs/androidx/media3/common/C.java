// Stand-in for androidx.media3.common.C (media3 is not on the class path): the constants the player uses.
package androidx.media3.common;

import java.util.UUID;

public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final UUID CLEARKEY_UUID = new UUID(0xE2719D58A985B3C9L, 0x781AB030AF78D30EL);

    private C() {
    }
}
