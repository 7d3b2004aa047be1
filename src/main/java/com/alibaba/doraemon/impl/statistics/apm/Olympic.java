/*
 * Sets up monitoring once the application context is known, after checking it is an Application.
 * That check comes first, so a non-Application context throws before anything is installed. The
 * object held in iud.b.a stores the context and registers an inner callback for activity lifecycle
 * events. A TBSenderHooker is then installed, and StrictMode thread and VM policies are built and
 * applied, followed by a performance mask.
 */
package com.alibaba.doraemon.impl.statistics.apm;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import com.alibaba.doraemon.Doraemon;

import unnamed.itx;
import unnamed.ity;
import unnamed.itz;
import unnamed.iua;
import unnamed.iud;
import unnamed.iuv;

public class Olympic {

    public static void initOlympic() {
        iud activityTracker = iud.b.a;
        Context context = Doraemon.getContext();
        if (context instanceof Application) {
            activityTracker.a = context;
            ((Application) context).registerActivityLifecycleCallbacks(activityTracker.new a_2((byte) 0));
            // Installs the foreground-only reporter described in TBSenderHooker into the shared
            // holder.
            iuv.a_2.a().a = new TBSenderHooker();
            itz.a_2.b threadBuilder = new itz.a_2.b();
            threadBuilder.a.b();
            // StrictMode.setThreadPolicy applies only to the thread that runs this method.
            StrictMode.setThreadPolicy(threadBuilder.a.a().a);
            iua.a_2.b vmBuilder = new iua.a_2.b();
            vmBuilder.a.f();
            vmBuilder.a.e();
            vmBuilder.a.d();
            vmBuilder.a.c();
            vmBuilder.a.b();
            StrictMode.setVmPolicy(new iua.a_2(vmBuilder.a.a(), (byte) 0).a);
            itx.a_2.a_3 performanceBuilder = new itx.a_2.a_3();
            // Sets all eight low bits of the mask before it is passed to ity.a.
            performanceBuilder.a.a |= 255;
            ity.a(new itx.a_2(new ity.a_2(performanceBuilder.a.a, (byte) 0)).a);
            return;
        }
        throw new IllegalArgumentException("Context must be 'Application' type");
    }
}
