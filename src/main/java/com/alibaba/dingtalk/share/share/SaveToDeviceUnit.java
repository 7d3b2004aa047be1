/*
 * Saves a shared image into the device's camera album on a background thread, then posts a toast
 * on the main thread. share() handles only ShareManager.ShareImageInfo: a non-empty bigLocalPath
 * is copied as a file, and otherwise the bitmap from getBitmap() is written out. Both routes start
 * work only when storage permissions are already held; without them nothing is saved and no toast
 * appears. On API 29 and up, when the remote switch allows it, a bitmap goes through a pending
 * MediaStore row; in every other case BitmapUtils.saveBitmap writes it.
 */
package com.alibaba.dingtalk.share.share;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.tide.share.business.ShareInfo;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class SaveToDeviceUnit extends DTBaseShareUnit {

    public SaveToDeviceUnit(Context context) {
        super(context, ShareUnitInfoFactory.createSaveToDeviceInfo(context, null));
    }

    /**
     * content is passed to ShareUnitInfoFactory.createSaveToDeviceInfo; the one-argument
     * constructor passes null there instead.
     */
    public SaveToDeviceUnit(Context context, String content) {
        super(context, ShareUnitInfoFactory.createSaveToDeviceInfo(context, content));
    }

    @Override
    public void clean() {
        super.clean();
    }

    /**
     * Saves the image of the given share info to the album.
     *
     * @param shareinfo the shareinfo
     */
    @Override
    public void share(ShareInfo shareinfo) {
        TraceUtils.trace("share", null, "[SaveToDeviceUnit] share clicked");

        super.share(shareinfo);
        // Any other ShareInfo type is ignored after super.share, so nothing is saved and no toast
        // is shown.
        if (shareinfo instanceof ShareManager.ShareImageInfo) {
            ShareManager.ShareImageInfo imageInfo = (ShareManager.ShareImageInfo) shareinfo;
            String imagePath = imageInfo.bigLocalPath;
            // A local file path takes priority over the bitmap; TextUtils.isEmpty treats null and
            // an empty string alike.
            if (!TextUtils.isEmpty(imagePath)) {
                saveFileToAlbum(imagePath);
            } else {
                // A null bitmap is checked later on the worker thread, where it ends the task with
                // no save and no toast.
                Bitmap bitmap = imageInfo.getBitmap();
                saveBitmapToAlbum(bitmap);
            }
        }
    }


    /**
     * Builds the MediaStore row for a JPEG placed under DCIM/Camera, with title and display name
     * both set to fileName; RELATIVE_PATH belongs to API 29 and up, and the only caller is reached
     * only there.
     */
    private ContentValues createImageValues(String fileName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + "/Camera");
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_ADDED holds seconds, so milliseconds are divided by 1000; for example,
        // 5,000 ms becomes 5. DATE_TAKEN holds milliseconds.
        long nowMillis = System.currentTimeMillis();
        int now = (int) (nowMillis / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, now);
        values.put(MediaStore.Images.Media.DATE_TAKEN, nowMillis);
        return values;
    }

    /**
     * Checks against the application from DingtalkBase rather than mContext.
     */
    private static boolean hasStoragePermissions(String[] permissions) {
        return PermissionCompat.hasSelfPermissions(DingtalkBase.getInstance().getApplication(), permissions);
    }

    /**
     * Boolean.TRUE is passed as the fallback, so the MediaStore route on API 29+ stays on unless
     * the "share_save_image" dictionary sets "isNeedFixSaveImage" otherwise.
     */
    private boolean shouldFixSaveImage() {
        return AguaEntry.getInstance().getDictValue("share_save_image", "isNeedFixSaveImage", Boolean.TRUE)
                .booleanValue();
    }

    /**
     * First writes the bitmap to a UUID-named JPEG file through BitmapUtils.saveJpeg, then copies
     * that file's bytes into a new MediaStore row. Returns the file path, or an empty string when
     * the row cannot be inserted; the caller ignores the result.
     */
    private String saveBitmapToMediaStore(Bitmap bitmap) {
        ContentResolver contentResolver = Foundation.getApplication().getContentResolver();
        String storagePath = BitmapUtils.saveJpeg(bitmap, "dcim/Camera/", UUID.randomUUID().toString() + ".jpg", Bitmap.CompressFormat.JPEG);
        File sourceFile = new File(storagePath);
        String fileName = sourceFile.getName();
        ContentValues values = createImageValues(fileName);
        // IS_PENDING 1 keeps the row hidden from other apps while bytes are being copied; it is
        // cleared to 0 only after the copy succeeds.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The JPEG file already written at storagePath is left in place on this early return.
        if (insertUri == null) {
            return "";
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            try {
                outputStream = contentResolver.openOutputStream(insertUri);
                inputStream = new FileInputStream(sourceFile);
                FileUtils.copyStream(inputStream, outputStream);
                // Clearing the values makes the update change only IS_PENDING instead of rewriting
                // the other columns.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                contentResolver.update(insertUri, values, null, null);
            } catch (Exception e) {
                // drop the pending entry when writing fails
                contentResolver.delete(insertUri, null, null);
            }
        } finally {
            // Both streams are closed whether or not copying failed; storagePath is still returned
            // even after the row was deleted.
            IOUtil.safeClose(outputStream);
            IOUtil.safeClose(inputStream);
        }
        return storagePath;
    }

    /**
     * Permission is checked on the calling thread; the worker thread is started only when it is
     * granted.
     */
    private void saveBitmapToAlbum(final Bitmap bitmap) {
        if (hasStoragePermissions(Constants.STORAGE_PERMISSIONS)) {
            ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
                @Override
                public void run() {
                    if (bitmap == null) {
                        return;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && shouldFixSaveImage()) {
                        saveBitmapToMediaStore(bitmap);
                    } else {
                        BitmapUtils.saveBitmap(bitmap, mContext, Bitmap.CompressFormat.JPEG, true);
                    }

                    // The toast must run on the main thread; it is posted after either branch,
                    // whether or not the write succeeded.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            AndTools.showToast(mContext.getString(R.string.st_saved_to_album));
                        }
                    });
                }
            });
        }
    }

    /**
     * Copies the file at path to a new UUID-named JPEG under the external DCIM/Camera folder, then
     * registers the copy with the gallery.
     */
    private void saveFileToAlbum(final String path) {
        if (hasStoragePermissions(Constants.STORAGE_PERMISSIONS)) {
            ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
                @Override
                public void run() {
                    String filename = UUID.randomUUID().toString();
                    String storagePath = android.os.Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + filename + ".jpg";
                    BitmapUtils.copy(path, storagePath);
                    File file = new File(storagePath);
                    // If the copy did not produce a file, no gallery insert happens and no toast
                    // is shown.
                    if (file.exists()) {
                        try {
                            // insertImage returns the new entry's URI string or null; only a
                            // non-null result is broadcast to the media scanner.
                            String galleryPath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), storagePath, filename, null);
                            if (galleryPath != null) {
                                getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(galleryPath)));
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // AssertUtil.fail reports the message, and execution continues to the
                            // toast below.
                            AssertUtil.fail(e.getMessage());
                        }

                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                AndTools.showToast(mContext.getString(R.string.st_saved_to_album));
                            }
                        });
                    }
                }
            });
        }
    }
}
