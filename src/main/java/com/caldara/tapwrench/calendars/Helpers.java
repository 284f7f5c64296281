/*
 * Small intent helpers for screens that take a module config: building the starting intent,
 * reading extras together with the saved state, and reading the status bar height.
 */
package com.caldara.tapwrench.calendars;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caldara.tapwrench.configs.ModuleConfig;

public class Helpers {

    /**
     * An intent for the screen with the module config under "kConfig" and its title under
     * "ScreenTitle".
     */
    public static Intent startingIntentWithConfig(ModuleConfig config, Class<?> activityClass, Context context) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("kConfig", config);
        intent.putExtra("ScreenTitle", config.getTitle());
        return intent;
    }

    public static Bundle getExtrasBundle(Bundle savedInstanceState, Intent intent) {
        // Passes the intent's extras, or null when there is no intent, to the shared helper of the
        // same name.
        return com.caldara.tapwrench.shared.Helpers.getExtrasBundle(savedInstanceState,
                intent == null ? null : intent.getExtras());
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, and the height is then 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
