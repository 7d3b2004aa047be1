package com.alibaba.android.poplayer.view.roundedimageview;

/**
 * Corner indices run clockwise from the top left, 0 through 3.
 */
public interface Corner {
    /** Value for the top left corner. */
    public static final int TOP_LEFT = 0;
    /** Value for the top right corner. */
    public static final int TOP_RIGHT = 1;
    /** Value for the bottom right corner. */
    public static final int BOTTOM_RIGHT = 2;
    /** Value for the bottom left corner. */
    public static final int BOTTOM_LEFT = 3;
}
