/*
 * Lists integer event ids for feed channels, tabs, articles, comments, subscriptions, local
 * channels, video and immersive playback. Interface fields are implicitly public, static and
 * final, and each value is a literal, so every id is a compile-time constant usable as a switch
 * case label. Values are unique within this interface but do not follow declaration order, so the
 * next number cannot be read off the last line.
 */
package com.alibaba.android.uc.business.feeds.constant;

public interface EventId {
    /**
     * Gaps such as 1, 3, 6 and 13 are unused here; a new id must still be checked against every
     * value below, since the ordering offers no guarantee.
     */
    int ChannelItemManualChanged = 2;
    int TabPagerChange = 4;
    int RefreshCurrentTab = 5;
    int WemediaAuthorClick = 7;
    int MarkArticlesExposed = 8;
    int StatChannelArticlesResponse = 9;
    int OnSeparatorClicked = 10;
    int GetChannelWindowChannelItems = 11;
    int OnSubCardShown = 12;

    int ColumnNavigationClick = 14;
    int CardShown = 15;
    int ChannelPagerUpdate = 17;
    int ClickHyperlink = 47;
    int OnTabShown = 46;
    /**
     * onTagClick is 50, also the value of OnTvbItemClick in CommandId, so an int alone does not
     * show which of the two sets it came from.
     */
    int onTagClick = 50;
    int OnHistoryRefreshTipsClick = 37;

    int REQUEST_WEATHER = 24;
    int pullToWeather = 315;

    int ChannelTitleClicked = 200;
    int ChannelPlusIconClicked = 201;
    int ChannelFoldIconClicked = 202;

    int RequestArticles = 23;

    int ListItemClicked = 22;
    int OnPageBeginDragged = 212;
    /**
     * Start is 214 and stop 213, so the numbers do not follow the order of the events.
     */
    int OnTabChangeStart = 214;
    int OnTabChangeStop = 213;
    int OnPageSliding = 215;
    int OnSubChannelClicked = 451;
    int OnSubChannelTabChanged = 452;
    int OPEN_THIRD_PARTY = 49;

    int RefreshChannelAdapterData = 106;
    int UpdateChannelAdapterData = 107;
    int NotifyContainerChannelChanged = 108;
    int NotifyContainerResponse = 109;

    int RegisterCommentStatusChangedListener = 1111;
    int NotifyWindowStateChanged = 110;
    int UnRegisterCommentStatusChangedListener = 1112;
    int GetChannelItem = 111;
    int ClickVoiceButton = 112;
    int ClickVoiceAddButton = 113;
    int OpenPlayListPage = 1113;

    /**
     * Subscription ids use 1000 to 1006 with 1004 unused, and the comment count listeners continue
     * at 1008 and 1009, leaving 1007 free.
     */
    int RegisterSubscriptionChangedListener = 1000;
    int UnRegisterSubscriptionChangedListener = 1001;
    int ChangeFollowState = 1002;
    int QueryWeMedia = 1003;
    int OpenMyWeMediaPage = 1005;
    int OpenAllWeMediaPage = 1006;

    int RegisterCommentCountChangedListener = 1008;
    int UnRegisterCommentCountChangedListener = 1009;

    /**
     * Personal center comment actions fill 2000 through 2004 without gaps.
     */
    int PersonalCenterCommentItemDelete = 2000;
    int PersonalCenterCommentItemPraise = 2001;
    int PersonalCenterCommentViewClick = 2002;
    int PersonalCenterCommentSourceClick = 2003;
    int PersonalCenterCommentDeleteConfirm = 2004;

    int TvbItemClick = 1100;

    int OnLikeClick = 1200;
    int OnShareClick = 1201;
    int OnResponse = 1203;
    int OnVisibleChanged = 1204;

    int OnAddChannelInfoForArticle = 114;
    int NotifyMyLightResponse = 115;

    int CloseChannelEditWindow = 278;

    int ON_TAB_EXITED = 48;

    int onVideoOperationCardSwitchVideoTabClick = 352;

    int SUBSCRIBE_EVENT_CHANGE = 1329;
    int SHOW_SUBSCRIBE_RECOMMEND_TIPS = 1331;
    int REPORT_USER_ACTION_STRATEGY = 1332;

    /**
     * The 13xx block is filled out of declaration order but covers every number from 1301 to 1343
     * exactly once, so the next free value in it is 1344.
     */
    int ON_LOCAL_CHANNEL_CHANGE_AREA = 1301;
    int ON_LOCAL_CHANNEL_WEATHER_CLICK = 1302;
    int ON_LOCAL_CHANNEL_AREA_CLICKED = 1303;
    int ON_LOCAL_CHANNEL_SWITCHED = 1304;

    int UPDATE_TAB_PAGER = 1305;
    int DESTROY_TAB_VIEW = 1306;

    int ON_LOCAL_CHANNEL_GROUP_CLICK = 1307;
    int ON_LOCAL_CHANNEL_CHILD_CLICK = 1308;

    int ON_DEALWITH_CHANNEL_ITEM = 1309;

    int CheckHyperlink = 1047;


    int ON_LOCAL_CHANNEL_AREA_CLICKED_FORCE_REFRESH = 1310;

    // refresh
    int ON_REFRESH_BAILING_CHANNEL_LIST = 1311;

    int NOTIFY_RECOMMEND_LAYOUT_CHANGE = 1333;

    // Video
    int ON_HANDLE_NETATIVE_BACK = 1312;
    int ON_RECEIVE_VIDEO_PLAY_TIME = 1313;
    int ON_REGISTER_IMMERSIVE_TYPE = 1314;
    int ON_SHARE_DIALOG_DISMISS = 1315;
    int ON_SHARE_DIALOG_SHOWING = 1316;
    int ON_RECEIVE_VIDEO_START_STATUS = 1317;

    int ON_CHECK_NEXT_TITLE_EMPTY = 1318;

    int ON_FAVORITE_CLICK = 1319;

    /**
     * ENTER_LIVE_ROOM is 1321 yet declared after 1322, another case where position gives no hint
     * of value.
     */
    int AUTO_REFRESH_CHANNEL_ARTICLES = 1322;
    int ENTER_LIVE_ROOM = 1321;
    int ON_PLAYER_ENTER_FULL = 1324;
    int ON_EPISODE_EXPEND = 1325;

    int UPDATE_FEEDS_CARD_READ_STATE = 1320;

    int ON_REGISTER_USER_ACTION_TYPE = 1323;

    int ON_QUERY_WINDOW_RESUME_STATE = 1326;
    int ON_REPLACE_IN_PLACE_EPISODE = 1327;
    int REMOVE_DUPLICATE_DATA = 1328;
    int CLEAR_SAME_AUTHOR_TIMER = 1330;

    int requestContainerArticles = 28;

    int CreateChannelRef = 468;
    int SeparatorCardBind = 329;

    int onChannelRecycle = 460;

    int IMMERSIVE_SHARE_CLEAR_SCREEN_CLICK = 1334;
    int IMMERSIVE_CONTROL_STATE_CHANGE_LISTENER = 1335;
    int IMMERSIVE_LISTEN_VIDEO_WINDOW_CLICK = 1336;
    int IMMERSIVE_LISTEN_VIDEO_WINDOW_OPEN_APPOINT_ITEM = 1337;
    int IMMERSIVE_CLOSE_CURRENT_WINDOW = 1338;
    int IMMERSIVE_LISTEN_VIDEO_GUID = 1339;
    int IMMERSIVE_BEGINNER_GUID = 1340;
    int IMMERSIVE_LISTEN_VIDEO_NEGATIVE_BACK = 1341;

    int IMMERSIVE_HANDLE_COMPLAINT_CLICK = 1342;
    int IMMERSIVE_HANDLE_JUMP_TO_SLIDE = 1343;

    int ListViewScrollEnd = 43;
}
