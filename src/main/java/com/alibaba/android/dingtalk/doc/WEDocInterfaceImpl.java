/*
 * Opens documents by navigating to the document web page with the caller's bundle as intent
 * extras, and schedules a delayed document preload when a contact config flag is on. The
 * preloader's started flag guards that preload. init does nothing, so neither method depends on
 * prior initialization.
 */
package com.alibaba.android.dingtalk.doc;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar5;

import unnamed.DocPreloadTask;
import unnamed.DocPreloader;
import unnamed.MainHandler;

public class WEDocInterfaceImpl extends WEDocInterface {
    private static final String logTag = WEDocInterfaceImpl.class.getSimpleName();

    @Override
    public final void openDoc(final Context context, final Bundle bundle) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // A null context skips navigation and reports no error.
        if (context != null) {
            Log.w("DocHomeActivity", "navToDocWebViewActivity");
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/doc_webview.html", new IntentRewriter() {
                @Override
                public final Intent onIntentRewrite(Intent intent) {
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // setFlags replaces any flags already on the intent with
                    // FLAG_ACTIVITY_NEW_TASK, which Android requires when starting from a
                    // non-Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    return intent;
                }
            });
        }
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public final void scheduleDocPreload() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        if (ContactInterface.getInstance().getBooleanConfig("cspace_feature_alidoc_enable_android", false, true)) {
            final DocPreloader docPreloader = DocPreloader.getInstance();
            // started is set before posting, so later calls post nothing while it stays true; the
            // task runs 30,000 ms (30 s) later on the main handler.
            if (!docPreloader.started) {
                docPreloader.started = true;
                MainHandler.getInstance().postDelayed(new DocPreloadTask(docPreloader), 30000L);
            }
        }
    }
}
