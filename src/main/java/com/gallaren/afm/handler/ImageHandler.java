/*
 * Image loading for Markdown pictures, with callback-based and blocking forms, each with or
 * without a requested size.
 */
package com.gallaren.afm.handler;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.gallaren.afm.func.Callback;

/**
 * Markdown 中图片的加载
 */
public interface ImageHandler {

    /**
     * Asynchronous form that reports through callback.onSuccess with the Drawable, or through
     * callback.onFail.
     */
    void loadImage(Context context, String url, Callback<Drawable> callback);

    /**
     * Blocking form that returns the Drawable directly instead of through a Callback.
     */
    Drawable loadImageSync(Context context, String url);

    /**
     * reqWidth / reqHeight 不大于 0 时不缩放
     */
    void loadImage(Context context, String url, int reqWidth, int reqHeight, Callback<Drawable> callback);

    Drawable loadImageSync(Context context, String url, int reqWidth, int reqHeight);
}
