/*
 * Declares text color setters for a single color int or a ColorStateList.
 */
package com.calteno.open.theme.extra.widget;

import android.content.res.ColorStateList;

public interface ITextColorSetter
{
    void superSetTextColor(int textColor);
    void superSetTextColor(ColorStateList textColor);
}
