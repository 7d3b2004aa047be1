/*
 * Holds one process-wide TypefaceInterface and applies the Typeface it returns for the "DEFAULT"
 * key to one TextView or to every TextView nested in a view tree. setTypefaceImpl must run before
 * the font helpers can do anything. Until then every lookup yields null, and the helpers leave
 * views unchanged.
 */
package com.alibaba.android.dingtalkui.typeface;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class TypefaceManager {
    private static TypefaceInterface typefaceImpl;

    public static Typeface getDefaultTypeface() {
        return getSysTypeface("DEFAULT");
    }


    /**
     * @return Typeface if typefaceImpl is not null, default is null
     */
    @Nullable
    public static Typeface getSysTypeface(String typeList) {
        // Null can mean that no implementation is registered or that the implementation has no
        // typeface for this key.
        return typefaceImpl != null ? typefaceImpl.getSysTypefaceMap(typeList) : null;
    }

    public static TypefaceInterface getTypefaceInterfaceImpl() {
        return typefaceImpl;
    }

    public static void setTextViewDefaultFont(TextView tv) {
        if (tv != null) {

            Typeface typeface = getDefaultTypeface();
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
        }
    }

    public static void setTypefaceImpl(TypefaceInterface _typefaceImpl) {
        typefaceImpl = _typefaceImpl;
    }


    public static void setViewGroupDefaultFont(ViewGroup viewGroup) {
        if (viewGroup != null) {
            Typeface typeface = getDefaultTypeface();
            if (typeface != null) {
                // Recursion into child groups reaches TextViews at any depth. Each nested call
                // looks up the default typeface again.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    View v = viewGroup.getChildAt(i);
                    if (v instanceof ViewGroup) {
                        setViewGroupDefaultFont((ViewGroup) v);
                    } else if (v instanceof TextView) {
                        ((TextView) v).setTypeface(typeface);
                    }
                }
            }
        }
    }
}
