/*
 * Declares the custom Maps receive permission string for this application package.
 */
package com.caldara.tapwrench;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.caldara.twpaultripp.permission.MAPS_RECEIVE";
    }
}
