/*
 * Static helpers that build a token-bearing stream URL, format a millisecond value as a clock
 * string, open a chat conversation, and shorten viewer counts with the Chinese units 万 and 亿. The
 * URL builder appends its parameters in steps, and each step chooses between ? and & by whether
 * the URL already holds a query.
 */
package com.taobao.taolive.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.livebase.model.LivePlayObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.navigator.IntentRewriter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import unnamed.AccountManager;
import unnamed.AppContext;
import unnamed.ActivityUtils;
import unnamed.TokenHelper;

public class DingTalkUtils {
    /**
     * "#.#" keeps at most one decimal digit and drops trailing zeros, so 250.0 prints as 250;
     * ONLINE_FORMAT keeps up to two.
     */
    private static DecimalFormat FORMART = new DecimalFormat("#.#");
    private static DecimalFormat ONLINE_FORMAT = new DecimalFormat("#.##");

    public static String getUrl(String url, LivePlayObject livePlayObject, String cid) {
        return getAuthUrl(url, livePlayObject.uuid, livePlayObject.key, cid);
    }

    public static String getAuthUrl(String url, String uuid, String key, String cid) {
        // Token source: "cid-uid-deviceId-uuid", encoded with the stream key
        StringBuilder tokenBuilder = new StringBuilder();
        tokenBuilder.append(cid).append("-").append(AccountManager.getInstance().getUid()).append("-").append(ActivityUtils.getDeviceId()).append("-").append(uuid);
        String token = TokenHelper.encode(tokenBuilder.toString(), key);
        // Line breaks are removed so that a token spanning several lines still yields a
        // single-line query value.
        if (!TextUtils.isEmpty(token)) {
            token = token.replace("\n", "");
        }
        // An empty token is left out entirely, but the app_type, version and viewer_id parameters
        // are still appended.
        if (!TextUtils.isEmpty(token)) {
            if (url.contains("?")) {
                url = url + "&token=" + token;
            } else {
                url = url + "?token=" + token;
            }
        }
        // Each step checks for ? again because the step before it may have just added one.
        if (url.contains("?")) {
            url = url + "&app_type=Android&version=" + ActivityUtils.getVersionName(AppContext.getInstance().getContext());
        } else {
            url = url + "?app_type=Android&version=" + ActivityUtils.getVersionName(AppContext.getInstance().getContext());
        }
        if (url.contains("?")) {
            return url + "&viewer_id=" + AccountManager.getInstance().getUid();
        }
        return url + "?viewer_id=" + AccountManager.getInstance().getUid();
    }

    /**
     * GMT is used so that no local offset is added: 3723000 ms gives 01:01:03. HH wraps at 24
     * hours, so 90000000 ms gives 01:00:00.
     */
    public static String parseAppointmentTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(date);
    }

    /**
     * Uses the foreground activity as context when it is alive, and otherwise falls back to the
     * application context.
     */
    public static void jumpToConversation(String cid) {
        LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        Activity foregroundTopActivity = lifecycleMonitor.getForegroundTopActivity();
        if (ActivityUtils.isActivityAlive(foregroundTopActivity)) {
            IMInterface.getInstance().openConversation((Context) foregroundTopActivity, cid, (IntentRewriter) null);
            return;
        }
        Context context = AppContext.getInstance().getContext();
        IMInterface.getInstance().openConversation(context, cid, (IntentRewriter) null);
    }

    /**
     * Numbers below 100000 are returned exact, and negative numbers also take that branch.
     * Examples: 123456 gives 12.35万, 2345678 gives 234.6万, and 150000000 gives 1.5亿.
     */
    public static String formatOnLineNumber(long number) {
        String value;
        String unit;
        if (number < 100000) {
            return "" + number;
        } else if (number < 1000000) {
            String format = ONLINE_FORMAT.format((((double) number) * 1.0d) / 10000.0d);
            unit = "万";
            value = format;
        } else if (number < 100000000) {
            String format2 = FORMART.format((1.0d * ((double) number)) / 10000.0d);
            unit = "万";
            value = format2;
        } else {
            String format3 = ONLINE_FORMAT.format((1.0d * ((double) number)) / 1.0E8d);
            unit = "亿";
            value = format3;
        }
        return value + unit;
    }
}
