package com.alibaba.mobileim.kit.photodeal.dealaction;

import android.graphics.Canvas;

/**
 * 一次编辑动作：start/next/stop 随手势记录动作，execute 把它画到画布上
 */
public interface Action {

    /** Draws the recorded action on the canvas. */
    void execute(Canvas canvas);

    /** First touch point of the gesture. */
    void start(Object... objects);

    /** Every further touch point of the gesture. */
    void next(Object... objects);

    /** End of the gesture. */
    void stop(Object... objects);
}
