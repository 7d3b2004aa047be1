/*
 * Decodes every image that has a readable size to one fixed square of 150 dp in pixels, ignoring
 * the source's aspect ratio.
 */
package com.alibaba.selrovel.photokit.decoder;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.AndTools;

/**
 * 加密图片
 */
public class EncryptImageFixedDecoder extends ImageDecoder {
    public EncryptImageFixedDecoder() {

    }

    /**
     * 控制加密图片的默认尺寸
     */
    public static final int DEFAULT_FIXED_DP = 150;

    /**
     * Computed once per instance from Doraemon's context when the decoder is constructed.
     */
    private int fixedSizePx = AndTools.dp2px(Doraemon.getContext(),DEFAULT_FIXED_DP);

    public static final int DISPLAY_MODE = 10;//一个页面同时就存在一种图片显示尺寸，这里我们在预定义一下
    public static final int ViewMidKey = 428016130;

    @Override
    protected ResizeOptions getResizeOptions(int imgWidth, int imgHeight) {
        // Returning null makes ImageDecoder decode at the measured size.
        if(imgWidth<=0||imgHeight<=0){
            return null;
        }

        return new ResizeOptions(fixedSizePx,fixedSizePx);
    }
}
