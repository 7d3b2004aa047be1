/*
 * Shared integer constants for the album screen: event codes, the row offsets that the adapter
 * uses for numbering and counting, text layout values, view ids generated at runtime, the row type
 * codes, and codes for the content state. View ids are created once, when the class is
 * initialized, and every widget and holder must read the same field to find its view.
 */
package com.alibaba.android.uc.business.audio.adapter;

import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 描述：key标识，数据项type标识和一些常量标识
 */
public class STAudioContentAdapterConst {
    /**
     * Event codes, 1 to 6, distinct from one another.
     */
    public static final int ITEM_CLICK = 1;

    public static final int CONTAINER_CLICK = 2;

    public static final int CLOSE_DETAIL_PAGE = 3;

    public static final int REMOVE_DETAIL_PAGE = 4;

    public static final int RETRY = 5;
    // 专辑每条内容展示
    public static final int AUDIO_ALBUM_ITEM_EXPOSE = 6;

    /**
     * The adapter numbers rows above position 1 as position - 2 + 1 and counts the group as the
     * entry count minus 2.
     */
    public static final int POSITION_OFFSET = 1;
    public static final int COUNT_OFFSET = 2;

    public static final float TITLE_LINE_SPACING = 1.2f;

    public static final float INTRODUCTION_LINE_SPACING = 1.1f;

    public static final int TITLE_MAX_LINE = 1;
    public static final int INTRO_MAX_LINE = 2;

    public static final int SHOW_TITLE = 0;

    /**
     * Matches the status value 1 that the adapter compares against when choosing title colors.
     */
    public static final int STATUS_ON_LINE = 1;

    /**
     * Ids come from ViewUtils.generateViewId when the class loads, not from resources, so a widget
     * must set them with setId for findViewById to find them.
     */
    public static final int THUMBNAIL = ViewUtils.generateViewId();

    public static final int STATEMENT_MARKS_VIEW = ViewUtils.generateViewId();

    public static final int GROUP_NUMBER = ViewUtils.generateViewId();
    public static final int GROUP_TITLE = ViewUtils.generateViewId();

    public static final int ITEM_ID = ViewUtils.generateViewId();
    public static final int ITEM_TITLE = ViewUtils.generateViewId();

    public static final int BRIEF_RIGHT_CONTAINER = ViewUtils.generateViewId();
    public static final int GROUP_RIGHT_CONTAINER = ViewUtils.generateViewId();
    public static final int GROUP_RIGHT_PLAY_TEXT_ID = ViewUtils.generateViewId();
    public static final int GROUP_RIGHT_PLAY_ICON_ID= ViewUtils.generateViewId();

    // 一起听标识
    public static final int LISTEN_HERE_FLAG_CONTAINER_VIEW_ID= ViewUtils.generateViewId();
    // 专辑中音乐播放动画
    public static final int PLAYING_LOTTIE_VIEW_ID = ViewUtils.generateViewId();
    public static final int LOTTIE_AND_HERE_CONTAINER_VIEW_ID = ViewUtils.generateViewId();

    public static final int TITLE = ViewUtils.generateViewId();

    public static final int PERFORMERS = ViewUtils.generateViewId();

    public static final int INTRODUCTION = ViewUtils.generateViewId();

    public static final int DISC = ViewUtils.generateViewId();

    public static final int PLAY_AND_LIKE_WIDGET = ViewUtils.generateViewId();

    // 专辑图片头标题的更多按钮
    public static final int IMAGE_TITLE_MORE = ViewUtils.generateViewId();

    /**
     * 内容项类型
     * 0 专辑简析
     * 1 专辑中音乐分组标示
     * 2 专辑中音乐或音频子项
     */
    public static final int DATA_TYPE_BRIEF = 0;
    /**
     * Must match the type field of each entry, since the adapter returns that field as the view
     * type.
     */
    public static final int DATA_TYPE_GROUP = 1;
    public static final int DATA_TYPE_ITEM = 2;

    /**
     *  内容状态
     */
    public static final int CONTENT_LOADING = 0;
    /**
     * Content state codes from 0 to 3.
     */
    public static final int CONTENT_DATA = 1;
    public static final int CONTENT_ERROR = 2;
    public static final int CONTENT_OFFLINE = 3;
}
