/*
 * Draws a focus marker bitmap centred on a touch point, shrinking it from 1.3 to 1.0 times its
 * width over 800 ms and then hiding the view. Callers set the point with setTouchPoint and then
 * call startScaleAnimation, which makes the view visible. onDraw keeps invalidating itself while
 * the animation runs, and once the animation has ended it posts a GONE visibility change 150 ms
 * later.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import cn.alrebex.android.videorecorder.R;

public class AutoFocusAnimationView extends View {
    private Bitmap bitmap = null;
    private AlphaAnimation animation = null;
    /**
     * The marker centre starts up and to the left of the view origin until setTouchPoint moves it.
     */
    private float touchX = -100, touchY = -100;
    private int bitmapWidth, bitmapHeight;

    public AutoFocusAnimationView(Context context) {
        super(context);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_focus);
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
        if (null != bitmap) {
            bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();
        }

        initAnimation();
    }

    private void initAnimation() {
        // The alpha value is read in onDraw as a scale factor, not applied as transparency, so
        // going from 1.3 down to 1.0 makes the marker shrink.
        animation = new AlphaAnimation(1.3f, 1.0f);
        animation.setDuration(800);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Transformation transformation = new Transformation();
        long time = AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(time, transformation);
        float scaleValue = transformation.getAlpha();
        // Bitmap width drives both sides, so the target rectangle is square; e.g. width 60 at
        // scale 1.3 gives 78, spanning x-39 to x+39.
        int scaleSize = (int) (bitmapWidth * scaleValue);
        float x = touchX;
        float y = touchY;
        Rect dst = new Rect((int) x - scaleSize / 2, (int) y - scaleSize / 2, (int) x + scaleSize / 2,
                (int) y + scaleSize / 2);
        Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
        canvas.drawBitmap(bitmap, src, dst, null);
        if (!animation.hasEnded()) {
            invalidate();
        } else {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, 150);
        }

    }

    /**
     * 设置聚焦点
     *
     * @param x
     * @param y
     */
    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * 开启缩放动画
     */
    public void startScaleAnimation() {
        animation.reset();
        animation.start();
        setVisibility(VISIBLE);
        invalidate();
    }
}
