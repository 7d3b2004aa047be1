package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Sizes of the picker dialogs in pixels of this screen.
 */
public final class UiDimens {

    private static int sp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                Resources.getSystem().getDisplayMetrics()));
    }

    private static int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics()));
    }

    /** Text of the unselected rows: 16sp. */
    public static final int NORMAL_TEXT_SIZE = sp(16);
    /** Text of the selected row: 18sp. */
    public static final int TARGET_TEXT_SIZE = sp(18);
    /** Divider line thickness: 1dp. */
    public static final int DIVIDER_HEIGHT = dp(1);
    /** Divider line length: 80dp. */
    public static final int DIVIDER_WIDTH = dp(80);

    private UiDimens() {
    }
}
