/*
 * Static helpers for the drag grid: a paired X and Y translation animation, a bitmap snapshot of a
 * view, and checks of the running Android API level.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.bitmap.BitmapUtils;

/**
 * Utils 适配器
 */
public class SelectionsManageUtil {

    private static transient IpChange $ipChange;

    /**
     * 创建平移动画
     */
    public static AnimatorSet createTranslationAnimations(View view, float startX, float endX, float startY, float endY) {
        if (AndroidInstantRuntime.support($ipChange, "84295")) {
            return (AnimatorSet)$ipChange.ipc$dispatch("84295", new Object[]{view, startX, endX, startY, endY});
        }
        // Both animators run together once the caller starts the returned set; nothing is started
        // here.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);
        return animSetXY;
    }

    /**
     * 从view返回位图
     */
    public static Bitmap getBitmapFromView(View view) {
        if (AndroidInstantRuntime.support($ipChange, "84296")) {
            return (Bitmap)$ipChange.ipc$dispatch("84296", new Object[]{view});
        }
        // The bitmap has the view's current width and height, and draw renders the view as
        // currently laid out into it in ARGB_8888 color.
        Bitmap returnedBitmap = BitmapUtils.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    public static boolean isAfterFroyo() {
        if (AndroidInstantRuntime.support($ipChange, "84297")) {
            return (boolean)$ipChange.ipc$dispatch("84297", new Object[]{});
        }
        // API levels 8, 11 and 16 are the Froyo, Honeycomb and Jelly Bean releases named by these
        // methods.
        return android.os.Build.VERSION.SDK_INT >= 8;
    }

    public static boolean isAfterHoneycomb() {
        if (AndroidInstantRuntime.support($ipChange, "84298")) {
            return (boolean)$ipChange.ipc$dispatch("84298", new Object[]{});
        }
        return android.os.Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isAfterJellyBean() {
        if (AndroidInstantRuntime.support($ipChange, "84299")) {
            return (boolean)$ipChange.ipc$dispatch("84299", new Object[]{});
        }
        return android.os.Build.VERSION.SDK_INT >= 16;
    }

}
