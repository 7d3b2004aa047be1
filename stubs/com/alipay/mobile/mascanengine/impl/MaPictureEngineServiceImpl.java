// Stand-in for the mPaaS scan engine SDK (com.alipay.mobile.mascanengine): recognising codes in a
// still picture is the native engine's work, which is not present here, so no code is found.
package com.alipay.mobile.mascanengine.impl;

import android.graphics.Bitmap;

import com.alipay.mobile.mascanengine.MaScanResult;

public class MaPictureEngineServiceImpl {

    /** The code found in the picture, or null when none is recognised (always, without the engine). */
    public MaScanResult process(Bitmap bitmap) {
        return null;
    }
}
