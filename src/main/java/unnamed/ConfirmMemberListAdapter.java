/*
 * Passes null as the superclass's list and serves rows from its own items field, so a caller can
 * switch lists by assigning items.
 */
package unnamed;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;

/**
 * Rows of a ding's confirm list (ConfirmMembersV2Fragment): the rows of {@link MeetingMemberAdapter}
 * over {@link #items}; a selection change goes to {@link #adapterListener}.
 */
public class ConfirmMemberListAdapter extends MeetingMemberAdapter {

    public List<? extends DingMemberObject> items;
    public boolean mySelfDing;
    public boolean confirmedList;
    public AdapterListener adapterListener;

    public ConfirmMemberListAdapter(Activity activity, List<? extends DingMemberObject> items, HashSet<Long> selectedIds) {
        super(activity, null, selectedIds, 0);
        this.items = items;
        // Replaces the superclass's selectListener; adapterListener is read at each change, so it
        // can be set after construction.
        selectListener = new OnMemberSelectListener() {
            @Override
            public void onSelectChanged() {
                if (adapterListener != null) {
                    adapterListener.onDataChanged();
                }
            }
        };
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DingMemberObject getItem(int position) {
        // A null list or an out-of-range position gives null rather than throwing.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }
}
