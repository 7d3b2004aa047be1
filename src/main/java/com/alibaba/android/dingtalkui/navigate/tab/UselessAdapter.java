/*
 * Adapter that always presents exactly one item, the FrameLayout passed in, so that a RecyclerView
 * can host that single container.
 */
package com.alibaba.android.dingtalkui.navigate.tab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView Adapter
 */
public class UselessAdapter extends RecyclerView.Adapter {

    /**
     * 单一View - container
     */
    private FrameLayout container;

    UselessAdapter(FrameLayout container){
        this.container = container;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder wraps the same container instance; with an item count of 1, only one holder
        // is expected.
        return new FrameViewHolder(container);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {

        FrameLayout frameLayout;

        public FrameViewHolder(View itemView) {
            super(itemView);
            this.frameLayout = (FrameLayout) itemView;
        }
    }

    @Override
    public int getItemCount() {
        return 1; // 单一View - container
    }

    /**
     * Nothing is bound, since the single item is the container itself with whatever content it
     * already holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }
}
