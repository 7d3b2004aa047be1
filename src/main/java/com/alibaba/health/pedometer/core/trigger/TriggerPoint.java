/*
 * Base class for sources that signal a change in step data. Subclasses override getPointSource,
 * onCreate and onDestroy, and call notifyEventChanged, which forwards the source name to the
 * shared TriggerPointAgent. Here setListener, onCreate and onDestroy do nothing, and
 * getPointSource returns null, which TriggerPointAgent drops as an empty source.
 */
package com.alibaba.health.pedometer.core.trigger;

import android.content.Context;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-pedometerCore")
public abstract class TriggerPoint {
    @MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
            ExportJarName = "unknown",
            Level = "product",
            Product = ":android-phone-wallet-pedometerCore")
    public interface OnTriggerListener {
        void onTrigger(String pointName);
    }

    public void setListener(OnTriggerListener listener) {

    }

    public void notifyEventChanged() {
        notifyEventChanged(getPointSource());
    }

    public void notifyEventChanged(String source) {
        TriggerPointAgent.getInstance().notifyEventChanged(source);
    }

    public String getPointSource() {
        return null;
    }

    public void onCreate(Context context) {

    }

    public void onDestroy() {

    }
}
