/*
 * Paints a solid scene colour over the whole view, leaving the area inside an optional clip path
 * uncovered. Each registered MaskDrawer then paints on top, in list order. Setting the colour or
 * the path triggers a redraw, but adding to the public drawers list does not.
 */
package com.alibaba.dingtalk.facebox.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 此控件不需排版，通过{@link #drawers} 自己控制绘图，叠在人层上面色
 */
public class FaceMaskView extends View {
  /**
   * Defaults to 0, which drawColor treats as fully transparent, until setSceneColor is called.
   */
  private int sceneColor;
  private android.graphics.Path clipPath;

  private final android.graphics.Rect visibleRect = new android.graphics.Rect();

  public final List<MaskDrawer> drawers = new ArrayList<>();

  public FaceMaskView(Context context) {
    super(context);
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  public FaceMaskView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    setLayerType(LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (clipPath != null) {
      canvas.save();
      // DIFFERENCE removes the path's interior from the clip, so the colour fills only the area
      // outside the path and the inside stays see-through.
      canvas.clipPath(clipPath, android.graphics.Region.Op.DIFFERENCE);
      getLocalVisibleRect(visibleRect);
      drawBackground(canvas);
      // The canvas is restored before the drawers run, so their drawing is not clipped by the
      // path.
      canvas.restore();
    } else {
      drawBackground(canvas);
    }
    for (MaskDrawer drawer : drawers) {
      drawer.draw(canvas);
    }
  }

  private void drawBackground(Canvas canvas) {
    canvas.drawColor(sceneColor);
  }

  public void setSceneColor(int sceneColor) {
    this.sceneColor = sceneColor;
    invalidate();
  }

  public void setClipPath(android.graphics.Path path) {
    this.clipPath = path;
    invalidate();
  }

  public interface MaskDrawer {
    void draw(Canvas canvas);
  }

}
