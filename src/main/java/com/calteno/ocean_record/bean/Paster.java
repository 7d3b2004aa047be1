/*
 * Position, size and resource path of a sticker for VideoRecorder.applyPaster.
 */
package com.calteno.ocean_record.bean;

import androidx.annotation.Keep;

@Keep
public class Paster {
    public float x;
    public float y;
    public int width;
    public int height;
    public String path;
}
