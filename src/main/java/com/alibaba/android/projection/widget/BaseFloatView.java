/*
 * Abstract base for an overlay view placed directly through WindowManager and dragged by touch.
 * The Context-only constructor inflates the subclass layout from getLayoutId and prepares window
 * parameters: an overlay type chosen by API level, not focusable, left/top gravity, screen width
 * minus 24dp, 12dp from the left and 60dp above the vertical middle. Touch handling and dismiss
 * act only while the public attached flag is true. A drag moves the window by rewriting
 * layoutParams.x and y, and a touch that barely moves calls onClick. dismiss clears attached,
 * drops this view's entry from the static instances map and removes the view from the window.
 */
package com.alibaba.android.projection.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.HashMap;

import unnamed.DisplayUtils;

public abstract class BaseFloatView extends RelativeLayout {

    private WindowManager windowManager;

    /**
     * Touch point inside the view at ACTION_DOWN; a drag subtracts it from the raw finger
     * position, so the view keeps the same offset under the finger.
     */
    private float downX;
    private float downY;

    /**
     * Raw down position with the status bar height removed; ACTION_UP compares it with lastRawX
     * and lastRawY to detect a click.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Static map shared by every float view, keyed by the simple class name, so two instances of
     * one subclass share a single key.
     */
    public static final HashMap<String, BaseFloatView> instances
            = new HashMap<String, BaseFloatView>();

    private WindowManager.LayoutParams layoutParams;

    /**
     * Cached height in pixels; 0 means not looked up yet, and a failed lookup leaves it 0, so the
     * lookup runs again on the next call.
     */
    private int statusBarHeight;

    private float lastRawX;
    private float lastRawY;

    private boolean movable = true;

    public boolean attached = false;

    public BaseFloatView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFloatView(Context context) {
        super(context);

        windowManager = getWindowManager(context);
        int winWidth = DisplayUtils.getScreenWidth(context);
        int winHeight = DisplayUtils.getScreenHeight(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        layoutParams = new WindowManager.LayoutParams();

        // API levels 19 to 24 use TYPE_TOAST; all other levels use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 25) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = Gravity.NO_GRAVITY
                | (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // E.g. on a screen 1080 px wide at density 3, the width is 1080 - 72 = 1008 and x below is
        // 36, centering the view horizontally.
        layoutParams.width = winWidth - DisplayUtils.dp2px(context, 24.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        layoutParams.x = DisplayUtils.dp2px(context, 12.0F);
        // E.g. with a screen height of 1920 at density 3, y is 960 - 180 = 780.
        layoutParams.y = winHeight / 2 - DisplayUtils.dp2px(context, 60.0F);
    }

    public void setWindowManagerParam(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    public WindowManager.LayoutParams getWindowManagerParam() {
        return layoutParams;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (attached) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getX();
                    downY = event.getY();
                    downRawX = event.getRawX();
                    // The status bar height is subtracted so these raw values are in the same
                    // frame as layoutParams.y in the drag formula.
                    downRawY = event.getRawY() - getStatusBarHeight(getContext());

                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY() - getStatusBarHeight(getContext());
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (movable) {
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getStatusBarHeight(getContext());

                        // The new window position is the finger position minus the down offset;
                        // e.g. a down at local (50, 20) with the finger now at adjusted raw (300,
                        // 500) gives x 250 and y 480.
                        layoutParams.x = (int) (lastRawX - downX);
                        layoutParams.y = (int) (lastRawY - downY);

                        try {
                            // updateViewLayout throws IllegalArgumentException, for instance when
                            // the view is not attached to the window manager; it is caught so a
                            // stray move event does not crash.
                            windowManager.updateViewLayout(BaseFloatView.this, layoutParams);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                    // a touch that barely moved counts as a click
                    float deltaX = Math.abs(downRawX - lastRawX);
                    float deltaY = Math.abs(downRawY - lastRawY);
                    // Both axes must move less than 10 px: a 9 px drift still counts as a click,
                    // 10 px does not. When movable is false, lastRawX and lastRawY keep their down
                    // values, so every touch ends as a click.
                    boolean isClick = deltaX < 10 && deltaY < 10;
                    if (isClick) {
                        onClick();
                    }
                    break;
            }
        }

        return true;
    }

    /**
     * Does nothing by default; subclasses override it to react to a tap.
     */
    public void onClick() {

    }

    /**
     * Called from the Context constructor during super construction, so a subclass must not depend
     * on its own instance fields here, because they are not yet initialized.
     */
    public abstract int getLayoutId();

    /**
     * Reads the framework's internal status_bar_height dimension id by reflection, then resolves
     * it to pixels with this context's resources.
     */
    private int getStatusBarHeight(Context context) {
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = context.getResources()
                        .getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public final void dismiss() {
        if (attached) {
            WindowManager windowManager = getWindowManager(getContext());

            if (null != windowManager) {
                try {
                    // attached is cleared before removal, so repeated dismiss calls do nothing,
                    // and touches stop being handled even if removeView throws.
                    attached = false;
                    String className = this.getClass().getSimpleName();
                    instances.remove(className);

                    windowManager.removeView(BaseFloatView.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

}
