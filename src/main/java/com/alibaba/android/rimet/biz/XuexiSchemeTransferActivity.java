/*
 * Relay activity that turns an incoming intent into a launch of the app's own screens and then
 * finishes. handleIncomingIntent runs from both onCreate and onNewIntent. A push-notification
 * click is handed to AliveManager. A non-empty data URI is relaunched inside this package, keeping
 * the original action, extras and categories, after one of four known prefixes is rewritten. Any
 * other intent that has an action is re-sent to BokuiActivity, and anything else just finishes. On
 * create, a shortcut launch additionally either sets the app shortcut or starts SplashActivity,
 * depending on what else is on the activity stack.
 */
package com.alibaba.android.rimet.biz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.tracker.HomeTracker;
import com.alibaba.android.rimet.utils.ShortCutUtils;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.alive.AliveManager;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.rlog.RLog;

import java.util.Set;

public class XuexiSchemeTransferActivity extends Activity {
    /**
     * Hook checked first in each method; a registered replacement for the method's id takes the
     * call and the body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 如果是点击快捷方式启动的,
     * 栈中已有其他Activity时直接设置快捷方式，否则拉起SplashActivity
     */
    private void ensureShortcutOrLaunchSplash() {
        if (AndroidInstantRuntime.support($ipChange, "39779")) {
            $ipChange.ipc$dispatch("39779", new Object[]{this});
            return;
        }
        // Scans the tracked stack for any activity whose class differs from this one. Example: a
        // stack holding only instances of this relay keeps the flag false, so SplashActivity is
        // started; one other activity anywhere sets it true and ends the loop.
        boolean launchModelActivity = false;
        for (Activity activity : AppLifeCycleMonitor.getActivityStack()) {
            if (activity.getClass() != getClass()) {
                launchModelActivity = true;
                break;
            }
        }

        if (launchModelActivity) {
            // Another screen already exists, so only the shortcut is set and no new screen is
            // opened.
            ShortCutUtils.setApplicationShortCut();
        } else {
            // 启动钉钉应用入口
            Intent homeIntent = new Intent(XuexiSchemeTransferActivity.this, SplashActivity.class);
            homeIntent.setAction(Intent.ACTION_CREATE_SHORTCUT);
            // NEW_TASK together with CLEAR_TOP starts the splash and removes anything above an
            // existing instance of it in its task.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            RLog.w("AppLaunch", "shortcut", "start SplashActivity");
        }
        // Finishes in both branches, even when handleIncomingIntent has already called finish().
        this.finish();
    }

    private void handleIncomingIntent() {
        if (AndroidInstantRuntime.support($ipChange, "39796")) {
            $ipChange.ipc$dispatch("39796", new Object[]{this});
            return;
        }
        // addtional processing the data of notification of Ali PUSH channel
        final Intent intent = getIntent();
        // A missing intent just closes the relay.
        if (intent == null) {
            finish();
            return;
        }

        // -1 means the intent is not a push-notification click. Any other value names the push
        // channel, which is shown as a toast outside release mode, and the click is handed to
        // AliveManager before finishing.
        int XPNType = AliveManager.getInstance().getNotificationXPNType(intent);
        if (-1 != XPNType) { // DingTalk push
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                AndTools.showToast("push notification click:" + AliveManager.XpnType.getPushPlatform(XPNType));
            }

            AliveManager.getInstance().onNotificationMessageClick(this, XPNType, intent);

            finish();
            return;
        }

        // 先判断是否有内嵌的外层url, 再判断当前的action
        Uri data = intent.getData();
        // Data takes priority over the action: any non-empty URI goes through this branch, even
        // when none of the prefixes below match.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            String url = data.toString();
            String newUrl = null;
            // The prefixes are checked in this order and at most one is rewritten; the rest of the
            // URI, path and query, stays after the new prefix.
            if (url.startsWith("dtxuexi://appclient")) {
                newUrl = url.replaceFirst("dtxuexi://appclient", "dingtalk://dingtalkclient");
            } else if (url.startsWith("xuexi-open://appclient")) {
                newUrl = url.replaceFirst("xuexi-open://appclient", "dingtalk://dingtalkclient");
            } else if (url.startsWith("http://qr.alrebex.cn")) {
                newUrl = url.replaceFirst("http://qr.alrebex.cn", "http://qr.dingtalk.com");
            } else if (url.startsWith("https://qr.alrebex.cn")) {
                newUrl = url.replaceFirst("https://qr.alrebex.cn", "https://qr.dingtalk.com");
            }


            try {
                // 用原始的Intent启动目标Activtiy， 只替换Data
                Intent dtIntent = new Intent(intent.getAction());
                dtIntent.putExtras(intent);
                dtIntent.setPackage(getPackageName());
                dtIntent.setData(Uri.parse(newUrl));

                // mark the wakeup url
                HomeTracker.markWakeup(newUrl);
                Set<String> categories = intent.getCategories();
                if (categories != null && !categories.isEmpty()) {
                    for (String aCategory : categories) {
                        dtIntent.addCategory(aCategory);
                    }
                }
                startActivity(dtIntent);
            } catch (ActivityNotFoundException e) {
                // 找不到对应activity时，用webview打开原始的http(s) url
                Uri originalUri = Uri.parse(url);
                if (originalUri != null) {
                    String scheme = originalUri.getScheme();
                    if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)
                            && (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https"))) {
                        UrlUtils.nav2WebViewByXuexiScheme(this, originalUri);
                    }
                }
                TraceUtils.trace(XuexiSchemeTransferActivity.class.getSimpleName(), XuexiSchemeTransferActivity.class.getSimpleName(),
                        StringUtils.getAppendString("err:", e.getMessage()));
            } catch (Throwable t) {
                // Any other failure is only traced.
                TraceUtils.trace(XuexiSchemeTransferActivity.class.getSimpleName(), XuexiSchemeTransferActivity.class.getSimpleName(),
                        StringUtils.getAppendString("err:", t.getMessage()));
            } finally {
                // The relay finishes whether or not the launch succeeded.
                finish();
            }
        } else if (!TextUtils.isEmpty(intent.getAction())) {
            try {
                // Copies the whole intent, including action, extras and flags, and only redirects
                // its explicit component to BokuiActivity.
                Intent dtIntent = new Intent(intent);
                dtIntent.setComponent(new ComponentName(getPackageName(), BokuiActivity.class.getName()));
                startActivity(dtIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        } else {
            // has no anything
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "39835")) {
            $ipChange.ipc$dispatch("39835", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The intent is handled before the shortcut check, so a shortcut launch runs both paths.
        handleIncomingIntent();

        // 通过快捷方式启动时，处理快捷方式
        if (ShortCutUtils.isStartByShortcut(this)) {
            ensureShortcutOrLaunchSplash();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        if (AndroidInstantRuntime.support($ipChange, "39848")) {
            $ipChange.ipc$dispatch("39848", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);

        // Runs the same relay logic as onCreate, without the orientation and shortcut steps.
        handleIncomingIntent();
    }

}
