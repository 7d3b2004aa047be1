/*
 * Bottom widget model that copies type, content and visibility from a base WidgetInfo and adds a
 * bottom view height in pixels.
 */
package com.calteno.open.splashscreen.model;

import com.calteno.open.foundation.utils.ui.ResHelper;

public class BottomWidgetInfo extends WidgetInfo {

    public int bottomViewHeight = ResHelper.dpToPxI(116);

    public BottomWidgetInfo(WidgetInfo widgetInfo) {
        if (widgetInfo != null) {
            this.type = widgetInfo.type;
            this.content = widgetInfo.content;
            this.visible = widgetInfo.visible;
        }
    }
}
