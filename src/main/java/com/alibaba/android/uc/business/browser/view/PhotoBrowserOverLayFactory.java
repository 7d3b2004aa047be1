/*
 * Turns an overlay type constant into the matching IPhotoBrowserOverLayView, one of article, photo
 * list, or mall photo-video. Each overlay gets the caller's context. The article and mall overlays
 * take the observer directly, but the photo list overlay gets it through a
 * PhotoListBrowserController that is bound before the overlay is returned.
 */
package com.alibaba.android.uc.business.browser.view;

import android.content.Context;

import com.alibaba.android.uc.business.browser.PhotoListBrowserController;
import com.alibaba.android.uc.business.browser.view.photoview.IPhotoBrowserOverLayView;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class PhotoBrowserOverLayFactory {
    public static final int ARTICLE_PHOTO_BROWSER_TYPE = 0;
    public static final int PHOTO_LIST_BROWSER_TYPE = 1;
    public static final int MALL_PHOTO_VIDEO_BROWSER_TYPE = 2;
    /**
     * Any type other than 0, 1 or 2 leaves the result null when it reaches AssertUtil.mustNotNull.
     */
    public static IPhotoBrowserOverLayView create(Context context, IObserver observer, int type){
        IPhotoBrowserOverLayView photoBrowserOverLayView = null;
        if (type == ARTICLE_PHOTO_BROWSER_TYPE){
            photoBrowserOverLayView = new ArticlePhotoBrowserOverLayView(context, observer);
        }else if (type == PHOTO_LIST_BROWSER_TYPE){
            final PhotoListBrowserOverLayView listOverLayView = new PhotoListBrowserOverLayView(context);
            // The controller gets an activity context that STAppContext resolves from the given
            // context, while the overlay itself keeps the context as passed in.
            listOverLayView.bindBrowserController(new PhotoListBrowserController(STAppContext.instance().getActivityContextSafe(context), observer));
            photoBrowserOverLayView = listOverLayView;
        }else if (type == MALL_PHOTO_VIDEO_BROWSER_TYPE){
            photoBrowserOverLayView = new MallPhotoVideoBrowserOverLayView(context, observer);
        }
        AssertUtil.mustNotNull(photoBrowserOverLayView);
        return photoBrowserOverLayView;
    }
}
