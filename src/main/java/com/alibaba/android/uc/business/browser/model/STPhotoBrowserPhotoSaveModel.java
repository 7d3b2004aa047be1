/*
 * Saves an image file to the shared gallery once storage permission is granted. Each public save
 * method fixes a suffix and MIME type, then checks or requests the storage permissions. On grant,
 * it posts an STPhotoBrowserPhotoSaveTask built with the ImageMagician from Muses, and the task
 * receives the STPhotoSaveCallBack. Only grant is overridden, so on denial nothing is posted and
 * this class never calls the callback.
 */
package com.alibaba.android.uc.business.browser.model;

import android.app.Activity;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.permission.compat.constant.Constants;
import com.alibaba.android.uc.base.muses.Muses;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianLoader;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianStrategy;
import com.alibaba.doraemon.image.ImageMagician;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;

public class STPhotoBrowserPhotoSaveModel {
    private static final String TAG = "STPhotoBrowserPhotoSaveModel";

    /**
     * Suffix and MIME type chosen by the last saveBmp2Gallery or saveGif2Gallery call. They are
     * overwritten on every call and passed straight on as arguments.
     */
    private String fileSuffix;
    private String mimeType;

    public STPhotoBrowserPhotoSaveModel() {

    }

    /**
     * Looks up the ImageMagician on each save and hands it, with all arguments, to a new task
     * posted through ThreadManager.
     */
    private void postSaveTask(String fileSuffix, int saveImageToSharedStorageFlags, boolean doCompress, String mimeType, String imageFile, final STPhotoSaveCallBack callBack) {
        final ImageMagician mImageMagician = Muses.with(ImageMagicianLoader.class)
                .strategy(ImageMagicianStrategy.class)
                .getImageMagician();

        ThreadManager.post(1,
                new STPhotoBrowserPhotoSaveTask(mImageMagician, saveImageToSharedStorageFlags,
                        doCompress, fileSuffix, mimeType, imageFile, callBack));
    }

    public void save2Gallery(Activity activity, final String fileSuffix,
                             final int saveImageToSharedStorageFlags, final boolean doCompress, final String mimeType,
                             final String imageFile, final STPhotoSaveCallBack callBack) {

        // Passes request code 1 with the storage permission set; saving starts only from grant.
        PermissionCompat.checkRequestPermissions(activity,
                1, Constants.STORAGE_PERMISSIONS,
                new PermissionCallbackAdapter() {
                    @Override
                    public void grant() {
                        Logger.d(TAG, "grant");
                        postSaveTask(fileSuffix, saveImageToSharedStorageFlags, doCompress, mimeType, imageFile, callBack);
                    }
                });
    }

    public void saveBmp2Gallery(Activity activity, final String imageFile, final int saveImageToSharedStorageFlags
            , final boolean doCompress, final STPhotoSaveCallBack callBack) {
        // This entry always saves with .jpg and image/jpeg, whatever the format of the given file.
        fileSuffix = ".jpg";
        mimeType = "image/jpeg";
        save2Gallery(activity, fileSuffix, saveImageToSharedStorageFlags, doCompress , mimeType, imageFile, callBack);
    }

    public void saveGif2Gallery(Activity activity, final String imageFile, final int saveImageToSharedStorageFlags
            , final boolean doCompress, final STPhotoSaveCallBack callBack) {
        // The GIF entry differs from saveBmp2Gallery only in the suffix and MIME type it passes.
        fileSuffix = ".gif";
        mimeType = "image/gif";
        save2Gallery(activity, fileSuffix, saveImageToSharedStorageFlags, doCompress, mimeType, imageFile, callBack);
    }
}
