/*
 * Holds a third-party health access grant and decides whether it is usable. It checks whether the
 * step-read scope was granted and whether the token expiry, in epoch milliseconds, is still far
 * enough ahead.
 */
package com.alibaba.android.qgsport.bean;

import android.text.TextUtils;

import com.alibaba.android.qgsport.utils.agua.FlutterSportConfig;

import java.util.List;

public class ThirdAccessInfo {
    public String app;
    public String openId;
    public long expire;
    public String accessToken;
    public List<String> scope;
    public String nextStrategy;

    public boolean isAuthed() {
        // Needs nextStrategy exactly "0" and the step-read scope URL in the list; a null scope
        // means not authed.
        return TextUtils.equals(nextStrategy, "0") && null != scope
                && scope.contains("https://www.hihonor.com/healthkit/step.read");
    }

    //accessToken是否过期
    public boolean isTokenNotExpired() {
        // More than 60,000 ms must remain, so an expiry 30 seconds away already counts as expired.
        return (expire - System.currentTimeMillis() > 1000 * 60 * 1);
    }

    //是否已授权且accessToken没有过期
    public boolean isAuthedAndValidToken() {
        return isTokenNotExpired() && isAuthed();
    }

    public boolean isTokenAlmostInValid(){
        // A configured value of 10 minutes gives a 600,000 ms threshold; an authed token with less
        // time left counts as almost invalid.
        return isAuthed() && (expire - System.currentTimeMillis()) < (FlutterSportConfig.getInstance().refreshTokenMin() * 60 * 1000L);
    }
}
