/*
 * Stand-in for com.airbnb.lottie.ImageAssetDelegate (Airbnb Lottie animation library, fork used by
 * the project). Supplies the bitmap of an image asset that an animation names.
 */
package com.airbnb.lottie;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ImageAssetDelegate {
    @Nullable
    Bitmap fetchBitmap(LottieImageAsset asset);
}
