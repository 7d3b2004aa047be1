/*
 * Int constants selecting the form a loaded image is shown as. DEFAULT is 0.
 */
package com.calteno.open.imageknife.config;

public class DisplayMode {
    // 默认，框架自己决定
    public static final int DEFAULT = 0;
    // gif
    public static final int GIF = 2;
    // 文件
    public static final int FILE = 3;
    // 普通的drawable
    public static final int DRAWABLE = 4;
    // bitmap
    public static final int BITMAP = 5;
}
