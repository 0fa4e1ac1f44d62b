// Stand-in for androidx.media3.exoplayer.ExoPlayer (media3 is not on the class path). A plain
// recorder instead of a renderer: it keeps the media source, prepare and play state and the
// current tracks, and reports state changes to its listeners.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player {
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean prepared;
    private boolean playWhenReady;
    private Tracks currentTracks = Tracks.EMPTY;

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        this.prepared = false;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public void prepare() {
        prepared = mediaSource != null;
        if (prepared) {
            setPlaybackState(STATE_BUFFERING);
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    public void release() {
        listeners.clear();
    }

    /** What a renderer would report; tests drive it to READY or to an error. */
    public void setPlaybackState(int state) {
        for (Player.Listener l : new ArrayList<>(listeners)) {
            l.onPlaybackStateChanged(state);
        }
    }

    public void fail(PlaybackException error) {
        prepared = false;
        for (Player.Listener l : new ArrayList<>(listeners)) {
            l.onPlayerError(error);
        }
    }

    public Tracks getCurrentTracks() {
        return currentTracks;
    }

    public void setCurrentTracks(Tracks tracks) {
        currentTracks = tracks;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }
}
