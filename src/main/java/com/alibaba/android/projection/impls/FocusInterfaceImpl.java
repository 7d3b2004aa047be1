/*
 * Opens the projection home page through the Navigator artifact from Doraemon. A null context does
 * nothing, and both lifecycle hooks perform no setup.
 */
package com.alibaba.android.projection.impls;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.dingtalk.projection.FocusInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

public class FocusInterfaceImpl extends FocusInterface {

    private final static String TAG = FocusInterfaceImpl.class.getSimpleName();

    @Override
    public final void openHome(Context context) {
        if (null != context) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(context).to("https://qr.dingtalk.com/page/projection_home", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // Needed because the context may be an Application or a Service rather than an
                    // Activity, and Android requires this flag to start an activity from a
                    // non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            });
        }
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void onApplicationCreate() {

    }

}
