/*
 * Stand-in for com.mpaas.mriver.integration.keepalive.singletask.KeepAliveActivityProxy (Mriver
 * mini-app container, the maker's SDK; a host, not served): the engine's side of a container
 * screen. The engine is not rebuilt, so the proxy loads no app and shows no page: with no page to
 * go back to, back closes the screen; closing it ends the app (its keep-alive entry is dropped),
 * unless the screen moved back to keep the app alive.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.App;

public class KeepAliveActivityProxy {

    private Activity activity;
    private boolean keptAlive;

    public KeepAliveActivityProxy(Activity activity) {
        this.activity = activity;
    }

    public Activity getRealActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The app the proxy runs; none, as the stand-in engine loads no app. */
    public App getApp() {
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        keptAlive = false;
    }

    public void onNewIntent(Intent intent) {
        keptAlive = false;
    }

    public void restoreFragment() {
    }

    public void moveBackForKeepAlive() {
        keptAlive = true;
    }

    public void checkWhenExit() {
    }

    public void finish() {
        if (!keptAlive) {
            KeepAliveInfoStore.remove(this);
        }
    }

    public void finishAndRemoveTask() {
        finish();
    }

    public void onBackPressed() {
        if (activity != null) {
            activity.finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onUserInteraction() {
    }

    public void onUserLeaveHint() {
    }
}
