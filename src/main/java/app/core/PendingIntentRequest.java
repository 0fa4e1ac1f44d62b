package app.core;

import android.content.Intent;

/** An intent handed to a service, completed when the service is done with it (or times out). */
public final class PendingIntentRequest {
    public final Intent intent;
    public final ResponseCallback completion = new ResponseCallback();

    public PendingIntentRequest(Intent intent) {
        this.intent = intent;
    }
}
