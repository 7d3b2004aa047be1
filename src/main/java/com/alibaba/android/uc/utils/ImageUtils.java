/*
 * Loads drawable resources into views and saves image data into the device photo album, reporting
 * the outcome through SaveToAlbumCallBack. The byte-array save writes the bytes to a cache file
 * and then hands that file to the file-based save, which picks a MediaStore insert on API 29 and
 * above or a direct copy into DCIM/Camera plus a media-scan broadcast below that. Both save
 * methods are marked for worker threads, while results are posted back through ThreadManager.
 * Every path ends in exactly one success or failure notification for the caller.
 */
package com.alibaba.android.uc.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.doraemon.impl.image.imageknife.ImageKnifeResLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    private static transient IpChange $ipChange;

    /**
     * Does nothing when the view or its context is null; otherwise ImageKnifeResLoader fills the
     * bitmap resource into the view.
     */
    public static void loadLocalImage(ImageView view, int resourceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100199")) {
            ipChange.ipc$dispatch("100199", new Object[]{view, Integer.valueOf(resourceId)});
        } else if (view != null && view.getContext() != null) {
            ImageKnifeResLoader.fillBitmapRes(resourceId, view);
        }
    }

    /**
     * Same null guard as loadLocalImage, but the resource is applied as the view's background.
     */
    public static void loadBackgroundDrawable(View view, @DrawableRes int resourceId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100198")) {
            ipChange.ipc$dispatch("100198", new Object[]{view, Integer.valueOf(resourceId)});
        } else if (view != null && view.getContext() != null) {
            ImageKnifeResLoader.fillBackgroundRes(resourceId, view);
        }
    }

    @WorkerThread
    public static void saveToAlbum(@NonNull String fileSuffix, @NonNull String fileMime, @NonNull String fileIdentity, @NonNull byte[] bitmapData, SaveToAlbumCallBack callBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100200")) {
            ipChange.ipc$dispatch("100200", new Object[]{fileSuffix, fileMime, fileIdentity, bitmapData, callBack});
            return;
        }
        File localFile = null;
        // Null and empty data both fail immediately with a null file and are logged with distinct
        // messages so the two cases can be told apart.
        if (bitmapData == null || bitmapData.length == 0) {
            notifyFailure(callBack, null);
            STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg(bitmapData == null ? "byte null" : "byte empty").build());
            return;
        }
        try {
            // The file name joins the MD5 of fileIdentity, the current time in milliseconds and
            // the suffix, so saving the same identity twice still produces distinct names.
            String destFileName = StringUtils.getAppendString(Md5Utils.getMD5(fileIdentity), String.valueOf(System.currentTimeMillis()), fileSuffix);
            File cacheDir = StorageUtil.getAvailableCacheDir();
            localFile = new File(cacheDir, destFileName);
            // A failed write still passes localFile to the callback so the caller knows which path
            // was attempted.
            if (!FileUtils.writeBytes(localFile, bitmapData, 0, bitmapData.length)) {
                notifyFailure(callBack, localFile);
                STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg("byte save to file fail").build());
                return;
            }
            // Delegates to the file-based overload, which sends the final success or failure
            // notification.
            saveToAlbum(fileMime, localFile, callBack);
        } catch (Exception e) {
            // localFile is null here if the exception happened before the File was created, so the
            // callback can receive null.
            notifyFailure(callBack, localFile);
            STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg(e.getLocalizedMessage()).build());
            AssertUtil.fail(e);
        }
    }

    @WorkerThread
    public static void saveToAlbum(@NonNull String fileMime, @NonNull File srcFile, SaveToAlbumCallBack callBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100201")) {
            ipChange.ipc$dispatch("100201", new Object[]{fileMime, srcFile, callBack});
            return;
        }
        try {
            if (srcFile == null || !srcFile.exists()) {
                notifyFailure(callBack, srcFile);
                STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg("src file not exits").build());
            } else if (Build.VERSION.SDK_INT >= 29) {
                ContentResolver contentResolver = Foundation.getApplication().getContentResolver();
                ContentValues contentValues = buildMediaValues(srcFile.getName(), fileMime);
                // The row is inserted as pending so the gallery does not show a half-written
                // image; it is cleared to 0 only after the copy finishes.
                contentValues.put("is_pending", (Integer) 1);
                Uri targetDestUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                // A null URI means MediaStore refused the insert, so nothing was created and there
                // is nothing to delete.
                if (targetDestUri == null) {
                    notifyFailure(callBack, srcFile);
                    STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg("contentResolver insert fail").build());
                    return;
                }
                OutputStream outputStream = null;
                try {
                    outputStream = contentResolver.openOutputStream(targetDestUri);
                    FileUtils.copyStream(new FileInputStream(srcFile), outputStream);
                    contentValues.clear();
                    contentValues.put("is_pending", (Integer) 0);
                    contentResolver.update(targetDestUri, contentValues, null, null);
                    notifySuccess(callBack, srcFile);
                } catch (Exception e) {
                    notifyFailure(callBack, srcFile);
                    // The partly written pending row is deleted so a broken entry is not left in
                    // the album.
                    contentResolver.delete(targetDestUri, null, null);
                    STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg("contentResolver update fail " + e.getLocalizedMessage()).build());
                    AssertUtil.fail(e);
                } finally {
                    // Closes the output stream whether the copy succeeded or failed.
                    IOUtil.safeClose(outputStream);
                }
            } else {
                // Older versions copy straight into DCIM/Camera, creating the directory when it is
                // missing.
                File targetDestFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                if (!targetDestFile.exists()) {
                    targetDestFile.mkdirs();
                }
                File dstFile = new File(targetDestFile, srcFile.getName());
                FileUtils.copyFile(srcFile, dstFile);
                // The media-scan broadcast makes the copied file show up in the gallery.
                Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                localIntent.setData(Uri.fromFile(dstFile));
                Foundation.getApplication().sendBroadcast(localIntent);
                notifySuccess(callBack, srcFile);
            }
        } catch (IOException e2) {
            notifyFailure(callBack, srcFile);
            STFeedsTraceUtils.error("ImageUtils", TOCTrackerMsgBean.builder().setMsg(e2.getLocalizedMessage()).build());
            AssertUtil.fail(e2);
        }
    }

    /**
     * A null callback is skipped; otherwise the success call is posted through ThreadManager
     * instead of being made on the calling worker thread.
     */
    private static void notifySuccess(SaveToAlbumCallBack callBack, File srcFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100197")) {
            ipChange.ipc$dispatch("100197", new Object[]{callBack, srcFile});
        } else if (callBack != null) {
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "100193")) {
                        ipChange.ipc$dispatch("100193", new Object[]{this});
                        return;
                    }
                    callBack.savePhotoSuccess(srcFile);
                }
            });
        }
    }

    /**
     * Mirrors notifySuccess: a null callback is skipped, otherwise savePhotoFailure is posted
     * through ThreadManager.
     */
    private static void notifyFailure(SaveToAlbumCallBack callBack, File srcFile) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100196")) {
            ipChange.ipc$dispatch("100196", new Object[]{callBack, srcFile});
        } else if (callBack != null) {
            ThreadManager.post(2, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "100194")) {
                        ipChange.ipc$dispatch("100194", new Object[]{this});
                        return;
                    }
                    callBack.savePhotoFailure(srcFile);
                }
            });
        }
    }

    /**
     * Builds the MediaStore row for the album copy: it is placed under DCIM/Camera, the file name
     * is used as both title and display name, and the dates are in whole seconds, e.g. 1234567 ms
     * becomes 1234.
     */
    private static ContentValues buildMediaValues(String fileName, String fileMime) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100195")) {
            return (ContentValues) ipChange.ipc$dispatch("100195", new Object[]{fileName, fileMime});
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("relative_path", Environment.DIRECTORY_DCIM + "/Camera");
        contentValues.put("title", fileName);
        contentValues.put("_display_name", fileName);
        contentValues.put("mime_type", fileMime);
        int currentSeconds = (int) (System.currentTimeMillis() / 1000);
        contentValues.put("date_added", Integer.valueOf(currentSeconds));
        contentValues.put("datetaken", Integer.valueOf(currentSeconds));
        return contentValues;
    }

    /**
     * Receives the file that was saved or attempted, which may be null when no file was created.
     */
    public interface SaveToAlbumCallBack {
        void savePhotoFailure(@Nullable File file);

        void savePhotoSuccess(@Nullable File file);
    }
}
