package unnamed;

import android.graphics.Color;

/**
 * The look of the calendar widget's wheel pages: item text colour, item height (px) and text
 * size (sp).
 */
public final class CalendarConstants {

    public static final int ITEM_TEXT_COLOR = Color.GRAY;
    public static final int ITEM_HEIGHT = 120;
    public static final int TEXT_SIZE = 16;

    private CalendarConstants() {
    }
}
