package com.alibaba.android.uc.business.browser.view;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.android.uc.business.browser.util.PhotoAnimHelper;

/**
 * The picture view of a photo browser page. In long-picture mode it carries a
 * LongPhotoViewAttacher, through which the load model shows a long picture from its top at full
 * width; otherwise the picture is fitted to the view. hasInAnim and the animation helper record
 * how the page enters, for pages that animate from the tapped thumbnail.
 */
public class STPhotoView extends ImageView {
    private LongPhotoViewAttacher longPhotoViewAttacher;
    private PhotoAnimHelper photoAnimHelper;
    private boolean hasInAnim;

    public STPhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setLongPhotoMode(boolean longPhoto) {
        longPhotoViewAttacher = longPhoto ? new LongPhotoViewAttacher(this) : null;
        setScaleType(longPhoto ? ScaleType.FIT_START : ScaleType.FIT_CENTER);
    }

    /** Non-null only in long-picture mode. */
    public LongPhotoViewAttacher getLongPhotoViewAttacher() {
        return longPhotoViewAttacher;
    }

    public void setHasInAnim(boolean hasInAnim) {
        this.hasInAnim = hasInAnim;
    }

    public boolean hasInAnim() {
        return hasInAnim;
    }

    public void setPhotoAnimHelper(PhotoAnimHelper helper) {
        this.photoAnimHelper = helper;
    }

    public PhotoAnimHelper getPhotoAnimHelper() {
        return photoAnimHelper;
    }
}
