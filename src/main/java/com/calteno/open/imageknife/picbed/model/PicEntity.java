/*
 * Carries one image request's url, action, display mode, target size and origin-URL flag to a pic
 * bed.
 */
package com.calteno.open.imageknife.picbed.model;

import com.calteno.open.imageknife.picbed.PicBed;

public class PicEntity {
    public PicBed picbed;
    public String url;
    public String action;
    public int displayMode;

    public int width;
    public int height;

    public boolean useOriginUrl;
}
