/*
 * Decides whether each multi-screen entry point (mini, full-screen, TV, feed and portrait live)
 * may be offered for the player's current video. It does this by combining the source's business
 * type, live sub-type, clear stream address and connection state with switches from a
 * MultiScreenAguaBean. initAgua loads the current bean into a shared static field and registers a
 * callback that reloads that field whenever new config arrives. The one-argument overloads read
 * that field, so before initAgua runs they return false. Every true result comes from
 * checkFeatureEnabled, and two static flags let each tip show once while the class stays loaded.
 */
package com.alibaba.android.uc.service.video.util;

import android.text.TextUtils;

import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.service.video.mediaplayer.player.switcher.MultiScreenAguaBean;
import com.alibaba.android.uc.service.video.mediaplayer.player.switcher.MultiScreenAguaSwitcher;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.util.MultiScreenUtil;

public class MultiScreenUtils {

    private static final String logTag = "MultiScreenUtils";

    /**
     * Latest switch config shared by the one-argument checks. It is null until initAgua or the
     * callback sets it, and while it is null those checks return false.
     */
    private static MultiScreenAguaBean aguaBean;

    /**
     * Builds a new callback on each call. The callback ignores the delivered AguaInfo and instead
     * re-reads the whole bean from MultiScreenAguaSwitcher into aguaBean.
     */
    public static IDataCallback<AguaInfo> getAguaDataCallback() {
        return new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                aguaBean = MultiScreenAguaSwitcher.getMultiScreenAguaData();
            }
        };
    }

    /**
     * Reads the config once now so checks work before any update arrives, then registers the
     * callback for later updates. The caller must keep the returned callback and pass it to
     * unInitAgua, because each call makes a fresh instance and only that instance can be
     * unregistered.
     */
    public static IDataCallback<AguaInfo> initAgua() {
        IDataCallback<AguaInfo> aguaDataCallback = MultiScreenUtils.getAguaDataCallback();
        //读取当前配置
        aguaBean = MultiScreenAguaSwitcher.getMultiScreenAguaData();

        MultiScreenAguaSwitcher.registerConfigCallback(aguaDataCallback);
        return aguaDataCallback;
    }

    /**
     * A null callback does nothing, so this can be called even if initAgua never ran.
     */
    public static void unInitAgua(IDataCallback<AguaInfo> callback) {
        if (callback != null) {
            MultiScreenAguaSwitcher.unRegisterConfigCallback(callback);
        }
    }

    public static boolean miniLiveScreenFeedEnable(IVideoProvider videoProvider) {
        return miniLiveScreenFeedEnable(videoProvider, aguaBean);
    }

    /**
     * True only while multi-screen is disconnected and the source is one of two kinds. A non-VR
     * landscape live room with a non-empty clear stream address is checked against
     * miniLiveRoomLiveEnable, and a live replay is checked against miniLiveRoomBackEnable. For
     * example, a connected player, a VR live room or a live room whose stream address is empty all
     * return false.
     */
    public static boolean miniLiveScreenFeedEnable(IVideoProvider videoProvider, MultiScreenAguaBean bean) {
        if (videoProvider == null || bean == null) {
            return false;
        }
        // The connection state gates everything below: any status other than
        // MultiScreenDisConnected, including null, falls through to false.
        PlayerExtendStateData.MultiScreenConnectStatus playStatus = (PlayerExtendStateData.MultiScreenConnectStatus) videoProvider.getState(PlayerExtendStateData.MultiScreenConnectStatus.class);

        int multiScreenEnable = bean.multiScreenEnable;
        int miniLiveRoomLiveEnable = bean.miniLiveRoomLiveEnable;
        int miniLiveRoomBackEnable = bean.miniLiveRoomBackEnable;
        Logger.d(logTag, "liveEnable:" + miniLiveRoomLiveEnable + " liveBackEnable:" + miniLiveRoomBackEnable);
        if (playStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            VideoSource source = videoProvider.getVideoEnv().getMediaSource_2();
            if (source != null) {
                VideoSource.BizType bizType = source.getBizType();
                VideoSource.LiveBizType liveBizType = source.getLiveBizType();
                // Only landscape live rooms qualify here; TV live is handled by
                // miniLiveScreenTVEnable instead.
                if (bizType == VideoSource.BizType.BIZ_TYPE_LIVE && liveBizType == VideoSource.LiveBizType.LIVE_LANDSCAPE_LIVE_ROOM) {

                    if (!source.isVr()) {
                        //直播需要有可用的播放地址
                        String streamUrl = MultiScreenUtil.getClearStreamUrl(source);
                        if (!TextUtils.isEmpty(streamUrl)) {
                            return checkFeatureEnabled(multiScreenEnable, miniLiveRoomLiveEnable, MultiScreenUtils.MINI_LIVE_SCREEN_FEEDS_ENABLE);
                        } else {
                            Logger.d(logTag, "streamUrl:" + (streamUrl == null ? "null" : streamUrl));
                        }
                    }
                } else if (bizType == VideoSource.BizType.BIZ_TYPE_LIVE_BACK) {
                    // Replays skip the VR and stream-address checks that live rooms need.
                    return checkFeatureEnabled(multiScreenEnable, miniLiveRoomBackEnable, MultiScreenUtils.MINI_LIVE_SCREEN_LIVE_RECORD_ENABLE);
                }
            }

        }
        return false;
    }

    public static boolean miniLiveScreenTVEnable(IVideoProvider videoProvider) {
        return miniLiveScreenTVEnable(videoProvider, aguaBean);
    }

    /**
     * Same gating as the live-room check but for TV live sources: a disconnected state,
     * BIZ_TYPE_LIVE with LIVE_BIZ_TV, and a non-empty clear stream address, then the TV
     * sub-switch. VR is not checked here.
     */
    public static boolean miniLiveScreenTVEnable(IVideoProvider videoProvider, MultiScreenAguaBean bean) {
        if (videoProvider == null || bean == null) {
            return false;
        }
        PlayerExtendStateData.MultiScreenConnectStatus playStatus = (PlayerExtendStateData.MultiScreenConnectStatus) videoProvider.getState(PlayerExtendStateData.MultiScreenConnectStatus.class);

        int multiScreenEnable = bean.multiScreenEnable;
        int miniScreenTvEnable = bean.miniScreenTvEnable;

        Logger.d(logTag, "miniLiveScreenTvEnable:" + miniScreenTvEnable);
        if (playStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            VideoSource source = videoProvider.getVideoEnv().getMediaSource_2();
            if (source != null) {
                VideoSource.BizType bizType = source.getBizType();

                VideoSource.LiveBizType liveBizType = source.getLiveBizType();
                if (bizType == VideoSource.BizType.BIZ_TYPE_LIVE && liveBizType == VideoSource.LiveBizType.LIVE_BIZ_TV) {
                    String streamUrl = MultiScreenUtil.getClearStreamUrl(source);
                    if (!TextUtils.isEmpty(streamUrl)) {
                        boolean check = checkFeatureEnabled(multiScreenEnable, miniScreenTvEnable, MultiScreenUtils.MINI_LIVE_SCREEN_TV_ENABLE);
                        return check;
                    } else {
                        Logger.d(logTag, "streamUrl:" + (streamUrl == null ? "null" : streamUrl));
                    }
                }
            }

        }
        return false;
    }

    /**
     * Unlike the live checks, this also requires the player to be Playing or Paused, and it
     * accepts ordinary videos and live replays, so live streams return false. The source is read
     * from the given videoEnv, while the states come from videoProvider. A null videoEnv or bean
     * returns false.
     */
    public static boolean miniScreenEnable(IVideoProvider videoProvider, IVideoEnv videoEnv, MultiScreenAguaBean bean) {
        if (videoEnv == null || bean == null) {
            return false;
        }
        PlayerExtendStateData.MultiScreenConnectStatus playStatus = (PlayerExtendStateData.MultiScreenConnectStatus) videoProvider.getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        PlayerStateData.PlayStatus videoStatus = (PlayerStateData.PlayStatus) videoProvider.getState(PlayerStateData.PlayStatus.class);
        int multiScreenEnable = bean.multiScreenEnable;
        int miniScreenEnable = bean.miniScreenEnable;
        Logger.d(logTag, "miniScreenEnable:" + miniScreenEnable);

        if (videoStatus == PlayerStateData.PlayStatus.Playing || videoStatus == PlayerStateData.PlayStatus.Paused) {
            if (playStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
                VideoSource source = videoEnv.getMediaSource_2();
                if (source != null) {
                    VideoSource.BizType bizType = source.getBizType();
                    if (bizType == VideoSource.BizType.BIZ_TYPE_VIDEO || bizType == VideoSource.BizType.BIZ_TYPE_LIVE_BACK) {
                        //视频或直播回放
                        return checkFeatureEnabled(multiScreenEnable, miniScreenEnable, MultiScreenUtils.MINI_SCREEN_ENABLE);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Returns false when there is no provider or no video view; otherwise delegates using the
     * provider's environment.
     */
    public static boolean fullScreenEnable(IVideoProvider videoProvider, MultiScreenAguaBean bean) {
        if (videoProvider != null && videoProvider.getVideoView() != null)
            return fullScreenEnable(videoProvider.getVideoEnv(), bean);
        return false;
    }

    /**
     * Ignores the connection state. Videos, replays, BAILING and portrait replays use
     * fullScreenEnable. Landscape or portrait live first needs a non-empty stream address, then
     * uses the TV switch for LIVE_BIZ_TV or the feeds switch for the feeds and live-room
     * sub-types. Any other business type or live sub-type returns false.
     */
    public static boolean fullScreenEnable(IVideoEnv videoEnv, MultiScreenAguaBean bean) {
        if (bean == null) return false;
        VideoSource source = videoEnv.getMediaSource_2();
        if (source == null) return false;
        VideoSource.BizType bizType = source.getBizType();
        VideoSource.LiveBizType liveBizType = source.getLiveBizType();
        int multiScreenEnable = bean.multiScreenEnable;
        int fullScreenEnable = bean.fullScreenEnable;
        int liveScreenTvEnable = bean.liveScreenTvEnable;
        int liveScreenFeedsEnable = bean.liveScreenFeedsEnable;
        if (bizType == VideoSource.BizType.BIZ_TYPE_VIDEO || bizType == VideoSource.BizType.BIZ_TYPE_LIVE_BACK
                || bizType == VideoSource.BizType.BIZ_TYPE_BAILING
                || bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK) {
            //视频及回放
            Logger.d(logTag, "fullScreenEnable:" + fullScreenEnable);
            return checkFeatureEnabled(multiScreenEnable, fullScreenEnable, MultiScreenUtils.FULL_SCREEN_ENABLE);
        } else if (bizType == VideoSource.BizType.BIZ_TYPE_LIVE || bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE) {
            Logger.d(logTag, "liveScreenTvEnable:" + liveScreenTvEnable + " liveScreenFeedsEnable:" + liveScreenFeedsEnable);

            String streamUrl = MultiScreenUtil.getClearStreamUrl(source);
            // An empty or null stream address blocks every live type before the sub-type is
            // examined.
            if (TextUtils.isEmpty(streamUrl)) {
                Logger.d(logTag, "streamUrl:" + (streamUrl == null ? "null" : streamUrl));
                return false;
            }
            //直播：电视直播、信息流直播及直播间
            if (liveBizType == VideoSource.LiveBizType.LIVE_BIZ_TV) {
                return checkFeatureEnabled(multiScreenEnable, liveScreenTvEnable, MultiScreenUtils.LIVE_SCREEN_TV_ENABLE);
            } else if (liveBizType == VideoSource.LiveBizType.LIVE_BIZ_FEEDS || liveBizType == VideoSource.LiveBizType.LIVE_LANDSCAPE_LIVE_ROOM || liveBizType == VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM) {
                return checkFeatureEnabled(multiScreenEnable, liveScreenFeedsEnable, MultiScreenUtils.LIVE_SCREEN_FEEDS_ENABLE);
            }
        }
        return false;
    }

    public static boolean portraitLiveScreenFeedEnable(IVideoProvider videoProvider) {
        return portraitLiveScreenFeedEnable(videoProvider, aguaBean);
    }

    /**
     * Portrait counterpart of the live-room check, and it too only passes while disconnected. A
     * non-VR portrait live room with a stream address uses the immersive feeds switch, and a
     * portrait replay uses the immersive record switch.
     */
    public static boolean portraitLiveScreenFeedEnable(IVideoProvider videoProvider, MultiScreenAguaBean bean) {
        if (videoProvider == null || bean == null) {
            return false;
        }
        PlayerExtendStateData.MultiScreenConnectStatus playStatus = (PlayerExtendStateData.MultiScreenConnectStatus) videoProvider.getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
        int multiScreenEnable = bean.multiScreenEnable;
        int immersiveLiveScreenFeedsEnable = bean.immersiveLiveScreenFeedsEnable;
        int immersiveLiveScreenLiveRecordEnable = bean.immersiveLiveScreenLiveRecordEnable;
        Logger.d(logTag, "liveEnable:" + immersiveLiveScreenFeedsEnable + " liveBackEnable:" + immersiveLiveScreenLiveRecordEnable);
        if (playStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected) {
            VideoSource source = videoProvider.getVideoEnv().getMediaSource_2();
            if (source != null) {
                VideoSource.BizType bizType = source.getBizType();
                VideoSource.LiveBizType liveBizType = source.getLiveBizType();
                if (bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE && liveBizType == VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM) {
                    if (!source.isVr()) {
                        //直播需要有可用的播放地址
                        String streamUrl = MultiScreenUtil.getClearStreamUrl(source);
                        if (!TextUtils.isEmpty(streamUrl)) {
                            return checkFeatureEnabled(multiScreenEnable, immersiveLiveScreenFeedsEnable, MultiScreenUtils.IMMERSIVE_LIVE_SCREEN_FEEDS_ENABLE);
                        } else {
                            Logger.d(logTag, "streamUrl:" + (streamUrl == null ? "null" : streamUrl));
                        }

                    }
                } else if (bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK) {
                    return checkFeatureEnabled(multiScreenEnable, immersiveLiveScreenLiveRecordEnable, MultiScreenUtils.IMMERSIVE_LIVE_SCREEN_LIVE_RECORD_ENABLE);
                }
            }

        }
        return false;
    }

    /**
     * Uses the first help page address when EnvironmentUtil.getCurrentEnv returns 2, and the
     * second for any other value.
     */
    public static String getFaqUrl() {
        return EnvironmentUtil.getCurrentEnv() == 2
                ? "https://faq.example/articles/toupin/faq/index.html"
                : "https://pre.faq.example/articles/toupin/faq/index.html";
    }

    /**
     * Preference keys, one per entry point. checkFeatureEnabled reads them from global preferences
     * and writes them to user preferences, so renaming one changes which stored value is found.
     */
    private static final String MINI_LIVE_SCREEN_FEEDS_ENABLE = "mini_live_screen_feeds_enable";
    private static final String MINI_LIVE_SCREEN_LIVE_RECORD_ENABLE = "mini_live_screen_live_record_enable";
    private static final String FULL_SCREEN_ENABLE = "full_screen_enable";
    private static final String MINI_SCREEN_ENABLE = "mini_screen_enable";
    private static final String LIVE_SCREEN_TV_ENABLE = "live_screen_tv_enable";
    private static final String LIVE_SCREEN_FEEDS_ENABLE = "live_screen_feeds_enable";
    private static final String MINI_LIVE_SCREEN_TV_ENABLE = "mini_live_screen_tv_enable";
    private static final String IMMERSIVE_LIVE_SCREEN_FEEDS_ENABLE = "immersive_live_screen_feeds_enable";
    private static final String IMMERSIVE_LIVE_SCREEN_LIVE_RECORD_ENABLE = "immersive_live_screen_live_record_enable";

    /**
     * 总开关开启时：若全局缓存中该子开关为开启则直接返回开启；
     * 否则子开关开启时写入用户缓存并返回开启
     */
    private static boolean checkFeatureEnabled(int globalSwitch, int subSwitch, String switchKey) {
        Logger.d(logTag, "==multiScreenEnable==:" + globalSwitch);

        // Worked cases: global 0 returns false whatever else is set. Global 1 with a stored global
        // value of 1 returns true without writing. Global 1, stored 0 and sub 1 writes 1 to user
        // preferences and returns true. Global 1, stored 0 and sub 0 returns false.
        if (globalSwitch == 1) {
            if (STSharedPreferences.getGlobalSP().getInt(switchKey, 0) == 1) {
                return true;
            }
            if (subSwitch == 1) {
                STSharedPreferences.getUserSP().setInt(switchKey, 1);
                return true;
            }
        }
        return false;
    }

    //提示只展示一次
    private static boolean tvTipsPending = true;
    /**
     * Static, so each flag is consumed once for the whole app rather than per player, and nothing
     * here resets it.
     */
    private static boolean horTipsPending = true;

    /**
     * Returns true on the first call and false on every later one.
     */
    public static boolean enableShowHorLiveMultiScreenTips() {
       if (horTipsPending) {
           horTipsPending = false;
           return true;
       }
       return false;
    }

    /**
     * Same one-shot rule as the landscape tip, with its own flag, so showing one tip does not use
     * up the other.
     */
    public static boolean enableShowTVMultiScreenTips() {
        if (tvTipsPending) {
            tvTipsPending = false;
            return true;
        }
        return false;
    }
}
