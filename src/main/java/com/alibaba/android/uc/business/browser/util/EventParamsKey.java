/*
 * Hands out distinct int keys for photo-browser event parameters from a private counter while the
 * class initializes. Static initializers run in textual order, so keyCounter is 0 first and the
 * twelve constants receive 0 through 11 in declaration order.
 */
package com.alibaba.android.uc.business.browser.util;

public class EventParamsKey {

    private static int keyCounter = 0;

    private static int nextKey() {
        return keyCounter++;
    }

    /**
     * Inserting or reordering a constant shifts the value of every constant declared after it.
     * Nothing else in this class calls nextKey.
     */
    public static final int PHOTO_BROWSER_PHOTO_SOURCE_KEY = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_MORE_KEY = nextKey();

    public static final int PHOTO_BROWSER_BITMAP_NAME_KEY = nextKey();

    public static final int PHOTO_BROWSER_BITMAP_IS_LOCAL_KEY = nextKey();

    public static final int PHOTO_BROWSER_WINDOW_TYPE_KEY = nextKey();

    public static final int PHOTO_BROWSER_BITMAP_SAVE_STATE_KEY = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_ITEM_KEY = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_VIEW_KEY = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_URL_KEY = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_LOAD_PROGRESS_KEY = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_VIEW_IS_RELOAD = nextKey();

    public static final int PHOTO_BROWSER_PHOTO_THUMBNAIL_LOAD_RESULT = nextKey();

}
