/*
 * Image loading modes: Glide alone, Doraemon alone, or both, selected by flags "2", "0" and "1".
 */
package com.alibaba.doraemon.impl.image.imageknife.glide;

public enum ImageLoadType {

    GLIDE,
    DORAEMON,
    GLIDE_DORAEMON

}
