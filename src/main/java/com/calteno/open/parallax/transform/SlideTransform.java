/*
 * Moves the canvas by the full distance the dragged view has travelled, so whatever is drawn next
 * sits against the view and moves with it. The edge flag picks the direction, and only the right
 * and bottom edges also clip.
 */
package com.calteno.open.parallax.transform;

import android.graphics.Canvas;
import android.view.View;

import com.calteno.open.parallax.widget.ParallaxBackLayout;

/**
 * 滑动效果
 *
 */

public class SlideTransform implements ITransform{
    @Override
    public void transform(Canvas canvas, ParallaxBackLayout layout, View view) {
        int flag = layout.getEdgeFlag();
        int width = layout.getWidth();
        int height = layout.getHeight();
        int left = layout.getSystemLeft();
        int top = layout.getSystemTop();

        // 边缘标志: 1 左, 4 上, 2 右, 8 下
        if(flag == 1) {
            // With inset 0, width 1000 and the view at left 300, begin is -700, so the shifted
            // content ends at x=300.
            int begin = view.getLeft() - view.getWidth() - left;
            canvas.translate(begin, 0);
        } else if(flag == 4) {
            int  begin = view.getTop() - view.getHeight() + top;
            canvas.translate(0, begin);
        } else if(flag == 2) {
            int begin = view.getRight() - left;
            canvas.translate(begin, 0);
            canvas.clipRect(left, 0, width, height);
        } else if(flag == 8) {
            int begin = view.getBottom() - top;
            canvas.translate(0, begin);
            canvas.clipRect(0, top, view.getRight(), height);
        }
    }
}
