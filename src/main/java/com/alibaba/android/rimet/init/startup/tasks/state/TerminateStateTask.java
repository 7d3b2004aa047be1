/*
 * Releases listeners and services when the app terminates. runTask unregisters the contact
 * listener, destroys the message notification manager, unregisters the home-screen receiver,
 * resets the search engine and unregisters the phone-state listener, then sends flow message 22.
 * Each step is a public method that can also be called on its own.
 */
package com.alibaba.android.rimet.init.startup.tasks.state;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.widgets.PhoneStatusManager;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.biz.im.task.HomeScreenRecivier;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TerminateStateTask extends STInitTask {
    /**
     * Static hook: when AndroidInstantRuntime.support returns true for a method's id, the call
     * goes here and the body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void runTask() {
        if (AndroidInstantRuntime.support($ipChange, "55696")) {
            $ipChange.ipc$dispatch("55696", new Object[]{this});
            return;
        }
        unregistConcernListener();
        unRegisterMessageNotification();
        unRegisterHomeScreen();
        closeSearchEngine();
        unregistPhoneStateListener();
        // The flow message is sent only after all five teardown steps.
        StartupDataFlow.instance().sendMessage(22);
    }

    public TerminateStateTask() {
        // This constructor does not call observer(this), so nothing here reacts to flow messages.
        super("state_on_terminate");
    }

    public void unRegisterHomeScreen() {
        if (AndroidInstantRuntime.support($ipChange, "55699")) {
            $ipChange.ipc$dispatch("55699", new Object[]{this});
        } else {
            HomeScreenRecivier.getInstance().unregisterReceiver();
        }
    }

    public void unRegisterMessageNotification() {
        if (AndroidInstantRuntime.support($ipChange, "55704")) {
            $ipChange.ipc$dispatch("55704", new Object[]{this});
        } else {
            // Calls destroy, not the logout used by LogoutStateTask.
            MessageNotificationManager.getInstance(this.mApplication).destroy();
        }
    }

    public void unregistConcernListener() {
        if (AndroidInstantRuntime.support($ipChange, "55706")) {
            $ipChange.ipc$dispatch("55706", new Object[]{this});
        } else {
            ContactInterface.getInterfaceImpl().unregisterContactListener();
        }
    }

    public void unregistPhoneStateListener() {
        if (AndroidInstantRuntime.support($ipChange, "55708")) {
            $ipChange.ipc$dispatch("55708", new Object[]{this});
        } else {
            // PhoneStatusManager is looked up with the application context.
            PhoneStatusManager.getInstance(this.mApplication.getApplicationContext()).unregistPhoneStateListener();
        }
    }

    public void closeSearchEngine() {
        if (AndroidInstantRuntime.support($ipChange, "55692")) {
            $ipChange.ipc$dispatch("55692", new Object[]{this});
            return;
        }
        // Logged at error level so that closing the engine shows up in the log.
        RimetLog.e("search", "close engine");
        SearchInterface.getInterfaceImpl().resetSearchEngine();
    }
}
