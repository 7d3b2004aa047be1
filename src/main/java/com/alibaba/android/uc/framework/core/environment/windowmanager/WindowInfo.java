/*
 * Holds one window's configuration as plain fields with getters and setters. It covers push and
 * pop animations for the window and for the window beneath it, stack and lifecycle switches, and
 * status-bar settings. WindowImmersionHelper reads the status-bar fields disableStatusBar,
 * fillStatusBar, fullScreen, statusBarColor and statusBarFontColor. Setters store what they are
 * given without checks, so every holder of the same instance sees later changes.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.view.animation.Animation;

/**
 * @Description: 用于描述一个窗口的信息，或对窗口有影响的配置信息。
 */
public class WindowInfo {
    /**
     * 窗口push pop 动画
     **/
    private WindowAnimationWrapper pushAnimation;

    /**
     * Push and pop use the wrapper type, while the animations for the window underneath are plain
     * Android Animation objects; all four stay null until set.
     */
    private WindowAnimationWrapper popAnimation;

    /**
     * 窗口动画执行时，对应的下层窗口动画
     **/
    private Animation underPushAnimation;

    private Animation underPopAnimation;

    /**
     * 窗口是否透明
     **/
    private boolean transparent = false;

    /**
     * 窗口栈中是否允许该窗口实例唯一
     **/
    private boolean singleTop = true;

    /**
     * 窗口是否允许在其他窗口显示时，继续执行生命周期
     **/
    private boolean enableBackground = false;

    /**
     * 是否支持滑动手势
     */
    private boolean enableSwipeGesture = true;

    /**
     * 窗口是否在后台打开
     **/
    private boolean openInBackground;

    /**
     * 窗口动画是否进行中
     **/
    private boolean animating = false;

    /**
     * 窗口是否填充状态栏
     **/
    private boolean fillStatusBar = false;

    /**
     * 状态栏颜色
     **/
    private int statusBarColor;

    /**
     * 状态栏字体颜色
     **/
    private boolean statusBarFontColor;

    /**
     * 窗口是否禁用状态栏绘制，由外部模块负责处理状态栏
     **/
    private boolean disableStatusBar;

    /**
     * When true, WindowImmersionHelper.compensateStatusBarHeight returns 0 whether or not the
     * window is immersive.
     */
    private boolean fullScreen;

    /**
     * Both ids start at -1 and keep that value until their setters assign another.
     */
    private int windowType = -1;

    private int windowClassId = -1;

    public WindowAnimationWrapper getPopAnimation() {
        return popAnimation;
    }

    public WindowAnimationWrapper getPushAnimation() {
        return pushAnimation;
    }

    /**
     * Defaults to 0 until set; drawStatusBar paints this value when the bar is not filled and no
     * API-level or model override applies.
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * True makes updateAndroidStatusBarTextColor set the light-status-bar flag for dark text and
     * icons, and false clears it; the same value also goes to the vendor-specific font setter.
     */
    public boolean getStatusBarFontColor() {
        return statusBarFontColor;
    }

    public Animation getUnderPopAnimation() {
        return underPopAnimation;
    }

    public Animation getUnderPushAnimation() {
        return underPushAnimation;
    }

    public int getWindowClassId() {
        return windowClassId;
    }

    public int getWindowType() {
        return windowType;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * When true, WindowImmersionHelper.drawStatusBar returns before drawing anything, leaving the
     * status bar to other code.
     */
    public boolean isDisableStatusBar() {
        return disableStatusBar;
    }

    public boolean isEnableSwipeGesture() {
        return enableSwipeGesture;
    }

    /**
     * Takes effect only in immersive mode, where it stops the helper both from painting the bar
     * and from compensating for its height.
     */
    public boolean isFillStatusBar() {
        return fillStatusBar;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isOpenInBackground() {
        return openInBackground;
    }

    public boolean isSingleTop() {
        return singleTop;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setDisableStatusBar(boolean disableStatusBar) {
        this.disableStatusBar = disableStatusBar;
    }

    public void setEnableBackground(boolean enableBackground) {
        this.enableBackground = enableBackground;
    }

    public void setEnableSwipeGesture(boolean enableSwipeGesture) {
        this.enableSwipeGesture = enableSwipeGesture;
    }

    public void setFillStatusBar(boolean fillStatusBar) {
        this.fillStatusBar = fillStatusBar;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setIsAnimating(boolean animating) {
        this.animating = animating;
    }

    public void setOpenInBackground(boolean openInBackground) {
        this.openInBackground = openInBackground;
    }

    public void setPopAnimation(WindowAnimationWrapper popAnimation) {
        this.popAnimation = popAnimation;
    }

    public void setPushAnimation(WindowAnimationWrapper pushAnimation) {
        this.pushAnimation = pushAnimation;
    }

    public void setSingleTop(boolean singleTop) {
        this.singleTop = singleTop;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setStatusBarFontColor(boolean statusBarFontColor) {
        this.statusBarFontColor = statusBarFontColor;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public void setUnderPopAnimation(Animation underPopAnimation) {
        this.underPopAnimation = underPopAnimation;
    }

    public void setUnderPushAnimation(Animation underPushAnimation) {
        this.underPushAnimation = underPushAnimation;
    }

    public void setWindowClassId(int windowClassId) {
        this.windowClassId = windowClassId;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }
}
