/*
 * Starts the camera from a short-lived screen and hands the captured photo's path to local
 * listeners. onCreate opens the camera once with request code 1 and keeps the returned Uri.
 * onSaveInstanceState stores the started flag and the Uri path, so a recreated instance does not
 * open the camera a second time. onActivityResult sends the path in a local broadcast when the
 * capture succeeded, then finishes.
 */
package com.alibaba.lightapp.runtime.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.selrovel.photokit.utils.ImageUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StartCameraActivity extends Activity {
    private static transient IpChange $ipChange;

    /**
     * Uri returned by ImageUtils.openCamera. Its path is what gets saved across recreation and
     * later broadcast.
     */
    private Uri photoUri;
    /**
     * Becomes true once the camera has been launched. It is restored from saved state so that a
     * recreated activity does not launch the camera again.
     */
    private boolean cameraStarted = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the runtime supports an override for this method id, the call goes to ipc$dispatch
        // and the body below is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51487")) {
            change.ipc$dispatch("51487", new Object[]{this, requestCode, resultCode, data});
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);

        TraceUtils.trace("lightapp", "StartCameraAct", StringUtils.getAppendString("onResult", String.valueOf(requestCode), " ", String.valueOf(resultCode)));
        // Request code 1 matches the ImageUtils.openCamera(this, 1) call in onCreate.
        if (requestCode == 1) { //打开摄像机
            // Only a RESULT_OK capture with a non-empty path is broadcast. A cancelled capture or
            // a missing Uri just closes the screen.
            if (resultCode == Activity.RESULT_OK && photoUri != null && !TextUtils.isEmpty(photoUri.getPath())){
                Intent intent = new Intent("com.workapp.take.picture.from.camera");
                intent.putExtra("picture_path_from_camera", photoUri.getPath());
                LocalBroadcastManager.getInstance(StartCameraActivity.this).sendBroadcast(intent);
            }
        }
        // Runs for every result, whatever the request code, so the activity never outlives one
        // capture.
        cameraStarted = false;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51496")) {
            change.ipc$dispatch("51496", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null){
            TraceUtils.trace("lightapp", "StartCameraAct", "restart " + hashCode());
            cameraStarted=savedInstanceState.getBoolean("openCamera_capture_started",false);
            // The saved value is photoUri.getPath(), so the Uri is rebuilt from a bare path. Its
            // getPath() is what onActivityResult later broadcasts.
            String uri =savedInstanceState.getString("openCamera_capture_uri");
            if (!TextUtils.isEmpty(uri)){
                photoUri=Uri.parse(uri);
            }
        }
        if (!cameraStarted){//避免重复打开
            TraceUtils.trace("lightapp", "StartCameraAct", "onCreate " + hashCode());
            photoUri = ImageUtils.openCamera(this, 1);
            cameraStarted=true;
        }
    }

    @Override
    protected void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51503")) {
            change.ipc$dispatch("51503", new Object[]{this});
            return;
        }
        TraceUtils.trace("lightapp", "StartCameraAct", "onDestroy " + hashCode());
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "51505")) {
            change.ipc$dispatch("51505", new Object[]{this, outState});
            return;
        }
        outState.putBoolean("openCamera_capture_started",cameraStarted);
        // Stores null when no Uri exists, and onCreate then leaves photoUri unset because the
        // empty check fails.
        outState.putString("openCamera_capture_uri",photoUri != null ? photoUri.getPath() : null);
        super.onSaveInstanceState(outState);
    }
}
