/*
 * Wraps a RecyclerView row whose item view must be a RadioHeaderItemView, cast once in the
 * constructor and exposed as imageView.
 */
package com.alibaba.android.uc.business.radio.view.header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RadioHeaderViewHolder extends RecyclerView.ViewHolder {
    public RadioHeaderItemView imageView;
    public RadioHeaderViewHolder(View itemView) {
        super(itemView);
        imageView = (RadioHeaderItemView)itemView;
    }
}
