/*
 * Builds RecyclerView holders for filter rows and lets a row be collapsed. build wraps the view
 * chosen by createFilterView from an integer view type. setVisibility later swaps the item's
 * layout params so that a hidden row takes up no space in the list.
 */
package com.alibaba.android.uc.business.filter.component.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.filter.component.widget.item.FilterDatePickerItemView;
import com.alibaba.android.uc.business.filter.component.widget.item.FilterTagItemView;
import com.alibaba.android.uc.business.filter.model.FeedFilterItemType;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public FilterViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static FilterViewHolder build(Context context, @FeedFilterItemType int viewType) {
        return new FilterViewHolder(createFilterView(context, viewType));
    }

    public static View createFilterView(Context context, @FeedFilterItemType int viewType) {
        View itemView;
        // Type 1 gives the date picker row and type 0 the tag row. Any other value yields an empty
        // FrameLayout, so an unknown type renders blank instead of throwing.
        switch (viewType) {
            case 1:
                itemView = new FilterDatePickerItemView(context);
                break;
            case 0:
                itemView = new FilterTagItemView(context);
                break;
            default:
                itemView = new FrameLayout(context);
                break;
        }
        return itemView;
    }

    public void setVisibility(boolean visibility) {
        // New params replace whatever the item had. Hiding sets both sizes to 0 as well as GONE so
        // the row collapses. Showing restores full width and wrap-content height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (visibility) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            lp.height = 0;
            lp.width = 0;
            itemView.setVisibility(View.GONE);
        }

        itemView.setLayoutParams(lp);
    }
}
