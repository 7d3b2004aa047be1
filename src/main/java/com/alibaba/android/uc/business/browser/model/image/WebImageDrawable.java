/*
 * A BitmapDrawable with three constructors. Its type is what BaseWebPageImageView.DEFAULT checks
 * to tell these drawables apart from MagicianDrawable.
 */
package com.alibaba.android.uc.business.browser.model.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

public class WebImageDrawable extends BitmapDrawable {

    public WebImageDrawable(Bitmap bitmap) {
        // Passes null Resources, so no density comes from a context.
        super(null, bitmap);
    }

    public WebImageDrawable(@NonNull Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
    }

    public WebImageDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
