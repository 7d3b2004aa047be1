/*
 * Lets touches reach the child views or takes them for itself, judged by the alpha of the pixel
 * under the finger in its own drawing cache. penetrateAlpha is a threshold from 0 to 255. At 255
 * the layout never intercepts, and at 0 it always does. Between those values it intercepts when
 * 255 minus the pixel's alpha is above the threshold. dispatchDraw marks the cache stale after
 * each successful draw, and the next ACTION_DOWN rebuilds it before any pixel is read.
 */
package com.alibaba.android.dingtalk.live.ui.largelive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DWPenetrateFrameLayout extends FrameLayout {
    private final static String TAG = DWPenetrateFrameLayout.class.getSimpleName();
    /**
     * Default threshold. With 200, a pixel whose alpha is above 55 gives 255 minus alpha below
     * 200, so it is not intercepted.
     */
    private static int INITIAL_PENETRATE_ALPHA = 200;
    private int penetrateAlpha = INITIAL_PENETRATE_ALPHA;
    boolean drawCached;

    public DWPenetrateFrameLayout(Context context) {
        super(context);
        setLayoutTransition(null);
    }

    public DWPenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutTransition(null);
    }

    public DWPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutTransition(null);
    }

    /**
     * Clamps to 0..255. For example, 300 is stored as 255 and -5 is stored as 0.
     */
    public final void setPenetrateAlpha(int alpha) {
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 0) {
            alpha = 0;
        }

        penetrateAlpha = alpha;
    }

    final int getPenetrateAlpha() {
        return penetrateAlpha;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // 已被设置为完全透明，不拦截，全部透给下层
            if (255 == penetrateAlpha) {
                return false;
            }

            // 已被设置为完全不透明，拦截，不透下层
            if (penetrateAlpha == 0) {
                return true;
            }

            // Coordinates are truncated to ints so they can index the bitmap. A negative value
            // means the touch lies outside this view, so it is taken.
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (x < 0 || y < 0) {
                return true;
            }

            // The cache is rebuilt only at the start of a gesture and only after a draw has
            // happened since the last rebuild. Later events in the same gesture reuse that bitmap.
            if (event.getAction() == MotionEvent.ACTION_DOWN && drawCached) {
                destroyDrawingCache();
                buildDrawingCache();
                drawCached = false;
            }

            Bitmap bitmap = getDrawingCache();
            if (x > bitmap.getWidth() || y > bitmap.getHeight()) {
                return true;
            }

            int color = bitmap.getPixel(x, y);
            // Inverts the pixel alpha. A pixel with alpha 48 gives 207, which is above 200, so the
            // touch is intercepted. A pixel with alpha 100 gives 155, so it is not.
            int alpha = 255 - Color.alpha(color);
            if (alpha > penetrateAlpha) {
                // alpha 值大于指定穿透的值，不穿透，拦截事件
                return true;
            }
        } catch (Throwable t) {
            // A null cache, a failed getPixel or any other error makes the layout take the touch.
            return true;
        }

        // 默认啥都不做
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
            // Set only when drawing did not throw. This tells the next ACTION_DOWN that the cached
            // pixels are out of date.
            drawCached = true;
        } catch (Throwable t) {
        }
    }


}
