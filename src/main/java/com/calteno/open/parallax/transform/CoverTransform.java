/*
 * Clips the canvas to the strip the dragged view has uncovered, choosing the strip by the layout's
 * edge flag. Nothing is translated, so whatever is drawn next stays still while the view slides
 * over it.
 */
package com.calteno.open.parallax.transform;

import android.graphics.Canvas;
import android.view.View;

import com.calteno.open.parallax.widget.ParallaxBackLayout;

/**
 * 覆盖的动画
 *
 */

public class CoverTransform implements ITransform{
    @Override
    public void transform(Canvas canvas, ParallaxBackLayout layout, View view) {
        int flag = layout.getEdgeFlag();
        // 边缘标志: 1 左, 4 上, 2 右, 8 下
        if(flag == 1) {
            canvas.clipRect(0, 0, view.getLeft(), view.getBottom());
        } else if(flag == 4) {
            // The top case adds the layout's system top to the view's top so the strip reaches the
            // view's edge.
            canvas.clipRect(0, 0, view.getRight(), view.getTop() + layout.getSystemTop());
        } else if(flag == 2) {
            canvas.clipRect(view.getRight(), 0, layout.getWidth(), view.getBottom());
        } else if(flag == 8) {
            canvas.clipRect(0, view.getBottom(), view.getRight(), layout.getHeight());
        }
    }
}
