/*
 * FrameLayout that paints a soft shadow behind its children. It renders a rounded rectangle with a
 * shadow layer into a bitmap and installs that bitmap as the background. Padding of shadow radius
 * plus offset on each side keeps the children inside the rectangle. The bitmap is rebuilt at the
 * view's size in onSizeChanged, and in onLayout after invalidateShadow marks it dirty; the other
 * setters only store values and padding. The canvas, bounds and paint are created once and reused
 * for every rebuild.
 */
package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Draws a shadow around the containing View.
 * Use the xml attributes shadowRadius, shadowDx and shadowDy to set the properties.
 */
public class ShadowLayout extends FrameLayout {
    private static transient IpChange $ipChange;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    /**
     * The shadow bitmap draw into the background.
     */
    private Bitmap createShadowBitmap(int shadowWidth, int shadowHeight,
                                      float cornerRadius, float shadowRadius, float dx, float dy,
                                      int shadowColor, int fillColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93394")) {
            return (Bitmap) change.ipc$dispatch("93394", new Object[]{this, shadowWidth, shadowHeight,
                    cornerRadius, shadowRadius, dx, dy, shadowColor, fillColor});
        }
        // Bitmap.createBitmap throws for a zero width or height, and onSizeChanged checks for this
        // before calling. ALPHA_8 stores only per-pixel alpha, so the bitmap keeps the coverage of
        // the shape and shadow but none of their colors.
        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ALPHA_8);
        // Draw the round rect whose shadow becomes the background
        shadowCanvas.setBitmap(output);
        // Insetting by the blur radius, then by |dx| and |dy| on both sides, leaves room for the
        // shadow whichever way it is offset. For a 200 x 100 view with radius 10, dx 0 and dy 4,
        // the rect is (10, 14, 190, 86).
        shadowBounds.set(shadowRadius, shadowRadius,
                shadowWidth - shadowRadius, shadowHeight - shadowRadius);
        shadowBounds.top += Math.abs(dy);
        shadowBounds.bottom -= Math.abs(dy);
        shadowBounds.left += Math.abs(dx);
        shadowBounds.right -= Math.abs(dx);
        // fill in the background
        shadowPaint.setColor(fillColor);

        // shadow along the edges
        if (!isInEditMode()) {
            // In the layout editor preview no shadow layer is set here, so only the fill is drawn.
            shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        }
        shadowCanvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius,
                shadowPaint);
        return output;
    }

    private void initFromAttributes(AttributeSet attrs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93397")) {
            change.ipc$dispatch("93397", new Object[]{this, attrs});
            return;
        }
        // Created even when attrs is null, because every later createShadowBitmap call reuses
        // them.
        shadowCanvas = new Canvas();
        shadowBounds = new RectF();
        shadowPaint = new Paint();
        shadowPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setStyle(Paint.Style.FILL);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
            try {
                // These are read only when attrs is non-null. Without attrs, every value stays
                // zero, including a fully transparent shadow color.
                shadowRadius = a.getDimension(R.styleable.ShadowLayout_shadowRadius, 0.0f);
                shadowDx = a.getDimension(R.styleable.ShadowLayout_shadowDx, 0.0f);
                shadowDy = a.getDimension(R.styleable.ShadowLayout_shadowDy, 0.0f);
                shadowColor = a.getColor(R.styleable.ShadowLayout_shadowColor, 0xFF000000);
                cornerRadius = a.getDimension(R.styleable.ShadowLayout_shadowCornerRadius, 0.0f);
                // The cast truncates, so radius 10.5 with dx 3 gives a horizontal padding of 13.
                // This setPadding overrides any padding the superclass constructor read from the
                // same attributes.
                int paddingHorizontal = (int) (shadowRadius + Math.abs(shadowDx));
                int paddingVertical = (int) (shadowRadius + Math.abs(shadowDy));
                setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            } finally {
                a.recycle();
            }
        }
    }

    private void updateShadowBackground(int w, int h) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93401")) {
            change.ipc$dispatch("93401", new Object[]{this, w, h});
            return;
        }
        // The fill is transparent, so the bitmap holds only what the shadow layer adds around the
        // shape. Each call replaces the background with a new bitmap and drawable.
        Bitmap bitmap = createShadowBitmap(w, h,
                cornerRadius, shadowRadius, shadowDx, shadowDy, shadowColor,
                Color.TRANSPARENT);
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    public void invalidateShadow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93398")) {
            change.ipc$dispatch("93398", new Object[]{this});
            return;
        }
        // redraw the shadow
        shadowDirty = true;
        // requestLayout makes onLayout run, where the dirty flag triggers a rebuild at the current
        // size. Without a size change, a new corner radius or new shadow info reaches the bitmap
        // only through this method.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93399")) {
            change.ipc$dispatch("93399", new Object[]{this, changed, left, top, right, bottom});
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        if (shadowDirty) {
            shadowDirty = false;
            // The width and height come from the new bounds, and the flag is cleared first so the
            // same layout does not rebuild twice.
            updateShadowBackground(right - left, bottom - top);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93400")) {
            change.ipc$dispatch("93400", new Object[]{this, w, h, oldw, oldh});
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only for a positive size. It then rebuilds when there is no background yet,
        // when invalidateOnSizeChanged is set (its default), or when a rebuild is pending.
        // Clearing shadowDirty stops onLayout from building the same bitmap again.
        if (w > 0 && h > 0 && (getBackground() == null || invalidateOnSizeChanged || shadowDirty)) {
            shadowDirty = false;
            updateShadowBackground(w, h);
        }
    }

    public void setCornerRadius(float cornerRadius) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93402")) {
            change.ipc$dispatch("93402", new Object[]{this, cornerRadius});
            return;
        }
        this.cornerRadius = cornerRadius;
    }

    public void setInvalidateShadowOnSizeChanged(boolean invalidateShadowOnSizeChanged) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93403")) {
            change.ipc$dispatch("93403", new Object[]{this, invalidateShadowOnSizeChanged});
            return;
        }
        this.invalidateOnSizeChanged = invalidateShadowOnSizeChanged;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93395")) {
            return (Integer) change.ipc$dispatch("93395", new Object[]{this});
        }
        // Returning 0 ignores both minHeight and the background's minimum size, so an earlier
        // shadow bitmap cannot hold the view at its old size; the width override does the same.
        return 0;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93396")) {
            return (Integer) change.ipc$dispatch("93396", new Object[]{this});
        }
        return 0;
    }

    public void setShadowInfo(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93404")) {
            change.ipc$dispatch("93404", new Object[]{this, shadowRadius, shadowDx, shadowDy, shadowColor});
            return;
        }
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        // Padding is set from scratch, discarding earlier setShadowPadding additions. Radius 6
        // with dy -2 gives a vertical padding of 8.
        int paddingHorizontal = (int) (Math.abs(shadowDx) + shadowRadius);
        int paddingVertical = (int) (Math.abs(shadowDy) + shadowRadius);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    public void setShadowInfoNoPaddingRadius(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93405")) {
            change.ipc$dispatch("93405", new Object[]{this, shadowRadius, shadowDx, shadowDy, shadowColor});
            return;
        }
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowDy = shadowDy;
        this.shadowColor = shadowColor;
        // An axis with no offset gets no padding at all, not even the blur radius. Radius 8 with
        // dx 0 and dy 3 gives 0 left and right and 11 top and bottom.
        int paddingLeft = shadowDx == 0 ? 0 : (int) (Math.abs(shadowDx) + shadowRadius);
        int paddingBottom = shadowDy == 0 ? 0 : (int) (Math.abs(shadowDy) + shadowRadius);
        setPadding(paddingLeft, paddingBottom, paddingLeft, paddingBottom);
    }

    public void setShadowPadding(int left, int top, int right, int bottom) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93406")) {
            change.ipc$dispatch("93406", new Object[]{this, left, top, right, bottom});
            return;
        }
        // Adds to the current padding, so repeated calls accumulate. Two calls with top 4 on a top
        // padding of 10 leave 18.
        setPadding(getPaddingLeft() + left, getPaddingTop() + top, getPaddingRight() + right, getPaddingBottom() + bottom);
    }

    private float shadowRadius;

    private float cornerRadius;

    private float shadowDx;

    private float shadowDy;

    private int shadowColor;

    /**
     * These scratch objects are reused by createShadowBitmap, which points the canvas at each new
     * bitmap.
     */
    private RectF shadowBounds;

    private Canvas shadowCanvas;

    private Paint shadowPaint;

    /**
     * Defaults to true, so any change to a positive size rebuilds the shadow.
     */
    private boolean invalidateOnSizeChanged = true;

    /**
     * Set by invalidateShadow and cleared by whichever layout callback rebuilds first.
     */
    private boolean shadowDirty = false;

}
