/*
 * Holds the list setDings hands over and, for the task and meeting lists on their first
 * sub-filter, recomputes an extra list from the service's full data set. Rows are the main dings,
 * then the extra dings once the footer row was tapped, then the footer row while it still applies.
 * The selected id set is shared with whoever calls setChooseMode, and a long tap only broadcasts a
 * request, so the mode changes when the owning page calls setChooseMode back.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.holder.DingItemHolderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of the ding tab list. Each ding gets the row of its kind (unconfirmed by me, sent by
 * me, other). The task list (filter 3) and meeting list (5) on their first sub-filter end with a
 * row that adds the finished tasks / ended meetings below. A tap opens the ding; a long tap
 * starts choose mode for this list (the list page owning {@code seed} applies it), where taps
 * tick dings.
 */
public class DingListAdapter extends DingAdapter {

    /**
     * Sent through the local broadcast helper with the extras "intent_key_seed" (this list's seed)
     * and "choose_mode".
     */
    public static final String ACTION_CHOOSE_MODE_CHANGE = "com.workapp.ding.choose.mode.change";
    /**
     * The filter type is appended to this prefix, so the task list reads the key ending in
     * "index3"; a stored 0 means the first sub-filter.
     */
    static final String KEY_SUB_FILTER = "pref_key_sub_filter_ding_selected_index";
    static final int CHOOSE_MODE_NORMAL = 2;
    /**
     * isChooseMode treats every value other than CHOOSE_MODE_NORMAL as choose mode, so 1 and any
     * unknown value both count.
     */
    static final int CHOOSE_MODE_DELETE = 1;

    protected final Activity activity;
    protected final ListView listView;
    protected final long seed;
    protected int chooseMode;
    protected DingOperateListener operateListener;
    /**
     * Holds ding ids as strings; setChooseMode replaces it with the caller's set, so ticks made
     * here are seen by the caller.
     */
    protected Set<String> selectedIds = new HashSet<>();
    protected final List<ObjectDing> dings = new ArrayList<>();
    protected int filterType;
    /** Finished tasks / ended meetings the footer row adds once tapped. */
    protected boolean extraShown;
    protected final List<ObjectDing> extraDings = new ArrayList<>();

    public DingListAdapter(Activity activity, ListView listView, int chooseMode, long seed) {
        this.activity = activity;
        this.listView = listView;
        this.chooseMode = chooseMode;
        this.seed = seed;
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ListView positions count header views; with one header, a tap at position 3
                    // becomes adapter index 2.
                    onRowClick(position - DingListAdapter.this.listView.getHeaderViewsCount());
                }
            });
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return onRowLongClick(position - DingListAdapter.this.listView.getHeaderViewsCount());
                }
            });
        }
    }

    @Override
    public List<ObjectDing> getDings() {
        // A fresh list, main dings first, so callers changing it never alter the adapter's own
        // lists.
        List<ObjectDing> all = new ArrayList<>(dings);
        if (extraShown) {
            all.addAll(extraDings);
        }
        return all;
    }

    @Override
    public void setDings(Collection<ObjectDing> newDings, int filterType) {
        // The expanded state is reset only when the filter changes; refreshing the same filter
        // keeps the extras shown.
        if (this.filterType != filterType) {
            extraShown = false;
        }
        this.filterType = filterType;
        dings.clear();
        if (newDings != null) {
            dings.addAll(newDings);
        }
        extraDings.clear();
        // Extras come from the full data set because the list passed in, being filtered, holds no
        // finished tasks or ended meetings.
        if (hasFooterKind()) {
            List<ObjectDing> all = DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll);
            // Every ding's typeFlags holds FLAG_LISTED, so for meetings this returns every
            // non-deleted meeting, and the loop below keeps only the ended ones; for tasks every
            // finished task is kept.
            List<ObjectDing> extra = filterType == 3
                    ? DingFilter.getInstance().filterTasksForFirstSubFilter(all)
                    : DingFilter.filterByType(all, DingFilter.FLAG_LISTED);
            for (ObjectDing ding : extra) {
                if (filterType == 3 || DingFilter.isMeetingEnded(ding)) {
                    extraDings.add(ding);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void setChooseMode(int chooseMode, DingOperateListener listener, Set<String> selectedIds) {
        this.chooseMode = chooseMode;
        this.operateListener = listener;
        this.selectedIds = selectedIds != null ? selectedIds : new HashSet<String>();
        notifyDataSetChanged();
    }

    public boolean isChooseMode() {
        return chooseMode != CHOOSE_MODE_NORMAL;
    }

    /** The task and meeting lists on their first sub-filter end with the "more" row. */
    boolean hasFooterKind() {
        if (filterType != 3 && filterType != 5) {
            return false;
        }
        // An unset preference reads as 0, so the footer applies until another sub-filter index is
        // stored for this filter.
        return Preferences.getInt(KEY_SUB_FILTER + filterType, 0) == 0;
    }

    boolean hasFooter() {
        // The footer disappears once the extras are shown, when there are none, or in choose mode.
        return hasFooterKind() && !extraShown && !extraDings.isEmpty() && !isChooseMode();
    }

    int getExtraCount() {
        return extraDings.size();
    }

    /** Called by the footer row: shows the finished tasks / ended meetings below the list. */
    public void showExtraDings() {
        extraShown = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 4 dings and 2 hidden extras outside choose mode the count is 5; after the footer
        // tap it is 6, with no footer.
        return getDings().size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public ObjectDing getItem(int position) {
        List<ObjectDing> all = getDings();
        // The footer position, one past the dings, yields null; getHolderType and onRowClick read
        // null as the footer row.
        return position >= 0 && position < all.size() ? all.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ObjectDing ding = getItem(position);
        return ding != null ? ding.getDingId() : -1L;
    }

    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // The adapter contract needs view types between 0 and getViewTypeCount() - 1, so a holder
        // type valued 127 is counted as type 0.
        return getHolderType(position).getValue() == 127 ? 0 : getHolderType(position).getValue();
    }

    DingItemHolderFactory.DingViewHolderType getHolderType(int position) {
        ObjectDing ding = getItem(position);
        // A null item is the footer: the task list gets the DeadlineShowDone row, any other list
        // the ShowMeetingMore row.
        if (ding == null) {
            return filterType == 3 ? DingItemHolderFactory.DingViewHolderType.DeadlineShowDone
                    : DingItemHolderFactory.DingViewHolderType.ShowMeetingMore;
        }
        // Checked first, so my own dings get the Self row even when unconfirmed; UnConfirmed
        // applies only to plain dings.
        if (DingFilter.isSentByMe(ding)) {
            return DingItemHolderFactory.DingViewHolderType.Self;
        }
        if (ding.getConfirmationStatus() == ObjectDing.ConfirmationStatus.Unconfirmed && DingFilter.isPlainDing(ding)) {
            return DingItemHolderFactory.DingViewHolderType.UnConfirmed;
        }
        return DingItemHolderFactory.DingViewHolderType.Common;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when its tag holds a holder; otherwise a new holder is
        // made for this position's type.
        AbsDingViewHolder holder = convertView != null && convertView.getTag() instanceof AbsDingViewHolder
                ? (AbsDingViewHolder) convertView.getTag() : null;
        if (holder == null) {
            holder = DingItemHolderFactory.createViewHolder(activity, this, getHolderType(position));
        }
        ObjectDing ding = getItem(position);
        boolean selected = ding != null && selectedIds.contains(String.valueOf(ding.getDingId()));
        holder.bind(ding, position, isChooseMode(), selected);
        return holder.itemView;
    }

    void onRowClick(int position) {
        ObjectDing ding = getItem(position);
        if (ding == null) {
            // Only a tap on the footer index expands the list; any other position without a ding
            // is ignored.
            if (position == getDings().size() && hasFooter()) {
                showExtraDings();
            }
            return;
        }
        // In choose mode a tap toggles the ding's id in the shared set, tells the listener, and
        // redraws instead of opening the ding.
        if (isChooseMode()) {
            String id = String.valueOf(ding.getDingId());
            if (selectedIds.contains(id)) {
                selectedIds.remove(id);
                if (operateListener != null) {
                    operateListener.onDingUnselected(ding);
                }
            } else {
                selectedIds.add(id);
                if (operateListener != null) {
                    operateListener.onDingSelected(ding);
                }
            }
            notifyDataSetChanged();
            return;
        }
        DingNavigator.navigate(activity, ding);
    }

    boolean onRowLongClick(int position) {
        ObjectDing ding = getItem(position);
        // Returning false leaves the long tap unhandled for the footer, while already in choose
        // mode, or without an activity.
        if (ding == null || isChooseMode() || activity == null) {
            return false;
        }
        // The adapter does not switch modes itself: the page whose seed matches receives this
        // broadcast and calls setChooseMode.
        Intent intent = new Intent(ACTION_CHOOSE_MODE_CHANGE);
        intent.putExtra("intent_key_seed", seed);
        intent.putExtra("choose_mode", CHOOSE_MODE_DELETE);
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
        return true;
    }
}
