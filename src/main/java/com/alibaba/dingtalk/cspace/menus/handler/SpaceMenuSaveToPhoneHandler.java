/*
 * Copies a dentry's local file into the device image directory and registers it with the media
 * store once storage permission is granted. handle requests the permission, and only the grant
 * callback runs saveFileToPhone. That method checks the parameters, then does all file work on a
 * background thread. The copy goes to a temporary file first and is renamed into place, and each
 * outcome is reported by a toast posted back to the main looper.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Logger;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * 保存文件到手机<br/>
 * <ul>
 * <li>将文件保存到本地默认图片目录下</li>
 * </ul>
 *
 */
public class SpaceMenuSaveToPhoneHandler extends SpaceMenuHandler {
    private void saveFileToPhone(final Context context, final SpaceMenuParamModel param, Object opaque) {
        if (!checkParamValid(context, param, false)) {
            return;
        }

        final DentryModel dentryModel = param.dentryModel;
        // File I/O runs off the main thread, so every toast from inside this Runnable is posted
        // through MainLooperHandler.
        AndTools.createThread("SpacePreviewActivity", 1).start(new Runnable() {
            @Override
            public void run() {
                try {
                    String imageDir = FileUtil.getImageDir(context);
                    // The target path is the image directory followed directly by the dentry name,
                    // so the name decides the file name and any subfolders.
                    String imagePath = StringUtils.getAppendString(imageDir, dentryModel.getName());
                    // The temporary name adds to imagePath the time in milliseconds multiplied by
                    // 100, a random value from 0 to 99, and ".tmp". For example, a time of 1000
                    // and a random value of 7 add "100000", "7" and ".tmp", which keeps the
                    // temporary file apart from the final name.
                    String imageTempPath = StringUtils.getAppendString(imagePath, String.valueOf(System.currentTimeMillis() * 100), String.valueOf(new Random().nextInt(100)), ".tmp");
                    if (!TextUtils.isEmpty(imagePath)) {
                        // Both paths must resolve inside the image directory. A dentry name such
                        // as "../x" that resolves elsewhere stops the save with an error toast.
                        // When imageDir is null this check is skipped.
                        if (imageDir != null && (!isInsideDir(imageDir, imagePath) || !isInsideDir(imageDir, imageTempPath))) {
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    AndTools.showToast(context.getString(R.string.cspace_save_error));
                                }
                            });
                            return;
                        }
                        // The parent of the target is created because the dentry name may contain
                        // subfolders; the result of mkdirs is not checked.
                        File parentDir = new File(imagePath.substring(0, imagePath.lastIndexOf("/")));
                        if (!parentDir.exists() || parentDir.isFile()) {
                            parentDir.mkdirs();
                        }

                        // The copy always reads from the crypt local URL and writes to the
                        // temporary file, so a failed copy leaves any existing file at imagePath
                        // untouched.
                        boolean res = FileUtils.fileCopy(dentryModel.getCryptLocalUrl(), imageTempPath);

                        // save success
                        if (res) {
                            File file = new File(imagePath);
                            // An existing file with the final name is deleted first, since
                            // File.renameTo may not replace it. The outcome then becomes the
                            // result of the rename.
                            if (file.exists() && file.isFile()) {
                                file.delete();
                            }
                            File temp = new File(imageTempPath);
                            if (temp.exists()) {
                                res = temp.renameTo(file);
                                // The gallery insert runs whenever the temporary file existed, and
                                // its return value does not change res.
                                insertImageToGallery(context, imagePath, dentryModel.getExtension());
                            }
                        }

                        // The temporary file is removed in every outcome. After a successful
                        // rename it no longer exists, so this only clears what a failed copy or a
                        // failed rename left behind.
                        File file = new File(imageTempPath);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }

                        final boolean success = res;
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    AndTools.showToast(context.getString(R.string.pic_save_success) + imagePath);
                                } else {
                                    AndTools.showToast(context.getString(R.string.cspace_save_error));
                                }
                            }
                        });
                    }
                } catch (IOException ex) {
                    // An IOException, including one thrown by the canonical path checks, ends with
                    // the same error toast.
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            AndTools.showToast(context.getString(R.string.cspace_save_error));
                        }
                    });
                }
            }
        });
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. A separator is
     * added to the base so that a sibling such as "/images2/a" does not match the base "/images".
     * The directory itself does not match either, because it lacks the trailing separator.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    private static boolean insertImageToGallery(Context context, String imageFilePath, String extension) {
        try {
            if (!TextUtils.isEmpty(extension)) {
                extension = extension.toLowerCase();
            }
            String mimetype = "image/jpeg";
            // The MIME type comes from the lower-cased extension: "GIF" gives image/gif, "png"
            // gives image/png, and anything else, including an empty extension, gives image/jpeg.
            if ("gif".equals(extension)) {
                mimetype = "image/gif";
            } else if ("png".equals(extension)) {
                mimetype = "image/png";
            }
            ContentValues values = new ContentValues();
            // The record points at the file by its path in the DATA column and uses the current
            // time as DATE_TAKEN. Any error is printed and reported as false.
            values.put(MediaStore.Images.Media.DATA, imageFilePath);
            values.put(MediaStore.Images.Media.DESCRIPTION, "save image ---");
            values.put(MediaStore.Images.Media.MIME_TYPE, mimetype);
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    @Override
    public void handle(final Context context, final SpaceMenuParamModel param, final Object opaque) {
        // The context must be an Activity. Request code 1 is used, and only the grant callback
        // starts the save.
        PermissionCompat.checkRequestPermissions((Activity) context, 1,
                Constants.STORAGE_PERMISSIONS, new PermissionCallbackAdapter() {
                    @Override
                    public void grant() {
                        Logger.d(TAG, "grant");
                        saveFileToPhone(context, param, opaque);
                    }
                });
    }
}
