/*
 * Declares two background setters that take a Drawable, for implementing views.
 */
package com.calteno.open.theme.extra.widget;

import android.graphics.drawable.Drawable;

public interface IBackgroundSetter
{
    void superSetBackground(Drawable background);
    void superSetBackgroundDrawable(Drawable background);
}
