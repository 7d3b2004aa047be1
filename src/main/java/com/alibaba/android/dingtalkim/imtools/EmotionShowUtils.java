/*
 * Helpers for drawing emotions into image views. showEmotion builds image-loading options and
 * hands the thumbnail to ChatMsgImageCalculator, together with IM download auth built from the
 * media ids. loadPackageThumbnail shows a package icon straight from local storage. The nested
 * EmotionType maps integer codes to SILENT or GIF.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.android.dingtalkim.mgr.emotion.EmotionFileStruct;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.wukong.im.base.IMUtils;

public class EmotionShowUtils {
    /**
     * Returns without touching the view when the IMAGE artifact is missing or thumbnailStr is
     * empty. Decode option 2 is chosen only when previewType is GIF and QuickPraiseController
     * classes the thumbnail as object type 2; otherwise option 0 is kept.
     */
    public static void showEmotion(Activity activity, AbsListView parent, ImageView view, int previewType, String thumbnailStr, String mediaId, String authMediaId, String token) {
        ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (imageMagician == null) {
            return;
        }
        if (null == thumbnailStr || TextUtils.isEmpty(thumbnailStr)) {
            return;
        }
        ChatMsgImageCalculator.ImageProperty property = ChatMsgImageCalculator.ImageProperty.build();
        property.buildOrientation(1);
        property.buildIsBackGround(false);
        property.buildtDecodeOption(0);
        property.buildShouldNeedTfs(false);
        property.buildLimitGif(false);
        if (previewType == EmotionFileStruct.EmotionType.GIF.getValue() && QuickPraiseController.getEmotionObjectType(thumbnailStr) == 2) {
            property.buildtDecodeOption(2);
        }
        MessageUtils.appendImageDownloadAuthInfo(property, IMUtils.buildAuthInfo("IM", authMediaId, mediaId, null));
        ChatMsgImageCalculator.fixImageView(activity, view, token, thumbnailStr, imageMagician, parent, property);
    }

    /** Shows an installed package's icon file; the view stays as it is while there is none. */
    public static void loadPackageThumbnail(String token, ImageView view, long packageId) {
        // The icon path is looked up with the package id written as a decimal string.
        java.io.File icon = new java.io.File(EmotionFileStruct.getEmotionPackageIconPath(String.valueOf(packageId)));
        if (view != null && icon.exists()) {
            view.setImageURI(android.net.Uri.fromFile(icon));
        }
    }

    public enum EmotionType {
        SILENT(1),
        GIF(2);

        int value;

        EmotionType(int value) {
            this.value = value;
        }

        /**
         * Unknown codes, including 0, fall back to SILENT, so fromValue never returns null.
         */
        public static EmotionType fromValue(int value) {
            switch (value) {
                case 1:
                    return SILENT;
                case 2:
                    return GIF;
                default:
                    return SILENT;
            }
        }

        public int getValue() {
            return this.value;
        }
    }
}
