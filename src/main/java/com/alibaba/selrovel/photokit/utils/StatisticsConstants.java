/*
 * Holds the string keys for one photo-and-video loading statistics event: the event name, the
 * names of its timing measures, a module name, and three dimension names with their allowed level
 * values. The level constants are bare digit strings, so a level only has meaning next to the
 * dimension name it goes with, and equal levels of different dimensions are equal strings.
 */
package com.alibaba.selrovel.photokit.utils;

public class StatisticsConstants {
    /**
     * Event name; the timing measures and dimensions below are named as parts of this event.
     */
    public static final String UT_EVENT_LOAD_PHOTO_AND_VIDEO = "pkLoadPv2";

    /**
     * Timing measure names for thumbnail, full image, video and total loading; no time unit is
     * fixed here, so every caller must use the same one.
     */
    public static final String PHOTO_AND_VIDEO_LOAD_IMAGE_THUMB_TIME = "pvImageThumbTime";
    public static final String PHOTO_AND_VIDEO_LOAD_VIDEO_THUMB_TIME = "pvVideoThumbTime";
    public static final String PHOTO_AND_VIDEO_LOAD_IMAGE_TIME = "pvFolderImageTime";
    public static final String PHOTO_AND_VIDEO_LOAD_VIDEO_TIME = "pvVideoTime";
    public static final String PHOTO_AND_VIDEO_TOTAL_TIME = "pvTotalTime";

    /**
     * Measure names for the time until the first image or video is shown, kept apart from the full
     * load times above.
     */
    public static final String PHOTO_AND_VIDEO_LOAD_FIRST_SHOW_IMAGE_TIME = "pvImageFirstShowTime";
    public static final String PHOTO_AND_VIDEO_LOAD_VIDEO_FIRST_SHOW_TIME = "pvVideoFirstShowTime";

    public static final String DEFAULT_MODULE = "photokit";

    /**
     * Dimension names; each takes one of the level strings defined after it.
     */
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL = "speedLevel";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL = "imgCountLevel";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL = "videoCountLevel";
    /**
     * Speed levels run from "0" to "6", seven values.
     */
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_0 = "0";
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_1 = "1";
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_2 = "2";
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_3 = "3";
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_4 = "4";
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_5 = "5";
    public static final String UT_DIMENSION_LOAD_SPEED_LEVEL_6 = "6";
    /**
     * Image count has eight levels, "0" to "7", one more than the speed and video count
     * dimensions.
     */
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_0 = "0";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_1 = "1";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_2 = "2";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_3 = "3";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_4 = "4";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_5 = "5";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_6 = "6";
    public static final String UT_DIMENSION_IMAGE_COUNT_LEVEL_7 = "7";
    /**
     * Video count levels run from "0" to "6".
     */
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_0 = "0";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_1 = "1";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_2 = "2";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_3 = "3";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_4 = "4";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_5 = "5";
    public static final String UT_DIMENSION_VIDEO_COUNT_LEVEL_6 = "6";
}
