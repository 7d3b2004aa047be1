/*
 * Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService (the maker's multimedia SDK; a host, not served):
 * the framework service that loads an image (registered by the framework where it runs; none is
 * here).
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;

public abstract class MultimediaImageService {
    public abstract void loadImage(APImageLoadRequest request, String business);
}
