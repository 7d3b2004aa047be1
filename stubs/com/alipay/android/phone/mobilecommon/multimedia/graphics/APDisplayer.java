/*
 * Stand-in for com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer (the maker's multimedia SDK; a host, not served): shows a
 * loaded image (a drawable) in place of the image service's own view.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface APDisplayer {
    void display(View targetImageView, Drawable drawable, String resize);
}
