/*
 * Turns loosely typed config values into Java types; each getter falls back to a default when the
 * value is missing or of another kind.
 */
package com.caldara.tapwrench.shared;

import android.os.Bundle;

/**
 * Reads values of a module's config map as JSON gives them: numbers, strings or booleans.
 */
public class Helpers {

    /**
     * The arguments with the saved state laid over them, so saved values come first. Null when
     * there is neither.
     */
    public static Bundle getExtrasBundle(Bundle savedInstanceState, Bundle arguments) {
        // The arguments go in first and the saved state second, so a key present in both, such as
        // "kConfig", takes the saved value.
        if (savedInstanceState == null && arguments == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        if (arguments != null) {
            bundle.putAll(arguments);
        }
        if (savedInstanceState != null) {
            bundle.putAll(savedInstanceState);
        }
        return bundle;
    }

    public static boolean getBoolean(Object value) {
        return getBoolean(value, false);
    }

    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Numbers are truncated first: 2.5 gives 2 and so true, while 0.5 gives 0 and so
            // false.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Case is ignored only for "true". " 1 " counts after trimming, while "yes" or "2"
            // gives false.
            return text.equalsIgnoreCase("true") || text.equals("1");
        }
        return defaultValue;
    }

    public static String getString(Object value) {
        return getString(value, null);
    }

    public static String getString(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            // Truncates toward zero, so 3.9 gives 3; a long outside the int range wraps around.
            return ((Number) value).intValue();
        }
        try {
            // A string such as "4.2" is not an int, so it falls back to the default.
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(Object value) {
        return (float) parseDouble(value);
    }
}
