/*
 * Every URL or media entry point funnels into load, which records the border type, clears the
 * picture, turns a media id into an HTTP URL and an absolute path into a file URL, then asks the
 * ImageMagician loader to fill the view, with the parent list and optional params and headers.
 * Resource entry points set the border type and image directly. onDraw clips to an inset rounded
 * rectangle when a border is set and strokes a thin outline over the image.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.Map;

/**
 * ImageView for attachments and link cards: loads an image from a url, a local path or a media
 * id (optionally with auth parameters) through the image loader, or shows a resource, and draws
 * it with a border style: 0 none, any other value rounded corners with a thin outline.
 */
public class ExtendedImageView extends ImageView {

    /**
     * Any non-zero border type gets rounded corners and the outline.
     */
    public static final int BORDER_NONE = 0;

    /**
     * 1px stroke in a low-alpha black.
     */
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    /**
     * Passed to the loader with each request; null is allowed.
     */
    private AbsListView mParentListView;
    private int mBorderType = BORDER_NONE;

    public ExtendedImageView(Context context) {
        this(context, null);
    }

    public ExtendedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(1f);
        mBorderPaint.setColor(0x1A000000);
    }

    public void setParentListView(AbsListView listView) {
        mParentListView = listView;
    }

    public void setImageUrl(String url) {
        // Keeps the border type already set.
        setImageUrl(url, mBorderType);
    }

    public void setImageUrl(String url, int borderType) {
        load(url, borderType, null, null);
    }

    public void loadMedia(String mediaId, int borderType) {
        load(mediaId, borderType, null, null);
    }

    public void loadMedia(String mediaId, int borderType, Map<String, String> params, Map<String, String> headers) {
        load(mediaId, borderType, params, headers);
    }

    public void loadMediaWithAuth(String mediaId, int borderType, Map<String, String> params, Map<String, String> headers) {
        load(mediaId, borderType, params, headers);
    }

    /**
     * auth is the auth parameter map built for the media (or null).
     */
    @SuppressWarnings("unchecked")
    public void setAuthImageUrl(String url, int borderType, Object auth) {
        // The cast checks only that auth is a Map, so its entries must already be strings; any
        // other object loads without params.
        load(url, borderType, auth instanceof Map ? (Map<String, String>) auth : null, null);
    }

    public void setImageRes(int resId, int borderType) {
        mBorderType = borderType;
        setImageResource(resId);
    }

    public void loadImageResource(int resId, int borderType) {
        setImageRes(resId, borderType);
    }

    public void setImageWithBorder(int resId, int borderType) {
        setImageRes(resId, borderType);
    }

    /**
     * Picks the level of a level-list image.
     */
    public void setCurrentDrawable(int level) {
        setImageLevel(level);
    }

    private void load(String source, int borderType, Map<String, String> params, Map<String, String> headers) {
        mBorderType = borderType;
        // Clearing first means an empty source leaves the view blank instead of keeping the old
        // image.
        setImageDrawable(null);
        if (source == null || source.length() == 0) {
            return;
        }
        String url = source;
        try {
            if (MediaIdManager.isMediaIdUri(source)) {
                url = MediaIdManager.transferToHttpUrl(source);
            }
        } catch (Exception e) {
            url = source;
        }
        if (url.startsWith("/")) {
            url = "file://" + url;
        }
        ImageMagician magician;
        try {
            // Without a loader the view stays empty.
            magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        } catch (RuntimeException e) {
            magician = null;
        }
        if (magician == null) {
            return;
        }
        // The longer overload is used when either map is set, passing the other as null.
        if (params == null && headers == null) {
            magician.setImageDrawable(this, url, mParentListView);
        } else {
            magician.setImageDrawable(this, url, mParentListView, params, headers);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBorderType == BORDER_NONE) {
            super.onDraw(canvas);
            return;
        }
        // 4dp, e.g. 12px at density 3.
        float radius = 4 * getResources().getDisplayMetrics().density;
        // A half-pixel inset keeps the 1px stroke, centred on the rectangle edge, inside the view.
        mRect.set(0.5f, 0.5f, getWidth() - 0.5f, getHeight() - 0.5f);
        mClip.reset();
        mClip.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        // The clip is lifted before the outline so the stroke is drawn in full over the image.
        canvas.restoreToCount(save);
        canvas.drawRoundRect(mRect, radius, radius, mBorderPaint);
    }
}
