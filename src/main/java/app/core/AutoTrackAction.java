/*
 * Resets one track type of the player back to automatic selection. It rebuilds the selector's
 * parameters without any override of that type and resets the activity's matching selection index.
 */
package app.core;

import androidx.media3.common.C;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.selvevia.app.player.NativePlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The "Auto" row of a track dialog: kind 0 clears the video override, kind 1 the audio one. */
public final class AutoTrackAction implements Function0<Unit> {
    public final int kind;
    public final DefaultTrackSelector trackSelector;
    public final NativePlayerActivity activity;

    public AutoTrackAction(int kind, DefaultTrackSelector trackSelector, NativePlayerActivity activity) {
        this.kind = kind;
        this.trackSelector = trackSelector;
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        // Any kind other than 0 counts as audio, e.g. kind 1 gives TRACK_TYPE_AUDIO.
        int type = kind == 0 ? C.TRACK_TYPE_VIDEO : C.TRACK_TYPE_AUDIO;
        trackSelector.setParameters(trackSelector.buildUponParameters().clearOverridesOfType(type));
        // Resetting the index to 0 keeps the activity's recorded choice in step with the override
        // just cleared.
        if (kind == 0) {
            activity.selectedQualityIndex = 0;
        } else {
            activity.selectedAudioIndex = 0;
        }
        return Unit.INSTANCE;
    }
}
