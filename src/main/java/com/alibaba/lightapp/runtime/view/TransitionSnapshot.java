/*
 * Shows a bitmap snapshot on a white RelativeLayout so the image can be faded and the layout
 * resized. take puts the bitmap in a new ImageView inside a new FrameLayout, replacing any earlier
 * pair. getSnap and setFade work on that ImageView, while setWidth and setHeight change this
 * layout's own layout params.
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TransitionSnapshot extends RelativeLayout {
    private static transient IpChange $ipChange;

    private FrameLayout snapContainer;
    private ImageView snapView;
    /**
     * The last bitmap passed to take.
     */
    private Bitmap bitmap;

    public TransitionSnapshot(Context context) {
        super(context);
        initView();
    }

    public TransitionSnapshot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TransitionSnapshot(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        if (AndroidInstantRuntime.support($ipChange, "76779")) {
            $ipChange.ipc$dispatch("76779", new Object[]{this});
            return;
        }
        setBackgroundColor(0xFFFFFFFF);
    }

    public ImageView getSnap() {
        if (AndroidInstantRuntime.support($ipChange, "76775")) {
            return (ImageView) $ipChange.ipc$dispatch("76775", new Object[]{this});
        }
        return snapView;
    }

    /**
     * Has no effect until take has run, because the container and image view are created there.
     * Only the image's alpha changes; the white background stays opaque.
     */
    public void setFade(float v) {
        if (AndroidInstantRuntime.support($ipChange, "76780")) {
            $ipChange.ipc$dispatch("76780", new Object[]{this, Float.valueOf(v)});
            return;
        }
        if (snapContainer != null) {
            snapView.setAlpha(v);
        }
    }

    /**
     * Needs layout params to exist already, as they do once the view has been added to a parent;
     * setLayoutParams then triggers a new layout with the height in pixels.
     */
    public void setHeight(int v) {
        if (AndroidInstantRuntime.support($ipChange, "76782")) {
            $ipChange.ipc$dispatch("76782", new Object[]{this, Integer.valueOf(v)});
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = v;
        setLayoutParams(layoutParams);
    }

    /**
     * Same requirement as setHeight; the width is in pixels.
     */
    public void setWidth(int v) {
        if (AndroidInstantRuntime.support($ipChange, "76786")) {
            $ipChange.ipc$dispatch("76786", new Object[]{this, Integer.valueOf(v)});
            return;
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = v;
        setLayoutParams(layoutParams);
    }

    /**
     * Each call discards the previous container and image view and builds new ones, so an
     * ImageView obtained from an earlier getSnap is no longer the one on screen.
     */
    public void take(Bitmap bitmap) {
        if (AndroidInstantRuntime.support($ipChange, "76788")) {
            $ipChange.ipc$dispatch("76788", new Object[]{this, bitmap});
            return;
        }
        this.bitmap = bitmap;

        removeView(snapContainer);
        snapContainer = new FrameLayout(getContext());
        removeView(snapView);
        snapView = new ImageView(getContext());
        snapContainer.addView(snapView);
        addView(snapContainer);

        BitmapDrawable drawable = (BitmapDrawable) snapView.getDrawable();
        if (drawable != null) {
            drawable.getBitmap().recycle();
        }
        snapView.setImageBitmap(bitmap);
    }
}
