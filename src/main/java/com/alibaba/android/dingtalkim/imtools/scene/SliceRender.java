/*
 * Contract for one timed drawn element with done and validity checks.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.graphics.Canvas;

public interface SliceRender {
    void draw(Canvas canvas, long time);

    boolean isDone(int height, long time);

    boolean isValid();
}
