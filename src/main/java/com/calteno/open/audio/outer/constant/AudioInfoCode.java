package com.calteno.open.audio.outer.constant;

/**
 * Codes are matched by value in AudioPlayInfoHandler's switch, so every value must stay unique.
 */
public interface AudioInfoCode {
    // 准备中
    int PREPARING = 100000;
    // Prepared
    int PREPARED = 100001;
    // 开始
    int START = 100002;
    // 暂停
    int PAUSE = 100003;
    // Seek完成
    int SEEK_COMPLETE = 100004;
    // 释放
    int RELEASE = 100005;
    // 缓冲开始
    int BUF_START = 100006;
    // 缓冲完成
    int BUF_DONE = 100007;
    // 加载源
    int DATA_SOURCE = 99999;
    // 缓冲完成
    int BUF_FINISH = 1000071;

    // 播放错误
    int ERROR = 100009;
    // 结束
    int COMPLETE = 1000010;
    // 停止播放
    int STOP = 1000011;
    // 当前播放进度
    int PROGRESS = 1000012;
    // auth url回调结束
    int AUTH_INFO_FINISHED = 1000013;

    // 业务切换
    int BUSINESS_SWITCH = 88888;
}
