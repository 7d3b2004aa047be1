/*
 * Shared keys and codes for the audio feature. The string constants name entries passed between
 * screens and Flutter pages, stored play state, a table name, audio type tags and play-mode
 * buttons. The int constants give sort modes, like states and a mismatch marker. Fields declared
 * without final, such as KEY_CARD_TITLE or KEY_ITEM_ID, are plain static fields, so any code can
 * reassign them at runtime and every later reader sees the new value.
 */
package com.alibaba.android.uc.business.audio.constant;

public class AudioConstant {
    public static String KEY_CARD_TITLE = "titleNameFromOuterArticle";
    public static String KEY_SINGLE_AUDIO_PATH = "/page/audio_play_detail";
    /**
     * flutter 单独播放界面传递给flutter的参数
     */
    public static String KEY_FLUTTER_SINGLE_AUDIO_PATH = "flutter_audio_detail";
    public static String KEY_IS_SINGLE_AUDIO_TYPE = "isSingleAudioType";
    public static String KEY_FLUTTER_ANIM_DIRECTION = "__flutter_animation_direction__";
    public static String KEY_FLUTTER_SPLASH_TYPE = "__flutter_splash_type__";
    public static String KEY_AUDIO_SHOW_INFO = "showInfo";

    // 播放场景
    public static final String AUDIO_PLAY_SCENE_FROM = "play_scene_from";

    // 搜索接口返回
    public static final String AUDIO_PLAY_SCENE_FROM_SEARCH = "play_scene_search";

    /**
     * 播放列表数据
     */
    public static final String PLAYER_LIST_MDL = "player_list_mdl";
    //点赞
    public static final String AUDIO_LIKE_STATUS = "audio_like_status";
    public static final String KEY_H5_AUDIO_TYPE = "h5_audio_type";
    //接口获取到的播放的ice和扩展参数值
    public static final String AUDIO_BIZ_ARGS_FROM_SERVER = "biz_args_from_server";

    //视图数据
    public static final String PLAYER_VIEW_MDL = "player_view_mdl";
    // 单音频播放列表
    public static final String KEY_AUDIOS = "audios";

    // 上次播放列表
    public static String KEY_CUR_PLAY_ITEM = "currentPlayItem";
    // 上次播放进度
    public static String KEY_CUR_POSITION = "currentPlayTime";
    // 音频的详情
    public static final String KEY_AUDIO_EXTRA_INFO = "audioExtraInfo";

    // 进入id
    public static String KEY_ITEM_ID = "itemId";

    public static String KEY_STATUS = "status";

    public static String KEY_NEED_SHOW_LOADING = "needShowLoading";

    public static String KEY_NEED_UPDATE_AUDIO_INFO = "needUpdateAudioInfo";

    public static String KEY_PLAYER_STATE = "playerState";

    public static final String KEY_ARTICLE_INFO = "article_info";

    public static String KEY_PARENT_INFO = "parentInfo";

    public static String KEY_PLAY_ITEM_EXTEND_BIZ_ARGS = "extend_biz_args";

    //ums 的id
    public static final String KEY_UMS_ID = "ums_id";

    /**
     * 音频歌词
     */
    public static final String KEY_LYRICS = "lyrics";

    /**
     * 详情页歌词
     */
    public static final String KEY_LYRIC_LIST = "lyricList";

    public static final String ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_SET_ID = "setID";
    public static final String KEY_IS_CHECK_TO_PLAY = "isCheckToPlay";
    public static final String ALBUM_NAME_KEY = "music";

    /**
     * Table name; renaming it points reads and writes at a different table.
     */
    public static final String TB_NAME_AUDIO_LIKE_RECORD = "tb_audio_like_record";

    //没歌词音频
    public static final String SOUND = "sound";

    //有歌词音频
    public static final String VOICE = "voice";

    //电台
    public static final String RADIO = "radio";

    /**
     * A negative marker, so it can never equal any of the sort or like codes below, which all lie
     * between 0 and 3.
     */
    public static final int ID_NOT_MATCH_FLAG = -9999;

    public static final String KEY_PLAY_RATE_ENABLE = "play_rate_enable";

    //顺序播放模式
    public static final String SEQUENTIAL_PLAY_MODE_BTN = "sequential_play_mode_btn";

    //单曲播放模式
    public static final String SINGLE_PLAY_MODE_BTN = "single_play_mode_btn";

    //随机播放模式
    public static final String RANDOM_PLAY_MODE_BTN = "random_play_mode_btn";

    public static final String KEY_MANUAL_SEEK = "manualSeek";
    /**
     * Both strings match Boolean.toString output exactly, so Boolean.parseBoolean reads them back
     * as true and false.
     */
    public static final String TRUE = "true";
    public static final String FALSE = "false";

    /**
     * The four sort codes are distinct. DEFAULT_SORT is 0, which is also the value an int field
     * holds before it is assigned.
     */
    public static final int SEQUENTIAL_SORT = 1;//顺序播放
    public static final int SINGLE_SORT = 2;//单曲播放
    public static final int RANDOM_SORT = 3;//随机播放
    public static final int DEFAULT_SORT = 0;//默认

    /**
     * Only 0 and 1 are defined for like status; any other stored number matches neither constant.
     */
    public static final int LIKE_STATUS_NO = 0;//无喜欢
    public static final int LIKE_STATUS_YES = 1;//喜欢

    /**
     * Same string as KEY_ITEM_ID ("itemId") but final, so both names address the same map entry
     * while this one cannot be reassigned.
     */
    public static final String ITEM_ID = "itemId";

    //from floating window
    public static final String KEY_IS_FROM_FLOATING_WINDOW = "is_from_floating_window";
}
