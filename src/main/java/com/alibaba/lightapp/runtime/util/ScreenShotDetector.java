/*
 * Watches the external images collection in MediaStore and reports newly added images that look
 * like screenshots to a listener on the main thread. startDetect registers a ContentObserver and
 * stopDetect unregisters it, so calls must pair: each start creates a new observer held in a
 * single field. On each change the observer reads the newest row of the changed URI. It checks
 * that the path is non-empty, was added within ten seconds and names a screenshot, then posts the
 * path. Registration is skipped while the privacy dialog is pending or, with the check switch on,
 * while storage permission is missing.
 */
package com.alibaba.lightapp.runtime.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.runtime.R;
import com.calteno.open.foundation.utils.log.Logger;

public class ScreenShotDetector {
    private IScreenShotDetectorListener listener = null;
    private ContentResolver resolver = null;
    private ContentObserver observer = null;
    private static final String externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    private String screenshotName1;
    private String screenshotName2;
    private Context context;
    /**
     * Holds the application context so the detector does not keep an Activity alive. The two
     * localized screenshot names are loaded once here.
     */
    public ScreenShotDetector(Context context) {
        this.context = context.getApplicationContext();
        screenshotName1 = this.context.getResources().getString(R.string.dt_lightapp_screenshot_jietu);
        screenshotName2 = this.context.getResources().getString(R.string.dt_lightapp_screenshot_jieping);
    }

    /**
     * 检查是否拥有存储权限
     *
     * 如果没有存储权限，申请
     */
    private void checkStoragePermission() {
        // Asks the foreground Activity for storage permission. Nothing happens in the background
        // or below API 23, and any failure, including the artifact lookup, is only printed.
        try{
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
            if (lifecycleMonitor.isBackground()) {return;}

            Activity topActivity = lifecycleMonitor.getForegroundTopActivity();

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && topActivity!=null){

                PermissionCompat.checkRequestPermissions(topActivity, 1,
                        Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                            @Override
                            public void grant() {
                                Logger.d("ScreenShotDetector","grant");
                            }

                        });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * All three tests must pass. For example, a path under Pictures/Screenshots added 3 seconds
     * ago is accepted, but the same path added 20 seconds ago is not.
     */
    private boolean isScreenShot(String path, long dateTaken, long currentTime) {
        if (TextUtils.isEmpty(path))
        {
            return false;
        }

        else if (!isRecent(dateTaken, currentTime)) {
            return false;
        }

        else if (!matchesScreenShotName(path)) {

            return false;
        }

        return true;

    }

    private boolean matchesScreenShotName(String path) {
        // The English keyword is matched case-insensitively, but the two resource names are
        // matched only as written.
        return path.toLowerCase().contains("screenshot")
         || (path.contains(screenshotName2))
         || (path.contains(screenshotName1)) ;
    }

    // Times are in seconds; an image counts as fresh within 10 seconds.
    private static boolean isRecent(long dateTaken, long currentTime) {
        // abs accepts a difference in either direction: dateTaken 1000 qualifies with currentTime
        // 1008 or 992.
        return Math.abs(currentTime - dateTaken) <= 10;
    }

    public void setScreenShotDetectorListener(IScreenShotDetectorListener listener) {
        this.listener = listener;
    }

    public void startDetect() {
        // No observer is registered while the privacy dialog still needs showing, so stopDetect
        // then has nothing to undo.
        if(PrivacySourceManager.getInstance().needShowPrivacyDialog()){
            return;
        }
        // With the permission check enabled, which is the default, a missing storage permission
        // prevents registration. With the check disabled, the observer is registered anyway.
        if (AguaEntry.getInstance().getDictValue("screen_shot_h5", "enable_check_permission", true)
                && !PermissionCompat.hasSelfPermissions(context, Constants.STORAGE_PERMISSIONS)) {
            return;
        }

        // With a null Handler, onChange runs on a binder thread rather than the main thread, hence
        // the explicit post to the listener.
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                try {
                    if (uri.toString().matches(externalContentUri) || uri.toString().startsWith(externalContentUri)) {
                        if (AguaEntry.getInstance().getDictValue("screen_shot_h5", "enable_request_permission", false)) {
                            checkStoragePermission();
                        }
                        Cursor cursor = null;
                        long dateTaken = 0;
                        long currentTime = 0;
                        try {
                            // Sorting by date_added descending makes moveToFirst land on the
                            // newest image when the URI covers many rows.
                            cursor = resolver.query(uri, projection, null, null, "date_added DESC");
                            if (cursor != null && cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                String path = cursor.getString(columnIndex);

                                dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));

                                // DATE_ADDED is stored in seconds, so the current time is divided
                                // by 1000 before comparing.
                                currentTime = System.currentTimeMillis() / 1000;

                                if (isScreenShot(path, dateTaken, currentTime)) {
                                    if (listener != null) {
                                        // The callback is posted to the main looper so listeners
                                        // can touch UI.
                                        MainLooperHandler.instance().post(new Runnable() {
                                            public void run() {
                                                listener.onDetected(path);
                                            }
                                        });
                                    }
                                }


                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            TraceUtils.trace("lightapp","ScreenShotDetector", CommonUtils.getStackMsg(e));
                        } finally {
                            // The cursor is closed on every path. Query failures are traced rather
                            // than propagated.
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    super.onChange(selfChange, uri);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        resolver = context.getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }
    public void stopDetect() {
        // Repeated calls, or a call without a completed startDetect, do nothing because both
        // fields are null.
        if(resolver != null && observer != null) {
            resolver.unregisterContentObserver(observer);
            resolver = null;
            observer = null;
        }
    }

    public interface IScreenShotDetectorListener {
        void onDetected(String path);
    }
}
