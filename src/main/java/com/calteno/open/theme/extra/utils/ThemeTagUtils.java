/*
 * Stores and reads a boolean flag in a view's tag under R.id.view_tag_theme; a null view reads as
 * false and is never written.
 */
package com.calteno.open.theme.extra.utils;

import android.view.View;

import com.calteno.open.theme.extra.R;

public class ThemeTagUtils
{
    public static boolean getViewSkinTag(View view)
    {
        if(view==null)
        {
            return false;
        }
        Object tag= view.getTag(R.id.view_tag_theme);
        // A missing or non-Boolean tag counts as false.
        return tag instanceof Boolean&&(Boolean)tag;
    }
    public static void setViewSkinTag(View view,boolean skinTag)
    {
        if(view!=null)
        {
            view.setTag(R.id.view_tag_theme,skinTag);
        }
    }
}
