package unnamed;

import android.content.res.Resources;

/** Sizes shared by the ding screens, in pixels of the current display. */
public final class Dimens {

    /** Width of the divider between pager pages: half a dp, at least one pixel. */
    public static final int dividerSize = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density * 0.5f));

    private Dimens() {
    }
}
