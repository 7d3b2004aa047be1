/*
 * Requests the audio-recording and then the external-storage-writing runtime permissions on
 * Android 6.0 and later, one request at a time. checkPermission asks for audio under code 124 and
 * returns at once; storage is asked under code 123 only if audio is already granted. Otherwise
 * onRequestPermissionsResult, which the activity must forward its result to, issues the storage
 * request after the audio answer arrives. It also shows a long toast when either permission is
 * refused.
 */
package cn.alrebex.android.videorecorder.ui.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import cn.alrebex.android.videorecorder.R;

public class PermissionUtils {

    /**
     * Below API 23 nothing is requested; above it, at most one request is made per call.
     */
    public static void checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有录音权限
            int permissionCheck = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 124);
                // Storage is asked once the audio request has returned (see code 124 below).
                return;
            }
            //检测是否有写入SD卡的权限
            permissionCheck = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Reached only when audio is already granted, so storage is asked here directly
            // instead of after a callback.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
            }
        }
    }


    /**
     * 请求权限回调方法
     *
     * @param requestCode 请求码
     * @param grantResults 授权码
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The storage request follows once the audio request has finished.
        if (requestCode == 124 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // A null or empty result array, as Android delivers for an interrupted request, skips both
        // toasts.
        if(grantResults != null && grantResults.length > 0){
            switch (requestCode) {
                case 123:
                    // Only index 0 is read because each request carries exactly one permission.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity,activity.getString(R.string.taorecorder_write_sdcard_permission_deny), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 124:
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(activity,activity.getString(R.string.taorecorder_audio_permission_deny), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

}
