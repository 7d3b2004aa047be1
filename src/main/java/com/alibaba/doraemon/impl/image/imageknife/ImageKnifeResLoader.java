/*
 * Loads drawable resources into a view, either through ImageKnife or through the platform setters.
 * Every public fill method funnels into fillImageRes with a background flag and a size; the
 * two-argument overloads pass 0 by 0. ImageKnife is used only when enableImageKnife allows it for
 * that view; otherwise the resource is set directly as the background or as the ImageView source.
 */
package com.alibaba.doraemon.impl.image.imageknife;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.glide.helper.KnifeOptionsHelper;
import com.calteno.open.theme.extra.utils.ThemeTagUtils;

public class ImageKnifeResLoader {
    private static transient IpChange $ipChange;

    public ImageKnifeResLoader() {
    }

    /**
     * True only when the ImageKnife config has unified memory on and ThemeTagUtils reports no skin
     * tag on the view.
     */
    public static boolean enableImageKnife(@NonNull View view) {
        if (AndroidInstantRuntime.support($ipChange, "29374")) {
            return ((Boolean) $ipChange.ipc$dispatch("29374", new Object[]{view})).booleanValue();
        }
        return KnifeOptionsHelper.getConfig().getUnifyMemory() && !ThemeTagUtils.getViewSkinTag(view);
    }

    public static void fillBackgroundRes(@DrawableRes int resId, View view) {
        if (AndroidInstantRuntime.support($ipChange, "29380")) {
            $ipChange.ipc$dispatch("29380", new Object[]{Integer.valueOf(resId), view});
            return;
        }
        fillImageRes(resId, view, 0, 0, true);
    }

    public static void fillBitmapRes(@DrawableRes int resId, ImageView imageView) {
        if (AndroidInstantRuntime.support($ipChange, "29410")) {
            $ipChange.ipc$dispatch("29410", new Object[]{Integer.valueOf(resId), imageView});
            return;
        }
        fillImageRes(resId, imageView, 0, 0, false);
    }

    /**
     * A null view, or one whose getContext() returns null, is left untouched.
     */
    private static void fillImageRes(@DrawableRes int resId, View view, int width, int height, boolean isImageBackground) {
        if (AndroidInstantRuntime.support($ipChange, "29438")) {
            $ipChange.ipc$dispatch("29438", new Object[]{Integer.valueOf(resId), view, Integer.valueOf(width), Integer.valueOf(height), Boolean.valueOf(isImageBackground)});
        } else if (view != null && view.getContext() != null) {
            if (enableImageKnife(view)) {
                ImageKnife.with(view.getContext()).isBackground(isImageBackground).cacheStrategy(1).setSize(width, height).drawable(resId).into(view);
            } else if (isImageBackground) {
                view.setBackgroundResource(resId);
            } else {
                ((ImageView) view).setImageResource(resId);
            }
        }
    }

    /**
     * Same as the two-argument form, but passes the given width and height on to ImageKnife's
     * setSize.
     */
    public static void fillBackgroundRes(@DrawableRes int resId, View view, int viewWidth, int viewHeight) {
        if (AndroidInstantRuntime.support($ipChange, "29403")) {
            $ipChange.ipc$dispatch("29403", new Object[]{Integer.valueOf(resId), view, Integer.valueOf(viewWidth), Integer.valueOf(viewHeight)});
            return;
        }
        fillImageRes(resId, view, viewWidth, viewHeight, true);
    }

    /**
     * Same as the two-argument form, but passes the given width and height to ImageKnife's
     * setSize.
     */
    public static void fillBitmapRes(@DrawableRes int resId, ImageView imageView, int viewWidth, int viewHeight) {
        if (AndroidInstantRuntime.support($ipChange, "29422")) {
            $ipChange.ipc$dispatch("29422", new Object[]{Integer.valueOf(resId), imageView, Integer.valueOf(viewWidth), Integer.valueOf(viewHeight)});
            return;
        }
        fillImageRes(resId, imageView, viewWidth, viewHeight, false);
    }
}
