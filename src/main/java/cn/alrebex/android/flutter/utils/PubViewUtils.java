/*
 * Adds a child to a parent view only when both are non-null and the child is not already among the
 * parent's direct children, delegating the add to ViewUtils.addViewSafe.
 */
package cn.alrebex.android.flutter.utils;

import android.view.View;
import android.view.ViewGroup;

import com.calteno.open.foundation.utils.ui.ViewUtils;

/**
 * 关于View的公用方法
 */
public class PubViewUtils {

    /**
     * 在ViewGroup中添加ChildView之前先判断 viewGroup是否已经包含ChildView
     */
    public static void safeAddView(ViewGroup viewGroup, View childView) {
        if (viewGroup != null && childView != null) {
            if (viewGroup.indexOfChild(childView) == -1) {
                ViewUtils.addViewSafe(viewGroup, childView);
            }
        }
    }

}
