/*
 * Wraps an AudioMagicianImpl so that callers play audio by one URL (the exposed URL) while the
 * implementation plays a URL derived from it (the actual URL) in OPUS_OGG or COMMON form. seekTo
 * picks the actual URL from local-file status, the artifact registered as "AUDIOCACHE" and
 * OpusTool support. Every playback callback passes through MyOnPlayListener, which drops events
 * that are not for the current actual URL and reports the rest under the exposed URL. On error
 * state 4 it retries once in the other format. The three URL fields are shared by both classes and
 * are cleared by resetUrlInfo. Cache and recording settings are passed straight through.
 */
package com.alibaba.doraemon.impl.audio;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.audio.AudioMagician;
import com.alibaba.doraemon.audio.AudioMagicianEx;
import com.alibaba.doraemon.audio.OnPlayListener;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.doraemon.audio.SampleConverter;
import com.alibaba.doraemon.audio.opus.OpusTool;
import com.alibaba.doraemon.cache.Cache;

import java.util.Map;

/**
 * AudioMagician 使用装饰器
 */
public class AudioMagicianWrapper implements AudioMagicianEx {
    private final String TAG = getClass().getSimpleName();

    private AudioMagicianImpl audioMagicianImpl;
    /**
     * Bound to the looper of the thread that built the wrapper; it only carries delayed
     * format-switch retries, which removeCallbacksAndMessages(null) cancels.
     */
    private Handler mHandler;
    /**
     * URL the caller passed in, and the one every forwarded callback reports.
     */
    private String mExposedUrl;
    /**
     * URL actually handed to audioMagicianImpl; its callbacks carry this value, so it is the key
     * for matching events.
     */
    private String mActualUrl;
    /**
     * Last requested position, -1 when started through play; the format-switch retry seeks to it
     * again.
     */
    private int mTargetPosition;

    protected AudioMagicianWrapper(Context context){
        this.audioMagicianImpl = new AudioMagicianImpl(context);
        this.mHandler = new Handler();
    }

    /**
     *  判断代理类真实回调的事件, 是否可以触发代理语音类的回调
     */
    private boolean canDeliverResult(String resultUrl) {
        // Needs both URLs set, so nothing passes after resetUrlInfo. An event for an earlier
        // actual URL is also dropped, for example a late error from a track replaced by a newer
        // seekTo.
        if (!TextUtils.isEmpty(mExposedUrl) 
                && !TextUtils.isEmpty(mActualUrl)
                && !TextUtils.isEmpty(resultUrl)
                && resultUrl.equals(this.mActualUrl)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSameUrl(String audioUrl) {
        // Compares against the exposed URL only; callers then act on mActualUrl, because the
        // implementation knows only the derived URL.
        if (TextUtils.isEmpty(audioUrl)
                || TextUtils.isEmpty(mExposedUrl)
                || TextUtils.isEmpty(mActualUrl)) {
            return false;
        }

        if (audioUrl.equals(mExposedUrl)) {
            return true;
        } else {
            return false;
        }
    }

    private void resetUrlInfo() {
        // After this, every callback is dropped and pause, resume and stop are ignored until the
        // next seekTo.
        mExposedUrl = null;
        mActualUrl = null;
        mTargetPosition = 0;
    }


    @Override
    public boolean clearDiskCache() {
        return audioMagicianImpl.clearDiskCache();
    }

    @Override
    public long getDiskCacheSize() {
        return audioMagicianImpl.getDiskCacheSize();
    }

    @Override
    public boolean hasAudioCache(String url) {
        return audioMagicianImpl.hasAudioCache(url);
    }

    @Override
    public void pause(String url) {
        // A pause for any URL other than the one now playing is ignored silently.
        if (!isSameUrl(url)) {
            return;
        }
        audioMagicianImpl.pause(mActualUrl);
    }

    @Override
    public void play(String url, OnPlayListener listener) {
        // A position of -1 marks a plain start; it is stored as the retry position too.
        seekTo(url, -1, listener);
    }

    @Override
    public void preDownloadAudio(String url) {
        preDownloadAudio(url, null, null);
    }

    @Override
    public String record(OnRecordListener onRecordListener) {
        // Cancels a pending retry and forgets the playback, so that its late callbacks are not
        // delivered to the caller during recording.
        mHandler.removeCallbacksAndMessages(null);
        resetUrlInfo();
        return audioMagicianImpl.record(onRecordListener);
    }

    @Override
    public void removeAudioCache(String url) {
        audioMagicianImpl.removeAudioCache(url);
    }

    @Override
    public void removeAudioCacheAsync(String url) {
        audioMagicianImpl.removeAudioCacheAsync(url);
    }

    @Override
    public void resume(String url) {
        if (!isSameUrl(url)) {
            return;
        }
        // Same guard as pause: only the current exposed URL reaches the implementation.
        audioMagicianImpl.resume(mActualUrl);       
    }

    @Override
    public void seekTo(String url, int msec, OnPlayListener listener) {
        seekTo(url, msec, listener, null, null);
    }

    @Override
    public AudioMagician setAudioSource(int audioSource) {
        return audioMagicianImpl.setAudioSource(audioSource);
    }

    @Override
    public AudioMagician setRecordParams(int bytesPerSecond, int maxTime) {
        return audioMagicianImpl.setRecordParams(bytesPerSecond, maxTime);
    }

    @Override
    public AudioMagician setRecordSampleCounts(int sampleCounts) {
        return audioMagicianImpl.setRecordSampleCounts(sampleCounts);
    }

    @Override
    public AudioMagician setSampleConverter(SampleConverter sampleConverter) {
        return audioMagicianImpl.setSampleConverter(sampleConverter);
    }

    @Override
    public void stop(String url) {
        if (!isSameUrl(url)) {
            return;
        }
        // Stops the derived URL; the state is cleared later when the implementation reports state
        // 2 or 6.
        audioMagicianImpl.stop(mActualUrl);
    }

    @Override
    public void stopRecord() {
        mHandler.removeCallbacksAndMessages(null);
        // Same cleanup as record, done before the implementation stops recording.
        resetUrlInfo();
        audioMagicianImpl.stopRecord();     
    }

    @Override
    public void update2RemoteUrl(String localUrl, String remoteUrl) {
        // Defaults the stored remote form to COMMON.
        update2RemoteUrl(localUrl, remoteUrl, CustomMediaType.COMMON);
    }
    
    @Override
    public void update2RemoteUrlWithNoDel(String localUrl, String remoteUrl) {
        if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(remoteUrl)) {
            return;
        }        
        // Also stores under the COMMON form of the remote URL; empty URLs are ignored.
        audioMagicianImpl.update2RemoteUrlWithNoDel(localUrl, AudioMagicianHelper.parseToCustomUrl(remoteUrl, CustomMediaType.COMMON));    
    }

    @Override
    public void play(String url, OnPlayListener listener, Map requestParams, Map requestHeaders) {
        // Same as play, but the request params and headers reach the download and any retry.
        seekTo(url, -1, listener, requestParams, requestHeaders);
    }


    @Override
    public void preDownloadAudio(String audioUrl, Map requestParams,  Map requestHeaders) {
        audioMagicianImpl.preDownloadAudio(audioUrl, requestParams, requestHeaders);
    }
    


    @Override
    public void seekTo(String url, int msec, OnPlayListener listener, Map requestParams, Map requestHeaders) {
        // Runs before the empty check, so even a call with an empty URL cancels a queued
        // format-switch retry.
        this.mHandler.removeCallbacksAndMessages(null);

        if (TextUtils.isEmpty(url)) {
            return;
        }
        
        // Set before the same-URL branch, so a seek on the current audio also moves the retry
        // position.
        this.mTargetPosition = msec;
        
        // Repeating the exposed URL keeps the actual URL already chosen, so a fallback format
        // picked after a decode error stays in use.
        if (isSameUrl(url)) {
            // 同一个播放地址，直接在当前实际播放地址上跳转
            audioMagicianImpl.seekTo(mActualUrl, msec, new MyOnPlayListener(listener, AudioMagicianHelper.parseCustomMediaType(mActualUrl), requestParams, requestHeaders));
            return;
        }
        
        // 暴露出去的播放地址
        this.mExposedUrl = url;
        
        // A local path is played as given, and the listener takes its type from the path. Retries
        // are then skipped because onPlayErrorListener excludes local files.
        if (AudioMagicianHelper.isLocalFile(url)) {
            // 本地文件，认为本地文件就是最终的播放文件就可以播放
            mActualUrl = url;
            audioMagicianImpl.seekTo(url, msec, new MyOnPlayListener(listener, AudioMagicianHelper.parseCustomMediaType(url), requestParams, requestHeaders), requestParams, requestHeaders);
        } else {            
            // 网络文件，判断缓存
            Cache audioFileCache = (Cache) Doraemon.getArtifact("AUDIOCACHE");
            // Cached copies win, checked in order: the opus form (only when opus is supported),
            // then the common form. For example, if only the common form is cached, it plays even
            // when opus is available.
            if (OpusTool.canPlayWithOpus()) {
                String ogg = AudioMagicianHelper.parseToCustomUrl(url, AudioMagicianEx.CustomMediaType.OPUS_OGG);
                if (audioFileCache.has(ogg)) {
                    mActualUrl = ogg;
                    audioMagicianImpl.seekTo(ogg, msec, new MyOnPlayListener(listener, CustomMediaType.OPUS_OGG, requestParams, requestHeaders), requestParams, requestHeaders);
                    return;
                }
            }
            String common = AudioMagicianHelper.parseToCustomUrl(url, AudioMagicianEx.CustomMediaType.COMMON);
            if (audioFileCache.has(common)) {
                mActualUrl = common;
                audioMagicianImpl.seekTo(common, msec, new MyOnPlayListener(listener, CustomMediaType.COMMON, requestParams, requestHeaders), requestParams, requestHeaders);
                return;
            }

            // 没有本地缓存文件
            // 播放opus格式文件优先，认为优先播放opus格式，没有opus则播放普通格式
            if (OpusTool.canPlayWithOpus()) {
                // With no cache, opus is tried first when supported; a decode failure (state 4)
                // then falls back to COMMON through the listener.
                CustomMediaType myType = CustomMediaType.OPUS_OGG;
                mActualUrl = AudioMagicianHelper.parseToCustomUrl(url, myType);
                audioMagicianImpl.seekTo(mActualUrl, msec, new MyOnPlayListener(listener, myType, requestParams, requestHeaders), requestParams, requestHeaders);
            } else {
                CustomMediaType myType = AudioMagicianEx.CustomMediaType.COMMON;
                mActualUrl = AudioMagicianHelper.parseToCustomUrl(url, myType);
                audioMagicianImpl.seekTo(mActualUrl, msec, new MyOnPlayListener(listener, myType, requestParams, requestHeaders), requestParams, requestHeaders);
            }
        }
    }

    @Override
    public void update2RemoteUrl(byte[] bytes, String remoteUrl) {
        // Byte variant, again defaulting to COMMON.
        update2RemoteUrl(bytes, remoteUrl, CustomMediaType.COMMON);
    }
    
    @Override
    public void update2RemoteUrl(String localUrl, final String remoteUrl,	final CustomMediaType customMediaType) {
        // Empty URLs or a null type make the call return silently.
        if (TextUtils.isEmpty(localUrl) || TextUtils.isEmpty(remoteUrl) || customMediaType == null) {
            return;
        }
        audioMagicianImpl.update2RemoteUrl(localUrl, AudioMagicianHelper.parseToCustomUrl(remoteUrl, customMediaType));
    }
    
    @Override
    public void update2RemoteUrl(byte[] bytes, String remoteUrl,
    		CustomMediaType customMediaType) {
        // Only a null array is rejected; an empty array is passed on.
        if (bytes == null || TextUtils.isEmpty(remoteUrl) || customMediaType == null) {
            return;
        }        
        audioMagicianImpl.update2RemoteUrl(bytes, AudioMagicianHelper.parseToCustomUrl(remoteUrl, customMediaType));        
    }

    
    /**
     * 将AudioMagicianImpl中的回调操作包装类
     */
    public class MyOnPlayListener implements OnPlayListener {
        private OnPlayListener mOnPlayListener = null;
        /**
         * Type chosen when this listener was created; a retry is allowed only while the failing
         * URL still has this type.
         */
        private CustomMediaType mOriginMediaType = null;
        private Map mRequestParams;
        private Map mRequestHeaders;
        /**
         * A new instance is made for each seekTo, but the retry reuses the same instance.
         */
        public MyOnPlayListener(OnPlayListener onPlayListener, CustomMediaType originMediaType, Map requestParams, Map requestHeaders) {
            mOnPlayListener = onPlayListener;
            mOriginMediaType = originMediaType;
            mRequestParams = requestParams;
            mRequestHeaders = requestHeaders;            
        }

        @Override
        public void onPlayErrorListener(String playUrl, int errorState, String errorInfo) {
            // Stale events, or any event after a reset, are discarded before the error state is
            // looked at.
            if (!canDeliverResult(playUrl)) {
                return;
            }

            // 4: 解码失败，切换到另一种格式重试
            if (errorState == 4) {

                // The first decode failure on a remote URL in its starting format qualifies. After
                // the switch, the URL's type differs from mOriginMediaType, so a second state-4
                // error is reported instead of looping.
                if (mOriginMediaType == AudioMagicianHelper.parseCustomMediaType(playUrl) &&
                        !AudioMagicianHelper.isLocalFile(playUrl)) {

                    // Swaps OPUS_OGG for COMMON and the other way round, always derived from the
                    // exposed URL.
                    if (AudioMagicianHelper.parseCustomMediaType(playUrl) == CustomMediaType.OPUS_OGG) {
                        mActualUrl = AudioMagicianHelper.parseToCustomUrl(mExposedUrl, CustomMediaType.COMMON);
                    } else {
                        mActualUrl = AudioMagicianHelper.parseToCustomUrl(mExposedUrl, CustomMediaType.OPUS_OGG);
                    }

                    // Deferred by 10 ms on the handler; a seekTo, record or stopRecord in between
                    // removes it before it runs.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Passes this listener, not a new one, so the original media type is
                            // kept for the next error check.
                            audioMagicianImpl.seekTo(mActualUrl, mTargetPosition, MyOnPlayListener.this, mRequestParams, mRequestHeaders);
                        }
                    }, 10);
                } else if (mOnPlayListener != null) {
                    // Once no retry is possible, the error goes out under the exposed URL, and
                    // then the state is cleared so that later events are dropped.
                    mOnPlayListener.onPlayErrorListener(mExposedUrl, errorState, errorInfo);
                    resetUrlInfo();
                } else {
                    resetUrlInfo();
                }
            } else if (mOnPlayListener != null) {
                // Errors other than 4 are forwarded without clearing the URLs, so the playback
                // stays controllable.
                mOnPlayListener.onPlayErrorListener(mExposedUrl, errorState, errorInfo);
            }
        }

        @Override
        public void onPlayStateListener(String playUrl, int playState) {
            if (canDeliverResult(playUrl)) {
                if (mOnPlayListener != null) {
                    mOnPlayListener.onPlayStateListener(mExposedUrl, playState);
                }
                
                // 播放结束或停止后清空地址信息
                if (playState == 2 || playState == 6) {
                    // Cleared after forwarding, so the caller's callback still gets the exposed
                    // URL.
                    resetUrlInfo();
                }
            }
        }

        @Override
        public void onProgressListener(String playUrl, int duration, int currentPosition) {
            if (canDeliverResult(playUrl)) {
                if (mOnPlayListener != null) {
                    // Progress is reported under the exposed URL, whichever format is really
                    // playing.
                    mOnPlayListener.onProgressListener(mExposedUrl, duration, currentPosition);
                }
            }
        }

        @Override
        public void onRequestFinsh(String url, int playState) {
            if (canDeliverResult(url)) {
                if (mOnPlayListener != null) {
                    // Only the URL is rewritten; the play state passes through unchanged.
                    mOnPlayListener.onRequestFinsh(mExposedUrl, playState);
                }
            }
        }

        @Override
        public void onRequestStart(String url) {
            if (canDeliverResult(url)) {
                if (mOnPlayListener != null) {
                    // Also fires again when a retry starts a new request for the switched format.
                    mOnPlayListener.onRequestStart(mExposedUrl);
                }
            }
        }
    }
}
