/*
 * Declares the numeric codes of the info-flow model as interface constants. Two groups sit side by
 * side: ITEM_TYPE_* (with CONTENT_TYPE_WEB_PAGE and ITEM_SINGLE_DRAMA) and STYLE_*, each listed by
 * name, not by value. The groups reuse numbers, so a value can only be read against the group it
 * was taken from.
 */
package com.alibaba.android.uc.business.feeds.model.util;

import com.calteno.open.feeds.model.api.utils.InfoFlowConstDef;

/**
 * Extending InfoFlowConstDef makes its constants reachable through this type as well, so
 * implementers see both sets.
 */
public interface STInfoFlowConstDef extends InfoFlowConstDef {
    /**
     * Shares 0 with ITEM_TYPE_NEWS, so the two cannot be told apart by value.
     */
    public static final int CONTENT_TYPE_WEB_PAGE = 0;
    /**
     * Item codes 201 to 203 equal STYLE_TYPE_AUDIO_ALBUM_201, STYLE_TYPE_AUDIO_ALBUM_202 and
     * STYLE_TYPE_AUDIO_SINGLE_203, so a test such as value == 202 matches both this item and the
     * audio album style.
     */
    public static final int ITEM_SINGLE_DRAMA = 202;
    public static final int ITEM_TYPE_AUDIO = 58;
    public static final int ITEM_TYPE_AUDIO_SET = 52;
    public static final int ITEM_TYPE_BOOK = 62;
    public static final int ITEM_TYPE_EPISODE = 201;
    public static final int ITEM_TYPE_FILE = 51;
    public static final int ITEM_TYPE_JUMP_THIRD_PARTY = 38;
    /**
     * 110 also equals STYLE_TYPE_MY_LIGHT_110.
     */
    public static final int ITEM_TYPE_LIVE = 110;
    public static final int ITEM_TYPE_LONG_VIDEO = 200;
    public static final int ITEM_TYPE_MULTI_EPISODE = 203;
    public static final int ITEM_TYPE_MULTI_STAGE = 204;
    public static final int ITEM_TYPE_MUSIC = 56;
    public static final int ITEM_TYPE_MUSIC_ALBUM = 27;
    public static final int ITEM_TYPE_NEWS = 0;
    /**
     * 1 also equals STYLE_TYPE_GENERAL.
     */
    public static final int ITEM_TYPE_NEWS_TEXT = 1;
    public static final int ITEM_TYPE_PLAYLIST = 103;
    public static final int ITEM_TYPE_REUNION = 59;
    public static final int ITEM_TYPE_RE_PRINT_CONTENT = 66;
    public static final int ITEM_TYPE_SHORT_CONTENT = 65;
    public static final int ITEM_TYPE_SHORT_VIDEO = 67;
    public static final int ITEM_TYPE_SPECIAL = 100;
    public static final int ITEM_TYPE_TWINS_VIDEO = 206;
    /**
     * Style codes start here. They are not STCardTypeDef ids: STYLE_TYPE_VIDEO_20 is 20, while
     * STCardTypeDef.NEWS_VIDEO_20_TYPE is 12.
     */
    public static final int STYLE_ABACUS_FILE_43 = 43;
    public static final int STYLE_CIRCLE_POP_UNIV_30050 = 30050;
    public static final int STYLE_CIRCLE_REPRINTED_20001 = 20001;
    public static final int STYLE_CIRCLE_SHORT_CONTENT_20004 = 20004;
    public static final int STYLE_CIRCLE_SHORT_VIDEO_20005 = 20005;
    public static final int STYLE_CIRCLE_TOPIC_LABELS_30041 = 30041;
    /**
     * Same name as STCardTypeDef.STYLE_TYPE_58_CARD, which holds 29; this value also equals
     * ITEM_TYPE_AUDIO.
     */
    public static final int STYLE_TYPE_58_CARD = 58;
    public static final int STYLE_TYPE_ABREAST_10003 = 10003;
    public static final int STYLE_TYPE_ABREAST_IMAGE_11 = 11;
    public static final int STYLE_TYPE_AUDIO_ALBUM_10005 = 10005;
    public static final int STYLE_TYPE_AUDIO_ALBUM_201 = 201;
    public static final int STYLE_TYPE_AUDIO_ALBUM_202 = 202;
    public static final int STYLE_TYPE_AUDIO_SINGLE_203 = 203;
    public static final int STYLE_TYPE_BIG_IMAGE_10 = 10;
    /**
     * 56 also equals ITEM_TYPE_MUSIC.
     */
    public static final int STYLE_TYPE_BOOK_LIST_56 = 56;
    public static final int STYLE_TYPE_CAROUSEL_10001 = 10001;
    /**
     * 38 also equals ITEM_TYPE_JUMP_THIRD_PARTY.
     */
    public static final int STYLE_TYPE_CAROUSEL_38 = 38;
    public static final int STYLE_TYPE_CIRCLE_TOPIC_57 = 57;
    public static final int STYLE_TYPE_COMMON_CAROUSEL_37 = 37;
    public static final int STYLE_TYPE_FILE_10006 = 10006;
    public static final int STYLE_TYPE_FILE_21 = 21;
    public static final int STYLE_TYPE_FILE_22 = 22;
    public static final int STYLE_TYPE_GENERAL = 1;
    public static final int STYLE_TYPE_IMAGE_3 = 3;
    public static final int STYLE_TYPE_IMAGE_TEXT_10002 = 10002;
    public static final int STYLE_TYPE_IMG_TEXT_SLIDE_42 = 42;
    public static final int STYLE_TYPE_IMG_TEXT_SLIDE_45 = 45;
    public static final int STYLE_TYPE_IMG_TEXT_SLIDE_46 = 46;
    public static final int STYLE_TYPE_LIVE_44 = 44;
    /**
     * 51 also equals ITEM_TYPE_FILE.
     */
    public static final int STYLE_TYPE_MODULE_HEADER_51 = 51;
    public static final int STYLE_TYPE_MY_LIGHT_110 = 110;
    public static final int STYLE_TYPE_NAVIGATION_39 = 39;
    public static final int STYLE_TYPE_NAVIGATION_40 = 40;
    /**
     * 62 also equals ITEM_TYPE_BOOK.
     */
    public static final int STYLE_TYPE_PERSONALIZED_RADIO_62 = 62;
    public static final int STYLE_TYPE_RECOMMEND_CAROUSEL_47 = 47;
    public static final int STYLE_TYPE_SCHOOL_PLACEHOLDER_106 = 106;
    public static final int STYLE_TYPE_SCHOOL_SUB_SLIDE_55 = 55;
    public static final int STYLE_TYPE_SCHOOL_SUB_TAB_105 = 105;
    public static final int STYLE_TYPE_SLIDING_10004 = 10004;
    public static final int STYLE_TYPE_SUBSCRIBE_PLACEHOLDER_107 = 107;
    public static final int STYLE_TYPE_TEXT = 4;
    public static final int STYLE_TYPE_THREE_IMAGE = 5;
    public static final int STYLE_TYPE_TIMELINE_63_CARD = 63;
    public static final int STYLE_TYPE_TOPIC_LABELS_53 = 53;
    public static final int STYLE_TYPE_TOPIC_LIST_112 = 112;
    public static final int STYLE_TYPE_TOPIC_VIDEO_54 = 54;
    public static final int STYLE_TYPE_VIDEO_20 = 20;
    /**
     * 27 also equals ITEM_TYPE_MUSIC_ALBUM.
     */
    public static final int STYLE_TYPE_VIDEO_27 = 27;
    public static final int STYLE_TYPE_VIDEO_28 = 28;
    public static final int STYLE_TYPE_VIDEO_LIST_80 = 80;
    public static final int STYLE_TYPE_WEMEDIA_101 = 101;
    public static final int STYLE_TYPE_WEMEDIA_102 = 102;
    /**
     * 103 also equals ITEM_TYPE_PLAYLIST.
     */
    public static final int STYLE_TYPE_WEMEDIA_103 = 103;
    public static final int STYLE_TYPE_WEMEDIA_104 = 104;
    public static final int STYLE_TYPE_WEMEDIA_108 = 108;
}
