/*
 * Keeps per-install beacon bookkeeping in SharedPreferences and reports beacon campaign
 * interactions to analytics. deviceId lazily creates and caches a random install identifier, which
 * registerInteractionForCampaign attaches to every event. shouldLogInteraction and
 * storeLogTimeForInteraction share a stored timestamp that throttles logging to one interaction
 * per three-minute window.
 */
package com.caldara.tapwrench.beacons;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.caldara.tapwrench.BuildConfig;
import com.caldara.tapwrench.analytics.TWAnalytics;
import com.caldara.tapwrench.util.BeaconHelpers;

import java.util.Calendar;
import java.util.UUID;

public class BeaconAnalyticsServices {

    /**
     * Class.toString() yields "class " followed by the fully qualified name, not the simple name.
     */
    static String TAG = BeaconAnalyticsServices.class.toString();

    /**
     * Process-wide cache; once set it is returned without touching preferences again.
     */
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static final String PREF_LAST_TIME_BEACON_WAS_IN_RANGE = "PREF_LAST_TIME_BEACON_WAS_IN_RANGE";
    private static final long LOG_INTERACTION_TIME = 180000; // 3 Minutes in Milliseconds

    /**
     * Synchronized so two first calls cannot each generate a different UUID. A stored ID is
     * reused; otherwise a new random UUID is written with apply(), which persists asynchronously
     * while the cached value is returned at once.
     */
    public synchronized static String deviceId(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.apply();
            }
        }
        return uniqueID;
    }

    /**
     * Reads only; the timestamp changes only through storeLogTimeForInteraction. A missing value
     * (default -1) or any non-positive value returns true. Otherwise true only if strictly more
     * than 180000 ms have passed: stored at t, now t+200000 gives true; exactly t+180000 gives
     * false.
     */
    public static boolean shouldLogInteraction(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_LAST_TIME_BEACON_WAS_IN_RANGE, Context.MODE_PRIVATE);
        long lastTimeBeaconWasInRange = sharedPrefs.getLong(PREF_LAST_TIME_BEACON_WAS_IN_RANGE, -1);

        if (lastTimeBeaconWasInRange > 0) {
            long rightNow = Calendar.getInstance().getTimeInMillis();
            long timeDifference = rightNow - lastTimeBeaconWasInRange;

            if (timeDifference > LOG_INTERACTION_TIME) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Stores the current wall-clock time, restarting the window checked by shouldLogInteraction.
     */
    public static void storeLogTimeForInteraction(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_LAST_TIME_BEACON_WAS_IN_RANGE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        long rightNow = Calendar.getInstance().getTimeInMillis();
        editor.putLong(PREF_LAST_TIME_BEACON_WAS_IN_RANGE, rightNow);
        editor.apply();
    }

    public static void registerInteractionForCampaign(Context context, BeaconHelpers.BIBeaconInteractionType interType, String message, int campaignId) {
        String appVersion;
        try {
            // Prefers the installed package's versionName, falling back to the compiled
            // VERSION_NAME if the package lookup fails.
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = BuildConfig.VERSION_NAME;
        }
        // SDK level plus codename, e.g. 33 and "REL" give "33 REL".
        String osVersion = Build.VERSION.SDK_INT + " " + Build.VERSION.CODENAME;

        Bundle interactionParameters = new Bundle();
        interactionParameters.putString("InteractionType", interType.getTypeName());
        interactionParameters.putString("DeviceUUId", deviceId(context));
        interactionParameters.putString("DeviceOS", "android");
        interactionParameters.putString("DeviceOSVersion", osVersion);
        interactionParameters.putString("DeviceAppVersion", appVersion);
        interactionParameters.putInt("CampaignId", campaignId);
        interactionParameters.putString("CampaignMessage", message);

        TWAnalytics.getInstance(context).logEventWithNameAndParameters("BeaconInteraction", interactionParameters);
    }
}
