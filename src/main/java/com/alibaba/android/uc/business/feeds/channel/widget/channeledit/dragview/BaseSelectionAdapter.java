/*
 * Backs a drag-to-edit grid whose items are split into fixed, selected and unselected groups, and
 * maps them onto one flat sequence of AdapterView positions. Each position falls into one of six
 * bands, in CellType order: a row of placeholders for the first title, the fixed items, the
 * selected items, filler cells that complete the last selected row, a row of placeholders for the
 * second title, and then the unselected items. The position getters, getType, getItem and the
 * moves in reorderCells, select and unSelect all derive their offsets from the same band sizes.
 * The three lists and columnCount together therefore define the layout. setGridView must be called
 * before any layout query, because columnCount stays 0 until then and getSelectedFillSize divides
 * by it.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channeledit.dragview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择的
 * 多选
 * 拖拽适配器
 */
public abstract class BaseSelectionAdapter extends BaseAdapter implements ISelectionAdapter {

    /**
     * When the runtime reports a registered replacement for a method id, each method forwards its
     * arguments through this hook and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    // 实体 -> 稳定ID映射表
    private HashMap<Object, Integer> indexMap = new HashMap<Object, Integer>();
    /**
     * Next ID handed out by registerItem. It only grows, so IDs follow the constructor's order of
     * fixed, selected, unselected, starting at 0.
     */
    private int nextIndex;

    private Context context;
    /**
     * These three lists are the adapter's own copies of the constructor arguments; moves between
     * groups change only these copies.
     */
    protected List<Object> mFixedList = new ArrayList<Object>();
    protected List<Object> mSelectedList = new ArrayList<Object>();
    protected List<Object> mUnselectedList = new ArrayList<Object>();

    /**
     * Width of the grid in cells, read from the grid in setGridView. Each title band is one full
     * row of this many cells.
     */
    private int columnCount;

    private SelectionsManageView gridView;

    /**
     * @param fixedList     表示固定的list
     * @param selectedList  选中的list
     * @param unselectedList 未选中的list
     */
    public BaseSelectionAdapter(List<?> fixedList, List<?> selectedList, List<?> unselectedList) {
        mFixedList.addAll(fixedList);
        mSelectedList.addAll(selectedList);
        mUnselectedList.addAll(unselectedList);

        // Each item gets an ID once, at construction. An item that appears twice keeps the later
        // ID, while nextIndex still advances for both.
        registerItems(fixedList);
        registerItems(selectedList);
        registerItems(unselectedList);

    }

    private void registerItems(List<?> list) {
        if (AndroidInstantRuntime.support($ipChange, "84270")) {
            $ipChange.ipc$dispatch("84270", new Object[]{this, list});
            return;
        }
        for (Object item : list) {
            registerItem(item);
        }
    }

    private void registerItem(Object item) {
        if (AndroidInstantRuntime.support($ipChange, "84271")) {
            $ipChange.ipc$dispatch("84271", new Object[]{this, item});
            return;
        }
        indexMap.put(item, nextIndex++);
    }

    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "84272")) {
            return (int) $ipChange.ipc$dispatch("84272", new Object[]{this});
        }
        // Example with 4 columns, 2 fixed, 3 selected and 5 unselected items: 4 + 2 + 3 + 3
        // fillers + 4 + 5 = 21 cells.
        return getFirstlyTitleFillSize() + mFixedList.size() + mSelectedList.size() + getSelectedFillSize()
                + getSecondaryTitleFillSize() + mUnselectedList.size();
    }

    @Override
    public int getFirstFixPos() {
        if (AndroidInstantRuntime.support($ipChange, "84273")) {
            return (int) $ipChange.ipc$dispatch("84273", new Object[]{this});
        }
        return getFirstlyTitleFillSize();
    }

    @Override
    public int getFirstSecondaryFillPos() {
        if (AndroidInstantRuntime.support($ipChange, "84274")) {
            return (int) $ipChange.ipc$dispatch("84274", new Object[]{this});
        }
        // In the same example the second title row starts at 4 + 2 + 3 + 3 = 12, right after the
        // filler cells.
        return getFirstlyTitleFillSize() + mFixedList.size() + mSelectedList.size() + getSelectedFillSize();
    }

    @Override
    public int getFirstSelectedPos() {
        if (AndroidInstantRuntime.support($ipChange, "84275")) {
            return (int) $ipChange.ipc$dispatch("84275", new Object[]{this});
        }
        return getFirstlyTitleFillSize() + mFixedList.size();
    }

    @Override
    public int getFirstUnselectedPos() {
        if (AndroidInstantRuntime.support($ipChange, "84276")) {
            return (int) $ipChange.ipc$dispatch("84276", new Object[]{this});
        }
        // In the same example this is 12 + 4 = 16, the first unselected cell.
        return getFirstlyTitleFillSize() + mFixedList.size() + mSelectedList.size() + getSelectedFillSize()
                + getSecondaryTitleFillSize();
    }

    /**
     * 第一个头部填充，使得布局完整
     *
     * @return 填充的大小
     */
    protected int getFirstlyTitleFillSize() {
        if (AndroidInstantRuntime.support($ipChange, "84277")) {
            return (int) $ipChange.ipc$dispatch("84277", new Object[]{this});
        }
        // A full row, so the fixed items always start on a new row.
        return columnCount;
    }

    @Override
    public Object getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "84278")) {
            return $ipChange.ipc$dispatch("84278", new Object[]{this, position});
        }
        // Peels off each band in order, subtracting its size. Placeholder and filler positions
        // yield null. Example, position 17 in the earlier layout: 17 - 4 = 13, 13 - 2 = 11, 11 - 3
        // = 8, and 8 is not below 3 + 4, so the result is unselected index 1.
        if (position < getFirstlyTitleFillSize()) {
            return null;
        }
        position -= getFirstlyTitleFillSize();

        if (position < mFixedList.size()) {
            return mFixedList.get(position);
        }
        position -= mFixedList.size();

        if (position < mSelectedList.size()) {
            return mSelectedList.get(position);
        }
        position -= mSelectedList.size();

        // The filler band and the second title band are skipped together, since both give null.
        if (position < getSelectedFillSize() + getSecondaryTitleFillSize()) {
            return null;
        }
        position -= getSelectedFillSize() + getSecondaryTitleFillSize();

        return mUnselectedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (AndroidInstantRuntime.support($ipChange, "84279")) {
            return (long) $ipChange.ipc$dispatch("84279", new Object[]{this, position});
        }
        // Positions outside the cell range, and any placeholder or filler cell, get -1. Other
        // cells get the ID from registration, which stays the same when the item moves between
        // lists.
        if (position < 0 || position >= indexMap.size() + getFirstlyTitleFillSize() + getSelectedFillSize()
                + getSecondaryTitleFillSize()) {
            return -1;
        }
        Object item = getItem(position);
        if (item == null) {
            return -1;
        }
        return indexMap.get(item);
    }

    /**
     * Return an item type
     * 根据cell类型返回项目类型
     */
    @Override
    public int getItemViewType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "84280")) {
            return (int) $ipChange.ipc$dispatch("84280", new Object[]{this, position});
        }

        // Each returned number equals the CellType ordinal, which keeps every type inside 0 to
        // getViewTypeCount() - 1 as AdapterView requires.
        CellType cellType = getType(position);
        switch (cellType) {

            case FIXED:
                return 1;
            case SELECTED:
                return 2;
            case SELECTED_FILL:
                return 3;
            case SECONDARY_TITLE_FILL:
                return 4;
            case UNSELECTED:
                return 5;
            case FIRSTLY_TITLE_FILL:
                return 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getLastSelectedPos() {
        if (AndroidInstantRuntime.support($ipChange, "84281")) {
            return (int) $ipChange.ipc$dispatch("84281", new Object[]{this});
        }
        // With no selected items this yields the last fixed position, one before
        // getFirstSelectedPos.
        return getFirstlyTitleFillSize() + mFixedList.size() + mSelectedList.size() - 1;
    }

    @Override
    public int getLastUnselectedPos() {
        if (AndroidInstantRuntime.support($ipChange, "84282")) {
            return (int) $ipChange.ipc$dispatch("84282", new Object[]{this});
        }
        return getFirstlyTitleFillSize() + mFixedList.size() + mSelectedList.size() + getSelectedFillSize()
                + getSecondaryTitleFillSize() + mUnselectedList.size() - 1;
    }

    protected int getSecondaryTitleFillSize() {
        if (AndroidInstantRuntime.support($ipChange, "84283")) {
            return (int) $ipChange.ipc$dispatch("84283", new Object[]{this});
        }
        return columnCount;
    }

    protected int getSelectedFillSize() {
        if (AndroidInstantRuntime.support($ipChange, "84284")) {
            return (int) $ipChange.ipc$dispatch("84284", new Object[]{this});
        }
        // Number of empty cells needed to finish the last row of fixed plus selected items. With 4
        // columns, 5 items give (4 % 4) + 1 = 1 cell in the last row, so 3 fillers, and 4 items
        // give 0 fillers. With both lists empty, -1 % 4 is -1 in Java, so the result is a full row
        // of 4.
        return columnCount - ((mFixedList.size() + mSelectedList.size() - 1) % columnCount + 1);
    }

    @Override
    public List<?> getSelectedList() {
        if (AndroidInstantRuntime.support($ipChange, "84285")) {
            return (List) $ipChange.ipc$dispatch("84285", new Object[]{this});
        }
        // Returns the live list, not a copy, so changes made by the caller alter the layout.
        return mSelectedList;
    }

    public SelectionsManageView getSelectionsManageView() {
        if (AndroidInstantRuntime.support($ipChange, "84286")) {
            return (SelectionsManageView) $ipChange.ipc$dispatch("84286", new Object[]{this});
        }
        return gridView;
    }

    @Override
    public CellType getType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "84287")) {
            return (CellType) $ipChange.ipc$dispatch("84287", new Object[]{this, position});
        }
        // Walks the bands like getItem, but tells the filler band and the second title band apart.
        // Anything past them, including positions beyond getCount, counts as UNSELECTED.
        if (position < getFirstlyTitleFillSize()) {
            return CellType.FIRSTLY_TITLE_FILL;
        }
        position -= getFirstlyTitleFillSize();

        if (position < mFixedList.size()) {
            return CellType.FIXED;
        }
        position -= mFixedList.size();

        if (position < mSelectedList.size()) {
            return CellType.SELECTED;
        } else {
            position -= mSelectedList.size();
        }
        if (position < getSelectedFillSize()) {
            return CellType.SELECTED_FILL;
        } else {
            position -= getSelectedFillSize();
        }

        if (position < getSecondaryTitleFillSize()) {
            return CellType.SECONDARY_TITLE_FILL;
        }

        return CellType.UNSELECTED;
    }

    @Override
    public List<?> getUnselectedList() {
        if (AndroidInstantRuntime.support($ipChange, "84288")) {
            return (List) $ipChange.ipc$dispatch("84288", new Object[]{this});
        }
        return mUnselectedList;
    }

    /**
     * Subclasses build or reuse the cell for a position. The three-argument version below then
     * sets the cell's visibility or swaps it out.
     */
    public abstract View getView(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "84289")) {
            return (View) $ipChange.ipc$dispatch("84289", new Object[]{this, position, convertView, parent});
        }
        // The subclass view is requested even for the title bands, where it is then replaced.
        View cell = getView(position, convertView);
        switch (getType(position)) {
            case FIXED:
            case SELECTED:
            case UNSELECTED:
                cell.setVisibility(View.VISIBLE);
                break;
            case FIRSTLY_TITLE_FILL:
                // Title placeholders are a new TitleFillView each time, tagged with the grid's
                // title view so the placeholder can take that view's height while it stays
                // invisible.
                FrameLayout firstHeader = new TitleFillView(context);
                firstHeader.setTag(gridView.getFirstlyTitleView());
                firstHeader.setVisibility(View.INVISIBLE);
                cell = firstHeader;
                break;
            case SECONDARY_TITLE_FILL:
                FrameLayout secondHeader = new TitleFillView(context);
                secondHeader.setTag(gridView.getSecondaryTitleView());
                secondHeader.setVisibility(View.INVISIBLE);
                cell = secondHeader;
                break;
            case SELECTED_FILL:
                // Filler cells keep the subclass view but are hidden, so they hold space in the
                // last selected row.
                cell.setVisibility(View.INVISIBLE);

                break;
        }
        return cell;
    }

    @Override
    public int getViewTypeCount() {
        if (AndroidInstantRuntime.support($ipChange, "84290")) {
            return (int) $ipChange.ipc$dispatch("84290", new Object[]{this});
        }
        // Six types, one per CellType constant, matching the values from getItemViewType.
        return CellType.values().length;
    }

    @Override
    public void reorderCells(int from, int to) { // from,to 是全局的cell位置，不是子view的位置
        if (AndroidInstantRuntime.support($ipChange, "84291")) {
            $ipChange.ipc$dispatch("84291", new Object[]{this, from, to});
            return;
        }
        // Both positions are turned into list indexes the same way. Subtracting the title row and
        // the fixed items gives a selected index. If that reaches past the selected list,
        // subtracting the fillers, the second title and the selected items gives an unselected
        // index. Example: 17 becomes 11, then 11 - 10 = 1 in the unselected list.
        if (from == to)
            return;
        List<Object> fromList = mSelectedList;
        from -= mFixedList.size() + getFirstlyTitleFillSize();
        if (from >= mSelectedList.size()) {
            fromList = mUnselectedList;
            from -= getSelectedFillSize() + getSecondaryTitleFillSize() + mSelectedList.size();
        }

        List<Object> toList = mSelectedList;
        to -= mFixedList.size() + getFirstlyTitleFillSize();

        if (to >= mSelectedList.size()) {
            toList = mUnselectedList;
            to -= getSelectedFillSize() + getSecondaryTitleFillSize() + mSelectedList.size();
        }
        // The item is removed first and then inserted at the computed index of the target list, so
        // a move within one list lands at that index of the shortened list.
        toList.add(to, fromList.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public void select(int position) {
        if (AndroidInstantRuntime.support($ipChange, "84292")) {
            $ipChange.ipc$dispatch("84292", new Object[]{this, position});
            return;
        }
        // Example: position 17 becomes 17 - 4 - 2 - 3 - 3 - 4 = 1, and that unselected item is
        // appended to the end of the selected list.
        position = position - getFirstlyTitleFillSize() - mFixedList.size() - mSelectedList.size() - getSelectedFillSize()
                - getSecondaryTitleFillSize();
        mSelectedList.add(mUnselectedList.remove(position));
        notifyDataSetChanged();
    }

    @Override
    public void setGridView(SelectionsManageView gridView) {
        if (AndroidInstantRuntime.support($ipChange, "84293")) {
            $ipChange.ipc$dispatch("84293", new Object[]{this, gridView});
            return;
        }
        this.gridView = gridView;
        context = gridView.getContext();
        // columnCount is set only here, so it keeps the grid's value as of this call.
        columnCount = gridView.getColumnCount();
    }

    @Override
    public boolean unSelect(int position) {
        if (AndroidInstantRuntime.support($ipChange, "84294")) {
            return (boolean) $ipChange.ipc$dispatch("84294", new Object[]{this, position});
        }
        // Maps the position to a selected index and appends that item to the end of the unselected
        // list. The result is always true.
        position = position - getFirstlyTitleFillSize() - mFixedList.size();
        mUnselectedList.add(mSelectedList.remove(position));
        notifyDataSetChanged();
        return true;
    }

    /**
     * Placeholder that sizes itself from the View stored as its tag: it takes the width its parent
     * gives and the height of that view.
     */
    public static class TitleFillView extends FrameLayout {
        private static transient IpChange $ipChange;

        public TitleFillView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (AndroidInstantRuntime.support($ipChange, "84269")) {
                $ipChange.ipc$dispatch("84269", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
                return;
            }
            // The tag must be a View, as getView sets it. A missing layout params object is
            // replaced with MATCH_PARENT in both directions before measuring.
            View child = (View) getTag();
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = generateDefaultLayoutParams();
                child.setLayoutParams(layoutParams);
            }
            // A GONE view is not measured again, so its last measured height is used.
            if (child.getVisibility() != GONE) {
                // Measure the child.
                int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        layoutParams.width);
                int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        layoutParams.height);
                child.measure(childWidthSpec, childHeightSpec);
            }
            int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Width comes from the spec as given and height from the measured title view, so the
            // placeholder row reserves the title's height.
            setMeasuredDimension(selfWidth, child.getMeasuredHeight());

        }

        @Override
        protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
            if (AndroidInstantRuntime.support($ipChange, "84268")) {
                return (FrameLayout.LayoutParams) $ipChange.ipc$dispatch("84268", new Object[]{this});
            }
            return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }

    }

}
