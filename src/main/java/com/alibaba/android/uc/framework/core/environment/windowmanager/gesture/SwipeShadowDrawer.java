/*
 * Paints what shows beside a window that has been swiped aside: the view behind it, a dim layer
 * over that view, and a soft shadow along the window's edge. The caller sets size, offset and
 * alpha with setSize and the direction with setDirection, then calls draw with a Painter that
 * paints the behind view. draw translates the canvas by the offset, clips to the uncovered strip,
 * lets the painter draw, dims that strip, restores, and then draws the gradient just outside the
 * window's left or top edge. Rects and drawables are kept in fields and reused on every draw, and
 * only the Right and Down directions set any geometry.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class SwipeShadowDrawer {
    public static final String TAG = "SwipeShadowDrawer";
    private static transient IpChange $ipChange;
    /**
     * Start and end colors of the edge gradient, shared by every direction.
     */
    private static final int[] gradientColors = {856756497, 0};
    private int alpha;
    private SwipeDirectionHelper.Direction direction;
    /**
     * Holds one gradient per direction, created on first use; its alpha and bounds are rewritten
     * on each draw.
     */
    private Map<SwipeDirectionHelper.Direction, Drawable> drawableCache = new HashMap<>();
    private ColorDrawable dimDrawable;
    private int height;
    private Rect shadowRect;
    private int shadowWidth;
    private Rect clipRect;

    /**
     * Callback that paints the behind content into the translated, clipped canvas.
     */
    interface Painter {
        void draw(Canvas canvas);
    }

    private int offset;
    private int width;

    SwipeShadowDrawer(Context context) {
        // The shadow thickness is 25 dp converted to pixels and truncated, for example 75 px at
        // density 3.
        this.shadowWidth = (int) (context.getResources().getDisplayMetrics().density * 25.0f);
    }

    private void clipToShadowBounds(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92537")) {
            ipChange.ipc$dispatch("92537", new Object[]{this, canvas});
            return;
        }
        canvas.clipRect(getClipRect());
    }

    /**
     * Right gives a RIGHT_LEFT gradient, so the first color sits at the right edge next to the
     * window and fades leftward. Down and any other direction give BOTTOM_TOP. Type 0 is a linear
     * gradient.
     */
    private Drawable createGradient(SwipeDirectionHelper.Direction swipeDirection) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92538")) {
            return (Drawable) ipChange.ipc$dispatch("92538", new Object[]{this, swipeDirection});
        }
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
        switch (swipeDirection) {
            case Right:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case Down:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
        }
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, gradientColors);
        gradientDrawable.setGradientType(0);
        return gradientDrawable;
    }

    private void drawDimLayer(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92540")) {
            ipChange.ipc$dispatch("92540", new Object[]{this, canvas});
            return;
        }
        // Alpha comes from setSize, so the dim layer fades as the caller lowers that value.
        getDimDrawable().setAlpha(this.alpha);
        getDimDrawable().setBounds(getClipRect());
        getDimDrawable().draw(canvas);
    }

    private void drawShadowGradient(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92541")) {
            ipChange.ipc$dispatch("92541", new Object[]{this, canvas});
            return;
        }
        Drawable shadowDrawable = getShadowDrawable();
        shadowDrawable.setAlpha(this.alpha);
        shadowDrawable.setBounds(getShadowBounds());
        shadowDrawable.draw(canvas);
    }

    private Drawable getDimDrawable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92542")) {
            return (Drawable) ipChange.ipc$dispatch("92542", new Object[]{this});
        }
        if (this.dimDrawable == null) {
            this.dimDrawable = new ColorDrawable(335544320);
        }
        return this.dimDrawable;
    }

    private Rect getClipRect() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92543")) {
            return (Rect) ipChange.ipc$dispatch("92543", new Object[]{this});
        }
        if (this.clipRect == null) {
            this.clipRect = new Rect();
        }
        // direction must be set before drawing, because a null direction makes this switch throw
        // NullPointerException. Directions other than Right and Down leave the rect as it was last
        // set.
        switch (this.direction) {
            case Right:
                this.clipRect.left = 0;
                this.clipRect.top = 0;
                // With a negative offset this covers the strip the window has uncovered. For
                // example, offset -300 gives (0, 0, 300, height) in the translated canvas, while a
                // positive offset gives a rect whose right lies left of its left.
                this.clipRect.right = -this.offset;
                this.clipRect.bottom = this.height;
                break;
            case Down:
                this.clipRect.left = 0;
                this.clipRect.top = 0;
                this.clipRect.right = this.width;
                this.clipRect.bottom = -this.offset;
                break;
        }
        return this.clipRect;
    }

    private Drawable getShadowDrawable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92544")) {
            return (Drawable) ipChange.ipc$dispatch("92544", new Object[]{this});
        }
        Drawable drawable = this.drawableCache.get(this.direction);
        if (drawable != null) {
            return drawable;
        }
        Drawable createGradient = createGradient(this.direction);
        this.drawableCache.put(this.direction, createGradient);
        return createGradient;
    }

    private Rect getShadowBounds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92545")) {
            return (Rect) ipChange.ipc$dispatch("92545", new Object[]{this});
        }
        if (this.shadowRect == null) {
            this.shadowRect = new Rect();
        }
        switch (this.direction) {
            case Right:
                // The shadow sits just before the canvas origin and is drawn without the
                // translation or clip, for example at (-shadowWidth, 0, 0, height) for Right.
                this.shadowRect.left = -this.shadowWidth;
                this.shadowRect.top = 0;
                this.shadowRect.right = 0;
                this.shadowRect.bottom = this.height;
                break;
            case Down:
                this.shadowRect.left = 0;
                this.shadowRect.top = -this.shadowWidth;
                this.shadowRect.right = this.width;
                this.shadowRect.bottom = 0;
                break;
        }
        return this.shadowRect;
    }

    private void restoreCanvas(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92546")) {
            ipChange.ipc$dispatch("92546", new Object[]{this, canvas});
            return;
        }
        canvas.restore();
    }

    private void saveCanvas(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92547")) {
            ipChange.ipc$dispatch("92547", new Object[]{this, canvas});
            return;
        }
        canvas.save();
    }

    private void translateCanvas(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92549")) {
            ipChange.ipc$dispatch("92549", new Object[]{this, canvas});
            return;
        }
        switch (this.direction) {
            case Right:
                canvas.translate((float) this.offset, 0.0f);
                return;
            case Down:
                canvas.translate(0.0f, (float) this.offset);
                return;
            default:
                return;
        }
    }

    /**
     * Order matters. The translate and clip must wrap the painter and dim layer so both land only
     * in the uncovered strip. The restore must come before the shadow so it is drawn at the
     * untranslated origin, on the window's edge, rather than being clipped away.
     */
    public void draw(Canvas canvas, Painter painter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92539")) {
            ipChange.ipc$dispatch("92539", new Object[]{this, canvas, painter});
            return;
        }
        saveCanvas(canvas);
        translateCanvas(canvas);
        clipToShadowBounds(canvas);
        painter.draw(canvas);
        drawDimLayer(canvas);
        restoreCanvas(canvas);
        drawShadowGradient(canvas);
    }

    /**
     * Values are only stored and take effect at the next draw. WindowSwipeHelper passes a negative
     * offset and an alpha derived from the scroll percent.
     */
    void setSize(int width, int height, int offset, int alpha) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92550")) {
            ipChange.ipc$dispatch("92550", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height), Integer.valueOf(offset), Integer.valueOf(alpha)});
            return;
        }
        this.width = width;
        this.height = height;
        this.offset = offset;
        this.alpha = alpha;
    }

    public void setDirection(SwipeDirectionHelper.Direction direction) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92548")) {
            ipChange.ipc$dispatch("92548", new Object[]{this, direction});
            return;
        }
        this.direction = direction;
    }
}
