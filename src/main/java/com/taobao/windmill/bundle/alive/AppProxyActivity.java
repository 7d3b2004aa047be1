/*
 * Parses the launch Intent into an AppCodeModel, asks ProxyManager to start that app, keeps the
 * returned launch id and then shows only an empty View. A touch on that view or a back press
 * returns control to the app through ProxyManager.backToApp, using the same code and id. onResume
 * restarts the app as a return visit, except on the first resume after onCreate, which the
 * skipResume flag suppresses.
 */
package com.taobao.windmill.bundle.alive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.pnf.dex2jar1;
import com.taobao.windmill.bundle.container.core.AppCodeModel;

import unnamed.ActivityTracker;
import unnamed.AppCodeParser;
import unnamed.DebugFlags;
import unnamed.ProxyManager;
import unnamed.WMLRuntime;

public class AppProxyActivity extends Activity {

    private int launchId;
    private AppCodeModel appCode;
    private boolean skipResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        ActivityTracker.track(this);
        //Intent解析
        Intent intent = this.getIntent();
        // With no intent or an uninitialized runtime the activity finishes at once, and appCode
        // stays null and launchId 0.
        if (intent != null && WMLRuntime.isInitialized()) {
            appCode = AppCodeParser.parse(intent);
            boolean isBack = false;
            // A non-null saved state means the system is recreating this activity, so the launch
            // is reported to ProxyManager as a return rather than a fresh start.
            if (savedInstanceState != null) {
                isBack = true;
            }
            launchId = ProxyManager.getInstance().startApp(this, appCode, isBack);
            // the first onResume after creation is skipped
            skipResume = true;
        } else {
            if (DebugFlags.isDebug()) {
                Toast.makeText(this, "启动异常，未初始化或参数不正确", Toast.LENGTH_SHORT).show();
            }
            finish();
        }

        View view = new View(this);
        setContentView(view);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
                AppProxyActivity.this.finish();
                ProxyManager.getInstance().backToApp(AppProxyActivity.this, appCode, launchId);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        super.onBackPressed();
        ProxyManager.getInstance().backToApp(this, appCode, launchId);
    }

    @Override
    protected void onResume() {
        dex2jar1.setState(dex2jar1.isActive() ? 1 : 0);
        super.onResume();
        // Later resumes restart the app with isBack true, but the launch id from onCreate is not
        // replaced.
        if (!skipResume) {
            ProxyManager.getInstance().startApp(this, appCode, true);
        } else {
            skipResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
