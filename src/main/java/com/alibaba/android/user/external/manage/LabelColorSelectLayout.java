/*
 * Custom LinearLayout that inflates a grid of color swatches from the label_color_array integer
 * resource and tracks one selected swatch. Every constructor runs initView, which fills
 * ColorGridAdapter once. Callers then attach a ColorSelectListener and may preset the selection
 * with setCurrentIndex. The adapter keeps the selected position, shows the selector icon only on
 * that cell, and reports chosen colors to the listener.
 */
package com.alibaba.android.user.external.manage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.LabelColorUtils;
import unnamed.ListBaseAdapter;
import unnamed.ResourceIds4;
import unnamed.ValueUtils;

public class LabelColorSelectLayout extends LinearLayout {
    private ColorGridAdapter colorAdapter;

    public LabelColorSelectLayout(Context context) {
        super(context);
        initView();
    }

    public LabelColorSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelColorSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceIds4.layout.label_color_select_layout, null);
        addView(contentView);

        GridView colorGridView = (GridView) contentView.findViewById(ResourceIds4.id.color_grid_view);
        colorAdapter = new ColorGridAdapter(getContext());
        colorAdapter.setDataList(
                getLabelColorList());
        colorGridView.setAdapter(colorAdapter);
    }

    /**
     * Copies the resource int array into boxed Integers in resource order, because the adapter
     * holds a List of Integer.
     */
    private List<Integer> getLabelColorList() {
        int[] intColorArray = this.getResources().getIntArray(ResourceIds4.array.label_color_array);
        List<Integer> colorList = new ArrayList<Integer>();
        for (int i = 0; i < intColorArray.length; i++) {
            colorList.add(intColorArray[i]);
        }
        return colorList;
    }

    /**
     * Attach the listener before calling setCurrentIndex if the preset color should be reported,
     * since selectIndex notifies only a listener already set.
     */
    public void setColorSelectListener(ColorSelectListener listener) {
        this.colorAdapter.listener = listener;
    }

    public void setCurrentIndex(int index) {
        this.colorAdapter.selectIndex(index);
    }

    final class ColorGridAdapter extends ListBaseAdapter<Integer> {
        private Context context;
        /**
         * Starts at 0, so the first swatch appears selected before any call, and the listener is
         * not told.
         */
        private int selectedIndex = 0;
        ColorSelectListener listener;

        public ColorGridAdapter(Context context) {
            super(null);
            this.context = context;
        }

        /**
         * Unlike a tap, this notifies the listener even if index is already selected; index must
         * be a valid position because it is passed to dataList.get.
         */
        public final void selectIndex(final int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onColorSelected(dataList.get(selectedIndex));
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ColorViewHolder holder;
            if(null == convertView) {
                holder = new ColorViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceIds4.layout.item_label_color_selector, null);
                holder.selectorIcon = (ImageView) convertView.findViewById(ResourceIds4.id.iv_color_selctor);
                holder.colorIcon = (ImageView) convertView.findViewById(ResourceIds4.id.iv_color);
                convertView.setTag(holder);
            } else {
                holder = (ColorViewHolder) convertView.getTag();
            }
            final int color = ValueUtils.getInt(dataList.get(position), 0);
            holder.colorIcon.setImageDrawable(LabelColorUtils.createColorDrawable(color));
            // INVISIBLE rather than GONE keeps the selector's layout space in unselected cells.
            if(selectedIndex == position) {
                holder.selectorIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectorIcon.setVisibility(View.INVISIBLE);
            }
            // Rebound on every bind so a recycled cell reports its current position and color;
            // tapping the already selected swatch does nothing.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(selectedIndex != position) {
                        if (listener != null) {
                            listener.onColorSelected(color);
                        }
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    public interface ColorSelectListener {
        void onColorSelected(int color);
    }

    public final class ColorViewHolder {
        ImageView selectorIcon;
        ImageView colorIcon;
    }
}
