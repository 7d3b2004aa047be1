/*
 * Rounded-icon decoder whose corner radius is 2 dp, converted to pixels with Doraemon's context on
 * each call.
 */
package com.alibaba.selrovel.photokit.decoder;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.AndTools;

/**
 * 首页链接的图标
 */
public class LinkIconDecoder extends BaseRoundIconDecoder {
    public static final int DISPLAY_MODE = 26;//一个页面同时就存在一种图片显示尺寸，这里我们在预定义一下


    @Override
    protected int getRoundRadius() {
        return AndTools.dp2px(Doraemon.getContext(),2);
    }
}
