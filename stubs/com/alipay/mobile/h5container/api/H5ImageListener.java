/*
 * Stand-in for com.alipay.mobile.h5container.api.H5ImageListener (Nebula H5 container, the maker's SDK;
 * not served): receives a loaded image.
 */
package com.alipay.mobile.h5container.api;

import android.graphics.Bitmap;

public interface H5ImageListener {
    void onImage(Bitmap bitmap);
}
