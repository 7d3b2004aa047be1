/*
 * Stand-in for com.alipay.antgraphic.misc.CanvasImageResource (the maker's canvas/GL engine; not
 * served): one decoded image handed to a canvas isolate, under the id the page draws it by.
 */
package com.alipay.antgraphic.misc;

import android.graphics.Bitmap;

public class CanvasImageResource {
    private final String id;
    private final String path;
    private final Bitmap bitmap;

    public CanvasImageResource(String id, String path, Bitmap bitmap) {
        this.id = id;
        this.path = path;
        this.bitmap = bitmap;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }
}
