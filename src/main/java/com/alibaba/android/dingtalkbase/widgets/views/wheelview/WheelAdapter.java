/*
 * Supplies rows for a list-based wheel picker, with each item's text in a WheelItem. Without
 * looping, the count is data size + wheelItemNum - 1, and positions before wheelItemNum / 2 or
 * after the last item are blank, hidden rows. With looping, the count is Integer.MAX_VALUE and
 * positions wrap by modulo. currentPosition, a data index set through setCurrentPosition, decides
 * with selectedItemClickable which row takes clicks, unless BaseGrayUtil.canWheelItemClick()
 * enables them all. The setters for looping, clickability, row height and row count notify the
 * list only on a change and return this for chaining.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.android.dingtalkbase.utils.BaseGrayUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WheelAdapter<T> extends BaseAdapter {
    /**
     * Each method, but not the constructor, first offers its call to this static hook; when
     * AndroidInstantRuntime.support accepts it, the ipc$dispatch result is returned instead of
     * running the body.
     */
    private static transient IpChange $ipChange;
    private List<T> data;

    private Context context;

    /**
     * 选中项的位置
     */
    private int currentPosition;

    /**
     * 滚轮可见最大条目数
     */
    private int wheelItemNum;

    /**
     * Row height in px, given only to newly created rows; a recycled row keeps the layout params
     * it was made with.
     */
    private int wheelItemHeight;

    /**
     * 是否循环滚动
     */
    private boolean canLoop;

    /**
     * 选中项是否可以点击
     */
    private boolean selectedItemClickable;

    public WheelAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
        this.canLoop = WheelConsts.DEFAULT_WHEEL_ITEM_CAN_LOOP;
        this.wheelItemNum = WheelConsts.DEFAULT_WHEEL_ITEM_NUM;
        this.wheelItemHeight = WheelConsts.DEFAULT_WHEEL_ITEM_HEIGHT;
        this.selectedItemClickable = WheelConsts.DEFAULT_SELECTED_ITEM_CLICKABLE;

        // -1 means no selection. In loop mode no position modulo size equals it, so isEnabled
        // enables no row until a position is set.
        this.currentPosition = -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74189")) {
            return (Boolean) change.ipc$dispatch("74189", new Object[]{this});
        }
        if (BaseGrayUtil.canWheelItemClick()) {
            return true;
        }
        return !selectedItemClickable;
    }

    protected View bindView(int pos, View convertView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74194")) {
            return (View) change.ipc$dispatch("74194", new Object[]{this, pos, convertView});
        }
        WheelItem wheelItem;
        // A recycled convertView must be a WheelItem, or the cast below throws ClassCastException.
        if (convertView == null) {
            wheelItem = new WheelItem(context);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, wheelItemHeight);
            wheelItem.setLayoutParams(params);
            convertView = wheelItem;
        }

        WheelItem textView = (WheelItem) convertView;
        T item = getItem(pos);

        // A null item, from empty data or a null element, returns null instead of a row, and
        // getView passes that null on.
        if (item == null) {
            return null;
        } else if (item instanceof CharSequence) {
            textView.setText((CharSequence) item);
        } else {
            textView.setText(item.toString());
        }

        return convertView;
    }

    @Override public int getCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74199")) {
            return (Integer) change.ipc$dispatch("74199", new Object[]{this});
        }
        if (data == null || data.isEmpty()) {
            return 0;
        }
        // Without looping, 5 items and 3 visible rows give 7 positions, 0 to 6, where 0 and 6 are
        // blank.
        return canLoop ? Integer.MAX_VALUE : data.size() + wheelItemNum - 1;
    }

    @Override public T getItem(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74203")) {
            return (T) change.ipc$dispatch("74203", new Object[]{this, i});
        }
        if (data == null || data.isEmpty()) {
            return null;
        }
        // The modulo wraps any position: in loop mode, position 7 over 5 items is item 2.
        return data.get(i % data.size());
    }

    @Override public long getItemId(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74206")) {
            return (Long) change.ipc$dispatch("74206", new Object[]{this, i});
        }
        if (data == null || data.isEmpty()) {
            return i;
        }
        // Ids repeat every data.size() positions, so looped copies of an item share an id; with no
        // data the position is its own id.
        return i % data.size();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74210")) {
            return (View) change.ipc$dispatch("74210", new Object[]{this, position, convertView, parent});
        }
        int pos = -1;
        if (canLoop) {
            // getCount is 0 for empty data, so the list asks for no views then and this modulo
            // always has a nonzero divisor.
            pos = position % data.size();
        } else {
            // Positions wheelItemNum / 2 to wheelItemNum / 2 + size - 1 map to data 0 onward: with
            // 3 rows, position 1 is item 0. Any other position keeps -1.
            if (position >= wheelItemNum / 2 && position < (wheelItemNum / 2 + data.size())) {
                pos = position - wheelItemNum / 2;
            }
        }

        View view;
        if (pos == -1) {
            // Blank slots are still bound to item 0, so they are full rows that are then hidden
            // below.
            view = bindView(0, convertView);
        } else {
            view = bindView(pos, convertView);
        }
        if (view == null) {
            return null;
        }
        // Visibility is set both ways because a recycled view may come back invisible from a blank
        // slot.
        if (!canLoop) {
            if (pos == -1) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74214")) {
            return (Boolean) change.ipc$dispatch("74214", new Object[]{this, position});
        }
        // With the gray switch on, every row is enabled before the clickability rules below are
        // checked.
        if (BaseGrayUtil.canWheelItemClick()) {
            return true;
        }
        if (!selectedItemClickable) {
            return false;
        }
        // 若当前项不可以点击或该项不是选中状态则该项不可以点击
        if (canLoop) {
            if ((position % data.size()) != currentPosition) {
                return false;
            }
        } else {
            // Data index to adapter position: selected item 2 with 3 rows is position 3.
            int selectedItemPosition = this.currentPosition + this.wheelItemNum / 2;
            if (position != selectedItemPosition) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否可以循环滚轮（当滚轮数据源内容不足时，可排除空白项）
     */
    public WheelAdapter setCanLoop(boolean canLoop) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74219")) {
            return (WheelAdapter) change.ipc$dispatch("74219", new Object[]{this, canLoop});
        }
        // Looping switches getCount between Integer.MAX_VALUE and the padded size, so the list has
        // to be told.
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 设置当前选中位置
     */
    protected void setCurrentPosition(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74221")) {
            change.ipc$dispatch("74221", new Object[]{this, position});
            return;
        }
        // Stored without notifying; the new selection takes effect when the list next calls
        // isEnabled.
        this.currentPosition = position;
    }

    /**
     * 设置滚轮数据源
     */
    public WheelAdapter setData(Collection<T> data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74226")) {
            return (WheelAdapter) change.ipc$dispatch("74226", new Object[]{this, data});
        }
        // Copies the collection into the adapter's own list, replacing earlier data, and always
        // notifies. data must be non-null, since addAll(null) throws NullPointerException after
        // the list has already been cleared.
        this.data.clear();
        this.data.addAll(data);
        super.notifyDataSetChanged();
        return this;
    }

    /**
     * 选中项是否可以点击
     */
    public WheelAdapter setSelectedItemClickable(boolean selectedItemClickable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74231")) {
            return (WheelAdapter) change.ipc$dispatch("74231", new Object[]{this, selectedItemClickable});
        }
        if (this.selectedItemClickable != selectedItemClickable) {
            this.selectedItemClickable = selectedItemClickable;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 设置子项高度
     */
    public WheelAdapter setWheelItemHeight(int wheelItemHeight) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74236")) {
            return (WheelAdapter) change.ipc$dispatch("74236", new Object[]{this, wheelItemHeight});
        }
        if (this.wheelItemHeight != wheelItemHeight) {
            this.wheelItemHeight = wheelItemHeight;
            super.notifyDataSetChanged();
        }
        return this;
    }

    /**
     * 设置滚轮可见最大条目数
     */
    public WheelAdapter setWheelItemNum(int wheelItemNum) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "74240")) {
            return (WheelAdapter) change.ipc$dispatch("74240", new Object[]{this, wheelItemNum});
        }
        // The row count changes both getCount and the blank offset wheelItemNum / 2.
        if (this.wheelItemNum != wheelItemNum) {
            this.wheelItemNum = wheelItemNum;
            super.notifyDataSetChanged();
        }
        return this;
    }
}
