package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The more-menu adapter of the ding detail page: {@link MoreMenuAdapter} over items that carry their action id. */
public class MoreMenuAdapter2 extends MoreMenuAdapter {

    /** A menu row; {@link #action} (same as {@code id}) tells the click listener what to do. */
    public static class MenuItem extends MoreMenuAdapter.MenuItem2 {
        public final int action;

        public MenuItem(int action, CharSequence title) {
            super(action, title);
            this.action = action;
        }
    }

    public MoreMenuAdapter2(Context context, List<? extends MoreMenuAdapter.MenuItem2> items) {
        super(context, items == null ? new ArrayList<MoreMenuAdapter.MenuItem2>() : new ArrayList<MoreMenuAdapter.MenuItem2>(items));
    }
}
