/*
 * Gives each event parameter key a small int id, handed out in sequence from one static counter as
 * the class initializes.
 */
package com.alibaba.android.uc.service.video.mediaplayer.constant;

public class EventParamsKey {
    private static int keyCounter = 0;

    /**
     * Static initializers run in textual order, so VideoDefinition gets 0, POSITION 4 and
     * MULTI_SCREEN_WINDOW_PLAYER 12. Inserting or moving a field renumbers every key after it.
     */
    public static final int VideoDefinition = nextKeyId();
    public static final int VideoLine = nextKeyId();

    public static final int VideoProportion = nextKeyId();

    public static final int Manual = nextKeyId();
    public static final int POSITION = nextKeyId();

    // 多屏互动相关
    public static final int MULTI_SCREEN_DEVICES_LIST_KEY = nextKeyId();
    public static final int MULTI_SCREEN_PLAYING_DEVICE_KEY = nextKeyId();
    public static final int MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_KEY = nextKeyId();
    public static final int MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY = nextKeyId();
    public static final int MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY = nextKeyId();
    public static final int MULTI_SCREEN_PLAYING_PROGRESS_KEY = nextKeyId();
    public static final int MULTI_SCREEN_WINDOW_PLAYER_ENV = nextKeyId();
    public static final int MULTI_SCREEN_WINDOW_PLAYER = nextKeyId();

    /**
     * Post-increment returns the current count, then advances it.
     */
    private static int nextKeyId() {
        return keyCounter++;
    }
}
