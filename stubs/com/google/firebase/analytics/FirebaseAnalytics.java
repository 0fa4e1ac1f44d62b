// Stand-in for Firebase's com.google.firebase.analytics.FirebaseAnalytics: the analytics service is not
// rebuilt. One plain instance per process keeps the events it is given, so a caller can see them. The app
// reaches it through the field a_3, its event client (app.core.AnalyticsClient).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import app.core.AnalyticsClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final AnalyticsClient a_3 = new AnalyticsClient(this);
    /** The events logged so far, in order: name and parameters. */
    public final List<Pair<String, Bundle>> events = new CopyOnWriteArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Pair<>(name, params));
    }
}
