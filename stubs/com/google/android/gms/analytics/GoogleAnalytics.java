// Stand-in for the analytics service (none is reachable here): its trackers write hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * A new object on each call; the real one is shared.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
