/*
 * Paints a text view's glyphs with a two-color linear gradient whose colors and direction come
 * from XML attributes or from the public setters. The constructors load the attributes; after
 * that, changes to size, text, angle or colors only set a dirty flag. onDraw then rebuilds the
 * LinearGradient through updateShader and computeGradientPoints before the superclass draws, so
 * the shader is rebuilt at most once per draw. Each method first checks its key with
 * AndroidInstantRuntime.support, and when that accepts the key it passes the call to $ipChange and
 * skips its own body.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GradientTextView extends AppCompatTextView {
  private static transient IpChange $ipChange;
  /**
   * Shader installed on the text paint; it is replaced on each successful rebuild.
   */
  private LinearGradient gradient;
  private Matrix matrix;
  private int startColor = -6856705;
  private int endColor = -13715974;
  /**
   * After modulo 360, only 0, 90 and 180 pick their own direction; every other value, including
   * this default of 270, gives a left-to-right gradient.
   */
  private int angle = 270;
  /**
   * Set whenever a gradient input changes, and cleared by onDraw after the rebuild.
   */
  private boolean dirty = false;

  public GradientTextView(@NonNull Context context) {
    this(context, null);
  }

  /**
   * Returns {x0, y0, x1, y1} for the gradient line. 0 runs bottom to top, 90 runs right to left,
   * 180 runs top to bottom, and any other remainder runs left to right, each through the middle of
   * the other axis. For example, width 120, height 40 and angle 270 give (0,20) to (120,20). Java
   * keeps the sign of a negative remainder, so -90 also lands in the left-to-right branch.
   */
  private float[] computeGradientPoints(float width, float height) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85763")) {
      return (float[])ipChange.ipc$dispatch("85763", new Object[]{this, Float.valueOf(width), Float.valueOf(height)});
    }
    float[] points = new float[4];
    int i = this.angle % 360;
    if (i == 0) {
      float f = width / 2.0f;
      points[0] = f;
      points[1] = height;
      points[2] = f;
      points[3] = 0.0f;
    } else if (i == 90) {
      points[0] = width;
      float f2 = height / 2.0f;
      points[1] = f2;
      points[2] = 0.0f;
      points[3] = f2;
    } else if (i != 180) {
      points[0] = 0.0f;
      float f3 = height / 2.0f;
      points[1] = f3;
      points[2] = width;
      points[3] = f3;
    } else {
      points[0] = width / 2.0f;
      points[1] = 0.0f;
      points[2] = width / 2.0f;
      points[3] = height;
    }
    return points;
  }

  private void loadAttributes(@Nullable AttributeSet attributeSet) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85768")) {
      ipChange.ipc$dispatch("85768", new Object[]{this, attributeSet});
      return;
    }
    if (attributeSet != null) {
      // Each attribute falls back to the current field value, so an omitted attribute keeps the
      // default; the TypedArray is recycled once all three are read.
      TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, R.styleable.GradientTextView);
      this.startColor = obtainStyledAttributes.getColor(R.styleable.GradientTextView_gradientStartColor, this.startColor);
      this.endColor = obtainStyledAttributes.getColor(R.styleable.GradientTextView_gradientEndColor, this.endColor);
      this.angle = obtainStyledAttributes.getInt(R.styleable.GradientTextView_gradientAngle, this.angle);
      obtainStyledAttributes.recycle();
    }
    // Runs even without attributes, but before layout getHeight() is 0, so nothing is installed
    // here; the first shader comes from the dirty flag set in onSizeChanged.
    updateShader();
  }

  private void updateShader() {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85808")) {
      ipChange.ipc$dispatch("85808", new Object[]{this});
      return;
    }
    // The width is the text measured with the view's own paint, so the gradient covers only the
    // glyphs. If the text measures 30px in a 200px-wide view, the colors change across 30px.
    String charSequence = getText().toString();
    float measureText = getPaint().measureText(charSequence);
    // Empty text or zero height skips the rebuild and leaves any earlier shader on the paint.
    if (measureText > 0.0f && getHeight() > 0) {
      float[] computeGradientPoints = computeGradientPoints(measureText, getHeight());
      float f = computeGradientPoints[0];
      float f2 = computeGradientPoints[1];
      float f3 = computeGradientPoints[2];
      float f4 = computeGradientPoints[3];
      int i = this.startColor;
      // CLAMP holds the end colors beyond the ends of the gradient line.
      this.gradient = new LinearGradient(f, f2, f3, f4, i, this.endColor, Shader.TileMode.CLAMP);
      if (this.matrix == null) {
        this.matrix = new Matrix();
      }
      getPaint().setShader(this.gradient);
    }
  }

  public GradientTextView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  @Override
  protected void finalize() throws Throwable {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85765")) {
      ipChange.ipc$dispatch("85765", new Object[]{this});
      return;
    }
    try {
      if (this.gradient != null) {
        this.gradient = null;
      }
      if (this.matrix != null) {
        this.matrix = null;
      }
    } finally {
      super.finalize();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85802")) {
      ipChange.ipc$dispatch("85802", new Object[]{this, canvas});
      return;
    }
    // Rebuilding before super.onDraw makes the text drawn in this frame use the new shader.
    if (this.dirty) {
      updateShader();
      this.dirty = false;
    }
    super.onDraw(canvas);
  }

  @Override
  protected void onSizeChanged(int widthPixels, int heightPixels, int oldWidth, int oldHeight) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85803")) {
      ipChange.ipc$dispatch("85803", new Object[]{this, Integer.valueOf(widthPixels), Integer.valueOf(heightPixels), Integer.valueOf(oldWidth), Integer.valueOf(oldHeight)});
      return;
    }
    super.onSizeChanged(widthPixels, heightPixels, oldWidth, oldHeight);
    // Only marks the shader stale; the rebuild waits for onDraw, by which time getHeight() reports
    // the new size.
    this.dirty = true;
  }

  @Override
  protected void onTextChanged(CharSequence charSequence, int startPosition, int before, int count) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85804")) {
      ipChange.ipc$dispatch("85804", new Object[]{this, charSequence, Integer.valueOf(startPosition), Integer.valueOf(before), Integer.valueOf(count)});
      return;
    }
    super.onTextChanged(charSequence, startPosition, before, count);
    // New text changes the measured width, so the gradient span must be recomputed on the next
    // draw.
    this.dirty = true;
  }

  public void setGradientAngle(int value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85805")) {
      ipChange.ipc$dispatch("85805", new Object[]{this, Integer.valueOf(value)});
    } else if (this.angle != value) {
      this.angle = value;
      this.dirty = true;
      invalidate();
    }
  }

  public void setGradientColors(@ColorInt int startColor, @ColorInt int endColor) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "85807")) {
      ipChange.ipc$dispatch("85807", new Object[]{this, Integer.valueOf(startColor), Integer.valueOf(endColor)});
    } else if (this.startColor != startColor || this.endColor != endColor) {
      this.startColor = startColor;
      this.endColor = endColor;
      this.dirty = true;
      invalidate();
    }
  }

  /**
   * Every constructor ends here: the one-argument form passes null attributes, and the
   * two-argument form passes style 0.
   */
  public GradientTextView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defaultStyle) {
    super(context, attributeSet, defaultStyle);
    loadAttributes(attributeSet);
  }
}
