/*
 * Runs the startup steps that follow a successful login. runTask only forwards to loginSuccess,
 * which sends startup-flow messages, starts per-user services and offline work for the current
 * uid, turns message notifications back on, and tells feature modules about the login. Network
 * requests get a UrlRewriterImpl that resolves hosts through HttpDnsHelper and may rewrite
 * protocols to LWP form; the "lwp" protocol requests are cleared first. A background thread pulls
 * locale and conference settings, and a post on the main looper 3 seconds later refreshes the
 * light-app beacon list.
 */
package com.alibaba.android.rimet.init.startup.tasks.state;

import android.content.Intent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.agua.jsapi.AguaJsApiServiceImpl;
import com.alibaba.android.dingtalkbase.agua.jsapi.IAguaJsApiService;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.offline.OfflineTaskEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.RimetDDContext;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.biz.enterprise.config.ConfigEngine;
import com.alibaba.android.rimet.init.startup.message.ContentMap;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.launcher.AsyncTaskLauncher;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.TOCTracker;

import java.util.Locale;

public class LoginStateTask extends STInitTask {
    /**
     * Static hook checked at the top of every method here: when AndroidInstantRuntime.support
     * returns true for a method's id, the call and its arguments go to this object and the
     * method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void runTask() {
        if (AndroidInstantRuntime.support($ipChange, "55788")) {
            $ipChange.ipc$dispatch("55788", new Object[]{this});
            return;
        }
        loginSuccess();
    }

    public LoginStateTask() {
        // Unlike LogoutStateTask and TrimMemoryStateTask, this constructor does not call
        // observer(this).
        super("state_login");
    }

    public void loginSuccess() {
        if (AndroidInstantRuntime.support($ipChange, "55779")) {
            $ipChange.ipc$dispatch("55779", new Object[]{this});
            return;
        }
        TOCTracker.user("process", "login success");
        StartupDataFlow.instance().sendMessage(13);
        // AguaJsApiServiceImpl is registered as the default under the fully qualified name of
        // IAguaJsApiService. This happens before the search engine is initialised and before the
        // login callbacks further down run.
        DingtalkBase.getInstance().setDefaultImpl(IAguaJsApiService.class.getName(), new AguaJsApiServiceImpl());
        SearchInterface.getInterfaceImpl().initSearchEngine();
        StartupDataFlow.instance().sendMessage(11);
        UserEngine.getInstance().getCurrentUid();
        // Captured as final so the background Runnable below can read it. If it is null, that
        // Runnable skips both conference pulls.
        final UserProfileExtensionObject profile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        // The offline engine is keyed by the uid as a decimal string, for example uid 12345
        // becomes "12345". LogoutStateTask.clearLocalCache stops it again.
        OfflineTaskEngine.start(String.valueOf(UserEngine.getInstance().getCurrentUid()));
        // the log-out turned message notifications off; a log-in without a restart turns them on
        MessageNotificationManager.getInstance(this.mApplication).enableNotification(true);
        // This work runs on a separate thread named after RimetDDContext, so loginSuccess
        // continues without waiting for it.
        AndTools.createThread(RimetDDContext.class.getName()).start(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "55814")) {
                    $ipChange.ipc$dispatch("55814", new Object[]{this});
                    return;
                }
                // Message 8 carries a ContentMap holding the default Locale under "local", with
                // "force" set to TRUE.
                StartupDataFlow.instance().sendMessage(InitMessage.init(8).setContent(ContentMap.init("local", Locale.getDefault()).append("force", Boolean.TRUE)));
                UserProfileExtensionObject userProfileExtensionObject = profile;
                if (userProfileExtensionObject != null) {
                    // Conference data is pulled by the profile's uid with the flag set to true,
                    // then the conference config is pulled.
                    TelConfInterface.getInterfaceImpl().pullConfById(userProfileExtensionObject.uid, true);
                    TelConfInterface.getInterfaceImpl().pullConfConfig();
                }
            }
        });
        AsyncTaskLauncher.getInstance().initSyncTimezoneToCloudSetting(this.mApplication);
        LightAppRuntimeReverseInterface.getInterfaceImpl().onLogin();
        // Runs after the light-app runtime's onLogin. From here on, requests go through
        // UrlRewriterImpl.
        configureUrlRewriter();
        broadcastUserLogin();
        // After a 3000 ms delay on the main looper, the beacon list is refreshed. The interface is
        // looked up through InterfaceFactory at that time.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "55765")) {
                    $ipChange.ipc$dispatch("55765", new Object[]{this});
                } else {
                    InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class).beaconListUpdate();
                }
            }
        }, 3000L);
        SearchInterface.getInterfaceImpl().onUserLoginSucceed();
        IMInterface.getInterfaceImpl().onLoginSuccess();
        UCFeedsInterface.getInterfaceImpl().onLogin();
        DoorGuardInterface.getInterfaceImpl().onLogin();
        // ConfigEngine.init runs before loginUpdateTopic.
        ConfigEngine.getInstance().init();
        ConfigEngine.getInstance().loginUpdateTopic();
        ((Statistics) Doraemon.getArtifact("STATISTICS")).setDebugStatistics2Log(PreferenceUtils.getUserBoolean("pref_key_debug_statistics_2_log", false));
    }

    /**
     * Rewriter used while a user is logged in: URLs go through HTTP DNS, and protocols may be
     * switched to LWP.
     */
    private class UrlRewriterImpl implements UrlRewriter {
        private static transient IpChange $ipChange;

        @Override
        public String rewriteUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "55725")) {
                return (String) $ipChange.ipc$dispatch("55725", new Object[]{this, url});
            }
            // Delegates host rewriting to the HttpDnsHelper bound to the application.
            return HttpDnsHelper.getInstance(LoginStateTask.this.mApplication).rewriteUrl(url);
        }

        @Override
        public String rewriteProtocol(String protocol) {
            if (AndroidInstantRuntime.support($ipChange, "55721")) {
                return (String) $ipChange.ipc$dispatch("55721", new Object[]{this, protocol});
            } else if (IMEngine.isInitialized()) {
                boolean isLWPProtocolEnabled = true;
                // The cloud setting st_download_manager/lwp_down defaults to 1. Any value of 0 or
                // below disables the rewrite, so lwp_down = 0 returns the protocol unchanged.
                if (AguaEntry.getInstance().getDictValue("st_download_manager", "lwp_down", 1).intValue() <= 0) {
                    isLWPProtocolEnabled = false;
                }
                // The non-short-circuit & means the "img_download_lwp" preference is read even
                // when the cloud switch is off. Both must be true, and the preference defaults to
                // true.
                if (isLWPProtocolEnabled & PreferenceUtils.getBoolean(LoginStateTask.this.mApplication, "img_download_lwp", true)) {
                    return UrlUtils.rewriteToLWP(protocol);
                }
            }
            return protocol;
        }

        @Override
        public void requestTimeout(String requestid, String lwpId) {
            // Apart from the hook, a timeout has no effect.
            if (AndroidInstantRuntime.support($ipChange, "55716")) {
                $ipChange.ipc$dispatch("55716", new Object[]{this, requestid, lwpId});
            }
        }

        private UrlRewriterImpl() {
        }
    }

    private void configureUrlRewriter() {
        if (!AndroidInstantRuntime.support($ipChange, "55783")) {
            // Pending "lwp" protocol requests are cleared before the new rewriter is installed on
            // the shared REQUEST artifact.
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            request.clearProtocolRequest("lwp");
            request.setUrlRewriter(new UrlRewriterImpl());
            return;
        }
        $ipChange.ipc$dispatch("55783", new Object[]{this});
    }

    private void broadcastUserLogin() {
        if (AndroidInstantRuntime.support($ipChange, "55790")) {
            $ipChange.ipc$dispatch("55790", new Object[]{this});
            return;
        }
        UserEngine engine = UserEngine.getInstance();
        // Receivers get the uid only in the form produced by UserEngine.encodeUid, under the extra
        // "user_id_string".
        Intent intent = new Intent("com.workapp.user.login");
        intent.putExtra("user_id_string", engine.encodeUid(engine.getCurrentUid()));
        this.mApplication.sendBroadcast(intent);
    }
}
