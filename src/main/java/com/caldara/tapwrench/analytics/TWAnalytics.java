/*
 * Writes screen names and events to the log under the TWAnalytics tag, through one shared
 * instance.
 */
package com.caldara.tapwrench.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * The app's analytics. No analytics service can be reached, so screens and events go to the log.
 */
public class TWAnalytics {

    private static final String TAG = "TWAnalytics";
    private static TWAnalytics instance;

    /**
     * The context is not used; the first call creates the instance and later calls return it.
     */
    public static synchronized TWAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new TWAnalytics();
        }
        return instance;
    }

    public void setScreenName(Activity activity, String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }

    /**
     * Each parameter is appended as key=value after the name, so name "share" with {id=5} logs
     * "Event: share id=5".
     */
    public void logEventWithNameAndParameters(String name, Bundle parameters) {
        StringBuilder text = new StringBuilder("Event: ").append(name);
        for (String key : parameters.keySet()) {
            text.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i(TAG, text.toString());
    }
}
