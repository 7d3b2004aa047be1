/*
 * Picks and registers one vendor push channel for the device, connects the push library's
 * callbacks to monitoring and click handling, and unregisters channels again. initXpnProvider
 * installs an XpnNotificationProvider on AliveManager. The library asks this provider for feature
 * switches and token intervals, and calls it back on token events and notification clicks.
 * registerXpn tries vendors in a fixed order on a background thread and registers only the first
 * one that is supported and enabled; Honor can fall back to Huawei. Token callbacks feed
 * XpnPushMonitorUtils, and clicks feed XpnStatUtils.
 */
package com.alibaba.android.rimet.utils.xpn;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.biz.im.support.XpnAccountUtils;
import com.alibaba.android.rimet.push.PushContentModel;
import com.alibaba.android.ucfeeds.base.IFeedsXpnPushReceiver;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.fastjson.JSON;
import com.alibaba.selrovel.alive.AliveManager;
import com.alibaba.selrovel.xpn.PushFallback;
import com.alibaba.selrovel.xpn.PushMessage;
import com.alibaba.selrovel.xpn.XpnNotificationProvider;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.selrovel.xpn.honor.HonorPushChannel;
import com.alibaba.selrovel.xpn.huawei.HwPushChannel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import org.json.JSONObject;

public class XPNPushUtils {
    /**
     * When AndroidInstantRuntime.support reports a replacement for a method's key, that method
     * passes its arguments to this object and returns its result instead of running its own body;
     * the nested classes follow the same rule with their own field.
     */
    private static transient IpChange $ipChange;

    // Remote switch; degrading is allowed when the config is missing.
    private static boolean shouldDegradeHonorToHuawei() {
        IpChange ipChange = XPNPushUtils.$ipChange;
        if (AndroidInstantRuntime.support(ipChange, "25438")) {
            return (Boolean) ipChange.ipc$dispatch("25438", new Object[0]);
        }
        JSONObject jSONObject = AguaEntry.getInstance().getValue("android_xpn_feature", JSONObject.class);
        // The result is also true when the config exists but has no honor_degrade_huawei key, so
        // only an explicit false blocks the Honor-to-Huawei fallback.
        return jSONObject == null || jSONObject.optBoolean("honor_degrade_huawei", true);
    }

    private static void registerHuaweiXpn() {
        if (AndroidInstantRuntime.support(XPNPushUtils.$ipChange, "25474")) {
            XPNPushUtils.$ipChange.ipc$dispatch("25474", new Object[0]);
        } else {
            // Registers type 2, the type that isXpnFeatureOpen maps to the Huawei key. It passes
            // no fallback, and takes the app ID and key that XpnAccountUtils returns for type 2.
            AliveManager.getInstance().registerXpn(2, null, XpnAccountUtils.getXpnAppID(2), XpnAccountUtils.getXpnAppKey(2));
        }
    }

    public static void initXpnProvider() {
        if (AndroidInstantRuntime.support(XPNPushUtils.$ipChange, "25442")) {
            XPNPushUtils.$ipChange.ipc$dispatch("25442", new Object[0]);
        } else {
            // The provider keeps one startTime for all types. It is set in onStartGetToken and
            // read by onTokenGetResult, so a reported duration covers the most recent start
            // callback, whichever type began it.
            AliveManager.getInstance().setXpnNotificationProvider(new XpnNotificationProvider() {
                private static transient IpChange $ipChange;
                private long startTime = 0L;

                @Override
                public int getTokenValidInterval(int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25319")) {
                        return (Integer) ipChange.ipc$dispatch("25319", new Object[]{this, i});
                    }
                    JSONObject jSONObject = AguaEntry.getInstance().getValue("android_xpn_token_valid_interval", JSONObject.class);
                    if (jSONObject != null) {
                        // A config that exists but has no token_interval key also yields 43200000,
                        // the same as having no config.
                        return jSONObject.optInt("token_interval", 43200000);
                    }
                    return 43200000;
                }

                @Override
                public boolean isXpnFeatureOpen(int i) {
                    String str;
                    boolean z;
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25328")) {
                        return (Boolean) ipChange.ipc$dispatch("25328", new Object[]{this, i});
                    }
                    // Type 64 is the type registerXpn uses for Honor. Its default is false only in
                    // an online dev mode running a release build, and true in every other setup.
                    if (i == 64) {
                        str = "xpn_new_honor";
                        z = !(InterfaceFactory.getInstance().getInterface(ContactInterface.class).getDevMode() == ContactInterface.DEV_ONLINE && Doraemon.MODE_RELEASE == Doraemon.getRunningMode());
                    } else {
                        // Any type other than 2, 16, 32 and 64 falls to the generic xpn_push key,
                        // which defaults to true.
                        str = i == 2 ? "xpn_huawei_support_notification" : i == 16 ? "xpn_oppo" : i == 32 ? "xpn_vivo" : "xpn_push";
                        z = true;
                    }
                    JSONObject jSONObject = AguaEntry.getInstance().getValue("android_xpn_feature", JSONObject.class);
                    // With no config at all, every type counts as open, Honor included. The
                    // per-key default z applies only when the config exists but lacks that key.
                    return jSONObject != null ? jSONObject.optBoolean(str, z) : true;
                }

                @Override
                public void onNotificationMessageClick(Context context, PushMessage pushMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "25369")) {
                        ipChange.ipc$dispatch("25369", new Object[]{this, context, pushMessage});
                        return;
                    }
                    try {
                        // The content is parsed as PushContentModel JSON. The three feeds types go
                        // to a feeds receiver and live_stream goes to the live module; a message
                        // either of them handles returns early, so it gets no trace and no click
                        // stat.
                        if (pushMessage != null && !TextUtils.isEmpty(pushMessage.content)) {
                            PushContentModel pushContentModel = JSON.parseObject(pushMessage.content, PushContentModel.class);
                            if (pushContentModel != null) {
                                String str = pushContentModel.type;
                                if ("biz/xuexi_notify".equals(str) || "biz/template_notify".equals(str) || "biz/xuexi_live_sub".equals(str)) {
                                    IFeedsXpnPushReceiver feedsXpnPushReceiver = UCFeedsInterface.getInterfaceImpl().getFeedsXpnPushReceiver(str);
                                    if (feedsXpnPushReceiver != null) {
                                        // Only a receiver that is found ends handling. A null
                                        // receiver falls through to the trace and stat calls
                                        // below, and so does a live message that handleLiveXPNPush
                                        // does not handle.
                                        feedsXpnPushReceiver.onXpnReceived(context, pushContentModel.payload, pushMessage.platform);
                                        return;
                                    }
                                } else if ("live_stream".equals(str) && LiveStreamingInterface.getInterfaceImpl().handleLiveXPNPush(context, pushMessage.content)) {
                                    return;
                                }
                            }
                        }
                        // This line is reached for empty content, a null model, other types and
                        // unhandled messages. With a null pushMessage, reading platform throws,
                        // and the catch turns that into a trace. A JSON parse exception also lands
                        // in the catch, so no click stat is recorded for it.
                        TraceUtilsV2.pushInfo("[TAG] XPN", TOCTrackerMsgBean.builder().setMsg(StringUtils.getAppendString("onNotificationMessageClick", AliveManager.XpnType.getPushPlatform(pushMessage.platform))).build());
                        // Only vivo clicks (platform 32) produce a stat here; other platforms are
                        // skipped inside XpnStatUtils.
                        XpnStatUtils.statVIVOXPNClick(pushMessage);
                    } catch (Exception e) {
                        TraceUtils.trace("Push", "Push", StringUtils.getAppendString("NotificationClicked ex:", e.getMessage()));
                    }
                }

                @Override
                public void onStartGetToken(int i) {
                    if (AndroidInstantRuntime.support($ipChange, "25382")) {
                        $ipChange.ipc$dispatch("25382", new Object[]{this, i});
                        return;
                    }
                    if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                        Log.e("xpnpush", "onStartGetToken: xpnType:" + AliveManager.XpnType.getPushPlatform(i));
                    }
                    // elapsedRealtime is monotonic, so the durations computed in onTokenGetResult
                    // do not shift when the wall clock changes.
                    this.startTime = SystemClock.elapsedRealtime();
                }

                @Override
                public void onTokenGetResult(boolean z, int i, String str, String str2) {
                    if (AndroidInstantRuntime.support($ipChange, "25391")) {
                        $ipChange.ipc$dispatch("25391", new Object[]{this, z, i, str, str2});
                        return;
                    }
                    if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                        Log.e("xpnpush", "onTokenGetResult,result:" + z + "xpnType:" + AliveManager.XpnType.getPushPlatform(i) + ",code:" + str + ",reason:" + str2 + ",duration:" + (SystemClock.elapsedRealtime() - this.startTime));
                    }
                    if (z) {
                        // The duration is cast to int milliseconds. If no start callback came
                        // first, startTime is still 0, and the value becomes the time since boot.
                        XpnPushMonitorUtils.successGetToken(i, (int) (SystemClock.elapsedRealtime() - this.startTime));
                    } else {
                        XpnPushMonitorUtils.failedGetToken(i, (int) (SystemClock.elapsedRealtime() - this.startTime), str);
                    }
                }

                @Override
                public void onTokenRegisterResult(boolean z, int i, String str, String str2) {
                    if (AndroidInstantRuntime.support($ipChange, "25407")) {
                        $ipChange.ipc$dispatch("25407", new Object[]{this, z, i, str, str2});
                        return;
                    }
                    if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                        Log.e("xpnpush", "onTokenRegisterResult,result:" + z + ",xpnType:" + AliveManager.XpnType.getPushPlatform(i) + ",code:" + str + ",reason:" + str2);
                    }
                    if (z) {
                        XpnPushMonitorUtils.successRegister(i);
                    } else {
                        // The reason str2 is passed on, but failedRegister records only the code
                        // str.
                        XpnPushMonitorUtils.failedRegister(i, str, str2);
                    }
                }
            });
        }
    }

    /**
     * Only the first matching branch runs, in the order MIUI, Honor, Huawei, OPPO, vivo, so a
     * device that supports several vendors still gets one channel.
     */
    public static void registerXpn(final Context context) {
        if (AndroidInstantRuntime.support(XPNPushUtils.$ipChange, "25507")) {
            XPNPushUtils.$ipChange.ipc$dispatch("25507", new Object[]{context});
            return;
        }
        if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
            // Non-release builds switch on the library's debug mode before any registration.
            AliveManager.setDebuggable(true);
        }
        // Registration runs through ThreadManager.execute, so this method returns without waiting
        // for any channel to register.
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "25272")) {
                    ipChange.ipc$dispatch("25272", new Object[]{this});
                } else if (XpnUtils.isSupportMIUIPush(context)) {
                    AliveManager.getInstance().registerXpn(1, null, XpnAccountUtils.getXpnAppID(1), XpnAccountUtils.getXpnAppKey(1));
                } else if (XpnUtils.isSupportHonorPush(context) && AliveManager.getInstance().isXpnFeatureOpen(64)) {
                    AliveManager.getInstance().registerXpn(64, null, new PushFallback() {
                        private static transient IpChange $ipChange;

                        // Falls back to Huawei push when Honor push registration fails.
                        @Override
                        public void onFallback(int i) {
                            IpChange ipChange2 = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange2, "25291")) {
                                ipChange2.ipc$dispatch("25291", new Object[]{this, i});
                            } else if (XpnUtils.isSupportHuaweiPush(context) && XPNPushUtils.shouldDegradeHonorToHuawei()) {
                                // If HonorPushChannel's last channel is 64, its token cache is
                                // cleared before Huawei is registered.
                                if (HonorPushChannel.getInstance().getLastChannel() == 64) {
                                    HonorPushChannel.getInstance().clearTokenCache();
                                }
                                XPNPushUtils.registerHuaweiXpn();
                                TraceUtilsV2.pushError("[TAG] XPN", TOCTrackerMsgBean.builder().setMsg("honorPush degrade hwPush").build());
                            }
                        }
                    });
                } else if (XpnUtils.isSupportHuaweiPush(context)) {
                    // This branch covers a device that supports Honor but was not registered
                    // through it, for example because the Honor switch is closed. If Honor was the
                    // last channel, HwPushChannel's token cache is cleared before Huawei
                    // registration.
                    if (XpnUtils.isSupportHonorPush(context) && HonorPushChannel.getInstance().getLastChannel() == 64) {
                        HwPushChannel.getInstance().clearTokenCache();
                    }
                    XPNPushUtils.registerHuaweiXpn();
                } else if (XpnUtils.isSupportOPPOPush(context) && AliveManager.getInstance().isXpnFeatureOpen(16)) {
                    // The OPPO accessors pass the app key first and the app ID second.
                    AliveManager.getInstance().registerXpn(16, null, XpnAccountUtils.getOPPOXpnAppKey(), XpnAccountUtils.getOPPOXPNAppId());
                } else if (XpnUtils.isSupportVivoPush(context) && AliveManager.getInstance().isXpnFeatureOpen(32)) {
                    // vivo is registered with no fallback and with no credentials passed from
                    // here.
                    AliveManager.getInstance().registerXpn(32, null);
                }
            }
        });
    }

    /**
     * Unlike registration, each supported type is unregistered in its own check, so one device can
     * get several unregister calls. Honor is unregistered only when it is AliveManager's current
     * type. The context must be non-null, because each check dereferences it.
     */
    public static void unregisterXpn(Context context) {
        if (AndroidInstantRuntime.support(XPNPushUtils.$ipChange, "25517")) {
            XPNPushUtils.$ipChange.ipc$dispatch("25517", new Object[]{context});
            return;
        }
        // Every check except Honor's uses the application context; the Honor check takes the given
        // context as is.
        if (XpnUtils.isSupportMIUIPush(context.getApplicationContext())) {
            AliveManager.getInstance().unregisterXpn(1);
        }
        if (XpnUtils.isSupportHonorPush(context) && AliveManager.getInstance().getCurrentXpnType() == 64) {
            AliveManager.getInstance().unregisterXpn(64);
        }
        if (XpnUtils.isSupportHuaweiPush(context.getApplicationContext())) {
            AliveManager.getInstance().unregisterXpn(2);
        }
        if (XpnUtils.isSupportOPPOPush(context.getApplicationContext())) {
            AliveManager.getInstance().unregisterXpn(16);
        }
        if (XpnUtils.isSupportVivoPush(context.getApplicationContext())) {
            AliveManager.getInstance().unregisterXpn(32);
        }
    }
}
