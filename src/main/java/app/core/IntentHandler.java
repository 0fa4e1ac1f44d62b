package app.core;

import android.content.Intent;

/**
 * Handles an intent on a worker (TaskRunner 13).
 */
public interface IntentHandler {
    void handleIntent(Intent intent);
}
