/*
 * Reports device connectivity changes to one listener through a receiver for the system
 * CONNECTIVITY_CHANGE broadcast, registered on the application. init registers the receiver once,
 * and destory unregisters it. setNetworkChangeListener can be called at any time, because the
 * receiver reads the listener on every delivery. The first delivery after construction is
 * swallowed; later ones report availability, preceded by a mobile-network notice when connected
 * without Wi-Fi.
 */
package com.alibaba.android.livestream.observers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.livestream.utils.LogUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NetWorkChangePushManager {
    /**
     * When the runtime reports support for a method's key, the call is forwarded through
     * ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;
    private BroadcastReceiver networkReceiver;
    private NetworkChangeListener networkListener;
    // the first broadcast after registering is not reported to the listener
    private boolean skipInitialEvent = true;

    /**
     * isMobileNetWork fires just before onNetworkChange(true) when the network is up but not on
     * Wi-Fi; onNetworkChange carries whether any network is available.
     */
    public interface NetworkChangeListener {
        void isMobileNetWork();

        void onNetworkChange(boolean z);
    }

    private void registerNetworkReceiver() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18443")) {
            ipChange.ipc$dispatch("18443", new Object[]{this});
            return;
        }
        // A second init while registered returns here, so the receiver is never registered twice.
        if (this.networkReceiver != null) return;
        if (this.networkReceiver == null) {
            this.networkReceiver = new BroadcastReceiver() {
                private static transient IpChange $ipChange;

                @Override
                public void onReceive(Context context, Intent intent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "18405")) {
                        ipChange.ipc$dispatch("18405", new Object[]{this, context, intent});
                        return;
                    }
                    LogUtils.logE("live_stream", "NetWorkChangePushManager   onReceive ");
                    // CONNECTIVITY_CHANGE is a sticky broadcast, so registering delivers the last
                    // one at once, and that first delivery only clears the flag. The flag is set
                    // only at construction, so after destory and init the replayed broadcast is
                    // reported.
                    if (NetWorkChangePushManager.this.skipInitialEvent) {
                        NetWorkChangePushManager.this.skipInitialEvent = false;
                    } else if (NetWorkChangePushManager.this.networkListener != null) {
                        // Example: mobile data on and Wi-Fi off gives isMobileNetWork then
                        // onNetworkChange(true); no network at all gives only
                        // onNetworkChange(false).
                        if (AndTools.isNetworkAvailable(context) && !AndTools.isWifi(context)) {
                            NetWorkChangePushManager.this.networkListener.isMobileNetWork();
                        }
                        NetWorkChangePushManager.this.networkListener.onNetworkChange(AndTools.isNetworkAvailable(context));
                    }
                }
            };
        }
        LogUtils.logE("live_stream", "NetWorkChangePushManager   registerReceiver ");
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application rather than through LocalBroadcastManager, because this
        // broadcast comes from the system.
        DingtalkBase.getInstance().getApplication().registerReceiver(this.networkReceiver, mFilter);
    }

    public void destory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18419")) {
            ipChange.ipc$dispatch("18419", new Object[]{this});
        } else if (this.networkReceiver != null) {
            // Nulling the field afterwards lets a later init build and register a fresh receiver.
            DingtalkBase.getInstance().getApplication().unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }
    }

    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18434")) {
            ipChange.ipc$dispatch("18434", new Object[]{this});
        } else {
            registerNetworkReceiver();
        }
    }

    public void setNetworkChangeListener(NetworkChangeListener networkListener2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18451")) {
            ipChange.ipc$dispatch("18451", new Object[]{this, networkListener2});
            return;
        }
        this.networkListener = networkListener2;
    }
}
