/*
 * Backs the day strip's RecyclerView. It holds a list of CalendarPerDayData and the index of the
 * selected day, and creates one HeaderCalendar109ListItemView per row. setData replaces the list,
 * the selected index and the tap listener together. A tap on a row goes through a throttled
 * listener that first moves the selection with selectPosition and then hands the tapped item to
 * the OnItemClickListener. The selection lives both in selectedPosition and in each item's
 * isSelected flag: selectPosition updates both, while setData sets only the index and keeps
 * whatever flags the items arrive with.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.widget.calendar.picker.CalendarPickerUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.CalendarPerDayData;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历卡片日期列表
 */
public class HeaderCalendar109ListAdapter extends RecyclerView.Adapter<HeaderCalendar109ListAdapter.VH> {
    private static transient IpChange $ipChange;
    /**
     * May be null, in which case taps still move the selection but report nothing.
     */
    private OnItemClickListener itemClickListener;
    /**
     * The adapter's own list, cleared and refilled by setData, so later changes to the caller's
     * list do not reach it. The items themselves are shared, and their isSelected flags are
     * written here.
     */
    private List<CalendarPerDayData> dataList = new ArrayList<>();
    /**
     * -1 means no selection.
     */
    private int selectedPosition = -1;

    /**
     * Reads the selected item's dateTime into a GMT+8 calendar and converts it to the date array.
     * Returns null when nothing is selected or the index falls outside the list, for example
     * selectedPosition 5 with only 3 items.
     */
    @Nullable
    int[] getSelectedDate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83196")) {
            return (int[]) ipChange.ipc$dispatch("83196", new Object[]{this});
        }
        int size = getItemCount();
        if (this.selectedPosition < 0 || size <= 0 || this.selectedPosition >= size) {
            return null;
        }
        Calendar createGMT8Calendar = CalendarPickerUtils.createGMT8Calendar();
        createGMT8Calendar.setTimeInMillis(this.dataList.get(this.selectedPosition).dateTime);
        return CalendarPickerUtils.convertToDate(createGMT8Calendar);
    }

    int getSelectedPosition() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83197") ? ((Integer) ipChange.ipc$dispatch("83197", new Object[]{this})).intValue() : this.selectedPosition;
    }

    /**
     * A null or empty list leaves the adapter empty. selectedPosition2 is stored without a range
     * check; getSelectedDate and selectPosition check the index when they use it.
     * notifyDataSetChanged redraws every row.
     */
    void setData(List<CalendarPerDayData> list, int selectedPosition2, OnItemClickListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83200")) {
            ipChange.ipc$dispatch("83200", new Object[]{this, list, Integer.valueOf(selectedPosition2), listener});
            return;
        }
        this.dataList.clear();
        if (!CollectionUtil.isEmpty(list)) {
            this.dataList.addAll(list);
        }
        this.selectedPosition = selectedPosition2;
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Ignores positions outside 0 to count-1. The old item's flag is cleared only if the old index
     * is still valid, so -1 after setData is skipped, and only the two changed rows are redrawn.
     * Choosing the already selected row clears and then sets its flag, so it ends up selected.
     */
    void selectPosition(int pos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83201")) {
            ipChange.ipc$dispatch("83201", new Object[]{this, Integer.valueOf(pos)});
        } else if (pos >= 0 && pos < getItemCount()) {
            int lastPosition = this.selectedPosition;
            this.selectedPosition = pos;
            if (lastPosition >= 0 && lastPosition < getItemCount()) {
                this.dataList.get(lastPosition).isSelected = false;
                notifyItemChanged(lastPosition);
            }
            this.dataList.get(this.selectedPosition).isSelected = true;
            notifyItemChanged(this.selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83195") ? ((Integer) ipChange.ipc$dispatch("83195", new Object[]{this})).intValue() : this.dataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83198")) {
            ipChange.ipc$dispatch("83198", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        // The listener reads the holder's adapter position at click time rather than the position
        // bound here, because rows can shift after binding. NO_POSITION, as while an update is
        // pending, makes the tap do nothing.
        holder.bindData(this.dataList.get(position), new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "83193")) {
                    ipChange.ipc$dispatch("83193", new Object[]{this, v});
                    return;
                }
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                // Moves the selection before the listener runs, so the tapped item is already
                // flagged selected when the card receives it.
                HeaderCalendar109ListAdapter.this.selectPosition(adapterPosition);
                if (HeaderCalendar109ListAdapter.this.itemClickListener != null) {
                    HeaderCalendar109ListAdapter.this.itemClickListener.onItemClick(v, HeaderCalendar109ListAdapter.this.dataList.get(adapterPosition));
                }
            }
        });
    }

    @Override
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "83199") ? (VH) ipChange.ipc$dispatch("83199", new Object[]{this, parent, Integer.valueOf(viewType)}) : new VH(new HeaderCalendar109ListItemView(parent.getContext()));
    }

    /**
     * Its itemView is always the HeaderCalendar109ListItemView created in onCreateViewHolder,
     * which bindData relies on when it casts.
     */
    public static final class VH extends RecyclerView.ViewHolder {
        private static transient IpChange $ipChange;

        public VH(View itemView) {
            super(itemView);
        }

        public void bindData(CalendarPerDayData calendarPerDayData, View.OnClickListener listener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "83194")) {
                ipChange.ipc$dispatch("83194", new Object[]{this, calendarPerDayData, listener});
                return;
            }
            ((HeaderCalendar109ListItemView) this.itemView).bindData(calendarPerDayData, listener);
        }
    }

    /**
     * Receives the tapped row view and its item after the selection has moved.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, CalendarPerDayData calendarPerDayData);
    }
}
