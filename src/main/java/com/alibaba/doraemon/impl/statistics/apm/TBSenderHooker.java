/*
 * Violation handler installed by Olympic that passes violations on to the base handler only while
 * the app is in the foreground. It looks up the lifecycle monitor lazily through Doraemon and
 * retries the lookup on each violation while it stays null.
 */
package com.alibaba.doraemon.impl.statistics.apm;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.lifecycle.LifecycleMonitorImpl;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import unnamed.iub;
import unnamed.ive;

public class TBSenderHooker extends ive {
    private LifecycleMonitor mLifecycleMonitor;

    private void initLifecycleMonitor() {
        mLifecycleMonitor = (LifecycleMonitorImpl) Doraemon.getArtifact("LIFECYCLE");
    }

    @Override
    public void onViolation(iub info) {
        if (null == mLifecycleMonitor) {
            initLifecycleMonitor();
        }
        // Violations raised in the background, or before any monitor can be found, are dropped and
        // not replayed later.
        if (null != mLifecycleMonitor && !mLifecycleMonitor.isBackground()) {
            super.onViolation(info);
        }
    }
}
