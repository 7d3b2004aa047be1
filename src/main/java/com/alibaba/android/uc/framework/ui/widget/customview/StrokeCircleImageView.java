/*
 * An ImageView that crops its picture to a circle, draws a ring on top, and can fade in a freshly
 * loaded image. draw clips the canvas to a circle before letting ImageView paint. It then restores
 * the canvas and strokes a circle in strokeColor and strokeWidth over the result. setImageDrawable
 * measures the time since the start value stored under tag_displaystart_key and, when several
 * conditions hold, starts an alpha ObjectAnimator from STFeedsUtils on the drawable's current
 * layer. It then hands the drawable to ImageView. The setters only store values, so a change shows
 * up on the next draw.
 */
package com.alibaba.android.uc.framework.ui.widget.customview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.framework.ui.widget.Paint;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.MagicianDrawable;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class StrokeCircleImageView extends ImageView {
    private static transient IpChange $ipChange;
    /**
     * Last animator started by setImageDrawable. Its target is compared with the new drawable's
     * current layer so the same image is not faded twice in a row.
     */
    private ObjectAnimator animator;
    /**
     * Every constructor sets this to true; while it is false, setImageDrawable starts no fade.
     */
    private boolean enableAnimator;
    private Paint paint;
    private Path path;
    private RectF rect;
    /**
     * As an ARGB colour int, -1 is opaque white, which is the default ring colour.
     */
    private int strokeColor;
    /**
     * No constructor sets this, so it starts at 0 until setStrokeWidth is called.
     */
    private int strokeWidth;

    /**
     * All four constructors set the same defaults, so a change to one must be repeated in the
     * others.
     */
    public StrokeCircleImageView(Context context) {
        super(context);
        this.strokeColor = -1;
        this.rect = new RectF();
        this.paint = new Paint(1);
        this.path = new Path();
        this.enableAnimator = true;
    }

    public StrokeCircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.strokeColor = -1;
        this.rect = new RectF();
        this.paint = new Paint(1);
        this.path = new Path();
        this.enableAnimator = true;
    }

    public StrokeCircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.strokeColor = -1;
        this.rect = new RectF();
        this.paint = new Paint(1);
        this.path = new Path();
        this.enableAnimator = true;
    }

    public StrokeCircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.strokeColor = -1;
        this.rect = new RectF();
        this.paint = new Paint(1);
        this.path = new Path();
        this.enableAnimator = true;
    }

    public void draw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        // When AndroidInstantRuntime.support reports a handler for this method's id, the call and
        // its arguments go to ipc$dispatch and the body below is skipped. Every non-constructor
        // method in this class opens with the same check.
        if (AndroidInstantRuntime.support(ipChange, "93409")) {
            ipChange.ipc$dispatch("93409", new Object[]{this, canvas});
            return;
        }
        // Saving first lets restoreToCount(con) drop the circular clip, so the ring drawn
        // afterwards is not cut by it.
        int con = canvas.save();
        this.path.reset();
        // The right shift by one halves the sizes with integer division: a 101x101 view gives
        // centre (50,50) and radius 50. The radius follows the width alone, so a view taller than
        // it is wide still gets a circle whose diameter is the width.
        this.path.addCircle((float) (getWidth() >> 1), (float) (getHeight() >> 1), (float) (getWidth() >> 1), Path.Direction.CW);
        canvas.clipPath(this.path);
        super.draw(canvas);
        canvas.restoreToCount(con);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Paint settings are reapplied on every draw, which is how setStrokeColor and
        // setStrokeWidth take effect without rebuilding the paint.
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.strokeColor);
        this.paint.setStrokeWidth((float) this.strokeWidth);
        this.rect.set(0.0f, 0.0f, (float) width, (float) height);
        this.paint.setStyle(android.graphics.Paint.Style.STROKE);
        // A stroke is centred on its outline, so shrinking the diameter by the stroke width keeps
        // the ring inside the view. For example, width 100 and strokeWidth 4 give radius 48,
        // painting from 46 to 50 out from the centre.
        canvas.drawCircle(((float) width) / 2.0f, ((float) height) / 2.0f, ((float) (width - this.strokeWidth)) / 2.0f, this.paint);
    }

    public void setEnableAnmator(boolean enableAnmator) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93410")) {
            ipChange.ipc$dispatch("93410", new Object[]{this, Boolean.valueOf(enableAnmator)});
            return;
        }
        this.enableAnimator = enableAnmator;
    }

    public void setImageDrawable(@Nullable Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93411")) {
            ipChange.ipc$dispatch("93411", new Object[]{this, drawable});
            return;
        }
        // Without a start time under this tag no fade is considered, but the drawable is still set
        // below.
        if (getTag(R.id.tag_displaystart_key) != null) {
            // The tag must hold a Long, or the cast throws. For example, a start of 1000 and an
            // uptime of 1350 give a timeCost of 350 for doAnimation to judge.
            long timeBegin = ((Long) getTag(R.id.tag_displaystart_key)).longValue();
            long timeCost = SystemClock.uptimeMillis() - timeBegin;
            // Fade only when fading is enabled, the drawable is a MagicianDrawable, doAnimation
            // accepts the elapsed time, and the previous animator is not already aimed at the same
            // current layer. That last test keeps repeated calls with one image from restarting
            // the fade.
            if (this.enableAnimator && (drawable instanceof MagicianDrawable) && STFeedsUtils.doAnimation(timeCost) && (this.animator == null || this.animator.getTarget() != drawable.getCurrent())) {
                this.animator = STFeedsUtils.getAlphaAniForImageDrawable(drawable.getCurrent());
                // getAlphaAniForImageDrawable may give null, in which case nothing starts and the
                // old animator reference is lost.
                if (this.animator != null) {
                    this.animator.start();
                }
            }
        }
        // The drawable is passed on whether or not a fade started.
        super.setImageDrawable(drawable);
    }

    public void setStrokeColor(int strokeColor2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93412")) {
            ipChange.ipc$dispatch("93412", new Object[]{this, Integer.valueOf(strokeColor2)});
            return;
        }
        this.strokeColor = strokeColor2;
    }

    public void setStrokeWidth(int strokeWidth2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93413")) {
            ipChange.ipc$dispatch("93413", new Object[]{this, Integer.valueOf(strokeWidth2)});
            return;
        }
        this.strokeWidth = strokeWidth2;
    }
}
