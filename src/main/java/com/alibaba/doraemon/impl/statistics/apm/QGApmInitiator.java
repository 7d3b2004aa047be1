/*
 * A SimpleApmInitiator variant that, after the base init, swaps the sender stored in itv.a_2.a.a
 * for one that sends only while the app is in the foreground. That sender finds the lifecycle
 * monitor lazily through Doraemon on its first send, and keeps looking it up on later sends while
 * the lookup returns null.
 */
package com.alibaba.doraemon.impl.statistics.apm;

import android.app.Application;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.taobao.monitor.adapter.SimpleApmInitiator;

import java.util.HashMap;

import unnamed.iqc;
import unnamed.itv;

public class QGApmInitiator extends SimpleApmInitiator {

    @Override
    public void init(Application application, HashMap<String, Object> config) {
        super.init(application, config);

        // Assigned after super.init so this sender is the value left in the field when init
        // returns.
        itv.a_2.a.a = new OnlyForegroundTBRestSender();
    }

    public static class OnlyForegroundTBRestSender extends iqc {
        private LifecycleMonitor mLifecycleMonitor;

        private void initLifecycleMonitor() {
            // The cast throws ClassCastException if the "LIFECYCLE" artifact is some other
            // LifecycleMonitor implementation.
            mLifecycleMonitor = (LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE");
        }

        @Override
        public void send(String title, String content) {
            if (null == mLifecycleMonitor) {
                initLifecycleMonitor();
            }
            // Reports arriving in the background, or while no monitor is found, are dropped here
            // rather than queued.
            if (null != mLifecycleMonitor && !mLifecycleMonitor.isBackground()) {
                super.send(title, content);
            }
        }
    }
}
