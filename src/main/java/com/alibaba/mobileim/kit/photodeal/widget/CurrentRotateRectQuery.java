package com.alibaba.mobileim.kit.photodeal.widget;

import android.graphics.RectF;

/**
 * Where the picture is shown now, in view coordinates.
 */
public interface CurrentRotateRectQuery {
    RectF getRealCurrentRotateRectF();
}
