package com.alibaba.android.rimet.biz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.utils.UrlUtils;

/**
 * Invisible entry of the app's own links (declared in the manifest with the link hosts and the
 * categories UNIFY_JUMP or WEB). It hands the link to the app's router (UrlUtils) and closes; for
 * a "send message" link, which resolves the user asynchronously, the router closes it when done.
 */
public class BokuiActivity extends Activity {

    private static final String TAG = "BokuiActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!route(getIntent())) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!route(intent)) {
            finish();
        }
    }

    /**
     * @return true when the router finishes this activity itself later
     */
    private boolean route(Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null) {
            return false;
        }
        try {
            UrlUtils.navigateFromUrlOrToWebViewForBokui(this, uri, intent);
        } catch (RuntimeException e) {
            TraceUtils.trace("general", TAG, "route failed: " + e.getMessage());
            return false;
        }
        return uri.getPath() != null && uri.getPath().endsWith("/action/sendmsg") && !isFinishing();
    }
}
