/*
 * Copies a KnifeRequest's url, action, display mode, size and origin-URL flag into a new
 * PicEntity, leaving its picbed field null.
 */
package com.calteno.open.imageknife.picbed.model;

import com.calteno.open.imageknife.config.KnifeRequest;

public class PicEntityAdapter {
    
    public static PicEntity convert(KnifeRequest request) {
        PicEntity entity = new PicEntity();

        entity.url = request.getUrl();
        entity.action = request.getAction();
        entity.displayMode = request.getDisplayMode();
        entity.width = request.getWidth();
        entity.height = request.getHeight();

        entity.useOriginUrl = request.isUseOriginUrl();
        return entity;
    }
}
