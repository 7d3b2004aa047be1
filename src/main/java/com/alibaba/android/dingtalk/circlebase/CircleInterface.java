/*
 * Abstract circle service obtained from ServiceLocator by its class, together with callback types
 * for authorization results. Every method here either has an empty body or returns false, so the
 * circle feature acts as disabled and unhandled unless a subclass registered with the locator
 * overrides them.
 */
package com.alibaba.android.dingtalk.circlebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.alibaba.wukong.im.Message;

import java.util.List;

import unnamed.BaseService;
import unnamed.DataCallback2;
import unnamed.ServiceLocator;

/**
 * 圈子接口定义
 */
public abstract class CircleInterface extends BaseService {
    public interface AuthListener {
        void onAuthCode(long uid, String authCode, String cookie);
    }

    /**
     * Returns whatever instance the locator holds under CircleInterface.class; callers get the
     * defaults below unless that instance overrides them.
     */
    public static CircleInterface getInstance() {
        return ServiceLocator.getInstance().get(CircleInterface.class);
    }

    public interface AuthCallback {
        @MainThread
        void onUrlReady(String url, String referer);
        @MainThread
        void onAuthInfosLoaded(@NonNull List<AuthInfo> infos);

        /**
         * Immutable pair of a url and its authCode; onAuthInfosLoaded receives these in a non-null
         * list.
         */
        final class AuthInfo {
            public final String url;
            public final String authCode;
            public AuthInfo(String url, String authCode) {
                this.url = url;
                this.authCode = authCode;
            }
        }
    }

    /**
     * 打开用户圈子页面
     *
     * @param uid 圈子所有者uid
     */
    public void openCircle(Activity activity, long uid) {
    }

    public void navigateToCircle(Context context, Bundle nav) {
    }

    /**
     * 请求用户身份认证OpenApi ticket。
     */
    public void requestCircleAuth(Activity activity, AuthListener listener) {
    }

    /**
     * 查询用户自己的Opentoken列表
     */
    public void loadAuthCodes(Activity activity, long uid, AuthCallback listener) {
    }

    /**
     * 查询未读动态数
     *
     * @param activity 回调所在Activity
     * @param callback 回调函数
     */
    public void queryUnreadCount(Activity activity, DataCallback2<Integer> callback) {
    }

    /**
     * 清除所有缓存
     */
    public void clearCache() {
    }

    /**
     * 是否支持圈子功能 默认不支持
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * 是否支持离线圈子功能
     */
    public boolean isOfflineAllowed() {
        return false;
    }

    /**
     * Notification and push switches also default to false here.
     */
    public boolean isNotificationEnabled() {
        return false;
    }

    public boolean isPushEnabled() {
        return false;
    }

    /**
     * The default leaves msg untouched and returns false for every message.
     */
    public boolean consumeMessage(Message msg) {
        return false;
    }

    public void showMessage(Activity context, Message msg) {
    }
}
