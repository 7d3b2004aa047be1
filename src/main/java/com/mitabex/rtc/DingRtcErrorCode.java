/*
 * Defines the integer codes the RTC layer uses to report errors and a few status events. Codes are
 * grouped by the comment headers above them: join, camera, display, microphone, publish,
 * subscribe, logging, connection, session, role, load, input buffers, low-latency live, channel
 * relay and stream-mixing tasks. Most values are positive hex constants. ERR_INNER is -1, and
 * ERR_SDK_MPU_TASK_PUBLISH_OK is 0, which is the one success value here. ON_PERFORMANCE_LOW and
 * ON_PERFORMANCE_RECOVERY are a pair of load notices rather than failures. The class has no
 * methods or state, so nothing in it checks a code or turns one into a message.
 */
package com.mitabex.rtc;

/**
 * Every field is a public static final int with a constant initializer, so Java copies each value
 * into the classes that use it at compile time. Changing a value here has no effect on those
 * classes until they are recompiled. A new code must not reuse an existing value, or the two names
 * could not be told apart by an equality test.
 */
public class DingRtcErrorCode {
    //ERR_INNER
    public static final int ERR_INNER = -1;

    //ERR_JOIN
    public static final int ERR_JOIN_CHANNEL_FAILED = 0x1030202;
    /**
     * Join failures are split across two places: these five sit together, and ERR_JOIN_TIMEOUT and
     * ERR_JOIN_ERR_JOIN_BAD_PARAMBAD_CHANNEL are declared under a second ERR_JOIN header further
     * down. Code that must handle every join failure needs both places plus
     * ERR_JOIN_CHANNEL_FAILED above.
     */
    public static final int ERR_JOIN_BAD_APPID = 0x2010201;
    public static final int ERR_JOIN_INVALID_APPID = 0x2010202;
    /**
     * INVALID and BAD variants for the app id and for the channel are separate values, so a
     * handler that tests only one of each pair lets the other fall through.
     */
    public static final int ERR_JOIN_INVALID_CHANNEL = 0x2010203;
    public static final int ERR_JOIN_BAD_CHANNEL = 0x2010204;
    /**
     * The token code is its own value, apart from the app id and channel codes, so a token problem
     * can be told apart from those two.
     */
    public static final int ERR_JOIN_BAD_TOKEN = 0x2010205;

    //ERR_CAMERA
    //摄像头打开失败
    public static final int ERR_CAMERA_OPEN_FAIL = 0x1040104;
    //摄像头被系统中断
    public static final int ERR_CAMERA_INTERRUPT = 0x1040106;
    //录屏没有权限
    public static final int ERR_SCREENSHARE_NO_PERMISSION = 0x1040109;
    //Camera被占用
    public static final int ERR_CAMERA_OCCUPIED = 0x104010C;

    //ERR_VIDEO_DISPLAY
    //视频显示打开失败
    public static final int ERR_VIDEO_DISPLAY_OPEN_FAIL = 0x1040201;
    //视频显示被中断
    public static final int ERR_VIDEO_DISPLAY_INTERRUPT = 0x104020;

    //ERR_MIC
    //麦克风打开失败
    public static final int ERR_MIC_OPEN_FAIL = 0x1040404;
    //扬声器打开失败
    public static final int ERR_SPEAKER_OPEN_FAIL = 0x1040405;
    //麦克风被系统中断
    public static final int ERR_MIC_INTERRUPT = 0x1040406;
    //扩音器被系统中断
    public static final int ERR_SPEAKER_INTERRUPT = 0x1040407;
    //麦克风鉴权失败
    public static final int ERR_MIC_AUTH_FAIL = 0x1040408;
    //麦克风不可用（占用）
    public static final int ERR_MIC_NOT_AVAILABLE = 0x1040409;
    //扬声器不可用
    public static final int ERR_SPEAKER_NO_AVAILABLE = 0x1040410;

    //ERR_SDK_PUBLISH
    //SDK PUBLISH状态错误
    public static final int ERR_SDK_INVALID_STATE = 0x1030204;
    //推流状态非法
    public static final int ERR_SDK_PUBLISH_INVALID = 0x1030305;
    //推音频流失败
    public static final int ERR_SDK_PUBLISH_AUDIO_STREAM_FAILED = 0x1010450;
    //推摄像头成流失败
    public static final int ERR_SDK_PUBLISH_VIDEO_STREAM_FAILED = 0x1010451;
    //推屏幕分享成流失败
    public static final int ERR_SDK_PUBLISH_SCREEN_SHARE_FAILED = 0x1010453;
    //屏幕分享配置错误
    public static final int ERR_SDK_PUBLISH_SCREEN_SHARE_CONFIG_ERROR = 0x1010454;

    //ERR_SDK_SUBSCRIBE
    //sdk SUBSCRIBE状态错误
    public static final int ERR_SDK_SUBSCRIBE_INVALID = 0x1030404;
    //拉音频流成流失败
    public static final int ERR_SDK_SUBSCRIBE_AUDIO_STREAM_FAILED = 0x1010551;
    //拉摄像头成流失败
    public static final int ERR_SDK_SUBSCRIBE_VIDEO_STREAM_FAILED = 0x1010552;
    //拉大小流失败
    public static final int ERR_SDK_SUBSCRIBE_DUAL_STREAM_FAILED = 0x1010553;
    //拉屏幕分享成流失败
    public static final int ERR_SDK_SUBSCRIBE_SCREEN_SHARE_FAILED = 0x1010554;    //ERR_INVALID_ARGUMENTS
    //错误提示 请检查API接口和传参是否正确
    public static final int ERR_INVALID_ARGUMENTS = 0x1030103;

    //ERR_LOG
    //日志已经初始化
    public static final int ERR_LOG_ALREADY_INIT = 0x1030105;
    //日志根目录错误
    public static final int ERR_LOG_ROOT_PATH_ERROR = 0x1030106;

    //ERR_JOIN
    //入会超时
    public static final int ERR_JOIN_TIMEOUT = 0X1020204;
    //必要参数错误
    public static final int ERR_JOIN_ERR_JOIN_BAD_PARAMBAD_CHANNEL = 0X1030101;


    //ERR_ICE_CONNECTION
    //心跳超时
    public static final int ERR_ICE_CONNECTION_HEARTBEAT_TIMEOUT = 0X0102020C;
    //连接失败
    public static final int ERR_ICE_CONNECTION_CONNECT_FAIL = 0X01050201;
    //重连失败
    public static final int ERR_ICE_CONNECTION_RECONNECT_FAI = 0X01050202;

    //ERR_SESSION
    //会话被移除
    public static final int ERR_SESSION_REMOVED = 0X02010105;

    //ERR_SDK_UPDATE_ROLE_CHANNEL
    //角色变更错误
    public static final int ERR_SDK_UPDATE_ROLE_CHANNEL = 0x1020201;

    //ERR_SDK_PUBLISH_NOT_JOIN_CHANNEL
    //没有入会
    public static final int ERR_SDK_PUBLISH_NOT_JOIN_CHANNEL = 0x1010406;

    //ERR_SDK_SUBSCRIBE_NOT_JOIN_CHANNEL
    //没有入会
    public static final int ERR_SDK_SUBSCRIBE_NOT_JOIN_CHANNEL = 0x1010550;

    /**
     * AV在一定负载情况下的表现不及预期
     */
    public static final int ON_PERFORMANCE_LOW = 0x1060101;

    /**
     * AV在一定负载情况下的表现恢复
     */
    public static final int ON_PERFORMANCE_RECOVERY = 0x1060102;

    //音频数据喂入时，由于内部缓存满无法继续传入，用户应丢弃该音频数据。
    public static final int ERR_SDK_AUDIO_INPUT_BUFFER_FULL = 0x1070101;

    //视频数据喂入时，由于内部缓存满无法继续传入，用户应丢弃该视频帧。
    public static final int ERR_SDK_VIDEO_INPUT_BUFFER_FULL = 0x1070102;

    //低时延直播 媒体设置失败
    public static final int ERR_LATENCY_LIVE_MEDIA_SETTING_FAILED = 0x1070004;
    //低时延直播 缺少广播者
    public static final int ERR_LATENCY_LIVE_NONE_BROADCASTER = 0x1070005;
    //低时延直播 通信失败
    public static final int ERR_LATENCY_LIVE_COMMUNICATION_FAILED = 0x1070003;
    //低时延直播 需要重启
    public static final int ERR_LATENCY_LIVE_NEED_RESTART = 0x1070006;
    //低时延直播 需要稍后重启
    public static final int ERR_LATENCY_LIVE_NEED_RESTART_AGAIN_LATER = 0x1070007;
    //低时延直播 服务不可用
    public static final int ERR_LATENCY_LIVE_SERVICE_UNAVAILABLE = 0x1070008;
    //低时延直播 媒体连接中断
    public static final int ERR_LATENCY_LIVE_MEDIA_CONNECTION_INTERRUPTION = 0x1070009;


    //跨频道连麦，源频道不允许被其他频道连麦
    public static final int ERR_SDK_CHANNEL_RELAY_SRC_NOT_ALLOW = 0x1200002;
    //跨频道连麦，业务角色非法
    public static final int ERR_SDK_CHANNEL_RELAY_ROLE_ERROR = 0x1200005;
    //跨频道连麦，token非法
    public static final int ERR_SDK_CHANNEL_RELAY_TOKEN_INVALID = 0x1200004;
    //跨频道连麦，某个频道加入失败
    public static final int ERR_SDK_CHANNEL_RELAY_JOIN_DEST_FAILED = 0x1200003;
    //跨频道连麦，频道状态非法（如正在被对端频道连麦）
    public static final int ERR_SDK_CHANNEL_RELAY_STATE_ERROR = 0x1200001;
    //跨频道连麦，参数非法（如一个或多个频道connectInfo非法）
    public static final int ERR_SDK_CHANNEL_RELAY_INVALID_PARAM = 0x1200006;
    //跨频道连麦，如果发起请求时srcChannelId与destChannelId相同，则视为参数非法
    public static final int ERR_SDK_CHANNEL_RELAY_TO_SELF_ERROR = 0x1200007;

    //服务端任务处理成功
    public static final int ERR_SDK_MPU_TASK_PUBLISH_OK = 0;
    //合流任务流不存在
    public static final int ERR_SDK_MPU_TASK_STREAM_NOT_FOUND = 0X1100001;
    //合流URL中的任务流已存在
    public static final int ERR_SDK_MPU_TASK_STREAM_ALREADY_EXIST = 0X1100002;
    //合流任务参数错误
    public static final int ERR_SDK_MPU_TASK_INVALID_PARAM = 0X1100003;
    //合流任务发生内部错误
    public static final int ERR_SDK_MPU_TASK_INTERNAL_ERROR = 0X1100004;
    //RTMP服务器错误
    public static final int ERR_SDK_MPU_TASK_RTMP_SERVER_ERROR = 0X1100005;
    //RTMP流地址错误
    public static final int ERR_SDK_MPU_TASK_RTMP_STREAM_URL_ERROR = 0X1100006;
    //发布到RTMP服务器的合流发生超时
    public static final int ERR_SDK_MPU_TASK_PUBLISH_TIMEOUT = 0X1100007;
    //AppID未开通转推功能
    public static final int ERR_SDK_MPU_TASK_NOT_AUTHORIZED = 0X1100008;



}
