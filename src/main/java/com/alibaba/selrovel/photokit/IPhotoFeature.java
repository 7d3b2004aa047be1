/*
 * Switches and hooks the photo kit queries: four boolean flags, a custom action on an activity,
 * and locale context updating.
 */
package com.alibaba.selrovel.photokit;

import android.app.Activity;
import android.content.Context;

public interface IPhotoFeature {
    boolean isPhotoEditOpen();

    boolean isGifCanDownGrade2Normal();

    boolean isVideoLoadUseV2();

    boolean isRegionDecoderArgb8888();

    void showCustomAction(Activity context, String content,String param);

    Context updateContextLocale(Context context);
}
