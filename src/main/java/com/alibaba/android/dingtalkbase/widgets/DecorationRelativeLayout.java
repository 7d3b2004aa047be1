/*
 * Lays a full-size, stretched image over the layout's other children and loads it from a URI.
 * setupViews adds the ImageView first and fetches the image loader. The addView override then puts
 * each child added later without an index in front of the ImageView, so the image stays the last
 * child and is drawn on top. setImage hides the image for an empty URI. Otherwise it turns a
 * media-id URI into an http URL and passes the URI to the loader, with a rotating display mode for
 * GIFs and resizing for everything else.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.rules.TFSImageStrategy;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

/**
 * 装饰图片
 * 
 */
public class DecorationRelativeLayout extends RelativeLayout {
    private ImageView imageView;
    /**
     * Width and height passed to TFSImageStrategy for non-GIF URIs. Change it before calling
     * setImage.
     */
    private int tfsImageSize = 50;
    public static final int GIF_DECORATION_DISPLAY_MODE_MIN_VALUE = 100;
    public static final int GIF_DECORATION_DISPLAY_MODE_MAX_VALUE = 109;
    /**
     * Static, so every instance shares one counter.
     */
    private static int gifModeCounter = GIF_DECORATION_DISPLAY_MODE_MIN_VALUE;
    private ImageMagician imageMagician = null;

    /**
     * Pre-increments and wraps, so the first call returns 101, and a call made while the counter
     * is 109 returns 100.
     */
    private int getGifDisplayMode() {
        if (++gifModeCounter > GIF_DECORATION_DISPLAY_MODE_MAX_VALUE) {
            gifModeCounter = GIF_DECORATION_DISPLAY_MODE_MIN_VALUE;
        }

        return gifModeCounter;
    }

    public DecorationRelativeLayout(Context context) {
        super(context);
        setupViews(context);
    }

    public DecorationRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorationRelativeLayout(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(imageView, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A negative index means "append". When children exist, the child is placed at count - 1
        // instead, just before the last child. With only the ImageView present, the count is 1, so
        // the new child goes to index 0 and the ImageView stays last. The ImageView itself is
        // added while the layout is still empty, so it keeps index -1.
        if (index < 0) {
            int count = getChildCount();
            index = count > 0 ? count - 1 : index;
        }
        super.addView(child, index, params);
    }

    public void setImage(String uri, AbsListView view) {
        if (imageView != null) {
            // Visibility is set before the loader check, so an empty URI hides the image even when
            // no loader is available.
            imageView.setVisibility(TextUtils.isEmpty(uri)?View.GONE:View.VISIBLE);
        }
        if (imageMagician == null) {
            return;
        }

        // The instanceof test is false for null, so a null list skips the fast-scroll setting.
        if (view instanceof AbsListView) {
            imageMagician.setFastScrollEnabled(view, true);
        }

        if (MediaIdManager.isMediaIdUri(uri)) {
            try {
                uri = MediaIdManager.transferToHttpUrl(uri);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        // Only a lowercase ".gif" suffix takes this path. Each GIF load uses the next value from
        // the shared 100–109 cycle.
        if (uri.endsWith(".gif")) {
            imageMagician.setImageDrawable(imageView, uri, view, getGifDisplayMode(), true, false, null);
        } else {
            TFSImageStrategy strategy = TFSImageStrategy.getInstance();
            uri = strategy.adapte2PhoneFromDP(uri, tfsImageSize, tfsImageSize);
            imageMagician.setImageDrawable(imageView, uri, view, 9, true, false, null);
        }
    }

    public void setTFSImageSize(int tfsImageSize) {
        this.tfsImageSize = tfsImageSize;
    }
}
