/*
 * Renders a list of devices, each row showing a title and a model string. The list starts empty
 * and is replaced as a whole through setList, which also refreshes the view. Rows are recycled
 * through a view holder stored as the row's tag. The divider depends on position: the last row
 * gets a long divider and every other row a short one.
 */
package com.alibaba.android.user.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.settings.model.DeviceObject;

import java.util.List;

/**
 * 设备信息列表适配器
 */
public class DeviceAdapter extends BaseAdapter {
    private final Context context;

    /**
     * Null until setList is called; every reader treats null as an empty list.
     */
    private List<DeviceObject> items;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing, and getView skips setting text
        // for a null item.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_device_info, null);
            holder = new DeviceAdapter.DeviceViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.device_title);
            holder.modelView = (TextView) convertView.findViewById(R.id.device_model);
            holder.shortDivider = convertView.findViewById(R.id.short_divider);
            holder.longDivider = convertView.findViewById(R.id.long_divider);
            convertView.setTag(holder);
        } else {
            holder = (DeviceAdapter.DeviceViewHolder) convertView.getTag();
        }
        TypefaceManager.setTextViewDefaultFont(holder.modelView);
        DeviceObject deviceObject = (DeviceObject) getItem(position);
        if (null != deviceObject) {
            holder.titleView.setText(deviceObject.mTitle);
            holder.modelView.setText(deviceObject.mModel);
        }
        // With three devices, position 2 is last and shows the long divider, while positions 0 and
        // 1 show the short one. Both dividers are set each time because a recycled row may carry
        // the other state.
        if (position == getCount() - 1) {
            holder.longDivider.setVisibility(View.VISIBLE);
            holder.shortDivider.setVisibility(View.GONE);
        } else {
            holder.longDivider.setVisibility(View.GONE);
            holder.shortDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class DeviceViewHolder {
        public TextView titleView;
        public TextView modelView;
        public View shortDivider;
        public View longDivider;
    }

    /**
     * The given list is kept by reference, so later changes to it show up on the next refresh.
     */
    public void setList(List<DeviceObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
