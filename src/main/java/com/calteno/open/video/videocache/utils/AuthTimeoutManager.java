/*
 * Keeps, per original video URL, the auth URL and expiry string recorded by setAuthTimeoutRecord,
 * keyed by the URL's MD5 in a LimitedSizeMap. checkAuthTimeout compares the stored expiry, in
 * epoch seconds, against server time. getAuthUrlFromCache returns the stored auth URL, and
 * clearAuthRecord drops a record. The enablePreloadAuth flag gates checking and recording but not
 * lookup or removal.
 */
package com.calteno.open.video.videocache.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.video.util.LogUtils;
import com.calteno.open.video.videocache.cache.AuthResult;

/**
 * 记录 每次播放设置拉取的播放地址
 */
public class AuthTimeoutManager {
    /**
     * 保存对应原始的 url 中相关字段的内容。key 为原始 url 的 md5
     */
    private LimitedSizeMap<String, AuthResult> authCache;

    /**
     * The LimitedSizeMap constructor reads its size cap from config at this point.
     */
    private AuthTimeoutManager() {
        authCache = new LimitedSizeMap<String, AuthResult>();
    }

    public static AuthTimeoutManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and the JVM creates INSTANCE
     * exactly once.
     */
    private static class SingletonHolder {
        static AuthTimeoutManager INSTANCE = new AuthTimeoutManager();
    }

    /**
     * 检查是否超过鉴权过期时间了
     */

    public boolean checkAuthTimeout(@Nullable String originalUrl) {
        // With the feature off, every URL is reported as not expired.
        if (!VideoCacheAguaConfig.enablePreloadAuth()) {
            return false;
        }
        try {
            // An empty URL or an empty cache counts as expired, and so does a URL with no record.
            if (TextUtils.isEmpty(originalUrl) || CollectionUtil.isEmpty(authCache)) {
                return true;
            }
            String originaUrlMd5 = Md5Utils.getMD5(originalUrl);
            AuthResult authResult = authCache.get(originaUrlMd5);
            if (authResult == null) {
                return true;
            }

            String authTimeout = authResult.getAuthTimeout();
            // A blank or non-numeric expiry counts as still valid; "-5" fails isDigitsOnly and
            // returns false.
            if (TextUtils.isEmpty(authTimeout) || !TextUtils.isDigitsOnly(authTimeout)) {
                return false;
            }
            long authTimeoutLong = Long.parseLong(authTimeout);
            // Server milliseconds become seconds to match the expiry's unit.
            long currentTime = LWP.currentServerTime() / 1000L;

            // If server time is unavailable and the fallback flag is off, currentTime stays at or
            // below zero, so the check returns false.
            if (currentTime <= 0 && VideoCacheAguaConfig.enableLocalTimeMakeUp()) {
                currentTime = System.currentTimeMillis() / 1000L;
                LogUtils.reportTraceLog("AuthTimeoutManager", "checkAuthTimeout use local time =" + currentTime);
            }

            LogUtils.reportTraceLog("AuthTimeoutManager", "checkAuthTimeout originalUrl= " + originalUrl + " authTimeoutLong==" + authTimeoutLong + " currentTime==" + currentTime);
            // Strictly greater: expiry 1000 at time 1000 is still valid, and at 1001 it has
            // expired.
            return currentTime > authTimeoutLong;
        } catch (Throwable t) {
            // Any failure, such as parseLong overflowing on a 20-digit expiry, is reported and
            // treated as not expired.
            AssertUtil.fail(t);
            LogUtils.reportTraceLog("AuthTimeoutManager", "checkAuthTimeout throwable error" + t.getMessage());
            return false;
        }
    }

    //清除鉴权url的缓存记录
    public void clearAuthRecord(@Nullable String authUrl) {
        if (TextUtils.isEmpty(authUrl)) {
            return;
        }
        // Keys are the MD5 of the original URL, so only a string equal to that original URL
        // removes its record.
        String originalUrlMd5 = Md5Utils.getMD5(authUrl);
        authCache.remove(originalUrlMd5);
    }

    //从缓存中获取鉴权url
    public String getAuthUrlFromCache(@Nullable String originalUrl) {
        // Returns an empty string, never null, when there is no record.
        if (TextUtils.isEmpty(originalUrl) || CollectionUtil.isEmpty(authCache)) {
            return "";
        }
        String originaUrlMd5 = Md5Utils.getMD5(originalUrl);
        AuthResult authResult = authCache.get(originaUrlMd5);
        if (authResult == null) {
            return "";
        }
        return authResult.getAuthUrl();
    }

    public void setAuthTimeoutRecord(@Nullable String originalUrl, @Nullable String authUrl, @Nullable String authTimeout) {
        if (!VideoCacheAguaConfig.enablePreloadAuth()) {
            return;
        }
        if (TextUtils.isEmpty(originalUrl) || TextUtils.isEmpty(authUrl)) {
            return;
        }
        if (authCache == null) {
            authCache = new LimitedSizeMap<String, AuthResult>();
        }
        String originaUrlMd5 = Md5Utils.getMD5(originalUrl);
        LogUtils.reportTraceLog("AuthTimeoutManager", "setAuthTimeoutRecord url= " + originalUrl + " authUrl==" + authUrl + " authTimeout==" + authTimeout);
        // A missing timeout is stored as an empty string, which checkAuthTimeout treats as not
        // expired; a repeat URL replaces its earlier record.
        authCache.put(originaUrlMd5, new AuthResult(authUrl, TextUtils.isEmpty(authTimeout) ? "" : authTimeout));

    }

}
