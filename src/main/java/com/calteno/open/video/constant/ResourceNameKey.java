/*
 * String names of UI resources, kept as text so they can be looked up by name together with a
 * resource type name rather than by generated id.
 */
package com.calteno.open.video.constant;

/**
 * 一些UI资源的名字
 */
public class ResourceNameKey {

    public static final String ST_FEEDS_PLAYER_RETRY = "st_feeds_player_retry";

    public static final String ST_FEEDS_PLAYER_BAD_NETWORK = "st_feeds_player_bad_network";

    public static final String ST_FEEDS_PLAYER_CONTINUE = "st_feeds_player_continue";

    public static final String ST_FEEDS_PLAYER_ERROR = "st_feeds_player_error";


    /**
     * Type names matching Android's drawable and string resource types; they are used with the
     * names above in a name-based lookup.
     */
    public static class ResourceType {
        public final static String RES_TYPE_DRAWABLE = "drawable";
        public final static String RES_TYPE_STRING = "string";
    }
}
