// Stand-in for the outside analytics SDK: only the members this project calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Logs every hit it is sent, with its tracking id and current screen, instead of sending it. */
public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", trackingId + " screen=" + screenName + " " + hit);
    }
}
