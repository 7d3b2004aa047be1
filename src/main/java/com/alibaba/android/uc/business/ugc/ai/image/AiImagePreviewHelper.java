/*
 * Turns local image paths from an AI generation into photo-browser data and opens the browser at a
 * chosen image. Empty paths are skipped, and the start index is shifted so it still points at the
 * same picture. Width, height and format come from the info at the same original position.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.ugc.ai.service.http.AiEditImageInfo;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper for AI generated image preview(本地图片预览)
 */
public final class AiImagePreviewHelper {

    private AiImagePreviewHelper() {

    }

    /**
     * 本地图片预览
     */
    public static void previewLocal(@NonNull Context context,
                                    @NonNull List<String> imagePaths,
                                    @NonNull List<AiEditImageInfo> imageInfos,
                                    int startIndex) {
        if (context == null || CollectionUtil.isEmpty(imagePaths) || CollectionUtil.isEmpty(imageInfos)) {
            return;
        }

        STPhotoData photoData = new STPhotoData();
        // An out-of-range start falls back to the first image instead of failing.
        int start = (startIndex < 0 || startIndex >= imagePaths.size()) ? 0 : startIndex;
        photoData.imgIndex = start;
        photoData.images = new ArrayList<>();

        for (int i = 0; i < imagePaths.size(); i++) {
            String path = imagePaths.get(i);
            if (TextUtils.isEmpty(path)) {
                // Each empty path before the start removes one slot ahead of it. For example,
                // paths a, empty, c with start 2 give images a, c and index 1, which is still c.
                // An empty path at the start itself leaves the index on the next kept image.
                if (i < start) {
                    photoData.imgIndex--;
                }
                continue;
            }
            STPhotoItem item = new STPhotoItem();
            item.setImageUrl(path);
            item.setIsLocal(true);
            // Infos are matched by original index, so a shorter info list leaves the later items
            // without size or format.
            if (i < imageInfos.size()) {
                AiEditImageInfo info = imageInfos.get(i);
                item.width = info.width;
                item.height = info.height;
                item.type = info.format;
            }
            photoData.images.add(item);
        }

        if (photoData.images.isEmpty()) {
            return;
        }
        // Reached when the start path and every path after it are empty. For example, paths a,
        // empty with start 1 give index 1 over a single image, which is clamped to 0.
        if (photoData.imgIndex >= photoData.images.size()) {
            photoData.imgIndex = photoData.images.size() - 1;
        }

        STSchemaHandler.openFeedsWindow(context, "photo_browser2", NavigationBridge.newBuilder()
            .setAnimation(
                R.anim.alpha_in, R.anim.activity_anim_none, R.anim.activity_anim_none, R.anim.alpha_out)
            .dropGesture()
            .setData(photoData)
            .build());
    }
}
