/*
 * Tears down per-user state when a user logs out, and also reacts to startup-flow messages it
 * observes. runTask clears the space token, broadcasts the logout, sends two flow messages, logs
 * the account out, disables notifications and clears local caches; it then resets search and user
 * data and notifies feature modules. handleMessage runs only clearLocalCache for command 16. For
 * command 18 it runs the full logout and, if the content is an Activity, opens password sign-up on
 * the UI thread. clearLocalCache installs a rewriter that keeps HTTP DNS URL rewriting but no
 * longer rewrites protocols to LWP.
 */
package com.alibaba.android.rimet.init.startup.tasks.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.guardinterface.DoorGuardInterface;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.models.DeviceStatusModel;
import com.alibaba.android.dingtalkbase.offline.OfflineTaskEngine;
import com.alibaba.android.dingtalkbase.runtime.DDAppRuntime;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.HttpDnsHelper;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.biz.home.widget.UnReadCountManager;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.notification.AlertNotificationManager;
import com.alibaba.android.rimet.utils.AuthLogoutUtils;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.UrlRewriter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

public class LogoutStateTask extends STInitTask {
    /**
     * Static hook: when AndroidInstantRuntime.support returns true for a method's id, the call
     * goes here instead of the body.
     */
    private static transient IpChange $ipChange;

    @Override
    public void runTask() {
        if (AndroidInstantRuntime.support($ipChange, "55750")) {
            $ipChange.ipc$dispatch("55750", new Object[]{this});
            return;
        }
        SpaceInterface.getInterfaceImpl().clearSpaceToken();
        // Runs before UserEngine.getInstance().clear() further down, so the uid it encodes is read
        // while it is still set.
        broadcastUserLogout();
        StartupDataFlow.instance().sendMessage(9);
        StartupDataFlow.instance().sendMessage(12);
        AccountInterface.getInterfaceImpl().logout();
        // Disabled here; LoginStateTask.loginSuccess enables notifications again.
        MessageNotificationManager.getInstance(this.mApplication).enableNotification(false);
        // clearLocalCache reads getCurrentUid to drop the profile extension object, which is why
        // it comes before UserEngine.clear.
        clearLocalCache();
        SearchInterface.getInterfaceImpl().resetSearchEngine();
        UserEngine.getInstance().clear();
        IMInterface.getInterfaceImpl().onLogout();
        UnReadCountManager.getInstance().clearNotification();
        ContactInterface.getInterfaceImpl().clearConfigSwitchService();
        SearchInterface.getInterfaceImpl().clearFunctionDirectService();
        SearchInterface.getInterfaceImpl().onUserLogout();
        LiveStreamingInterface.getInterfaceImpl().onLogout();
        AlertNotificationManager.getInstance().clearAlertNotification();
        UCFeedsInterface.getInterfaceImpl().onLogout();
        DoorGuardInterface.getInterfaceImpl().onLogout();
        AuthLogoutUtils.onLogout();
        // The app runtime's onDestroy and a trace entry close the sequence.
        DDAppRuntime.getAppRuntime().onDestroy();
        TraceUtils.trace("user_lg", this.TAG, "RimetDDContext logout");
    }

    public LogoutStateTask() {
        super("state_logout");
        // Registers this task as an observer, which is how handleMessage receives flow messages.
        observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        if (AndroidInstantRuntime.support($ipChange, "55741")) {
            $ipChange.ipc$dispatch("55741", new Object[]{this, message});
            return;
        }
        // The base class handles the message first.
        super.handleMessage(message);
        if (message.command() == 16) {
            // Command 16 only clears caches and does not log the account out.
            clearLocalCache();
        } else if (message.command() == 18) {
            // Command 18 runs the whole logout. Sign-up navigation follows only for Activity
            // content, and null or any other content skips it.
            runTask();
            if (message.getContent() instanceof Activity) {
                // Conference state is reset and sign-up is opened on the UI thread. The same
                // message's Activity is used as the Context, with the flag set to true.
                com.alibaba.android.dingtalkbase.utils.ThreadManager.runOnUiThread(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "55683")) {
                            $ipChange.ipc$dispatch("55683", new Object[]{this});
                            return;
                        }
                        TelConfInterface.getInterfaceImpl().reset();
                        AccountInterface.getInterfaceImpl().navToSignUpWithPwd((Context) message.getContent(), true);
                    }
                });
            }
        }
    }

    /**
     * Rewriter for the logged-out state: URLs still go through HTTP DNS, but protocols are always
     * returned as given.
     */
    private class UrlRewriterImpl implements UrlRewriter {
        private static transient IpChange $ipChange;

        private UrlRewriterImpl() {
        }

        @Override
        public String rewriteUrl(String url) {
            if (AndroidInstantRuntime.support($ipChange, "55675")) {
                return (String) $ipChange.ipc$dispatch("55675", new Object[]{this, url});
            }
            return HttpDnsHelper.getInstance(LogoutStateTask.this.mApplication).rewriteUrl(url);
        }

        @Override
        public String rewriteProtocol(String protocol) {
            if (AndroidInstantRuntime.support($ipChange, "55669")) {
                return (String) $ipChange.ipc$dispatch("55669", new Object[]{this, protocol});
            }
            return protocol;
        }

        @Override
        public void requestTimeout(String requestid, String lwpId) {
            if (AndroidInstantRuntime.support($ipChange, "55665")) {
                // Apart from the hook, a timeout has no effect.
                $ipChange.ipc$dispatch("55665", new Object[]{this, requestid, lwpId});
            }
        }
    }

    private void configureUrlRewriter() {
        if (!AndroidInstantRuntime.support($ipChange, "55747")) {
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            // As in the login task, "lwp" protocol requests are cleared before this rewriter is
            // installed on the shared REQUEST artifact.
            request.clearProtocolRequest("lwp");
            request.setUrlRewriter(new UrlRewriterImpl());
            return;
        }
        $ipChange.ipc$dispatch("55747", new Object[]{this});
    }

    private void broadcastUserLogout() {
        if (AndroidInstantRuntime.support($ipChange, "55754")) {
            $ipChange.ipc$dispatch("55754", new Object[]{this});
            return;
        }
        UserEngine engine = UserEngine.getInstance();
        // Same uid extra as the login broadcast, under the action "com.workapp.user.logout".
        Intent intent = new Intent("com.workapp.user.logout");
        intent.putExtra("user_id_string", engine.encodeUid(engine.getCurrentUid()));
        this.mApplication.sendBroadcast(intent);
    }

    /**
     * Stops offline work, drops the profile extension object for the current uid, clears account
     * cache, device status and cloud settings, and replaces the rewriter. It is called from
     * runTask and on command 16, so one command 18 clears the caches once, through runTask.
     */
    public void clearLocalCache() {
        if (!AndroidInstantRuntime.support($ipChange, "55735")) {
            OfflineTaskEngine.stop();
            UserEngine.getInstance().clearUserProfileExtentionObject(getCurrentUid());
            AccountInterface.getInterfaceImpl().clearAccountCache();
            LightAppRuntimeReverseInterface.getInterfaceImpl().onLogout();
            configureUrlRewriter();
            MessageNotificationManager.getInstance(this.mApplication).logout();
            DeviceStatusModel.getInstance().clearCache();
            // WebKit cookie removal is handed to ThreadManager instead of running inline, so it
            // may finish after clearLocalCache returns.
            ThreadManager.post(0, new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "55770")) {
                        $ipChange.ipc$dispatch("55770", new Object[]{this});
                    } else {
                        AndTools.removeWebKitCookies();
                    }
                }
            });
            CloudSettingMemCache.getInstance().clear();
            return;
        }
        $ipChange.ipc$dispatch("55735", new Object[]{this});
    }

    /**
     * Reads UserEngine on every call rather than caching, so the result depends on whether
     * UserEngine has already been cleared.
     */
    public long getCurrentUid() {
        if (AndroidInstantRuntime.support($ipChange, "55737")) {
            return ((Long) $ipChange.ipc$dispatch("55737", new Object[]{this})).longValue();
        }
        return UserEngine.getInstance().getCurrentUid();
    }
}
