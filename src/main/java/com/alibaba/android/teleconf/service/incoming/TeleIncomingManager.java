/*
 * Routes an incoming conference invite either to an in-app foreground display or to a tracked
 * background session with a call-style notification. Background handling applies only when the app
 * is in the background on Android Q or later and the remote flag is on. The singleton constructor
 * reads the remote config and subscribes to its updates, registers an app-state listener and
 * obtains the notifier. Returning to the foreground shows any tracked session in the top activity
 * and finishes it. A session's destroy callback clears the tracked session and dismisses the
 * notification, but only while that session is still the current one.
 */
package com.alibaba.android.teleconf.service.incoming;

import android.os.Build;
import android.os.Bundle;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import org.json.JSONObject;

public class TeleIncomingManager {

    /**
     * Starts true, so notifications stay on when the remote config is missing or lacks the key;
     * the config listener can change it later.
     */
    private boolean notifyOn = true;

    private final TeleIncomingNotifier notifier;

    private void loadNotifyConfig() {
        // The config is read once at construction; the listener registered below keeps the flag
        // current, and optBoolean falls back to true when the key is absent.
        final JSONObject config = AguaEntry.getInstance().getValue("android_tele_notify", JSONObject.class);
        if (config != null) {
            notifyOn = config.optBoolean("key_tele_notify_on", true);
        }

        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                if (aguaInfo != null) {
                    JSONObject config = aguaInfo.getData(JSONObject.class);
                    if (config != null) {
                        notifyOn = config.optBoolean("key_tele_notify_on", true);
                    }
                }
            }
        });

        LogUtil.logD("TeleIncomingManager", "getAguaConfig " + notifyOn);
    }

    /**
     * Holds at most one background session; a new background invite finishes and replaces the
     * previous one.
     */
    private AbstractIncomingSession currentSession;

    private void showIncomingSession(final AbstractIncomingSession incomingSession) {
        if (incomingSession == null) {
            LogUtil.logE("TeleIncomingManager", "session is null");
            return;
        }

        // The foreground path leaves currentSession and the notification untouched.
        if (!shouldNotifyInBackground()) {
            incomingSession.showForeground(DingtalkBase.getInstance().getApplication());
        } else {
            // The old session is finished before being replaced, so only one background session
            // and one notification exist at a time.
            if (currentSession != null) {
                currentSession.finish();
            }
            currentSession = incomingSession;
            currentSession.setConfStateListener(new AbstractIncomingSession.ConfStateListener() {
                @Override
                public void onDestroyed() {
                    LogUtil.logD("TeleIncomingManager", "ConfStateListener onDestroyed");
                    // A destroy callback from a session that has since been replaced fails this
                    // check, so it cannot clear the newer session or dismiss the newer session's
                    // notification, which uses the same id.
                    if (currentSession == incomingSession) {
                        incomingSession.setConfStateListener(null);
                        currentSession = null;
                        notifier.dismissNotification();
                    }
                }
            });
            currentSession.showBackground();
            notifier.showSession(currentSession);
        }
    }

    private boolean shouldNotifyInBackground(){
        // All three conditions must hold; for example, a backgrounded app on API 28 still takes
        // the foreground path.
        return TeleConfTools.isAppBackground() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && notifyOn;
    }

    private static final class InstanceHolder {
        private static final TeleIncomingManager instance = new TeleIncomingManager();
    }

    /**
     * The trace module is set on every call, not only when the instance is first created.
     */
    public static TeleIncomingManager getInstance() {
        LogUtil.setTraceModule("tele_conf");
        return InstanceHolder.instance;
    }

    public void inComingVoipConf(final VideoConfInviteObject session, final Bundle bundle) {
        if (session == null) {
            LogUtil.logE("TeleIncomingManager", "inComingVoipConf videoConfInviteObject is null");
            return;
        }
        LogUtil.logD("TeleIncomingManager", StringUtils.getAppendString("inComingVoipConf ",session.conferenceId));
        // A null result from create is logged and ignored by showIncomingSession.
        showIncomingSession(ConfIncomingSession.create(session, bundle));
    }

    private TeleIncomingManager() {
        loadNotifyConfig();
        final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
        lifecycleMonitor.registerAppStateListener(new APPStateListener() {
            @Override
            public void onEnterForeground() {
                LogUtil.logD("TeleIncomingManager",
                        "onEnterForeground " + lifecycleMonitor.getForegroundTopActivity() + "," + currentSession);
                LogUtil.logD("TeleIncomingManager",
                        "onEnterForeground " + TeleVideoConfDataCenter.getInstance().isConfRunning());
                // Hands a pending background session to the top activity, then finishes it;
                // currentSession itself is cleared only through the session's onDestroyed
                // callback.
                if (currentSession != null) {
                    currentSession.showForeground(lifecycleMonitor.getForegroundTopActivity());
                    currentSession.finish();
                }
            }

            @Override
            public void onEnterBackground() {
                LogUtil.logD("TeleIncomingManager", "onEnterBackground");
            }
        });

        // Assigned last; neither loadNotifyConfig nor the app-state listener touches the notifier
        // during construction.
        notifier = TeleIncomingNotifier.getInstance();
    }
}
