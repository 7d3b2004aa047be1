/*
 * Annotation holding the int codes 0 to 3 for the four corner locations.
 */
package com.calteno.open.splashscreen.model;

public @interface WidgetLocationType {
    public static final int LOCATION_LEFT_BOTTOM = 3;
    public static final int LOCATION_LEFT_TOP = 2;
    public static final int LOCATION_RIGHT_BOTTOM = 0;
    public static final int LOCATION_RIGHT_TOP = 1;
}
