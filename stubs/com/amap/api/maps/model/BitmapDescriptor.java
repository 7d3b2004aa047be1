/*
 * Stand-in for com.amap.api.maps.model.BitmapDescriptor (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: an image for a marker.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResourceId() {
        return resourceId;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
