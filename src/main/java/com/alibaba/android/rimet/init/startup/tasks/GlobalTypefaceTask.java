/*
 * Startup task named typeface, with no stage annotation and a true constructor flag; when run, it
 * passes the application context to TypefaceHookUtils.hookFonts.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.rimet.utils.TypefaceHookUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GlobalTypefaceTask extends STInitTask {
    private static transient IpChange $ipChange;

    public GlobalTypefaceTask() {
        super("typeface", true);
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "53885")) {
            change.ipc$dispatch("53885", new Object[]{this});
            return;
        }
        TypefaceHookUtils.hookFonts(mApplication.getApplicationContext());
    }
}
