/*
 * Fallback strategy that claims every URL and hands back the entity's url unchanged.
 */
package com.calteno.open.imageknife.picbed.oss.none;

import com.calteno.open.imageknife.picbed.AbstractBedStrategy;
import com.calteno.open.imageknife.picbed.IPicBed;
import com.calteno.open.imageknife.picbed.model.PicEntity;

public class NonePicBed extends AbstractBedStrategy {
    @Override
    public String name() {
        return "none";
    }

    @Override
    public void fetchResource(IPicBed.IDataCallback callback) {
        // Fetching is not supported by this strategy, so calling it always throws.
        throw new RuntimeException("this method should not be call");
    }

    @Override
    public boolean handles(String url) {
        // Accepts null and empty URLs too.
        return true;
    }

    @Override
    public String getPicBedUrl(PicEntity picEntity) {
        // A null entity yields null instead of throwing.
        return picEntity == null ? null : picEntity.url;
    }

}
