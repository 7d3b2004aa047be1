/*
 * An ImageView that records whether an image is currently set and prepares an angle color and a
 * size scaled to screen density. The color comes from a color resource, starting with
 * alm_angle_color_unknow, and setAngleColorResId replaces it and redraws only when the id changes.
 * draw defers to ImageView and, when visible, reads the view size without painting anything
 * further. DrawCache groups a path and three anti-aliased paints, and the drawCache and state
 * fields are set to null on detach.
 */
package com.alibaba.alimei.cmail.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pnf.dex2jar5;

import unnamed.AppResources;

public class RightDownTriangleImageView extends ImageView {

  static final class TriangleState {
  }

  private static boolean isDebug = false;
  /**
   * Size in dp; initView converts it to pixels once per view using the display density.
   */
  private static float triangleSizeDp = 0.5f;
  private DrawCache drawCache;
  private float triangleSize;
  private int angleColor;
  private TriangleState state;
  private ImageContentObserver observer;
  private int angleColorResId = 0;
  private boolean angleEnabled = false;
  private boolean angleForced = false;
  /**
   * Kept in step with every image setter below: true after a non-null drawable or bitmap, false
   * after null.
   */
  private boolean hasDrawable = false;

  public interface ImageContentObserver {}

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Code that reads drawCache or state after the view leaves the window must expect null here.
    drawCache = null;
    state = null;
  }

  public RightDownTriangleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public RightDownTriangleImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  public void setImageContentObserver(ImageContentObserver observer) {
    this.observer = observer;
  }

  private void initView() {
    dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
    Resources resources = getContext().getResources();
    // Converts dp to px with a +0.5 rounding offset but keeps the float. For example, density 2.0
    // gives 0.5 * 2.0 + 0.5 = 1.5, and density 3.0 gives 2.0.
    triangleSize = (triangleSizeDp * resources.getDisplayMetrics().density + 0.5f);
    angleColorResId = AppResources.ColorRes.alm_angle_color_unknow;
    angleColor = resources.getColor(angleColorResId);
  }

  public void setAngleColorResId(int resid) {
    try {
      // Only positive ids that differ from the current one are applied, so repeating the same id
      // costs no resource lookup or redraw. The id is stored before getColor, so if the lookup
      // throws, the error is swallowed and the previous color stays alongside the new id.
      if ((resid > 0) && (this.angleColorResId != resid)) {
        this.angleColorResId = resid;
        this.angleColor = getResources().getColor(resid);
        invalidate();
      }
    } catch (Throwable e) {}
  }

  /**
   * Calls the ImageView setter directly, so the overridden setImageDrawable in this class is
   * bypassed; hasDrawable is still updated here.
   */
  public void setImageDrawableWithoutObserver(Drawable drawable) {
    if (drawable == null) {
      hasDrawable = false;
    } else {
      hasDrawable = true;
    }
    super.setImageDrawable(drawable);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    if (drawable == null) {
      hasDrawable = false;
    } else {
      hasDrawable = true;
    }
    super.setImageDrawable(drawable);
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    if (bm == null) {
      hasDrawable = false;
    } else {
      hasDrawable = true;
    }
    super.setImageBitmap(bm);
  }

  @Override
  public void draw(Canvas canvas) {
    dex2jar5.mark(dex2jar5.isMarked() ? 1 : 0);
    super.draw(canvas);
    int visibility = getVisibility();
    // Only a VISIBLE view reaches the size reads; INVISIBLE and GONE stop after the ImageView
    // drawing.
    if (visibility == View.VISIBLE) {
      // The size is read, but nothing extra is drawn.
      getWidth();
      getHeight();
    }
  }

  /**
   * Holds a reusable path and three anti-aliased paints; fill and border both use FILL style, the
   * shadow paint keeps the Paint default, and colorA to colorC start at -1.
   */
  static final class DrawCache {
    private Path path;
    private int colorA = -1;
    private int colorB = -1;
    private int colorC = -1;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint shadowPaint;

    public DrawCache() {
      this.path = new Path();

      this.fillPaint = new Paint();
      this.fillPaint.setAntiAlias(true);
      this.fillPaint.setStyle(Paint.Style.FILL);

      this.borderPaint = new Paint();
      this.borderPaint.setAntiAlias(true);

      this.shadowPaint = new Paint();
      this.shadowPaint.setAntiAlias(true);

      this.borderPaint.setStyle(Paint.Style.FILL);
    }
  }
}
