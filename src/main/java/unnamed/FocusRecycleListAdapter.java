package unnamed;

import android.app.Activity;
import android.widget.ListView;

/** Adapter of the focus / recycle bin ding list: the ding tab list's rows, without extra rows. */
public class FocusRecycleListAdapter extends DingListAdapter {

    public FocusRecycleListAdapter(Activity activity, ListView listView, int chooseMode, long seed) {
        super(activity, listView, chooseMode, seed);
    }

    @Override
    boolean hasFooterKind() {
        return false;
    }
}
