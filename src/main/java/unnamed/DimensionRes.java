package unnamed;

import com.alibaba.android.dingtalkbase.tools.AndTools;

/**
 * Pixel sizes of the mail module's wheel pickers, computed once from dp for this device.
 */
public final class DimensionRes {

    private DimensionRes() {
    }

    public static final int TEXT_SIZE_SELECTED = AndTools.dp2px(null, 18);

    public static final int TEXT_SIZE_NORMAL = AndTools.dp2px(null, 16);

    public static final int DIVIDER_SIZE = AndTools.dp2px(null, 1);

    public static final int ITEM_HEIGHT = AndTools.dp2px(null, 45);
}
