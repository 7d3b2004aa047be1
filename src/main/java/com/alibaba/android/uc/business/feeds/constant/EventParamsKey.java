/*
 * Assigns each parameter key a distinct int when the class is initialized, by calling allocateKey
 * once per field in declaration order, so the keys form the unbroken run 0 to 154. A number comes
 * only from the field's position in the file, so adding, removing or reordering fields renumbers
 * every key that follows. The comment markers group related keys but change no values.
 */
package com.alibaba.android.uc.business.feeds.constant;

public class EventParamsKey {
    /**
     * Declared before every key so its value of 0 is in place when the first key is allocated;
     * once initialization finishes it holds 155, the number of keys.
     */
    private static int nextKey = 0;

    /**
     * Returns the current count and then increments it, so the first call yields 0 and the second
     * 1. Calls happen only inside static initialization, which the JVM runs once under a lock, so
     * two keys never receive the same number.
     */
    private static int allocateKey() { return nextKey++; }

    /**
     * ItemList is 0, SubItemList 1, View 2, and so on. Because each value comes from a method call
     * these fields are not compile-time constants: they cannot be switch case labels, and callers
     * read them from this class at run time instead of copying the literal.
     */
    public static final int ItemList = allocateKey();
    public static final int SubItemList = allocateKey();
    public static final int View = allocateKey();
    public static final int NewTab = allocateKey();
    /**
     * OldTab at 4 directly follows NewTab at 3; adjacency like this holds only while neither line
     * moves.
     */
    public static final int OldTab = allocateKey();
    public static final int ChannelId = allocateKey();
    public static final int ChannelRef = allocateKey();
    public static final int Origin = allocateKey();
    public static final int Position = allocateKey();
    public static final int Newest = allocateKey();
    public static final int CardData = allocateKey();
    public static final int SubRefreshItem = allocateKey();
    public static final int Element = allocateKey();
    public static final int Source = allocateKey();
    public static final int Title = allocateKey();
    public static final int Url = allocateKey();
    public static final int Context = allocateKey();
    public static final int PreUrl = allocateKey();
    /**
     * TabId lands on 18, the nineteenth allocation.
     */
    public static final int TabId = allocateKey();
    public static final int MoveItems = allocateKey();
    public static final int Parent = allocateKey();
    public static final int LongPress = allocateKey();
    public static final int ChannelList = allocateKey();
    public static final int TabChanged = allocateKey();
    public static final int PageWidth = allocateKey();
    public static final int CoordinateX = allocateKey();
    public static final int Result = allocateKey();
    public static final int Hyperlink = allocateKey();
    public static final int NeedChangeCardStatus = allocateKey();
    public static final int SecondaryListsEntry = allocateKey();
    public static final int Author = allocateKey();
    public static final int ForceUpdate = allocateKey();
    public static final int Response = allocateKey();
    public static final int VoiceState = allocateKey();
    public static final int Arg1 = allocateKey();
    public static final int Arg2 = allocateKey();
    public static final int ListView = allocateKey();
    public static final int OldChannelId = allocateKey();
    public static final int ChannelItem = allocateKey();
    public static final int IsForward = allocateKey();
    public static final int ProgressRatio = allocateKey();
    public static final int Duration = allocateKey();
    public static final int ErrorCode = allocateKey();
    public static final int Object = allocateKey();
    public static final int GestureOperation = allocateKey();
    public static final int CurrentPosition = allocateKey();
    public static final int WeMediaAuthor = allocateKey();
    public static final int FollowState = allocateKey();
    public static final int Listener = allocateKey();
    public static final int WeMediaRequestType = allocateKey();
    public static final int WeMediaRequestInfo = allocateKey();
    public static final int WeMediaType = allocateKey();
    public static final int WeMediaScene = allocateKey();
    /**
     * StateFlag ends the first run at 53; inserting a key anywhere above it shifts this and every
     * later key up by one, so a number kept from an earlier build would name a different key.
     */
    public static final int StateFlag = allocateKey();

    public static final int PersonalCenterCommentItem = allocateKey();

    /**
     * The TV group takes 55 to 58, right after PersonalCenterCommentItem at 54.
     */
    public static final int TvbItemData = allocateKey();
    public static final int TvbStationGroup = allocateKey();
    public static final int TvbItemStatus = allocateKey();
    public static final int STPlayStatus = allocateKey();

    public static final int RefreshType = allocateKey();
    public static final int RefreshingType = allocateKey();


    //start ----photo browser key
    public static final int PhotoBrowserBitmapKey = allocateKey();
    /**
     * PhotoBrowserBitmapKey above is 61; the photo browser group continues to 71 at the load
     * progress key.
     */
    public static final int PhtotBrowserBitmapNameKey = allocateKey();
    public static final int PhtotBrowserBitmapSaveStateKey = allocateKey();
    public static final int PhtotBrowserPhotoDatasKey = allocateKey();
    public static final int PhtotBrowserCurrentIndex = allocateKey();       //当前加载的img在集合中的index
    public static final int PhtotBrowserItemImgUrlKey = allocateKey();       //预览图下载时，imgurl cache的key
    public static final int PhtotBrowserPhotoItemKey = allocateKey();       //预览图下载时，PhotoBrowserItem cache的key
    public static final int PhtotBrowserSTPhotoViewKey = allocateKey();     // STPhotoView cache的key
    public static final int PhtotBrowserSTPhotoBlurViewKey = allocateKey(); // BlurView cache的key
    public static final int PhtotBrowserSTPhotoUrlKey = allocateKey();      // STPhoto img url cache的key
    public static final int PhtotBrowserSTPhotoLoadProgressKey = allocateKey(); // STPhoto 加载进度 cache的key
    //end ---- photo browser key

    // for Fav, History pages
    public static final int ArticleId = allocateKey();
    /**
     * ArticleId above is 72 and this group runs to 78; it is a different key from ARTICLE_ID,
     * which gets 96, so the two must not be mixed up.
     */
    public static final int ArticleThumbnail = allocateKey();
    public static final int ArticleKey = allocateKey();
    public static final int DoLikeKey = allocateKey();
    public static final int RequestCallbackKey = allocateKey();
    public static final int ShareSource = allocateKey();
    public static final int SubsetTabKey = allocateKey();

    public static final int IsBailing = allocateKey();

    /**
     * The local channel keys take 80 through 87, with IsBailing just before them at 79.
     */
    public static final int LOCAL_CHANNEL_ADCODE = allocateKey();
    public static final int CHANNEL_CONTENT_TAB = allocateKey();
    public static final int CHANNEL_PROVINCE_ITEM = allocateKey();
    public static final int CHANNEL_CITY_ITEM = allocateKey();
    public static final int CHANNEL_ITEM_LIST = allocateKey();
    public static final int LocalChannelSwitchArea = allocateKey();
    public static final int CHANNEL_TAB_BAR = allocateKey();
    public static final int CLICK_FROM_PORTRAIT = allocateKey();

    public static final int AddChannelInfoForArticle = allocateKey();

    public static final int VIDEO_PLAYER_HOVER_STATE_KEY = allocateKey();

    public static final int AGGREGATED_ID = allocateKey();
    public static final int AGGREGATED_TYPE = allocateKey();
    public static final int AGGREGATED_STYLE = allocateKey();
    public static final int AGGREGATED_RECOD_ID = allocateKey();

    /**
     * NEED_CLICK_TRACK is 94 and TRANSFER_ARTICLE 95.
     */
    public static final int NEED_CLICK_TRACK = allocateKey();

    public static final int TRANSFER_ARTICLE = allocateKey();

    //player
    public static final int ARTICLE_ID = allocateKey();
    /**
     * ARTICLE_ID above is 96, making this flag 97; the player group ends at 101.
     */
    public static final int SEED_ARTICLE_FLAG = allocateKey();
    public static final int ENABLE_NEGATIVE_FEED_BACK_REAL_TIME_REQ = allocateKey();
    public static final int CHANNEL_ID_FROM_OUTER = allocateKey();
    public static final int SHAREMANAGER_OBJECT = allocateKey();
    public static final int COMMENT_DIALOG_COMMENT_MODEL = allocateKey();

    //多窗口
    public static final int REGISTER_SCREEN_ROTATE_LISTENER = allocateKey();
    public static final int PAUSE_SCREEN_ROTATE_LISTENER = allocateKey();
    public static final int SHOW_PLAY_NEXT_TIPS_LISTENER = allocateKey();
    public static final int SHOULD_NEED_PLAY_NEXT = allocateKey();

    /**
     * The dialog manager keys take 106 through 112 in the order listed, and the two multiscreen
     * dialog keys follow at 113 and 114.
     */
    public static final int DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE = allocateKey(); // 展示dialog，根据定义的type
    public static final int DIALOG_MANAGER_HIDE_DIALOG_WITH_TYPE = allocateKey(); // 关闭dialog，根据定义的type
    public static final int DIALOG_MANAGER_QUERY_DIALOG_WITH_TYPE = allocateKey(); // 查询某种类型的dialog是否在展示
    public static final int DIALOG_MANAGER_HIDE_ALL_DIALOG = allocateKey(); // 关闭所有dialog,不管是否存在DialogType
    public static final int DIALOG_MANAGER_HIDE_ALL_EXCLUDE_TYPE = allocateKey(); // 关闭所有dialog EXCLUDE某种type
    public static final int DIALOG_MANAGER_HIDE_ALL_INCLUDE_TYPE = allocateKey(); // 关闭所有dialog INCLUDE某种type
    public static final int DIALOG_MANAGER_CHECK_SHOWING_DIALOG = allocateKey(); // 是否有某种dialog在显示

    public static final int MULTISCREEN_DIALOG_SHOW = allocateKey(); // 多屏播，dialog展示事件
    public static final int MULTISCREEN_DIALOG_HIDE = allocateKey(); // 多屏播，dialog关闭事件

    public static final int TagInfo = allocateKey();
    public static final int SubRefreshBtn = allocateKey();

    /**
     * LIVE_CARD_STATUS_BEAN gets 117; the four single keys here take 117 to 120.
     */
    public static final int LIVE_CARD_STATUS_BEAN = allocateKey(); //pvs投放直播卡片需要的参数

    public static final int CANCEL_IMMERSIVE_LIVE_CARD_DELETE = allocateKey(); // pvs投放直播卡片-防误触事件-不删除的通知 Listener

    public static final int OFFLINE_FLAG = allocateKey(); //offline article

    public static final int QUERY_LIVE_ROOM_INFO_CALLBACK = allocateKey(); //查询直播间的回调函数



    /* =========================== start ======================== */
    /* ======================= 沉浸式视频相关 ======================= */
    public static final int IMMERSIVE_POLL_STRATEGY_CALLBACK = allocateKey();
    /**
     * IMMERSIVE_POLL_STRATEGY_CALLBACK above is 121 and this key 122; the block between the start
     * and end markers reaches 146 at FORCE_CLOSE_CURRENT_WINDOW.
     */
    public static final int IMMERSIVE_SELECTED_SPEED = allocateKey();
    public static final int IMMERSIVE_CURRENT_SPEED = allocateKey();
    public static final int IMMERSIVE_SHOW_EPISODE_PANEL = allocateKey();
    public static final int IMMERSIVE_CURRENT_QUALITY = allocateKey();
    public static final int IMMERSIVE_CURRENT_QUALITY_TITLE = allocateKey();
    public static final int IMMERSIVE_LONG_CLICK_LISTENER = allocateKey();
    public static final int IMMERSIVE_SPEED_GUIDE_SHOW_LISTENER = allocateKey();
    public static final int IMMERSIVE_LISTEN_VIDEO_RECOMMENDED_LIST_PANEL = allocateKey();

    /**
     * SHOW_COMPLAIN is 130, after the nine immersive keys at 121 to 129.
     */
    public static final int SHOW_COMPLAIN = allocateKey();

    public static final int UNINTERESTED_ENTER_SHOW = allocateKey();
    public static final int SPEED_ENTER_SHOW = allocateKey();
    public static final int QUALITY_ENTER_SHOW = allocateKey();
    public static final int VIDEO_SETTING_ENTER_SHOW = allocateKey();
    public static final int MULTISCREEN_ENTER_SHOW = allocateKey();
    public static final int CLEAN_SCREEN_ENTER_SHOW = allocateKey();
    public static final int SPEED_LONG_PRESSED_TIP_SHOW = allocateKey();


    /**
     * The button and action keys take 138 to 141.
     */
    public static final int BUTTON_TYPE = allocateKey();
    public static final int ACTION_TYPE_KEY = allocateKey();
    public static final int ACTION_NOTIFY_RECOMMEND_LAYOUT_VISIBLE = allocateKey();
    public static final int ACTION_NETWORK_LISTENER = allocateKey();

    /**
     * TvItemClickSource is 142; the four single keys after it run 143 to 146.
     */
    public static final int TvItemClickSource = allocateKey();

    public static final int HIDE_SHARE_DIALOG = allocateKey();

    public static final int FROM_COMPLAINT_CLICK = allocateKey();

    public static final int ACTION_SET_COMPLAINT_STATUS = allocateKey();

    public static final int FORCE_CLOSE_CURRENT_WINDOW = allocateKey();



    /* =========================== end ======================== */


    public static final int AutoRefreshForSubscription = allocateKey();

    /**
     * AutoRefreshForSubscription above is 147, which makes this key 148.
     */
    public static final int CHANNEL_IMMERSION_TRANSFERINFO_FROM_OUTER = allocateKey();

    public static final int IMMERSIVE_BEGINNER_GUID_AUDIO = allocateKey();
    public static final int IMMERSIVE_EVENT_FROM_LISTEN_VIDEO = allocateKey();

    public static final int DONT_DELETE_ITEM_WHEN_LAST_ONE = allocateKey();
    public static final int IMMERSIVE_HALF_WEB_JUMP_LINK_TYPE = allocateKey();

    public static final int PLAYER_CORE_ID = allocateKey();

    /**
     * The last key, 154. A key appended after it gets 155 and leaves every existing number
     * unchanged, which no other placement does.
     */
    public static final int DO_NOT_SET_PORTRAIT_RECOMMEND = allocateKey();
}
