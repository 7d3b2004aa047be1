package com.calteno.ocean_record.bean;

import androidx.annotation.Keep;

/**
 * Kept from shrinking. x and y are float, width and height are int.
 */
@Keep
public class Text {
    public String content;
    public float x;
    public float y;
    public int width;
    public int height;
}
