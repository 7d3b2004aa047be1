/*
 * Moves the canvas half as far as the dragged view and clips it to the uncovered area, so whatever
 * is drawn next trails the view at half speed. The layout's edge flag picks the axis and the
 * direction; other flag values leave the canvas untouched.
 */
package com.calteno.open.parallax.transform;

import android.graphics.Canvas;
import android.view.View;

import com.calteno.open.parallax.widget.ParallaxBackLayout;

/**
 * 视差的动画效果
 *
 */

public class ParallaxTransform implements ITransform{
    @Override
    public void transform(Canvas canvas, ParallaxBackLayout layout, View view) {
        int flag = layout.getEdgeFlag();
        int width = layout.getWidth();
        int height = layout.getHeight();
        int left = layout.getSystemLeft();
        int top = layout.getSystemTop();

        // 边缘标志: 1 左, 4 上, 2 右, 8 下
        if(flag == 1) {
            // For a layout 1000 wide, begin is -500 with the view at left 0 and reaches 0 at left
            // 1000.
            int begin = (view.getLeft() - width) / 2;
            canvas.translate(begin, 0);
            canvas.clipRect(0, 0,
                    begin + width, view.getBottom());
        } else if(flag == 4) {
            int begin = (view.getTop() - view.getHeight()) / 2;
            canvas.translate(0, begin);
            canvas.clipRect(0, 0, view.getRight(), view.getHeight() + begin + top);
        } else if(flag == 2) {
            // On the right edge the shift is offset by the system left inset, which the clip adds
            // back.
            int begin = (view.getLeft() + view.getWidth() - left) / 2;
            canvas.translate(begin, 0);
            canvas.clipRect(begin + left, 0, width, view.getBottom());
        } else if(flag == 8) {
            int begin = (view.getBottom() - top) / 2;
            canvas.translate(0, begin);
            canvas.clipRect(0, begin + top, view.getRight(), height);
        }
    }
}
