/*
 * Hooks around drag start, drag end, release and drawing; all except onRelease return a boolean.
 * EMPTY implements the four as no-ops, and each boolean one returns false.
 */
package com.calteno.open.parallax.widget;

import android.graphics.Canvas;

/**
 * 绘制拦截
 *
 */

public interface IDrawableProxy {
    public static IDrawableProxy EMPTY = new IDrawableProxy() {
        @Override
        public boolean onDragStart() {
            return false;
        }

        @Override
        public boolean onDragEnd() {
            return false;
        }

        @Override
        public void onRelease() {

        }

        @Override
        public boolean onDraw(Canvas canvas) {
            return false;
        }
    };
    public boolean onDragStart();

    public boolean onDragEnd();

    public void onRelease();

    public boolean onDraw(Canvas canvas);
}
