/*
 * Shows an image on a filled circle in a given color with a soft shadow around it. From API 21 the
 * shadow comes from elevation. Below that, an OvalShadow draws a radial gradient ring and a paint
 * shadow layer in a software layer, and both padding and measured size grow by the shadow radius
 * on every side. Animation start and end are also passed on to a listener set through
 * setAnimationListener.
 */
package com.alibaba.android.dingtalkbase.widgets.views.swiperefresh;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CircleImageView extends ImageView {
    private static transient IpChange $ipChange;
    /**
     * Optional; when null the animation callbacks only run the ImageView behavior.
     */
    private Animation.AnimationListener animationListener;
    /**
     * 3.5dp in pixels; sets the padding, the extra measured size and the gradient ring width below
     * API 21.
     */
    private int shadowRadius;

    public CircleImageView(Context context, int color, final float radius) {
        super(context);
        final float density = getContext().getResources().getDisplayMetrics().density;
        // radius is in dp, so e.g. radius 20 at density 2 gives an 80 px diameter.
        final int diameter = (int) (radius * density * 2);
        // Shadow falls 1.75dp down; the x offset is always 0.
        final int shadowYOffset = (int) (1.75F * density);
        final int shadowXOffset = (int) (0 * density);

        shadowRadius = (int) (3.5F * density);

        ShapeDrawable circle;
        if (supportsElevation()) {
            circle = new ShapeDrawable(new OvalShape());
            // Elevation supplies the shadow here, so the plain oval needs no padding.
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new OvalShadow(shadowRadius, diameter);
            circle = new ShapeDrawable(oval);
            // The shadow layer on shape drawing needs a software layer below API 21.
            ViewCompat.setLayerType(this, ViewCompat.LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset,
                    0x1E000000);
            // 偏移出view本身的高宽
            int padding = shadowRadius;
            // set padding so the inner image sits correctly within the shadow.
            setPadding(padding, padding, padding, padding);
        }
        // Here color is a color value, whereas setBackgroundColor treats its argument as a color
        // resource id.
        circle.getPaint().setColor(color);
        setBackgroundDrawable(circle);
    }

    private boolean supportsElevation() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73569")) {
            return (Boolean) change.ipc$dispatch("73569", new Object[]{this});
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onAnimationEnd() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73574")) {
            change.ipc$dispatch("73574", new Object[]{this});
            return;
        }
        // Runs the ImageView behavior first, then passes the view's current animation to the
        // listener.
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73577")) {
            change.ipc$dispatch("73577", new Object[]{this});
            return;
        }
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73579")) {
            change.ipc$dispatch("73579", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Below API 21 the size grows by the shadow on both sides, e.g. shadowRadius 7 adds 14 px
        // to width and height.
        if (!supportsElevation()) {
            setMeasuredDimension(getMeasuredWidth() + shadowRadius * 2, getMeasuredHeight()
                    + shadowRadius * 2);
        }
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73585")) {
            change.ipc$dispatch("73585", new Object[]{this, listener});
            return;
        }
        animationListener = listener;
    }

    @Override
    public void setBackgroundColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "73588")) {
            change.ipc$dispatch("73588", new Object[]{this, color});
            return;
        }
        // The argument is resolved as a color resource; if the background is not a ShapeDrawable,
        // nothing changes.
        if (getBackground() instanceof ShapeDrawable) {
            final Resources res = getResources();
            ((ShapeDrawable) getBackground()).getPaint().setColor(res.getColor(color));
        }
    }

    /**
     * Inner class, so draw can read the view's current width and height.
     */
    public class OvalShadow extends OvalShape {
        private static transient IpChange $ipChange;
        private RadialGradient gradient;
        private Paint shadowPaint = new Paint();
        private int radius;
        private int diameter;

        public OvalShadow(int radius, int diameter) {
            super();
            this.radius = radius;
            this.diameter = diameter;
            // Fades from dark to transparent over radius pixels; beyond that, CLAMP keeps it
            // transparent.
            gradient = new RadialGradient(this.diameter / 2, this.diameter / 2,
                    this.radius, new int[]{
                    0x3D000000, Color.TRANSPARENT},
                    null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "73552")) {
                change.ipc$dispatch("73552", new Object[]{this, canvas, paint});
                return;
            }
            final int viewWidth = CircleImageView.this.getWidth();
            final int viewHeight = CircleImageView.this.getHeight();
            float cx = viewWidth / 2;
            float cy = viewHeight / 2;
            // The larger shadow circle is drawn first, so the colored circle from the drawable's
            // paint covers its middle; centers use integer division, e.g. width 94 gives 47.
            canvas.drawCircle(cx, cy, diameter / 2 + radius, shadowPaint);
            canvas.drawCircle(
                    viewWidth / 2,
                    viewHeight / 2,
                    diameter / 2,
                    paint);
        }
    }
}
