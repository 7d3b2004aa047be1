/*
 * Startup task named foundation, built with a true second constructor flag; when run, it
 * initializes Foundation with the application and then calls VerifyExtensions.init, in that order.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import cn.alrebex.android.verify.extensions.VerifyExtensions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;

public class FoundationTask extends STInitTask {
    private static transient IpChange $ipChange;

    public FoundationTask() {
        super("foundation", true);
    }

    @Override
    public void runTask() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "55610")) {
            change.ipc$dispatch("55610", new Object[]{this});
            return;
        }
        Foundation.init(mApplication);
        VerifyExtensions.init();
    }
}
