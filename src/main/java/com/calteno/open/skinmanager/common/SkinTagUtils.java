/*
 * Stores and reads a per-view Boolean flag under a fixed resource-id tag key. setViewSkinTag
 * writes the flag, and getViewSkinTag returns it, treating a missing or non-Boolean tag as false.
 */
package com.calteno.open.skinmanager.common;

import android.view.View;

import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.skinmanager.R;

public class SkinTagUtils {
    public static boolean getViewSkinTag(View view) {
        Object tag = view.getTag(R.id.key_enable_avatar_image_change_theme);
        try {
            if (tag instanceof Boolean) {
                return (Boolean) tag;
            }
            return false;
        } catch (Exception e) {
            AssertUtil.fail(e);
            return true;
        }
    }

    public static void setViewSkinTag(View view, boolean changeTheme) {
        view.setTag(R.id.key_enable_avatar_image_change_theme, changeTheme);
    }
}
