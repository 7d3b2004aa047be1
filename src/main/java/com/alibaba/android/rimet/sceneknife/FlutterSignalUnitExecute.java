/*
 * Signal unit for codes 10012 and 10022. Code 10012 posts Flutter initialisation to a
 * ThreadManager thread. Code 10022 posts an event carrying the signal code to the notify service
 * on the UI thread. Both report success as soon as the work is queued, not when it completes.
 */
package com.alibaba.android.rimet.sceneknife;

import androidx.annotation.NonNull;

import cn.alrebex.android.flutter.FlutterMediator;
import cn.alrebex.android.flutter.safemode.FlutterSafeStrategy;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class FlutterSignalUnitExecute implements ISignalUnit {

    private void initFlutterMediator() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "2441")) {
change.ipc$dispatch("2441", new Object[]{this});
return;
}
// IpChange end
        FlutterSafeStrategy instance = FlutterSafeStrategy.instance();
        // FlutterMediator is initialised only when there is no FlutterSafeStrategy instance or it
        // reports Flutter is not running, so a repeated 10012 signal skips init while Flutter
        // runs.
        if (instance == null || !instance.flutterIsRunning()) {
            FlutterMediator.init(Foundation.getApplication());
        }

    }

    private void initFlutterAsync() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "2494")) {
change.ipc$dispatch("2494", new Object[]{this});
return;
}
// IpChange end
    ThreadManager.post(2, new Runnable() {
        // The anonymous Runnable has its own dispatch field, separate from the outer class's
        // field, and checks it with its own key before calling initFlutterMediator.
        private static transient IpChange $ipChange;

@Override
        public void run() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "9928")) {
change.ipc$dispatch("9928", new Object[]{this});
return;
}
// IpChange end
            initFlutterMediator();
        }
    });
}

// 收到信令后通知flutter
    private static void notifySignalEvent(@NonNull Signal signal) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "2584")) {
change.ipc$dispatch("2584", new Object[]{signal});
return;
}
// IpChange end
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "6687")) {
change.ipc$dispatch("6687", new Object[]{this});
return;
}
// IpChange end
                Map<String, String> event = new HashMap<>();
                // The event map carries only the signal code; the signal data is not forwarded to
                // listeners.
                event.put("code", signal.getCode());

                // Published as method "onSignalNotify" of service "internal.broadcast", so only
                // listeners registered for that service and method receive it.
                ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder()
                        .setService("internal.broadcast")
                        .setMethod("onSignalNotify")
                        .setEvent(event).build());
            }
        });
    }

    @NotNull
    @Override
    public List<String> register() {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "2710")) {
return (java.util.List) change.ipc$dispatch("2710", new Object[]{this});
}
// IpChange end
        List<String> cons = new ArrayList<>();
        cons.add("10012");
        cons.add("10022"); // 通知flutter
        return cons;
    }

    @Override
    public boolean run(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
// IpChange start
IpChange change = $ipChange;
if (AndroidInstantRuntime.support(change, "2815")) {
return (java.lang.Boolean) change.ipc$dispatch("2815", new Object[]{this, signal, callback});
}
// IpChange end
        // 10012-初始化flutter
        if ("10012".equals(signal.getCode())) {
            // Success is reported once the init is posted, before it has run or could fail.
            initFlutterAsync();
            callback.success(ExecuteResp.Companion.success(signal));
        } else if ("10022".equals(signal.getCode())) {
            // 通知flutter
            notifySignalEvent(signal);
            callback.success(ExecuteResp.Companion.success(signal));
        }
        // Returns true for every code, including codes other than 10012 and 10022, which get no
        // callback.
        return true;
    }
/**
 * Static and transient, so a single field is shared by all instances and is left out of serialized
 * state.
 */
private static transient IpChange $ipChange;
}
