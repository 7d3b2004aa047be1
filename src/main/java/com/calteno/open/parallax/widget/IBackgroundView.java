/*
 * Callbacks for a background over the course of a drag, plus a back check and a draw step. EMPTY
 * does nothing and answers false from canGoBack, so it can stand in where no background is set.
 */
package com.calteno.open.parallax.widget;

import android.graphics.Canvas;

/**
 * 背景效果
 *
 */

public interface IBackgroundView {
    public static IBackgroundView EMPTY = new IBackgroundView() {
        @Override
        public void startDragging() {

        }

        @Override
        public void endDragging() {

        }

        @Override
        public void release() {

        }

        @Override
        public boolean canGoBack() {
            return false;
        }

        @Override
        public void draw(Canvas canvas) {

        }
    };

    public void startDragging();

    public void endDragging();

    public void release();

    public boolean canGoBack();

    public void draw(Canvas canvas);
}
