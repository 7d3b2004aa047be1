/*
 * Hands out distinct int event keys from one counter while the class is being initialized.
 */
package com.alibaba.android.uc.business.audio.constant;

public class EventParamsKey {
    private static int keyCounter = 0;

    /**
     * Static initializers run top to bottom, so SHOW_TITLE_KEY gets 0 and
     * LISTVIEW_LAST_VISIBLE_POSITION gets 5. Inserting a field shifts every value after it.
     */
    public static final int SHOW_TITLE_KEY = nextKey();
    public static final int ITEM_CLICK_KEY = nextKey();
    public static final int ITEM_SELECTED_KEY = nextKey();
    public static final int CONTAINER_CLICK_KEY = nextKey();

    public static final int LISTVIEW_FIRST_VISIBLE_POSITION = nextKey();
    public static final int LISTVIEW_LAST_VISIBLE_POSITION = nextKey();

    private static int nextKey() {
        return keyCounter++;
    }
}
