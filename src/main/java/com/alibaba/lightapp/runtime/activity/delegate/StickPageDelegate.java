/*
 * Keeps one pinned micro-app page record (URL, title and launch intent flags) in static fields
 * shared by every instance, and keeps it in step across live pages through in-process local
 * broadcasts. Each instance registers a receiver in onCreate and removes it in onDestroy. The
 * constructor calls changeMicro to match the page just opened against the stored record, stickPage
 * pins the current page and sends its task to the background, and changeUrl rebroadcasts when a
 * pinned page navigates. showSticky decides eligibility, while onStick tracks per instance whether
 * this page is the pinned one.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.RuntimeActivityDelegate;
import com.alibaba.lightapp.runtime.cache.RuntimeAppInfoCacheMananger;
import com.alibaba.lightapp.runtime.config.datasource.StickPageTestCDNLocalDataAccessor;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;
import com.alibaba.wukong.utils.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 微应用置顶：通过本地广播同步当前置顶的url、标题与intent flag。
 */
public class StickPageDelegate extends RuntimeActivityDelegate {

    private NavBarDelegate.Listener listener;
    private BroadcastReceiver stickReceiver;   // 监听置顶与取消置顶的广播
    /**
     * Per instance; set by stickPage and changeMicro, and cleared by a CANCEL broadcast or by a
     * TOP broadcast that names a different URL.
     */
    private boolean onStick = false;   // 记录该应用(根据activity而定)在本机是否置顶成功了
    private Activity activity;
    /**
     * Static and shared by every instance; written by setStickUrl, stickPage, changeUrl,
     * changeMicro's callers and the receiver.
     */
    private static String stickUrl;
    private static String stickTitle;
    /**
     * NEW_TASK alone when the pinned page is reopened into its own task; NEW_TASK|CLEAR_TASK when
     * a different page takes over, so the old task is replaced.
     */
    private static int stickIntentFlag;
    private static final Set<String> trustedHosts = new HashSet<>();

    /**
     * 可以置顶的白名单
     */
    static {
        trustedHosts.add("jsform.hz.taeapp.com");
        trustedHosts.add("m.iread.wo.cn");
    }

    /**
     * On a null argument the instance is left with null activity and listener and skips
     * changeMicro; otherwise changeMicro runs here, before onCreate has registered the receiver.
     */
    public StickPageDelegate(@NonNull Activity activity, @NonNull NavBarDelegate.Listener listener) {
        super(activity);
        if (listener == null || activity == null) {
            return;
        }
        this.activity = activity;
        this.listener = listener;
        changeMicro(listener.getUrl());
    }

    /**
     * Returns its argument so a caller can store and use the value in one expression.
     */
    static String setStickUrl(String stickUrl) {
        StickPageDelegate.stickUrl = stickUrl;
        return stickUrl;
    }

    /**
     * The flag resets to NEW_TASK|CLEAR_TASK rather than zero, the same value changeMicro uses
     * when a different page replaces the record.
     */
    public static void clearStickPageData() {
        StickPageDelegate.stickUrl = null;
        StickPageDelegate.stickTitle = null;
        StickPageDelegate.stickIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
    }

    /**
     * Debug mode is always on; otherwise on unless the cloud value is non-empty and Utils.toInt
     * gives zero or less, e.g. "0" turns it off, "1" keeps it on, a missing setting keeps it on.
     */
    private static boolean isStickPageEnabled() {

        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            //debug模式下默认全开放
            return true;
        }

        boolean stickEnabled = true;   // 默认开启置顶页面
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "stick_page_enable");
        if (setting != null) {
            String stringData = setting.getValue();
            if (!TextUtils.isEmpty(stringData)) {
                int value = Utils.toInt(stringData);
                stickEnabled = value > 0;
            }
        }

        return stickEnabled;
    }

    //微应用全量置顶开关
    private static boolean isStickWebviewAllEnabled() {
        CloudSetting setting = IMEngine.getIMService(CloudSettingService.class).getSetting("dt_function", "open_platform_stick_webview_all_enable");
        if (setting != null) {
            if (TextUtils.equals(setting.getValue(), "true")) {
                return true;
            } else {
                if (Doraemon.getRunningMode() == Doraemon.MODE_GRAY) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Uses the cached micro-app name with the "doing" prefix when one exists, otherwise the page's
     * action title with the "reviewing" prefix, each joined by a space.
     */
    private String buildStickTitle() {
        if (listener != null) {
            RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(listener.getUrl());
            String microAppName = null;
            if (tempMicroAppInfo != null) {
                microAppName = tempMicroAppInfo.appName;
            }

            //有微应用名称时使用微应用名称
            if (!TextUtils.isEmpty(microAppName)) {
                return StringUtils.getAppendString(activity.getResources().getString(R.string.dt_open_application_doing), " ", microAppName);
            }
        }
        //否则使用页面的标题
        return StringUtils.getAppendString(activity.getResources().getString(R.string.dt_open_application_reviewing), " ", listener.getActionTitle());
    }

    /**
     * Reads numActivities from the task's recent info; an unknown task or missing info yields 0,
     * which callers treat the same as a task holding a single page.
     */
    @TargetApi(23)
    private int getTaskActivityCount(int taskId) {
        int activityCount = 0;
        final ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(taskId);
        if (task != null) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null) {
                activityCount = info.numActivities;
            }

        }
        return activityCount;
    }


    /**
     * 注册置顶广播监听
     */
    private void registerStickReceiver() {
        // Only eligible pages register, so an ineligible page never hears TOP or CANCEL and its
        // onStick is never reset by them.
        if (!showSticky(listener.getUrl())) {
            return;
        }

        stickReceiver = new BroadcastReceiver() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();

                    // TOP overwrites the shared record from the extras, a missing intentFlag
                    // becoming 0; if the new URL differs from this page's, this instance is no
                    // longer the pinned one.
                    if ("com.workapp.lightapp.microapp.TOP".equals(action)) {  // 收到置顶广播
                        StickPageDelegate.stickUrl = intent.getStringExtra("url");
                        StickPageDelegate.stickTitle = intent.getStringExtra("title");
                        StickPageDelegate.stickIntentFlag = intent.getIntExtra("intentFlag", 0);
                        if ((listener != null)
                                && !TextUtils.equals(StickPageDelegate.stickUrl, listener.getUrl())
                                && onStick) {
                            onStick = false;
                        }
                    } else if ("com.workapp.lightapp.microapp.top.CANCEL".equals(action)) { // 收到取消置顶的广播
                        clearStickPageData();
                        onStick = false;

                        if (AndTools.isActivityActive(activity)) {
                            final ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(activity.getTaskId());
                            if (task != null) {
                                task.setExcludeFromRecents(false);
                            }
                        }
                    }
                }
            }
        };

        // One receiver handles both actions; the local manager keeps delivery inside this process.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.lightapp.microapp.TOP");
        filter.addAction("com.workapp.lightapp.microapp.top.CANCEL");

        //默认使用支持库进行广播分发
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(stickReceiver, filter);
    }

    /**
     * 埋点记录置顶按钮的点击
     */
    private void trackStickClick() {
        if(listener != null){
            final Map<String, String> map = new HashMap<>();
            map.put("app_id", String.valueOf(listener.getAppId()));
            map.put("url", listener.getUrl());
            DoraemonTools.getStatistics().ctrlClicked(null, "oa_micro_detail_zhiding_click", map);
        }
    }

    /**
     * @param url 置顶状态的实时判断
     */
    public static boolean showSticky(String url) {
        // Checks run in order: master switch, then (API 23+ and non-empty URL only) a host is
        // required, an explicit dd_stick of true/false overrides everything after it, then the
        // cached domain list, then the all-on switch. E.g. "?dd_stick=FALSE" lowercases to "false"
        // and returns false even for a listed host; any other dd_stick value falls through.
        if (!isStickPageEnabled()) {
            return false;
        }

        // 测试cdn白名单和url含参的filter
        if (!TextUtils.isEmpty(url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Uri uri = Uri.parse(url);
            if (uri == null) return false;

            String host = uri.getHost();
            if (TextUtils.isEmpty(host))
                return false;
            //url的query中显示地配置了dd_stick，具有最高优先级
            try {
                String dd_stick = uri.getQueryParameter("dd_stick");
                if (!TextUtils.isEmpty(dd_stick)) {
                    if (TextUtils.equals(dd_stick.toLowerCase(), "true"))
                        return true;
                    else if (TextUtils.equals(dd_stick.toLowerCase(), "false"))
                        return false;
                }
            } catch (Exception e) {
                // A failed query parse is only logged; the domain list and all-on checks still
                // run.
                e.printStackTrace();
            }

            //读取本地缓存的cdn白名单配置
            List<String> whiteDomainList = StickPageTestCDNLocalDataAccessor.getInstance().getWhiteDomainListFromLocal();
            if (whiteDomainList != null && whiteDomainList.contains(host))
                return true;


            //全量开关打开时，全部的微应用都可以置顶
            if (isStickWebviewAllEnabled()) return true;
        }

        return false;
    }

    /**
     * If nothing is pinned and the URL is ineligible it stops; if something is pinned it continues
     * even for an ineligible URL.
     */
    @TargetApi(23)
    public void changeMicro(String url) {
        //判断是不是可置顶的网址
        if (TextUtils.isEmpty(stickUrl) && !showSticky(url)) {
            return;
        }

        // 新地址不在置顶例子中
        if (!TextUtils.isEmpty(stickUrl)
                && !onStick
                && !stickUrl.equals(url)
                && getTaskActivityCount(activity.getTaskId()) <= 1) {

            // 发广播
            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            // Reached when another page is pinned, this instance isn't, and its task holds at most
            // one activity: the record is rebroadcast with NEW_TASK|CLEAR_TASK so reopening the
            // pinned page replaces its task, and this task is shown in recents again.
            intent.putExtra("url", stickUrl);
            intent.putExtra("title", stickTitle);
            intent.putExtra("intentFlag", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            stickIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            onStick = false;
            // 恢复在最近任务中显示
            final ActivityManager.AppTask task = RuntimeUtil.getCurrentTask(activity.getTaskId());
            if (task != null) {
                task.setExcludeFromRecents(false);
            }

            TraceUtils.trace("H5", "stickPage===", "之前有微应用置顶了，但是不是当前的微应用，所以需要设置新的flag");
        } else if (url.equals(stickUrl)) {

            // Reached when the opened URL is the pinned one; a task holding more than one activity
            // is left alone.
            if (getTaskActivityCount(activity.getTaskId()) > 1) {
                return;
            }

            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            intent.putExtra("url", stickUrl);
            intent.putExtra("title", stickTitle);
            intent.putExtra("intentFlag", Intent.FLAG_ACTIVITY_NEW_TASK);
            stickIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            TraceUtils.trace("H5", "stickPage===", "从聊天『微应用置顶』进来，之前此微应用置顶了，但是保存的状态被销毁了，目前又进来了，等于说状态又出来了，所以需要设置新的flag");

            // Rebroadcasting with NEW_TASK alone and marking this instance pinned restores the
            // pinned state for a page reopened from the pinned entry.
            onStick = true;
        }
    }

    /**
     * 置顶状态下url变化时，广播新的url
     */
    public void changeUrl() {
        if (!showSticky(listener.getUrl())) {
            return;
        }

        // Only a pinned instance rebroadcasts, keeping the stored title and flag; updating
        // stickUrl afterwards lets later changeMicro and stickPage calls match the new address.
        if (onStick) {
            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            intent.putExtra("url", listener.getUrl());
            intent.putExtra("title", stickTitle);
            intent.putExtra("intentFlag", stickIntentFlag);
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
            stickUrl = listener.getUrl();
        }

    }

    public boolean isOnStick(){
        return onStick;
    }

    @Override
    public void onCreate() {
        // Registering here pairs with the removal in onDestroy.
        super.onCreate();

        // 注册广播
        registerStickReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // With listener null, stickPage afterwards returns without acting.
        activity = null;
        listener = null;

        // 销毁广播
        if (stickReceiver != null) {
            // Unregisters from the same application-context manager used for registration, then
            // drops the reference so a second onDestroy skips this.
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(stickReceiver);
            stickReceiver = null;
        }
    }

    /**
     * 正式执行置顶操作
     */
    @TargetApi(21)
    public void stickPage() {

        // Flag choice example: onStick true, stickUrl "A", current URL "B" gives
        // NEW_TASK|CLEAR_TASK; any other combination, including first pinning, gives NEW_TASK.
        if (listener != null && showSticky(listener.getUrl())) {

            String url = listener.getUrl();  // 打开的链接地址
            String title = buildStickTitle();  // 置顶标题

            // 已有其他页面置顶时使用新的flag
            if (onStick && !TextUtils.isEmpty(stickUrl) && !stickUrl.equals(url)) {
                stickIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            } else {
                stickIntentFlag = Intent.FLAG_ACTIVITY_NEW_TASK;
            }

            // 从tempAppInfo中提取信息
            RuntimeAppInfoCacheMananger.TempMicroAppInfo tempMicroAppInfo = RuntimeAppInfoCacheMananger.getInstance().getTempMicroAppInfo(url);

            // 广播 置顶通知
            Intent intent = new Intent("com.workapp.lightapp.microapp.TOP");
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            // The micro_app extra is an empty string when no cached app info exists for the URL.
            intent.putExtra("micro_app", tempMicroAppInfo != null ? tempMicroAppInfo.appId : "");
            intent.putExtra("intentFlag", stickIntentFlag);

            // The local manager delivers this later on the main thread, so this instance's own
            // receiver gets the same URL, title and flag; the URL matches its own, so onStick set
            // below stays true.
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);

            // 记录置顶状态
            onStick = true;
            stickUrl = url;
            stickTitle = title;

            // 打开主页并跳转到会话页
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            // Opens the home page asking it to show the session list, with NEW_TASK|CLEAR_TOP so
            // an existing home task is reused.
            navigator.from(activity).to("https://qr.dingtalk.com/ding/home.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("to_page", "to_session");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
            });

            // 移动到后台
            MultiTaskManager.moveTaskToBack(activity, false, true);

            // 点击埋点
            trackStickClick();
        }
    }
}
