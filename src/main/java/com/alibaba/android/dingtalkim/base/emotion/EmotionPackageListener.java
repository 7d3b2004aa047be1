package com.alibaba.android.dingtalkim.base.emotion;

/**
 * Callbacks for emotion package changes and for download and install stages, keyed by package id.
 * The interface itself fixes no calling order or thread.
 */
public interface EmotionPackageListener {
    /**
     * 该事件表示表情包发生变化.
     */
    void onChange();

    /**
     * 该事件表示表情包开始下载.
     *
     * @param packageId 下载的表情包的id.
     */
    void onStart(long packageId);

    /**
     * 该事件回调表情包的下载进度.
     *
     * @param packageId 下载的表情包的id.
     * @param progress  下载的进度.
     */
    void onDownloading(long packageId, int progress);

    /**
     * 该事件表示表情包下载成功.
     *
     * @param packageId 下载的表情包的id.
     */
    void onFinish(long packageId);

    /**
     * 该事件表示表情包正在执行安装动作.
     *
     * @param packageId 安装的表情包的id.
     */
    void onInstalling(long packageId);

    /**
     * 该事件表示表情包发生错误.
     *
     * @param packageId 错误的表情包的id.
     * @param error     错误的描述.
     */
    void onError(long packageId, String error);

    /**
     * 该事件表示表情包被移除.(卸载掉)
     *
     * @param packageId 被卸载的表情包的id.
     */
    void onUninstall(long packageId);

}
