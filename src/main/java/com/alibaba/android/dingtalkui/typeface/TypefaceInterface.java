/*
 * Contract for mapping a type-list key to a Typeface; TypefaceManager delegates every lookup to
 * it.
 */
package com.alibaba.android.dingtalkui.typeface;

import android.graphics.Typeface;

public interface TypefaceInterface {

    /**
     * 获取对应的tf，自己实现
     */
    Typeface getSysTypefaceMap(String typeList);
}
