/*
 * Holds two custom permission name strings, both namespaced under the app package.
 */
package com.caldatra.traveler;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.caldatra.traveler.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.caldatra.traveler.permission.MAPS_RECEIVE";
    }
}
