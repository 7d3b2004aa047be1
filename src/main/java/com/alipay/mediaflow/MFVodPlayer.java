/*
 * Wraps a native video-on-demand player core, forwarding each lifecycle, parameter and surface
 * call to a native method keyed by the player's key string. The constructor reads timeout settings
 * from ConfigUtils and installs an interceptor that records the value of one native event and
 * forwards four others to the info listener. When playback starts, an optional URL pre-processor
 * can reject or rewrite the address first. For playlist text, or when local storage is enabled,
 * setDataSource pushes network-cache timeouts and storage flags to the native side before
 * nativeStartPlay runs.
 */
package com.alipay.mediaflow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.alipay.mediaflow.adapter.OrangeConfigProxyAdapter;
import com.alipay.mediaflow.interfaces.MFPlayerInterface;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;

public class MFVodPlayer extends MFBasePlayer{

    /**
     * Type codes passed to nativeSetNetCacheProperty in setDataSource, each paired with a string
     * timeout read from the network retry config.
     */
    public static final int TYPE_TIMEOUT_KEY   = 1;
    public static final int TYPE_TIMEOUT_CDN   = 2;
    public static final int TYPE_TIMEOUT_CDN_READ = 3;

    public static final int TYPE_ENABLE_LOCAL_STORAGE = 10001;
    public static final int TYPE_BUFFERTIME_BEFORE_PLAY = 20;
    public static final int TYPE_BUFFERTIME_PLAYING = 21;
    public static final int TYPE_BUFFERTIME_MAX_DURATION = 27;
    public static final int UPLAYER_PROPERTY_TYPE_ENABLE_HTTPS_NETCACHE = 106;

    /**
     * Hook that _startPlay calls with the raw URL; a non-zero code in the result aborts the start,
     * otherwise finalUrl replaces the URL.
     */
    public interface IVideoUrlPreProcessor{
        public UrlResult processUrl(String mUrl);
    }

    /**
     * Code 0 means proceed with finalUrl; any other code is reported to the error listener with
     * errorArg1, errorArg2 and desc, and is returned from _startPlay. With the defaults, a
     * processor that returns code 0 without setting finalUrl starts playback with an empty URL.
     */
    public static class UrlResult {
        public int errorArg1 = 0;
        public int errorArg2 = 0;
        public int code = 0;
        public String desc = "";
        public String finalUrl = "";
    }

    /**
     * Includes hashCode so that log lines from several player instances can be told apart.
     */
    private final String TAG = "[MFVodPlayer-Vod-" + hashCode() + "]";
    private String mBizId;
    private IVideoUrlPreProcessor mUrlProcessor;
    /**
     * Set by setEnableLocalStorage; it makes _startPlay call setDataSource, and with a positive
     * configured disk size it also turns on the local URL flag.
     */
    private boolean enableLocalStorage;
    private boolean isTimeoutOpen;
    public MFVodPlayer() {
        super();
        // When the switch is on (default true), the config values are in seconds and are converted
        // to milliseconds, so the default 30 gives 30000 for both startTimeoutMS and
        // bufferingTimeoutMS; when it is off, the inherited values are left untouched.
        isTimeoutOpen = ConfigUtils.getBooleanValue("mf_vod_player_new_timeout_open", true);
        if (isTimeoutOpen) {
            startTimeoutMS = ConfigUtils.getIntValue("mf_vod_player_start_timeout", 30) * 1000;
            bufferingTimeoutMS = ConfigUtils.getIntValue("mf_vod_player_playing_timeout", 30) * 1000;
        }

        eventInterceptor = new NativeEventInterceptor() {
            @Override
            public boolean onNativeEvent(int event, int ext1, int ext2, String obj) {
                // Event 102 only caches ext1 in videoDuration and returns false; events 2002,
                // 2003, 2004 and 2006 are forwarded to infoListener when one is set and return
                // true; every other event returns false.
                if (event == 102) {
                    videoDuration = ext1;
                    return false;
                } else if (event == 2002) {
                    if (infoListener != null)
                        infoListener.onInfo(event, ext1, ext2, null);
                    return true;
                } else if (event == 2004) {
                    if (infoListener != null)
                        infoListener.onInfo(event, ext1, ext2, null);
                    return true;
                } else if (event == 2006) {
                    if (infoListener != null) {
                        // Only event 2006 passes on the native string, under the "encoder" key;
                        // the other forwarded events get a null bundle.
                        Bundle bundle = new Bundle();
                        bundle.putString("encoder", obj);
                        infoListener.onInfo(event, ext1, ext2, bundle);
                    }
                    return true;
                } else if(event == 2003){
                    if (infoListener != null) {
                        infoListener.onInfo(event, ext1, ext2, null);
                    }
                    return true;
                }
                return false;
            }
        };
    }

    @Override
    protected String getCoreName() {
        return "mfvodplayer";
    }

    public void setVideoUrlProcessor(IVideoUrlPreProcessor processor) {
        mUrlProcessor = processor;
    }
    //------------------------invoke native function-------------------------------
    @Override
    public String _createPlayer() {
        return nativeCreatePlayer();
    }

    @Override
    public int _release(String key) {
        return nativeRelease(key);
    }

    @Override
    public long getAvgVideoBitrate() {
        return nativeGetAvgVideoBitrate(getKey());
    }

    @Override
    public double getVideoFrameRate() {
        return nativeGetVideoFrameRate(getKey());
    }

    @Override
    public int _startPlay(String key, String fileName, boolean bExternal) {

        // Pre-processing runs before any native call, so a rejected URL never reaches the native
        // core; the error listener is notified and the processor's code is returned instead of a
        // native result.
        if (null != mUrlProcessor) {
            UrlResult result = mUrlProcessor.processUrl(fileName);
            if (result.code != 0) {
                if (errorListener != null) {
                    errorListener.onError(result.code, result.errorArg1, result.errorArg2, result.desc);
                }
                return result.code;
            } else {
                fileName = result.finalUrl;
            }
        }

        // setDataSource runs only for a non-null name that starts with "#PLSEXTM3U", or for any
        // non-null name once local storage is enabled; a null fileName skips it.
        setParams(fileName, false);
        if(fileName != null && (fileName.startsWith("#PLSEXTM3U") || enableLocalStorage)) {
            setDataSource(fileName);
        }
        // The native start receives the inherited mUrl, not the local fileName.
        return nativeStartPlay(key, mUrl, bExternal);
    }

    @Override
    public int _pausePlay(String key) {
        return nativePausePlay(key);
    }

    @Override
    public int _resumePlay(String key) {
        return nativeResumePlay(key);
    }

    @Override
    public int _stopPlay(String key) {
        return nativeStopPlay(key);
    }

    @Override
    public int _seekTo(String key, long value, int step, int minStep, long syncLimitUs) {
        return nativeSeekTo(key, value, step, minStep, syncLimitUs);
    }

    public void setEnableLocalStorage(boolean enable) {
        enableLocalStorage = enable;
    }
    //setParams
    @Override
    public int _setParams(String key, int paramType, long value, long value1, String obj) {
        return nativeSetParams(key, paramType, value, value1, obj);
    }
    //SetObjectParams
    @Override
    public int _setObjectParams(String key, int paramType, long value, long value1, Object obj) {
        return nativeSetObjectParams(key, paramType, value, value1, obj);
    }

    @Override
    public int _setVolume(String key, int volume) {
        return nativeSetVolume(key, volume);
    }

    @Override
    public int _surfaceCreated(String key, Surface surface, int forceReset, int videoDegree) {
        return  nativeSurfaceCreated(key, surface, forceReset, videoDegree);
    }

    @Override
    public int _surfaceDestroyed(String key, Surface surface) {
        return nativeSurfaceDestroyed(key, surface);
    }

    public void setPosWhileStart(long pos) {
        // Sends param 1044 with pos as value and 0 as value1 through the same native param path
        // used by _setParams.
        _setParams(getKey(), 1044, pos, 0, null);
    }

    /**
     * Reads three timeout strings from the network retry config (defaults "6,6", "6" and "12") and
     * passes them unparsed to the native net cache, then derives the local storage flags; it
     * always returns 0.
     */
    private int setDataSource(String path) {
        LogProxy.i(TAG, "[PlayTrack]setDataSource, enter, path="+path);
        String timeoutKey = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getNetworkRetryConfig(false), "key_timeout", "6,6");
        String timeoutCDN = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getNetworkRetryConfig(false), "cdn_timeout", "6");
        String readTimeoutCDN = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getNetworkRetryConfig(false), "cdn_read_timeout", "12");
        nativeSetNetCacheProperty(getKey(), TYPE_TIMEOUT_KEY, timeoutKey);
        nativeSetNetCacheProperty(getKey(), TYPE_TIMEOUT_CDN, timeoutCDN);
        nativeSetNetCacheProperty(getKey(), TYPE_TIMEOUT_CDN_READ, readTimeoutCDN);

        String disksizeStr = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getPlayerCoreConfig(), "netcache_disksize", "0");
        // An empty, missing or unparsable disk size leaves disksize at 0, and any parse error is
        // logged rather than thrown.
        int disksize = 0;
        if (!TextUtils.isEmpty(disksizeStr)) {
            try {
               disksize = Integer.parseInt(disksizeStr);
            } catch (Exception e) {
                LogProxy.e(TAG, e);
            }
        }

        boolean enableLocalUrl = false;
        // Local URLs need both the enable flag and a positive disk size: with the default "0",
        // enableLocalUrl stays false even after setEnableLocalStorage(true).
        if (enableLocalStorage && disksize > 0) {
            enableLocalUrl = true;
        }
        else {
            enableLocalUrl = false;
        }
        // The default "1" is handed to the native side as a string, without parsing.
        String netcacheStr = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getPlayerCoreConfig(), "enable_https_netcache", "1");
        nativeSetNetCacheProperty(getKey(), UPLAYER_PROPERTY_TYPE_ENABLE_HTTPS_NETCACHE, netcacheStr);

        _setParams(getKey(), 1057, 1, 0, null);

        int duration = 0;
        try {
            // The configured duration is in seconds and is multiplied by 1000, so "15" becomes
            // 15000; a missing key keeps 0, and a bad number throws before assignment, so it is
            // logged and duration stays 0.
            String dur = OrangeConfigProxyAdapter.getConfig(OrangeConfigProxyAdapter.getPlayerCoreConfig(), "enable_local_storage_with_max_duration", null);
            if (dur != null) {
                duration = Integer.parseInt(dur);
                duration = duration * 1000;
            }
        } catch (Throwable throwable) {
            LogProxy.e(TAG, throwable);
        }
        // Param 1058 gets the local URL flag as value and the duration in milliseconds as value1.
        _setParams(getKey(), 1058, enableLocalUrl ? 1 : 0, duration, null);
        LogProxy.i(TAG, "[PlayTrack]setDataSource, path="+path);
        return 0;
    }

    //native
    private native String nativeCreatePlayer();
    private native int nativeRelease(String key);
    private native int nativeStartPlay(String key, String fileName, boolean bExternal);
    private native int nativePausePlay(String key);
    private native int nativeResumePlay(String key);
    private native int nativeStopPlay(String key);
    private native int nativeSeekTo(String key, long value, int step, int minStep, long syncLimitUs);
    private native int nativeStepByDuration(String key, int forward, long src, boolean forceByIndex, long syncLimitUs);
    private native int nativeSetParams(String key, int param, long value, long value1, String obj);
    private native int nativeSetObjectParams(String key, int param, long value, long value1, Object obj);
    private native void nativeSetNetCacheProperty(String key, int type, String value);
    private native int nativeSurfaceCreated(String key, Surface sur, int forceReset, int videoDegree);
    private native int nativeSurfaceDestroyed(String key, Surface sur);
    private native long nativeGetAvgVideoBitrate(String key);
    private native double nativeGetVideoFrameRate(String key);
    private native int nativeSetVolume(String key, int volume);
}
