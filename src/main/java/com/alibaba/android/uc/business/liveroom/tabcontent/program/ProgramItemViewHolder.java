/*
 * Plain RecyclerView holder that adds nothing beyond wrapping an item view.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.program;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ProgramItemViewHolder extends RecyclerView.ViewHolder {

    public ProgramItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
