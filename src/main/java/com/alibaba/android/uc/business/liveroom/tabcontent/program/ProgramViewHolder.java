/*
 * Plain RecyclerView holder whose item view must contain the inner list with id program_item_list,
 * which NestedRecyclerViewScroller looks up.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ProgramViewHolder extends RecyclerView.ViewHolder {
    public ProgramViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
