/*
 * Skip widget model copying type, content and visibility from a base WidgetInfo.
 */
package com.calteno.open.splashscreen.model;

public class SkipWidgetInfo extends WidgetInfo {

    public SkipWidgetInfo(WidgetInfo widgetInfo) {
        // A null argument leaves the inherited defaults.
        if (widgetInfo != null) {
            this.type = widgetInfo.type;
            this.content = widgetInfo.content;
            this.visible = widgetInfo.visible;
        }
    }
}
