/*
 * Annotation holding int codes 1 to 3 for skip, target prompt and bottom view.
 */
package com.calteno.open.splashscreen.model;

public @interface WidgetType {
    public static final int TYPE_BOTTOM_VIEW = 3;
    public static final int TYPE_SKIP = 1;
    public static final int TYPE_TARGET_PROMPT = 2;
}
