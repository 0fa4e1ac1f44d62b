/*
 * Thin static helpers over the platform Notification.MediaStyle: create a style, optionally set
 * compact-view actions and a session token on it, then install it on a Notification.Builder.
 */
package app.core;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;

public abstract class MediaStyles {

  public static Notification.MediaStyle createMediaStyle() {
    return new Notification.MediaStyle();
  }

  public static Notification.MediaStyle applyMediaStyle(
      Notification.MediaStyle mediaStyle,
      int[] actionsInCompact,
      MediaSessionCompat.Token token) {
    // Each setting is applied only when supplied, so a null array or null token leaves that
    // setting unchanged on the style.
    if (actionsInCompact != null) {
      setCompactActions(mediaStyle, actionsInCompact);
    }
    if (token != null) {
      attachMediaSession(mediaStyle, (MediaSession.Token) token.l);
    }
    return mediaStyle;
  }

  public static void attachMediaSession(
      Notification.MediaStyle mediaStyle, MediaSession.Token token) {
    mediaStyle.setMediaSession(token);
  }

  public static void applyStyle(Notification.Builder builder, Notification.MediaStyle mediaStyle) {
    builder.setStyle(mediaStyle);
  }

  public static void setCompactActions(Notification.MediaStyle mediaStyle, int... compactActions) {
    mediaStyle.setShowActionsInCompactView(compactActions);
  }
}
