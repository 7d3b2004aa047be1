package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.browser.bean.STPhotoItem;

/**
 * One picture page of the photo browser. The picture view is created lazily by bindPhotoView;
 * the picture itself is loaded into it by the load model when the adapter reports the page.
 */
public class STPhotoBrowserLayout extends FrameLayout {
    private final int mode;
    private STPhotoItem photoItem;
    private STPhotoView photoView;

    public STPhotoBrowserLayout(@NonNull Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setPhotoItem(STPhotoItem item) {
        this.photoItem = item;
    }

    public STPhotoItem getPhotoItem() {
        return photoItem;
    }

    public STPhotoView getSTPhotoView() {
        return photoView;
    }

    public void bindPhotoView() {
        if (photoView != null) {
            return;
        }
        photoView = new STPhotoView(getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(photoView, params);
    }

    /** Long pictures are shown from the top at full width, others fitted to the page. */
    public void bindData(STPhotoItem item) {
        this.photoItem = item;
        if (photoView != null && item != null) {
            photoView.setLongPhotoMode(item.getImageType(getContext()) == STPhotoItem.IMAGE_LONG);
        }
    }

    /** Drops the picture when the page is destroyed, so its bitmap can be freed. */
    public void clearPhotoView() {
        if (photoView != null) {
            photoView.setImageDrawable(null);
            removeView(photoView);
            photoView = null;
        }
    }
}
