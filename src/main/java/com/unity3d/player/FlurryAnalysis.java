/*
 * Starts Flurry analytics with verbose logging and all performance metrics under a fixed API key,
 * and forwards named events with string key-value parameters to FlurryAgent.logEvent.
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import java.util.Map;

public class FlurryAnalysis {

    private static final String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";

    public static void init(Context context) {
        new FlurryAgent.Builder().withLogLevel(Log.VERBOSE)
                .withLogEnabled(true)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(context, FLURRY_APIKEY);
    }

    /**
     * Map entries are passed as the event's parameters.
     */
    public static void postMessage(String eventName, Map<String, String> map) {
        FlurryAgent.logEvent(eventName, map);
    }
}
