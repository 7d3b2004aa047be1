package com.alibaba.android.livestream.engine;

/**
 * @Description 直播常量
 */
public class LiveStreamingConstant {
    //role
    public static final int ANCHOR = 0;     //主播
    /**
     * isAnchor and isWatcher compare mRole with 0 and 1. Any other role value is neither.
     */
    public static final int WATCHER = 1;    //观看者

    //watchStatus
    public static final int STATUS_NOT_WATCH = 0;   //还未观看
    public static final int STATUS_WATCHING = 1;   //观看中
    public static final int STATUS_WATCH_END = 2;   //观看结束

    //直播状态
    public static final int LIVE_STATUS_READY = 0;  // 直播预备
    public static final int LIVE_STATUS_PLAYING = 1; // 直播中
    public static final int LIVE_STATUS_PAUSE = 2;    //直播暂停
    public static final int LIVE_STATUS_END = 3; //直播结束

    //直播评论类型
    public static final int LIVE_COMMENT_TYPE_USER = 1000;//用户评论
    public static final int LIVE_COMMENT_TYPE_SYSTEM = 1001;//系统消息
    public static final int LIVE_COMMENT_TYPE_SAFE = 1002;

    //连麦状态
    public static final int WHEAT_STATUS_INIT = 0;      //初始状态 空状态
    public static final int WHEAT_STATUS_APPLYING = 1;     //申请上麦状态
    public static final int WHEAT_STATUS_INVITING = 2;     //邀请上麦状态
    public static final int WHEAT_STATUS_JOINED = 3;      //成功上麦状态
    public static final int WHEAT_STATUS_JOIN_FAILED = 4;   //上麦失败
    public static final int WHEAT_STATUS_CUTOFF = 5;   //被下麦

    //直播控制
    public static final int LIVE_CONTROL_START = 1;//开始直播
    /**
     * Control codes start at 1, while live status starts at 0. Pause is 2 in both groups, but end
     * is 4 here and 3 in status, so never convert between them by value.
     */
    public static final int LIVE_CONTROL_PAUSE = 2;//暂停直播
    public static final int LIVE_CONTROL_RESUME = 3;//恢复直播
    public static final int LIVE_CONTROL_END = 4; //结束直播

    //直播评论排序方式
    public static final int LIVE_COMMENT_SORT_ASCE = 0;//升序
    public static final int LIVE_COMMENT_SORT_DESC = 1;//降序

    //直播码率类型 1002 高清 1003超清
    public static final int CODE_LEVEL_SD = 1002;
    /**
     * 1002 is both CODE_LEVEL_SD and LIVE_COMMENT_TYPE_SAFE. Compare values only within one group.
     */
    public static final int CODE_LEVEL_HD = 1003;

    //清晰度设置
    public enum ResolutionType {
        Super_Definition, // 超清
        Standard_Definition; // 标清
    }
}
