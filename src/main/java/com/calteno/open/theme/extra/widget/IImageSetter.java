/*
 * Declares one image setter that takes a nullable Drawable.
 */
package com.calteno.open.theme.extra.widget;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

public interface IImageSetter
{
    void superSetImageDrawable(@Nullable Drawable drawable);
}
