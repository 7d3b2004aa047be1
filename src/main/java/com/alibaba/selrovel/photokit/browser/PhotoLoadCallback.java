/*
 * Receives the outcome of loading one photo to a local file and updates that photo's page: it
 * hides the loading indicator, then shows the file in the gesture image view or, on failure, a
 * toast. pagerContext must be set before a result arrives, and when the context has no bound
 * holder both callbacks do nothing.
 */
package com.alibaba.selrovel.photokit.browser;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.ImageFormatUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.photokit.R;

class PhotoLoadCallback implements Callback<String> {
    EncryptPhotoFragment.EncryptPhotoPagerContext pagerContext;

    @Override
    public void onException(String errorCode, String errorInfo) {
        final BaseBrowserFragment.PhotoPagerHolder holder = pagerContext.mPhotoPagerHolder;
        if (holder != null) {
            holder.getLoadWaiting().setVisibility(View.GONE);
            // The toast needs getString, which requires the fragment to be attached.
            if (pagerContext.fragment.isAdded()) {
                AndTools.showToast(pagerContext.fragment.getString(R.string.pic_download_failed));
            }
        }
    }

    @Override
    public void onSuccess(String filePath) {
        final BaseBrowserFragment.PhotoPagerHolder holder = pagerContext.mPhotoPagerHolder;
        if (holder != null) {
            holder.getLoadWaiting().setVisibility(View.GONE);
            ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
            if (!TextUtils.isEmpty(filePath)) {
                // The path is kept on the context so later steps can use the downloaded file.
                pagerContext.localPath = filePath;

                // GIF files and other files use a different numeric argument, and only non-GIF
                // files also set the path as the view's image URL; GIFs get a null URL.
                if (".gif".equals(ImageFormatUtil.getUrlExtension(filePath))) {
                    magician.setImageDrawable(pagerContext.mPhotoPagerHolder.getGestureImageView(), filePath, null, 2, false, false, null, null);
                    pagerContext.mPhotoPagerHolder.getGestureImageView().setImageUrl(null, 0);
                } else {
                    magician.setImageDrawable(pagerContext.mPhotoPagerHolder.getGestureImageView(), filePath, null, 10, false, false, null, null);
                    pagerContext.mPhotoPagerHolder.getGestureImageView().setImageUrl(filePath, 0);
                }
            } else {
                // An empty path clears both the drawable and the image URL.
                magician.setImageDrawable(pagerContext.mPhotoPagerHolder.getGestureImageView(), null, null);
                pagerContext.mPhotoPagerHolder.getGestureImageView().setImageUrl(null, 0);
            }
        }
    }

    @Override
    public void onProgress(String data, int progress) {

    }
}
