/*
 * Callback that passes a picked colour as an int.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

/**
 * 颜色选择回调
 */
public interface ColorPickListener {
    void onColorPick(int color);
}
