package com.caldara.tapwrench.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caldara.tapwrench.BuildConfig;
import com.caldara.tapwrench.util.BeaconHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BeaconAnalyticsServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsOnePerInstall() throws Exception {
        Field cached = BeaconAnalyticsServices.class.getDeclaredField("uniqueID");
        cached.setAccessible(true);
        cached.set(null, null); // a new process of a new install
        String first = BeaconAnalyticsServices.deviceId(context);
        assertEquals(first, BeaconAnalyticsServices.deviceId(context));

        cached.set(null, null);
        assertEquals(first, BeaconAnalyticsServices.deviceId(context));

        context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE).edit().clear().commit();
        cached.set(null, null);
        assertNotEquals(first, BeaconAnalyticsServices.deviceId(context));
    }

    @Test
    public void interactionsAreThrottledToOnePerThreeMinutes() {
        assertTrue(BeaconAnalyticsServices.shouldLogInteraction(context));
        BeaconAnalyticsServices.storeLogTimeForInteraction(context);
        assertFalse(BeaconAnalyticsServices.shouldLogInteraction(context));

        context.getSharedPreferences("PREF_LAST_TIME_BEACON_WAS_IN_RANGE", Context.MODE_PRIVATE).edit()
                .putLong("PREF_LAST_TIME_BEACON_WAS_IN_RANGE", System.currentTimeMillis() - 180001).commit();
        assertTrue(BeaconAnalyticsServices.shouldLogInteraction(context));
    }

    @Test
    public void interactionIsLoggedAsBeaconInteractionEvent() {
        BeaconAnalyticsServices.registerInteractionForCampaign(context,
                BeaconHelpers.BIBeaconInteractionType.NEAR, "Welcome in!", 77);

        String logged = ShadowLog.getLogsForTag("TWAnalytics").get(0).msg;
        assertTrue(logged.startsWith("Event: BeaconInteraction"));
        String[] expected = {"InteractionType=Near", "DeviceUUId=" + BeaconAnalyticsServices.deviceId(context),
                "DeviceOS=android", "DeviceOSVersion=35 ", "DeviceAppVersion=" + BuildConfig.VERSION_NAME,
                "CampaignId=77", "CampaignMessage=Welcome in!"};
        for (String parameter : expected) {
            assertTrue(logged + " lacks " + parameter, logged.contains(parameter));
        }
    }
}
