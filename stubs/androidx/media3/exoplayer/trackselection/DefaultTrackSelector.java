// Stand-in for androidx.media3.exoplayer.trackselection.DefaultTrackSelector (media3 is not on the
// class path): keeps the per-type track overrides the player's track dialogs set or clear.
package androidx.media3.exoplayer.trackselection;

import android.content.Context;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultTrackSelector {
    private Parameters parameters = new Parameters(Collections.emptyMap());

    /**
     * The context is ignored here; media3 derives its default parameters from it.
     */
    public DefaultTrackSelector(Context context) {
    }

    public Parameters getParameters() {
        return parameters;
    }

    public Parameters.Builder buildUponParameters() {
        return new Parameters.Builder(parameters);
    }

    public void setParameters(Parameters.Builder builder) {
        parameters = builder.build();
    }

    /** Library-internal track-info lambda target; the stand-in offers no track infos. */
    public static List a(Parameters parameters, int rendererIndex, TrackGroup group, int[] support) {
        return Collections.emptyList();
    }

    public static final class Parameters {
        /** Override per track type. */
        public final Map<Integer, TrackSelectionOverride> overrides;

        Parameters(Map<Integer, TrackSelectionOverride> overrides) {
            this.overrides = Collections.unmodifiableMap(new HashMap<>(overrides));
        }

        public static final class Builder {
            private final Map<Integer, TrackSelectionOverride> overrides;

            Builder(Parameters base) {
                overrides = new HashMap<>(base.overrides);
            }

            /**
             * Overrides are keyed by track type here, while media3 keys them by track group,
             * though it too replaces any override of the same type.
             */
            public Builder setOverrideForType(TrackSelectionOverride override) {
                overrides.put(override.getType(), override);
                return this;
            }

            public Builder clearOverridesOfType(int trackType) {
                overrides.remove(trackType);
                return this;
            }

            public Parameters build() {
                return new Parameters(overrides);
            }
        }
    }

    public interface TrackInfo {
        interface Factory {
            List create(int rendererIndex, TrackGroup group, int[] formatSupport);
        }
    }
}
