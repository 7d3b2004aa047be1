/*
 * Adapts an AliPlayer instance to the AbstractCorePLayer audio interface, translating its
 * callbacks into stateListener events and keeping a cached copy of its state code and playback
 * position. The constructor creates a per-player userData key first, then builds and wires the
 * player, then registers an HLS key listener under that key with PlayerHlsKeyManager. The caller
 * sets a source with setDataSource, then calls prepareAsync or start/play, and finally release,
 * which also drops the key registration. Remote dictionary values decide whether a
 * Connection:close header and a session header are added to requests.
 */
package com.calteno.open.audio.core.player.aliplayer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.HlsKeyGenerator;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.audio.core.player.AbstractCorePLayer;
import com.calteno.open.audio.util.AudioAguaContants;
import com.calteno.open.base.service.ISessionIdService;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.MediaTracker;
import com.calteno.open.mediacore.MediaUtils;
import com.calteno.open.mediacore.PlayerHlsKeyManager;
import com.calteno.open.mediacore.util.VideoUtil;
import com.calteno.open.service.hub.ServiceHub;

/**
 * The playState field mirrors the SDK state codes reported to onStateChanged, and is also set
 * ahead of time by pause, stop and the reset paths so that duplicate listener callbacks are
 * suppressed.
 */
public class AliAudioPlayer extends AbstractCorePLayer {

    /**
     * 阿里云播放
     */
    private AliPlayer aliPlayer;

    /**
     * -1 means no source prepared yet; setDataSource, reset and release all put it back to -1 so
     * the next start goes through prepare.
     */
    private int playState = -1;

    /**
     * Position in milliseconds as an int, fed by CurrentPosition info events and set at once by
     * seekTo; casting from long limits it to about 24.8 days (2147483647 ms).
     */
    private int currentPosition;

    @Nullable
    private UrlSource urlSource;

    @NonNull
    private String userData = "";

    /**
     * Built once and reused across registrations; unregisterKeyListener clears it, so the next
     * registration builds a fresh one.
     */
    private HlsKeyGenerator.OnKeyGenerateListener keyGenerateListener;

    /**
     * The order matters: userData is generated first because both the player's setUserData and the
     * key listener registration use it.
     */
    public AliAudioPlayer() {
        super();
        initPlayerUserData();
        initAliyunPlayer();
        registerKeyListener();
    }

    /**
     * Called again before every prepare and start, so a player that was released and reused is
     * registered again under the same userData key.
     */
    private void registerKeyListener() {
        if (keyGenerateListener == null) {
            keyGenerateListener = new HlsKeyGenerator.OnKeyGenerateListener() {
                @Override
                public byte[] getHlsKey(String keyGenUrl, String postData) {
                    // Only the hash of the URL is logged, not the URL itself.
                    Logger.d("AliAudioPlayer", "getHlsKey, keyGenUrl = " + keyGenUrl.hashCode());
                    // Without an hlsKeyInfoListener the request returns null, and the key request
                    // is left to the SDK.
                    if (hlsKeyInfoListener != null) {
                        return hlsKeyInfoListener.getHlsKey(keyGenUrl);
                    }
                    return null;
                }

                @Override
                public void onHlsKeyInfoInit(String keyGenUrl, int errorCode, String msg) {
                    Logger.d("AliAudioPlayer", "onHlsKeyInfoInit, keyGenUrl = " + keyGenUrl.hashCode() + " time = " + errorCode);
                    if (hlsKeyInfoListener != null) {
                        hlsKeyInfoListener.onHlsKeyInfoInit(keyGenUrl, errorCode);
                    }
                }
            };

        }
        PlayerHlsKeyManager.instance().addOnKeyGenerateListener(userData, keyGenerateListener);
    }

    private void unregisterKeyListener() {
        PlayerHlsKeyManager.instance().removeOnKeyGenerateListener(userData);
        keyGenerateListener = null;
    }

    /***
     * 从播放器配置的自定义请求头中剔除 Connection:close。
     */
    private void removeConnectionHeader() {
        if (aliPlayer == null) return;

        PlayerConfig playerConfig = aliPlayer.getConfig();
        if (playerConfig == null) return;  //防止npe
        try {
            String[] customHeaders = playerConfig.getCustomHeaders();
            if (customHeaders == null || customHeaders.length == 0) return;

            for (int i = 0; i < customHeaders.length; i++) {
                if (TextUtils.equals(customHeaders[i], "Connection:close")) {
                    customHeaders[i] = "";  //设置为空替换
                }
            }
            playerConfig.setCustomHeaders(customHeaders);
            aliPlayer.setConfig(playerConfig);

        } catch (Exception e) {
            // Any failure while editing the config is reported through AssertUtil and the existing
            // headers are left as they were.
            AssertUtil.fail("removeConnectionHeader error");
        }
    }

    /***
     * 根据配置的 host 列表决定添加或移除 Connection:close 请求头
     */
    private void updateHeaderFilter(String url) {

        String filterUrl = AguaEntry.getInstance().getDictValue(AudioAguaContants.AUDIO_NAME_SPACE, "audio_header_filter", "");
        // An empty URL or empty list returns early and leaves any header added by an earlier
        // source in place; only a non-empty list with no match removes it.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filterUrl)) {
            return;
        }

        String[] urlList = filterUrl.split(",");
        if (urlList == null || urlList.length == 0) {
            return;
        }
        String host = URLUtil.getHostFromUrl(url);
        //从库中筛选 数据，使用url中的 host 进行匹配，看是否需要添加请求头
        boolean needFilter = false;
        for (String str : urlList) {
            if (TextUtils.equals(str, host)) {
                needFilter = true;
                break;
            }
        }
        if (needFilter) {
            String[] conHeader = new String[]{"Connection:close"};
            VideoUtil.addCustomHeaders(aliPlayer, conHeader);
            MediaTracker.reportAudioLogs("AliPlayer add custom header " + conHeader[0]);
            return;
        } else {
            MediaTracker.reportAudioLogs("AliPlayer remove custom header Connection:close");
            removeConnectionHeader();
        }
    }

    /**
     * Decides between preparing and starting from the cached state: after stop (5) or before
     * prepared (below 2, including -1 after setDataSource), play triggers prepare; after pause (4)
     * it resumes with start.
     */
    private void startOrPrepare() {
        registerKeyListener();
        // 未到 prepared 状态时先准备，否则直接开始
        if (playState < 2 || playState == 5 || playState == 7) {
            aliPlayer.prepare();
        } else if (aliPlayer != null) {
            aliPlayer.start();
        }
    }

    private void initAliyunPlayer() {
        Logger.d("AliAudioPlayer", "initAliyunPlayer");
        Context context = AudioSdkConfig.getInstance().getAppContext();
        if (context == null) {
            //属于不可能事件
            MediaTracker.reportAudioLogs("AliPlayer initAliYunPlayer 当前 context == nul");
            return;
        }

        // 创建播放器
        aliPlayer = AliPlayerFactory.createAliPlayer(context.getApplicationContext(), "DisableAnalytics");
        com.cicada.player.utils.Logger.getInstance(context).enableConsoleLog(Foundation.isDebug() || Foundation.isMonkey());
        //关闭硬解码
        aliPlayer.enableHardwareDecoder(false);

        //关闭SDK本身的HTTP2功能
        AliPlayerGlobalSettings.setUseHttp2(false);

        aliPlayer.setUserData(userData);

        aliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                Logger.d("AliAudioPlayer", "onStateChanged " + newState);
                switch (newState) {
                    // pause() and stop() already set playState and fire onPause/onStop themselves,
                    // so the SDK's own state change is skipped here when the state is already the
                    // same, which avoids firing the event twice.
                    case 4: // paused
                        if (playState != 4 && stateListener != null) {
                            stateListener.onPause();
                        }
                        break;
                    case 5: // stopped
                        if (playState != 5 && stateListener != null) {
                            stateListener.onStop();
                        }
                        break;
                }
                // Updated after the switch so the comparisons above see the previous state.
                playState = newState;
            }
        });
        aliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Logger.d("AliAudioPlayer", "onPrepared");
                if (stateListener != null) {
                    stateListener.onPrepared();
                }
            }
        });
        aliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Logger.d("AliAudioPlayer", "onLoadingBegin");
                if (stateListener != null) {
                    stateListener.onBufferingStart();
                }
            }

            @Override
            public void onLoadingProgress(int i, float v) {
            }

            @Override
            public void onLoadingEnd() {
                Logger.d("AliAudioPlayer", "onLoadingEnd");
                if (stateListener != null) {
                    stateListener.onBufferingDone();
                }
            }
        });
        aliPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Logger.d("AliAudioPlayer", "onSeekComplete");
                if (stateListener != null) {
                    stateListener.onSeekComplete();
                }
            }
        });
        aliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                Logger.d("AliAudioPlayer", "onCompletion");
                if (stateListener != null) {
                    stateListener.onComplete();
                }
            }
        });
        aliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d("AliAudioPlayer", "onError, code = " + errorInfo.getCode() + " extra = " + errorInfo.getExtra() + " msg = " + errorInfo.getMsg());
                MediaTracker.reportAudioLogs("AliPlayer onError message：" + StringUtil.merge("errorCode=" + errorInfo.getCode(),
                        " extra = " + errorInfo.getExtra(),
                        " msg = " + errorInfo.getMsg()));
                if (stateListener != null) {
                    // The error code enum is turned into its int value before it reaches the
                    // listener.
                    stateListener.onError(errorInfo.getCode().getValue(), errorInfo.getExtra());
                }
            }
        });
        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                switch (infoBean.getCode()) {
                    // Only position updates are handled; they are the sole source of
                    // currentPosition apart from seekTo, and each one sends a progress event.
                    case CurrentPosition:
                        currentPosition = (int) infoBean.getExtraValue();
                        if (stateListener != null) {
                            stateListener.onProgress();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // The session header is added only when the cdn_trace_config flag (default true) is set
        // and a session service is available, for example "X-XX-Session-Uni:" followed by the
        // current session id.
        if (AguaEntry.getInstance().getDictValue("cdn_trace_config", "enable_header", Boolean.TRUE) && ServiceHub.getService(ISessionIdService.class) != null) {

            String tmpValue = ServiceHub.getService(ISessionIdService.class).getSessionId();
            String[] customHeaders = new String[]{"X-XX-Session-Uni:" + tmpValue};

            VideoUtil.addCustomHeaders(aliPlayer, customHeaders);
        }
    }

    @Override
    public float getAudioSpeed() {
        // Without a player it reports the failure and falls back to the base class's speed.
        if (aliPlayer == null) {
            AssertUtil.fail("mAliPlayer is null");
            return super.getAudioSpeed();
        } else {
            return aliPlayer.getSpeed();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns the cached value and does not ask the player, so it can lag until the next
        // CurrentPosition event.
        return currentPosition;
    }

    @Override
    public long getDuration() {
        if (aliPlayer != null) {
            return aliPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public String getSdkName() {
        return "aliyun";
    }

    @Override
    public String getSdkVersion() {
        return AliPlayerFactory.getSdkVersion();
    }

    protected void initPlayerUserData() {
        userData = MediaUtils.generatePlayerUserData();
    }

    /**
     * Counts prepared as playing too, so pause() also marks a prepared but not yet started player
     * as paused.
     */
    public boolean isPlaying() {
        // 3: started, 2: prepared
        return playState == 3 || playState == 2;
    }

    @Override
    public void pause() {
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "pause");
            // The state is set before aliPlayer.pause() so the state callback sees 4 and does not
            // fire onPause a second time.
            if (isPlaying()) {
                playState = 4;
            }
            aliPlayer.pause();
            if (stateListener != null) {
                stateListener.onPause();
            }
        }
    }

    @Override
    public void play() {
        startOrPrepare();
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    @Override
    public void prepareAsync() {
        registerKeyListener();
        // The position is reset before preparing so a new source does not report the previous
        // one's position.
        currentPosition = 0;
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "prepare");
            aliPlayer.prepare();
        }
    }

    @Override
    public void release() {
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "release");
            aliPlayer.release();
        }
        if (stateListener != null) {
            stateListener.onRelease();
        }
        // Clearing urlSource makes the next setDataSource build a new source object, and
        // unregistering removes this player's entry from the key manager.
        this.playState = -1;
        this.urlSource = null;
        unregisterKeyListener();
    }

    @Override
    public void reset() {
        playState = -1;
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "reset");
            aliPlayer.reset();
        }
    }

    @Override
    public void seekTo(long position) {
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "seekTo " + position);
            aliPlayer.seekTo(position);
            // Set right away so getCurrentPosition shows the target before the SDK reports
            // progress.
            currentPosition = (int) position;
        }
    }

    /**
     * 设置播放速率
     */
    @Override
    public void setAudioSpeed(float speedValue) {
        // Zero or negative rates are rejected and leave the current speed unchanged.
        if (speedValue <= 0) {
            AssertUtil.fail("speedValue must be greater than 0");
            return;
        }
        if (aliPlayer == null) {
            AssertUtil.fail("mAliPlayer is null");
        } else {
            aliPlayer.setSpeed(speedValue);
        }
    }

    @Override
    public void setDataSource(String url) {
        // Headers are adjusted before the source is set, so they apply to the new URL's requests.
        updateHeaderFilter(url);

        this.playState = -1;
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "setDataSource: " + url);
            if (urlSource == null) {
                urlSource = new UrlSource();
            }
            urlSource.setUri(url);
            aliPlayer.setDataSource(urlSource);
        }
    }

    @Override
    public void setHttpHeaderParams(String referer, String ua) {
        Logger.d("AliAudioPlayer", "setHttpHeaderParams: referer = " + referer + " ua = " + ua);
        if (aliPlayer != null) {
            PlayerConfig playerConfig = aliPlayer.getConfig();
            // An empty referer or user agent keeps the value already in the config instead of
            // clearing it.
            if (StringUtil.isNotEmpty(referer)) {
                playerConfig.mReferrer = referer;
            }
            if (StringUtil.isNotEmpty(ua)) {
                playerConfig.mUserAgent = ua;
            }
            aliPlayer.setConfig(playerConfig);
        }
    }

    @Override
    public void start() {
        startOrPrepare();
        if (stateListener != null) {
            stateListener.onStart();
        }
    }

    @Override
    public void stop() {
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "stop");
            // The state is set before the SDK call so the stopped callback is suppressed and the
            // next start goes through prepare.
            playState = 5;
            aliPlayer.stop();
            if (stateListener != null) {
                stateListener.onStop();
            }
        }
    }

    @Override
    public void seekTo(long position, boolean accurate) {
        if (aliPlayer != null) {
            Logger.d("AliAudioPlayer", "seekTo " + position);
            // Accurate seeks go to the exact position; inaccurate ones let the SDK choose a nearby
            // point, while the cached position still takes the requested value.
            aliPlayer.seekTo(position, accurate ? IPlayer.SeekMode.Accurate : IPlayer.SeekMode.Inaccurate);
            currentPosition = (int) position;
        }
    }
}
