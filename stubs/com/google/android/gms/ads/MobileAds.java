// Stand-in for the ad service's start-up (no ad network is reachable here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    /**
     * Only logs; the real call starts the SDK.
     */
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialized for " + appId);
    }
}
