/*
 * Holds the client event statistics singleton, which builds one uploader, a retry handler wired to
 * it and the per-feature stat helpers, and hands them out through getters. Every helper gets the
 * same uploader, and all but the mission and share helpers also get the single
 * WebToVideoReadIdHelper, so read IDs kept there are shared among them. App lifecycle events are
 * forwarded to the retry handler, and the readId methods create, rename and release key-to-ID
 * mappings.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.UUID;

/**
 * <h3>客户端自定义的事件统计</h3>
 * <p>
 * 初始化中，会默认初始化各个模块的Helper。
 */
public class ClientEventStat {

    private WebStatHelper webStatHelper;
    private LiveHeartbeatStatHelper liveHeartbeatStatHelper;
    private ChannelStatHelper channelStatHelper;
    private VideoStatHelper videoStatHelper;
    private VideoStatContextHelper videoStatContextHelper;
    private TVBStatHelper tvbStatHelper;
    private WebToVideoReadIdHelper readIdHelper;
    private SchemaShareStatHelper shareStatHelper;
    private MissionStatHelper missionStatHelper;
    private AudioAlbumStatHelper audioAlbumStatHelper;
    private PlayListStatHelper playListStatHelper;
    private VideoPlayHeartbeatStatHelper videoPlayHeartbeatStatHelper;

    private IClientEventUploader uploader;
    private ClientEventRetryHandler retryHandler;

    private ClientEventStat() {
        // 初始化相关Helper
        initHelpers();
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and class
     * initialization ensures it is created once.
     */
    private static class InstanceHolder {
        static ClientEventStat instance = new ClientEventStat();
    }

    public static ClientEventStat getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化各种帮助类
     */
    private void initHelpers() {
        // 初始化数据上传器
        uploader = new ClientEventUploadrImpl();
        // The handler needs the uploader when it is constructed, and the uploader is then given
        // the handler back, so this order must be kept.
        retryHandler = new ClientEventRetryHandler(uploader);
        uploader.setClientEventRetryHandler(retryHandler);
        // 初始化一些其他帮助类
        readIdHelper = new WebToVideoReadIdHelper();

        // 初始化频道帮助类
        channelStatHelper = new ChannelStatHelper(uploader, readIdHelper);
        // 初始化视频卡片帮助类
        videoStatHelper = new VideoStatHelper(uploader, readIdHelper);
        // 初始化视频播放的一些定制的帮助类
        videoStatContextHelper = new VideoStatContextHelper(uploader, readIdHelper);

        // 初始化Web帮助类
        webStatHelper = new WebStatHelper(uploader, readIdHelper);
        // 初始化TVB的事件帮助类
        tvbStatHelper = new TVBStatHelper(uploader, readIdHelper);
        // 初始化任务帮助类
        missionStatHelper = new MissionStatHelper(uploader);
        // 初始化分享逻辑帮助类
        shareStatHelper = new SchemaShareStatHelper(uploader);
        // 初始化播放列表帮助类
        playListStatHelper = new PlayListStatHelper(uploader, readIdHelper);
        // 音频专辑帮助类
        audioAlbumStatHelper = new AudioAlbumStatHelper(uploader, readIdHelper);
        // 直播心跳帮助类
        liveHeartbeatStatHelper = new LiveHeartbeatStatHelper(uploader, readIdHelper);
        // 视频播放心跳帮助类
        videoPlayHeartbeatStatHelper = new VideoPlayHeartbeatStatHelper(uploader, readIdHelper);
    }

    // ================== 对外接口 ==================

    /**
     * 应用启动10s之后，主动触发启动逻辑
     */
    public void afterApplicationStartTenSeconds() {
        this.retryHandler.afterApplicationStartTenSeconds();
    }

    /**
     * App前后切换的事件
     *
     * @param isForeground true：应用在前台；False：应用在后台；
     */
    public void onForegroundChange(boolean isForeground) {
        this.retryHandler.onForegroundChange(isForeground);
    }

    /**
     * 生成阅读的ID标识
     *
     * @param keyForReadId  用于获取readId的唯一标识
     * @return 阅读readId，用于唯一标识一次阅读会话
     */
    public String generateReadId(String keyForReadId) {
        // Lookup and insert happen under one readIdHelper lock, so two callers with the same key
        // get the same ID rather than two different UUIDs. An empty key skips the lookup and gets
        // a fresh UUID that is not stored.
        synchronized (readIdHelper) {
            String readId = StringUtil.isNotEmpty(keyForReadId) ? readIdHelper.getReadId(keyForReadId) : null;
            boolean isEmpty = StringUtil.isEmpty(readId);

            if (isEmpty) {
                readId = UUID.randomUUID().toString();
                // 记录key与readId的对应关系
                if (StringUtil.isNotEmpty(keyForReadId)) {
                    readIdHelper.add(keyForReadId, readId);
                }
            }
            return readId;
        }
    }

    /**
     * 生成阅读的ID标识
     *
     * @param keyForReadId  用于获取readId的唯一标识
     * @param isReset       是否设定标识
     * @return isReset为true时返回新的readId；否则只生成并记录readId，返回空字符串
     */
    @SuppressWarnings("SameParameterValue")
    public String generateReadId(String keyForReadId, boolean isReset) {
        String readId;
        // With isReset true a new UUID is returned without being stored and the key is ignored;
        // with false the key's mapping is created if missing and an empty string is returned in
        // place of the ID.
        if (isReset) {
            readId = UUID.randomUUID().toString();
        } else {
            generateReadId(keyForReadId);
            readId = "";
        }
        return readId;
    }

    /**
     * 替换ReadId对应的键标识
     */
    public void replaceReadIdKey(String oldKey, String newKey) {
        // If either key is empty, nothing changes.
        if (TextUtils.isEmpty(oldKey) || TextUtils.isEmpty(newKey)) {
            return;
        }

        synchronized (readIdHelper) {
            String oldReadId = StringUtil.isNotEmpty(oldKey) ? readIdHelper.getReadId(oldKey) : null;
            // The ID moves only if the old key has one: old key mapped to X becomes new key mapped
            // to X, and an old key with no ID leaves the helper unchanged.
            if (!StringUtil.isEmpty(oldReadId)) {
                readIdHelper.remove(oldKey);
                readIdHelper.add(newKey, oldReadId);
            }
        }
    }

    /**
     * 回收某读取的ID标识，<b>尽量使用该逻辑去移除使用过的阅读标识</b>
     */
    public void recycleReadId(String keyForReadId) {
        // After removal, generateReadId finds no ID for this key and creates a new one.
        readIdHelper.remove(keyForReadId);
    }

    public WebStatHelper getWebStatHelper() {
        return webStatHelper;
    }

    public ChannelStatHelper getChannelStatHelper() {
        return channelStatHelper;
    }

    public TVBStatHelper getTVBStatHelper() {
        return tvbStatHelper;
    }

    /**
     * Returns the same uploader instance that the retry handler and every helper use.
     */
    public IClientEventUploader getIClientEventUploader() {
        return uploader;
    }

    public MissionStatHelper getMissionStatHelper() {
        return missionStatHelper;
    }

    public AudioAlbumStatHelper getAudioStatHelper() {
        return audioAlbumStatHelper;
    }

    public LiveHeartbeatStatHelper getLiveHeartbeatStatHelper() {
        return liveHeartbeatStatHelper;
    }

    public VideoPlayHeartbeatStatHelper getVideoPlayHeartbeatHelper() {
        return videoPlayHeartbeatStatHelper;
    }

    public VideoStatContextHelper getVideoStatContextHelper() {
        return videoStatContextHelper;
    }

    public VideoStatHelper getVideoStatHelper() {
        return videoStatHelper;
    }

    public WebToVideoReadIdHelper getReadIdHelper() {
        return readIdHelper;
    }

    public SchemaShareStatHelper getShareStatHelper() {
        return shareStatHelper;
    }

    public PlayListStatHelper getPlayListStatHelper() {
        return playListStatHelper;
    }

}
