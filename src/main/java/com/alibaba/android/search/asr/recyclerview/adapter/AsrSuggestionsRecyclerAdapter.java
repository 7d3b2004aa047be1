/*
 * Shows a list of strings as text rows. onCreateViewHolder inflates asr_recycler_item, the holder
 * sets its typeface once per view, and onBindViewHolder only sets each row's text. The list comes
 * from setData or the list constructor and is held by reference. insertItem, moveItem, notifyItem
 * and removeItem edit that list in place, then send the matching fine-grained notify call so only
 * the affected rows update. Until a non-null list is set, the count is zero and the range-checked
 * editors do nothing.
 */
package com.alibaba.android.search.asr.recyclerview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.search.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.Collections;
import java.util.List;

public class AsrSuggestionsRecyclerAdapter extends RecyclerView.Adapter<AsrSuggestionsRecyclerAdapter.RecyclerViewHolder> {

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // When no item exists for the position, the row keeps whatever text its recycled view last
        // had.
        if (items == null || position >= items.size()) {
            return;
        }

        holder.textView.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asr_recycler_item, parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        return holder;
    }

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public RecyclerViewHolder(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.tv_recycler_item);
            // Runs once per created holder, not on every bind.
            textView.setTypeface(TypeFaceUtil.createFZRYS(view.getContext()));
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * This is the same object the caller passed to setData, so edits made here and by the caller
     * are seen by both.
     */
    private List<String> items;

    public void insertItem(int position, String name) {
        if (items == null) {
            return;
        }

        // A position equal to size is accepted and appends at the end.
        if (position < 0 || position > items.size()) {
            return;
        }

        if (name == null) {
            return;
        }

        items.add(position, name);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        if (items == null) {
            return;
        }
        if (fromPosition == toPosition || fromPosition < 0 || fromPosition >= items.size() || toPosition < 0 || toPosition >= items.size()) {
            return;
        }

        // Adjacent swaps shift the item one step at a time: moving 1 to 3 in [A,B,C,D] swaps (1,2)
        // then (2,3), giving [A,C,D,B], which is what the single notifyItemMoved describes.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public void notifyItem(int position, String name) {
        if (position == -1 || name == null) {
            return;
        }
        // Replaces the text in place and rebinds only that row.
        items.set(position, name);
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        if (items == null) {
            return;
        }

        if (position < 0 || position >= items.size()) {
            return;
        }

        items.remove(position);
        notifyItemRemoved(position);
    }

    public AsrSuggestionsRecyclerAdapter() {
    }

    public AsrSuggestionsRecyclerAdapter(List<String> items) {
        setData(items);
    }

    public void setData(List<String> items) {
        this.items = items;
        // Refreshes every row, since the new list has no known relation to the old one.
        notifyDataSetChanged();
    }
}
