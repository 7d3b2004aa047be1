/*
 * Adds nothing to ImageUtils.SaveToAlbumCallBack; STPhotoBrowserPhotoSaveTask passes it straight
 * to saveToAlbum.
 */
package com.alibaba.android.uc.business.browser.model;

import com.alibaba.android.uc.utils.ImageUtils;

public interface STPhotoSaveCallBack extends ImageUtils.SaveToAlbumCallBack {
}
