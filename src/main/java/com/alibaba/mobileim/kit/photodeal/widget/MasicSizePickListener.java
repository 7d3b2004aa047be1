/*
 * Callback that passes a picked mosaic brush size.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

/**
 * 马赛克大小选择回调
 */
public interface MasicSizePickListener {
    void onMasicSizePick(int size);
}
