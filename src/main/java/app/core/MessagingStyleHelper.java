/*
 * Static wrapper that adds a historic message to a messaging style and returns the style.
 */
package app.core;

import android.app.Notification;

public abstract class MessagingStyleHelper {
    public static Notification.MessagingStyle addHistoricMessage(Notification.MessagingStyle messagingStyle, Notification.MessagingStyle.Message message) {
        return messagingStyle.addHistoricMessage(message);
    }
}
