/*
 * Sorts channel items into fixed, selected and unselected lists for a drag-and-select grid,
 * records which ids the user moved between those lists, and tracks the current channel through a
 * stack of ids whose top wins. Instances come only from build, which also sets the context,
 * listener and stack; setListeners then wires item clicks, selection changes and long press on the
 * manage view. A selection change sets a dirty flag, so getChannelItems, getMoveList and onExit
 * rebuild the flat item list and its is_default flags only when something moved. getView draws
 * item cells with one shared fill paint and hands every other cell type's convertView back
 * unchanged.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelStatistics;
import com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview.BaseSelectionAdapter;
import com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview.CellType;
import com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview.OnSelectionListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class ChannelGridAdapter extends BaseSelectionAdapter {

    @SuppressWarnings("unchecked")
    public static ChannelGridAdapter build(Context context, List<ChannelItem> channelItems, ChannelActionListener listener) {
        List fixedList = new ArrayList();
        List selectedList = new ArrayList();
        List unselectedList = new ArrayList();
        Stack<Long> selectionList = new Stack<>();
        for (ChannelItem item : channelItems) {
            if (item.is_fixed) {
                fixedList.add(item);
            } else if (item.is_default()) {
                selectedList.add(item);
            } else {
                unselectedList.add(item);
            }
            if (item.isCurrentSelect()) {
                selectionList.add(item.getId());
            }
        }
        ChannelGridAdapter adapter =  new ChannelGridAdapter(fixedList, selectedList, unselectedList);
        adapter.context2 = context;
        adapter.channelItems = channelItems;
        adapter.listener = listener;
        adapter.selectionStack = selectionList;
        adapter.currentId = adapter.selectionStack.isEmpty() ? -1L : adapter.selectionStack.peek();
        return adapter;
    }

    private ChannelGridAdapter(List fixedList, List selectedList, List unselectedList) {
        super(fixedList, selectedList, unselectedList);
        // The paints must exist before changeTheme colours them, which is why initPaints builds
        // them first.
        initPaints();
    }

    /**
     * build replaces this with the caller's list, and refreshChannelItems clears and refills that
     * same list in place, so the caller's list takes on the new order.
     */
    private List<ChannelItem> channelItems = new ArrayList<>();
    /**
     * selectedIds and unselectedIds only grow, so an id moved both ways is in both sets;
     * getMoveList returns their union.
     */
    Set<Long> selectedIds = new HashSet<>();
    Set<Long> unselectedIds = new HashSet<>();
    // History of selected channel ids; the top is the current one
    Stack<Long> selectionStack = new Stack<>();
    private final long invalidId = -1L;
    long currentId = -1L;
    private Paint strokePaint;
    private Paint fillPaint;

    private Context context2;
    /**
     * Set by the onSelectionChanged callback and cleared only by refreshChannelItems.
     */
    private boolean needUpdateList;


    /**
     * Returns -1 when the history is empty, which matches invalidId and the -1 default of
     * currentId.
     */
    private long getCurrentSelectId() {
        if (!selectionStack.isEmpty()) {
            return selectionStack.peek();
        }
        return invalidId;
    }


    private void initPaints() {
        float strokeWidth = ResHelper.getDimen(R.dimen.iflow_channellist_grid_item_stroke_width);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);


        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        changeTheme();
    }

    private void refreshChannelItems() {
        if (!needUpdateList) {
            return;
        }
        // The rebuild order is fixed, then selected, then unselected. Fixed and selected items are
        // stamped is_default true, so the flag follows the list an item now sits in.
        channelItems.clear();
        for (ChannelItem item : (List<ChannelItem>) (List<?>) mFixedList) {
            item.setIs_default(true);
            channelItems.add(item);
        }
        for (ChannelItem item : (List<ChannelItem>) (List<?>) mSelectedList) {
            item.setIs_default(true);
            channelItems.add(item);
        }
        for (ChannelItem item : (List<ChannelItem>) (List<?>) mUnselectedList) {
            item.setIs_default(false);
            channelItems.add(item);
        }
        needUpdateList = false;
    }

    /**
     * The id is pushed even when it is already in the history, so one id can appear several times.
     * Only fixed and selected items are compared, by reference, and unselected items keep their
     * current flag.
     */
    private void selectItem(ChannelItem item) {
        selectionStack.push(item.getId());
        for (ChannelItem it : (List<ChannelItem>) (List<?>) mFixedList) {
            it.setCurrentSelect(item == it);
        }
        for (ChannelItem it : (List<ChannelItem>) (List<?>) mSelectedList) {
            it.setCurrentSelect(item == it);
        }
        item.setCurrentSelect(true);
    }

    private void updateCurrentSelect() {
        // With no history, every flag is cleared and the first fixed item becomes current, or else
        // the first selected one; if both lists are empty, nothing is marked.
        if (selectionStack.isEmpty()) {
            for (ChannelItem it : (List<ChannelItem>) (List<?>) mFixedList) {
                it.setCurrentSelect(false);
            }
            for (ChannelItem it : (List<ChannelItem>) (List<?>) mSelectedList) {
                it.setCurrentSelect(false);
            }
            for (ChannelItem it : (List<ChannelItem>) (List<?>) mUnselectedList) {
                it.setCurrentSelect(false);
            }
            if (!mFixedList.isEmpty()) {
                ((ChannelItem) mFixedList.get(0)).setCurrentSelect(true);
            } else if (!mSelectedList.isEmpty()) {
                ((ChannelItem) mSelectedList.get(0)).setCurrentSelect(true);
            }
        } else {
            // Matching is by id here, unlike selectItem, which compares references.
            long currentSelectId = getCurrentSelectId();
            for (ChannelItem it : (List<ChannelItem>) (List<?>) mFixedList) {
                it.setCurrentSelect(it.getId() == currentSelectId);
            }
            for (ChannelItem it : (List<ChannelItem>) (List<?>) mSelectedList) {
                it.setCurrentSelect(it.getId() == currentSelectId);
            }
            for (ChannelItem it : (List<ChannelItem>) (List<?>) mUnselectedList) {
                it.setCurrentSelect(false);
            }
        }
    }

    public void changeTheme() {
        strokePaint.setColor(ResHelper.getColor(R.color.common_default_red_color));
        fillPaint.setColor(ResHelper.getColor(R.color.common_default_gray75_color));
    }

    public List<ChannelItem> getChannelItems() {
        // The internal list itself is returned, after any pending rebuild.
        refreshChannelItems();
        return channelItems;
    }

    public Set<Long> getMoveList() {
        refreshChannelItems();
        Set<Long> moveList = new HashSet<>();
        moveList.addAll(selectedIds);
        moveList.addAll(unselectedIds);
        return moveList;
    }


    @Override
    public View getView(int position, View convertView) {
        CellType cellType = getType(position);
        if (cellType == CellType.FIXED
                || cellType == CellType.SELECTED
                || cellType == CellType.UNSELECTED
                || cellType == CellType.SELECTED_FILL) {
            ChannelEditItemView itemView;
            // Only a ChannelEditItemView is reused; any other convertView is replaced by a new
            // view of fixed text height.
            if (convertView == null || !(convertView instanceof ChannelEditItemView)) {
                itemView = new ChannelEditItemView(context2, fillPaint);
                itemView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResHelper.getDimenInt(R.dimen.iflow_channeledit_grid_item_text_height)
                ));
            } else {
                itemView = (ChannelEditItemView) convertView;
            }
            if (cellType == CellType.SELECTED_FILL) {
                // The filler cell is drawn from an empty ChannelItem and gets no edit state or
                // theme.
                itemView.initData(new ChannelItem());
            } else {
                itemView.initData((ChannelItem) getItem(position));
                itemView.setEditState(getSelectionsManageView().isEditable(), false);
                itemView.changeTheme();
            }
            return itemView;
        }
        return convertView;
    }

    public boolean isNeedUpdateList() {
        return needUpdateList;
    }

    public void onExit() {
        // Leaves edit mode without animation, then applies any pending list rebuild.
        updateEditState(false, false);
        refreshChannelItems();
    }

    interface ChannelActionListener {
        void onSelectionChanged(final List<?> selectedList, final List<?> unselectedList);
        void onChannelItemClick(ChannelItem channelItem);
    }

    @Override
    public void reorderCells(int dragPosition, int dropPosition) {
        // Turns a grid position into an index in mSelectedList by skipping the leading title
        // filler and the fixed cells. With 1 title cell and 2 fixed items, drag position 5 gives
        // index 2.
        int position = dragPosition - getFirstlyTitleFillSize() - mFixedList.size();
        if (position < mSelectedList.size()) {
            ((ChannelItem) mSelectedList.get(position)).setEditByUser(true);
        }
        super.reorderCells(dragPosition, dropPosition);
    }

    @Override
    public void select(int position) {
        // Skips every cell that comes before the unselected list. With title fill 1, fixed 2,
        // selected 3, selected fill 1 and secondary title 1, the offset is 8, so position 10 gives
        // index 2. The item is read before super.select moves it.
        int index = position - (getFirstlyTitleFillSize() + mFixedList.size() + mSelectedList.size() +
                getSelectedFillSize() + getSecondaryTitleFillSize());
        ChannelItem item = (ChannelItem) mUnselectedList.get(index);
        item.setIs_default(true);
        item.setEditByUser(true);
        selectedIds.add(item.getId());
        super.select(position);
        // The id is pushed after the move, so the newly added channel becomes current.
        selectionStack.push(item.getId());
        updateCurrentSelect();
    }

    private ChannelActionListener listener;

    /**
     * Needs build to have run, since the callbacks call listener and read the lists.
     */
    public void setListeners() {
        getSelectionsManageView().setOnSelectionListener(new OnSelectionListener() {
            @Override
            public void onFixedClick(int position) {
                ChannelItem item = (ChannelItem) mFixedList.get(position);
                selectItem(item);
                listener.onChannelItemClick(item);
            }

            @Override
            public void onSelectedClick(int position) {
                ChannelItem item = (ChannelItem) mSelectedList.get(position);
                selectItem(item);
                listener.onChannelItemClick(item);
            }

            @Override
            public void onSelectionChanged(List<?> selectedList, List<?> unselectedList, String operationName) {
                // Marks the flat list stale so the next read rebuilds it.
                needUpdateList = true;
                listener.onSelectionChanged(selectedList, unselectedList);
                // The statistics event carries the current channel id, which is -1 when the
                // history is empty.
                String cid = String.format(STChannelStatistics.ChannelElement.CHANNEL_CID.element, getCurrentSelectId());
                STChannelStatistics.statClick(STChannelStatistics.ChannelModule.CHANNEL_SELECT.module, cid, STChannelStatistics.EditStatus.CHANNEL_EDIT.status, operationName);
            }

        });
        // Reports the starting lists once, so the listener sees them before any change.
        if (listener != null) {
            listener.onSelectionChanged(mSelectedList, mUnselectedList);
        }
        getSelectionsManageView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press enters edit mode with animation; the event counts as handled only
                // when the mode actually changed.
                return updateEditState(true, true);
            }
        });
    }

    @Override
    public boolean unSelect(int position) {
        // At least one channel must stay among fixed plus selected; otherwise a toast is shown,
        // nothing changes and false is returned.
        if (mFixedList.size() + mSelectedList.size() <= 1) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_edit_channel_keep_at_least_one_desc), Toast.LENGTH_SHORT);
            return false;
        }
        // Fixed cells come before selected ones, so the offset is the title filler plus the fixed
        // count.
        int index = position - (getFirstlyTitleFillSize() + mFixedList.size());
        ChannelItem item = (ChannelItem) mSelectedList.get(index);
        item.setIs_default(false);
        item.setEditByUser(true);
        unselectedIds.add(item.getId());
        super.unSelect(position);
        // Every matching entry is removed, since the history may hold the same id more than
        // once.
        selectionStack.removeAll(Collections.singleton(Long.valueOf(item.getId())));
        // Once the id is gone, the current channel falls back to the previous id in the history,
        // or to the first fixed or selected item.
        updateCurrentSelect();
        return true;
    }

    public boolean updateEditState(boolean editable, boolean animate) {
        // Does nothing and returns false when the view is already in the requested mode.
        if (getSelectionsManageView().isEditable() != editable) {
            getSelectionsManageView().setEditable(editable);
            for (int i = 0; i < getCount(); i++) {
                // getChildAt gives null past the attached children; the instanceof check skips
                // those and any non-item cells.
                View itemView = getSelectionsManageView().getChildAt(i);
                if (itemView instanceof ChannelEditItemView) {
                    ((ChannelEditItemView) itemView).setEditState(editable, animate);
                }
            }
            return true;
        }
        return false;
    }
}
