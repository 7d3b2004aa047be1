/*
 * Pic bed strategy that recognises URLs carrying an x-oss-process parameter and builds resize URLs
 * by appending one from the entity's width and height.
 */
package com.calteno.open.imageknife.picbed.oss.aliyun;

import android.text.TextUtils;

import com.calteno.open.imageknife.picbed.AbstractBedStrategy;
import com.calteno.open.imageknife.picbed.IPicBed;
import com.calteno.open.imageknife.picbed.model.PicEntity;

import java.util.Locale;

public class AliyunPicBed extends AbstractBedStrategy {

    @Override
    public String name() {
        return "aliyun";
    }

    @Override
    public void fetchResource(IPicBed.IDataCallback callback) {
        callback.onDataFetched(0, null);
    }

    @Override
    public boolean handles(String url) {
        return !TextUtils.isEmpty(url) && url.contains("x-oss-process");
    }

    @Override
    public String getPicBedUrl(PicEntity picEntity) {
        int w = picEntity.width;
        int h = picEntity.height;
        String url = picEntity.url;
        if (w > 0 && h > 0) {
            // Uses & when a query string already exists, so a.png?v=1 at 100x50 becomes
            // a.png?v=1&x-oss-process=image/resize,w_100,h_50; a zero or negative side leaves the
            // url as given.
            String sep = (url != null && url.indexOf('?') >= 0) ? "&" : "?";
            url += sep + String.format(Locale.CHINA, "x-oss-process=image/resize,w_%d,h_%d", w, h);
        }
        return url;
    }

}
