package com.alibaba.android.uc.service.audio.flutter.constant;

/**
 * DESCRIPTION: T 音频相关详情页与 Flutter 通信常量类
 */
public interface AudioDetailToFlutterConstant {

    // 音频播放器状态常量类

    /**
     * 音频播放已准备，即将播放
     */
    String WILL_START = "STAudioPlayWillStartNotification";

    /**
     * 音频开始播放
     */
    String DID_START = "STAudioPlayDidStartNotification";

    /**
     * 音频暂停播放
     */
    String DID_PAUSE = "STAudioPlayDidPauseNotification";

    /**
     * 音频即将停止播放
     */
    String WILL_STOP = "STAudioPlayWillStopNotification";

    /**
     * 音频播放结束
     */
    String DID_END = "STAudioPlayDidEndNotification";

    /**
     * 音频播放进度发生变化
     */
    String AUDIO_PLAY_PROGRESS_CHANGED = "STAudioProgressChangedNotification";

    /**
     * 音频播放列表循环一圈结束
     */
    String AUDIO_ARTICLE_LIST_PLAY_COMPLETE = "STAudioArticleListPlayDidCompleteNotification";

    /**
     * 音频播放列表发生改变
     */
    String AUDIO_PLAY_LIST_CHANGED = "STAudioPlayListDidChangeNotification";

    /**
     * 音频播放模式发生改变,如由单曲循环 -> 顺序播放
     */
    String AUDIO_PLAY_MODE_CHANGED = "STAudioPlayModeDidChangeNotification";

    /**
     * 音频播放发生异常
     */
    String DID_ERROR = "STAudioPlayDidErrorNotification";

    /**
     * 音频 DataSource 发生变化
     */
    String DID_DATA_SOURCE = "STAudioPlayDataSourceNotification";

    /**
     * 音频播放器已释放
     */
    String AUDIO_PLAY_RELEASE = "STAudioPlayerDidReleaseNotification";

    // 音频页面通知常量类

    /**
     * 音频详情页面关闭
     */
    String PAGE_CLOSE = "STAudioPlayDetailPageDidCloseNotification";

    /**
     * 音频语言发生变化
     */
    String AUDIO_LANGUAGE_CHANGED = "STAudioPlayLanguageDidChangeNotification";

    /**
     * 音频 seek 操作完成
     */
    String SEEK_DID_COMPLETE = "STAudioSeekDidCompleteNotification";

    /**
     * 音频播放列表清空
     */
    String REMOVE_ALL_PLAYLIST = "STAudioPlayListDidClearAllNotification";

    // 点赞

    /**
     * flutter 层点赞完成
     */
    String THUMBS_UP = "STAudioThumbsUpDidCompleteNotification";

    // 定时器功能

    /**
     * 倒计时定时器通知销毁
     */
    String AUDIO_TIME_COUNT_DOWN_DESTROY = "STAudioCountDownTimerNotifyToDestroyNotification";

}
