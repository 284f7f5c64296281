package com.caldara.tapwrench.util;

public class MediaItemHelpers {

    public static boolean isEmptyString(String value) {
        return value == null || value.trim().isEmpty();
    }
}
