/*
 * Stand-in for com.airbnb.lottie.LottieImageAsset (Airbnb Lottie animation library, fork used by
 * the project). One image entry of an animation's "assets" list: id, size, file name and folder.
 */
package com.airbnb.lottie;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public class LottieImageAsset {
    private final int width;
    private final int height;
    private final String id;
    private final String fileName;
    private final String dirName;
    @Nullable
    private Bitmap bitmap;

    public LottieImageAsset(int width, int height, String id, String fileName, String dirName) {
        this.width = width;
        this.height = height;
        this.id = id;
        this.fileName = fileName;
        this.dirName = dirName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirName() {
        return dirName;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
