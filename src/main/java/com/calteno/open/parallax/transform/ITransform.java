/*
 * Strategy that shifts and clips a canvas according to the layout's drag edge and the dragged
 * view.
 */
package com.calteno.open.parallax.transform;

import android.graphics.Canvas;
import android.view.View;

import com.calteno.open.parallax.widget.ParallaxBackLayout;

/**
 * 动画的接口
 *
 */

public interface ITransform {
    void transform(Canvas canvas, ParallaxBackLayout layout, View view);
}
