/*
 * Draws and configures the status-bar area of an Activity window using a WindowInfo passed in
 * through setWindowInfo. The constructor sizes a rectangle as wide as the window and as tall as
 * the status bar. drawStatusBar fills that rectangle with a color chosen by API level, device
 * model and the WindowInfo flags, and updateStatusRect refreshes only its width.
 * compensateStatusBarHeight tells the caller how far to offset content, and
 * updateAndroidStatusBarTextColor switches the light-status-bar flag on the decor view.
 * setWindowInfo must be called before any method that reads windowInfo, and the context must be an
 * Activity.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.device.DeviceUtil;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * @Description: 窗口沉浸模式帮助类
 */
public class WindowImmersionHelper {

    public static final int DEFAULT_STATUS_BAR_BACKGROUND_COLOR = 0xFF888888;

    private WindowInfo windowInfo;
    private Paint statusBarPaint;
    /**
     * Top is 0 and bottom is the status-bar height fixed at construction; only right changes
     * later, through updateStatusRect.
     */
    private Rect statusBarRect;
    private Context context;

    private final boolean foldScreenDevice;

    public WindowImmersionHelper(Context context) {
        this.context = context;
        statusBarRect = new Rect(0, 0, SystemInfo.INSTANCE.getCurrentWindowWidth(this.context), getStatusBarHeight());
        statusBarPaint = new Paint();

        this.foldScreenDevice = FoldScreenUtil.isFoldingScreenDevice();
    }

    private View getDecorView() {
        // The cast throws ClassCastException if the context is not an Activity.
        return ((Activity) context).getWindow().getDecorView();
    }

    private int getStatusBarHeight() {
        return SystemUIUtil.getStatusBarHeight();
    }

    private boolean shouldFillStatusBar() {
        return (windowInfo.isFillStatusBar() && isImmersiveMode());
    }

    public static boolean isSystemImmersion() {
        return (Build.VERSION.SDK_INT >= 23);
    }

    private boolean isImmersiveMode() {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        }
        // True when any one of the three flags is set on the decor view; below API 19 the flags
        // are never read.
        return ((getDecorView().getSystemUiVisibility()
                & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) > 0);
    }

    /**
     * 计算需要收缩/扩充的数值
     */
    public int compensateStatusBarHeight() {
        // shouldFillStatusBar already requires immersive mode, so inside this check it reduces to
        // fillStatusBar. For example, when immersive, not full screen and fillStatusBar is false,
        // the result is the status-bar height; with fillStatusBar true it is 0.
        if (isImmersiveMode() && !windowInfo.isFullScreen() && !shouldFillStatusBar()) {
            return getStatusBarHeight();
        } else {
            return 0;
        }
    }

    public void configurationChanged(Configuration newConfig) {
        updateStatusRect();
    }

    public void drawStatusBar(Canvas canvas) {
        if (windowInfo.isDisableStatusBar()) {
            //覆写状态栏，外部模块自己负责绘制
            return;
        }
        // The width is re-read on every draw so the bar follows the screen width when a folding
        // device changes its window width.
        if (foldScreenDevice) {
            updateStatusRect();
        }

        // API 19 to 22 always paint the fixed gray resource color and ignore the WindowInfo color.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
            statusBarPaint.setColor(ResHelper.getColor(R.color.common_default_gray10_color));
            canvas.drawRect(statusBarRect, statusBarPaint);
            return;
        } else if (Build.VERSION.SDK_INT >= 23) {
            String manufacturer = Build.MODEL;
            // Together with the outer check this matches only API 23 exactly, and Build.MODEL is
            // compared case-insensitively.
            if (StringUtil.isNotEmpty(manufacturer) && manufacturer.toLowerCase().contains("doov") && Build.VERSION.SDK_INT <= 23) {
                statusBarPaint.setColor(ResHelper.getColor(R.color.common_default_gray10_color));
                canvas.drawRect(statusBarRect, statusBarPaint);
                return;
            }
        }

        // Below API 19 isImmersiveMode is false, so on those versions this branch always draws
        // with the WindowInfo color.
        if (!shouldFillStatusBar()) {
            statusBarPaint.setColor(windowInfo.getStatusBarColor());
            canvas.drawRect(statusBarRect, statusBarPaint);
        }
    }

    public void setWindowInfo(WindowInfo windowInfo) {
        this.windowInfo = windowInfo;
    }

    /**
     * Android6.0及以上根据窗口配置设置状态栏字体颜色，true为黑色字体icon，false为白色字体
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void updateAndroidStatusBarTextColor() {
        if (!isSystemImmersion()) {
            return;
        }

        if (!isImmersiveMode()) {
            return;
        }

        if (DeviceUtil.isXiaomi()) {
            DeviceUtil.setStatusBarFontForMiui(((Activity) context).getWindow(), windowInfo.getStatusBarFontColor());
        }

        // The read-modify-write keeps every other visibility flag; true sets LIGHT_STATUS_BAR for
        // dark icons, and false clears it.
        int options = getDecorView().getSystemUiVisibility();
        if (windowInfo.getStatusBarFontColor()) {
            options |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            options &= (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        getDecorView().setSystemUiVisibility(options);
    }

    public void updateStatusRect() {
        statusBarRect.right = SystemInfo.INSTANCE.getCurrentWindowWidth(context);
    }
}
