package app.core;

import android.os.Handler;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BaseMediaSource;

import com.selvevia.app.player.NativePlayerActivity;

public final class MediaSourceTask implements Runnable{
    public final int mode;
    /**
     * Mode 0: payload is the Handler that receives the result.
     */
    public MediaSourceTask(NativePlayerActivity nativePlayerActivity, MediaSourceConfig mediaSourceConfig, Handler handler, long j2, ExoPlayer exoPlayer) {
        this.mode = 0;
        this.activity = nativePlayerActivity;
        this.mediaInfo = mediaSourceConfig;
        this.payload = handler;
        this.delayMs = j2;
        this.player = exoPlayer;
    }

    public final NativePlayerActivity activity;
    public final MediaSourceConfig mediaInfo;
    public final Object payload;
    public final long delayMs;
    public final ExoPlayer player;

    /**
     * Mode 1: payload is the resolved URL string.
     */
    public MediaSourceTask(NativePlayerActivity activity, long j2, MediaSourceConfig mediaSourceConfig, String string, ExoPlayer exoPlayer) {
        mode = 1;
        this.activity=activity;
        this.payload=string;
        this.delayMs = j2;
        this.mediaInfo = mediaSourceConfig;
        this.player=exoPlayer;
    }

    @Override
    public final void run(){
        switch(mode) {
            case 0: {
                // Resolves the source off the main thread, then posts the result back.
                Handler handler = (Handler) payload;
                try {
                    String string = activity.rewriteManifest(mediaInfo, activity.resolveStreamUrl(mediaInfo.source));
                    // delayMs is passed through unchanged, so the posted task can be checked
                    // against isCurrentRequest.
                    handler.post(new MediaSourceTask(activity, delayMs, mediaInfo, string, player));
                } catch (Throwable t) {}
                break;
            }
            default: {
                String string2 = (String) payload;
                // Results for a request that is no longer current, or arriving while the
                // activity's player is null, are dropped.
                if (activity.isCurrentRequest(delayMs) && activity.player != null) {
                    // The copy takes the resolved string. It is stored as currentMedia before the
                    // source is built from it.
                    BaseMediaSource mediaSource = activity.buildMediaSource(activity.currentMedia = MediaSourceConfig.copy(mediaInfo, null, string2, null, null, null, null, null, null, null, null, null, 262141));
                    // The source must be set before prepare, and playback is requested only after
                    // prepare.
                    player.setMediaSource(mediaSource);
                    player.prepare();
                    player.setPlayWhenReady(true);
                }
                break;
            }
        }
    }
}
