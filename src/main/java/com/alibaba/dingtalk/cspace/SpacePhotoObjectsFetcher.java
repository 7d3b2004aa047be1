package com.alibaba.dingtalk.cspace;

import com.alibaba.selrovel.photokit.browser.PhotoObject;
import com.alibaba.selrovel.photokit.browser.PhotoObjectsFetcher;
import com.alibaba.wukong.Callback;

/**
 * Hands the picture browser the photos of a drive folder. The folder's photos are put into
 * {@link SpaceIntentCache} under {@link #cacheKey} before the browser opens; this fetcher only
 * carries the key (it travels in the browser's Bundle) and reads them back.
 */
public class SpacePhotoObjectsFetcher implements PhotoObjectsFetcher {

    private static final long serialVersionUID = 1L;

    public String cacheKey;

    @Override
    public void fetchPhotoObjects(Callback<PhotoObject[]> callback) {
        if (callback == null) {
            return;
        }
        PhotoObject[] photos = SpaceIntentCache.getPhotoCache(cacheKey);
        if (photos == null) {
            callback.onException("-1", "no cached photos for " + cacheKey);
        } else {
            callback.onSuccess(photos);
        }
    }
}
