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
    public final DefaultTrackSelector trackSelector;
    public final List<Player.Listener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean prepared;
    private boolean playWhenReady;
    private boolean released;
    private int playbackState = STATE_IDLE;
    private Tracks currentTracks = Tracks.EMPTY;

    ExoPlayer(DefaultTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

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

    public void stop() {
        prepared = false;
        setPlaybackState(STATE_IDLE);
    }

    public void release() {
        released = true;
        listeners.clear();
    }

    public boolean isReleased() {
        return released;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    /** What a renderer would report; tests drive it to READY or to an error. */
    public void setPlaybackState(int state) {
        playbackState = state;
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
        private DefaultTrackSelector trackSelector;

        public Builder(Context context) {
        }

        public Builder setTrackSelector(DefaultTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
            return this;
        }

        public ExoPlayer build() {
            return new ExoPlayer(trackSelector);
        }
    }
}
