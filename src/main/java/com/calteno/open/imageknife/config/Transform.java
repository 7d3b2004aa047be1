/*
 * Integer codes for a request's transform: none, circle crop, rounded corners, center crop.
 */
package com.calteno.open.imageknife.config;

public class Transform {

    public static final int DEFAULT = 0;
    //1圆形裁切
    public static final int CIRCLE_CROP = 1;
    //2圆角
    public static final int ROUND_RECT = 2;
    //3中心裁切
    public static final int CENTER_SQUARE = 3;


}
