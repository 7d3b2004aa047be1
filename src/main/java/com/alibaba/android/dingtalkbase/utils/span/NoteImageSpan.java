/*
 * An ImageSpan for note pages that, besides its image, carries an image Uri, a separate source
 * string and a flag for whether a network image has loaded. Each constructor hands its image form
 * (Drawable, Bitmap or resource id) to ImageSpan and stores the Uri and source string. Drawing is
 * left entirely to ImageSpan. The extra fields are only read and written through the accessors, so
 * callers that load images can record progress on the span itself.
 */
package com.alibaba.android.dingtalkbase.utils.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * 笔记页面使用的ImageSpan
 */
public class NoteImageSpan extends ImageSpan {
    private Uri imageSource = null; // 图片地址
    /**
     * Starts false and changes only through setNetworkImageLoaded.
     */
    private boolean networkImageLoaded = false; // 网络图片是否加载完成
    private String src = null;

    public NoteImageSpan(Drawable drawable, Uri source, String nativeSrc) {
        super(drawable);
        imageSource = source;
        this.src = nativeSrc;
    }

    /**
     * The Context is passed to ImageSpan along with the Bitmap.
     */
    public NoteImageSpan(Context context, Bitmap b, Uri source, String nativeSrc) {
        super(context, b);
        imageSource = source;
        this.src = nativeSrc;
    }

    public NoteImageSpan(Context context, int resourceId, Uri source, String nativeSrc) {
        super(context, resourceId);
        imageSource = source;
        this.src = nativeSrc;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    public Uri getImageSource() {
        return imageSource;
    }

    public String getSrc() {
        return src;
    }

    public boolean isNetworkImageLoaded() {
        return networkImageLoaded;
    }

    public void setImageSource(Uri imageSource) {
        this.imageSource = imageSource;
    }

    public void setNetworkImageLoaded(boolean networkImageLoaded) {
        this.networkImageLoaded = networkImageLoaded;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
