package app.core;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.selvevia.app.player.NativePlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A track row of a track dialog: overrides its type with that track and stores the row's position
 * as the selected quality (kind 0) or audio (kind 1) index.
 */
public final class TrackSelectAction implements Function0<Unit> {
    public final DefaultTrackSelector trackSelector;
    public final TrackGroup group;
    public final int track;
    public final NativePlayerActivity activity;
    public final int listIndex;
    public final int kind;

    public TrackSelectAction(DefaultTrackSelector trackSelector, TrackGroup group, int track, NativePlayerActivity activity, int listIndex, int kind) {
        this.trackSelector = trackSelector;
        this.group = group;
        this.track = track;
        this.activity = activity;
        this.listIndex = listIndex;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        trackSelector.setParameters(trackSelector.buildUponParameters().setOverrideForType(new TrackSelectionOverride(group, track)));
        if (kind == 0) {
            activity.selectedQualityIndex = listIndex;
        } else {
            activity.selectedAudioIndex = listIndex;
        }
        return Unit.INSTANCE;
    }
}
