/*
 * Loads a media source in two steps, with mode selecting the step. The first constructor makes a
 * mode 0 task that resolves and rewrites the stream URL through the activity, then posts a mode 1
 * task carrying the result to the given Handler. The mode 1 task builds the media source and
 * starts playback. It does so only if its requestToken is still current and the activity still has
 * a player, so late results are dropped. payload holds the Handler in mode 0 and the resolved URL
 * in mode 1.
 */
package app.core;

import android.os.Handler;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BaseMediaSource;

import com.selvevia.app.player.NativePlayerActivity;

public final class MediaSourceTask implements Runnable{
    public final int mode;
    public MediaSourceTask(NativePlayerActivity activity, MediaSourceConfig mediaInfo, Handler handler, long token, ExoPlayer player) {
        this.mode = 0;
        this.activity = activity;
        this.mediaInfo = mediaInfo;
        this.payload = handler;
        this.requestToken = token;
        this.player = player;
    }

    public final NativePlayerActivity activity;
    public final MediaSourceConfig mediaInfo;
    public final Object payload;
    public final long requestToken;
    public final ExoPlayer player;

    public MediaSourceTask(NativePlayerActivity activity, long token, MediaSourceConfig mediaInfo, String resolvedUrl, ExoPlayer player) {
        mode = 1;
        this.activity=activity;
        this.payload=resolvedUrl;
        this.requestToken = token;
        this.mediaInfo = mediaInfo;
        this.player=player;
    }

    @Override
    public final void run(){
        switch(mode) {
            case 0: {
                // Resolves the source off the main thread, then posts the result back.
                Handler handler = (Handler) payload;
                try {
                    String resolvedUrl = activity.rewriteManifest(mediaInfo, activity.resolveStreamUrl(mediaInfo.source));
                    // requestToken is passed through unchanged, so the posted task can be checked
                    // against isCurrentRequest.
                    handler.post(new MediaSourceTask(activity, requestToken, mediaInfo, resolvedUrl, player));
                } catch (Throwable t) {}
                break;
            }
            default: {
                String resolvedUrl = (String) payload;
                if (activity.isCurrentRequest(requestToken) && activity.player != null) {
                    // currentMedia is set to the copy holding the resolved URL before the source
                    // is built from it.
                    BaseMediaSource mediaSource = activity.buildMediaSource(activity.currentMedia = MediaSourceConfig.copy(mediaInfo, null, resolvedUrl, null, null, null, null, null, null, null, null, null, 262141));
                    player.setMediaSource(mediaSource);
                    player.prepare();
                    player.setPlayWhenReady(true);
                }
                break;
            }
        }
    }
}
