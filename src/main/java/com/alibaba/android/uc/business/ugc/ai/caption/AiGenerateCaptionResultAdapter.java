/*
 * Holds caption strings as rows with at most one selected and repaints them by selection. submit
 * copies in a new list, selects the first row (or none when empty), refreshes everything and
 * reports the auto-selection to the listener. A tap moves the selection, refreshes only the old
 * and new rows, and reports the change. Binding reads selectedIndex each time, so refreshing a
 * single position is enough to repaint it.
 */
package com.alibaba.android.uc.business.ugc.ai.caption;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 结果适配器
 */
public class AiGenerateCaptionResultAdapter extends RecyclerView.Adapter<AiGenerateCaptionResultViewHolder> {

    /**
     * Owned copy of the captions: submit copies into it, so later changes to the caller's list do
     * not reach the adapter.
     */
    private final List<String> captions = new ArrayList<>();
    /**
     * -1 means nothing is selected; it matches RecyclerView.NO_POSITION, which selectPosition
     * compares against.
     */
    private int selectedIndex = -1;
    @Nullable
    private OnSelectionChangeListener selectionListener;

    /**
     * 提交数据
     *
     * @param captions 标题
     */
    public void submit(@Nullable List<String> captions) {
        this.captions.clear();
        if (captions != null) {
            this.captions.addAll(captions);
        }
        // Example: submitting three captions selects index 0, while null or an empty list leaves
        // -1.
        this.selectedIndex = this.captions.isEmpty() ? -1 : 0;

        // Full refresh because both the size and the contents may have changed.
        notifyDataSetChanged();

        // The listener runs after every non-empty submit, even when the index stays 0, so
        // observers always learn the new first caption. It is skipped when the list is empty.
        if (selectedIndex != -1 && selectionListener != null) {
            selectionListener.onSelectionChanged(selectedIndex, this.captions.get(selectedIndex));
        }
    }

    @Override
    public int getItemCount() {
        return captions.size();
    }

    @NonNull
    @Override
    public AiGenerateCaptionResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_generate_caption_result, parent, false);
        return new AiGenerateCaptionResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AiGenerateCaptionResultViewHolder holder, int position) {
        final String caption = this.captions.get(position);
        holder.captionText.setText(caption);

        // Colors are chosen from the current selectedIndex on every bind, so a row that gets
        // selected and a row that gets deselected both repaint.
        boolean isSelected = position == this.selectedIndex;
        holder.captionText.setBackgroundColor(ResHelper.getColor(isSelected ? R.color.ugc_ai_popup_tag_selected_bg_color : R.color.common_default_gray10_color));
        holder.captionText.setTextColor(ResHelper.getColor(isSelected ? R.color.ugc_ai_popup_tag_selected_text_color : R.color.common_default_gray_color));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // because rows can move after binding. NO_POSITION means the row is being removed
                // or is waiting for layout.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                selectPosition(adapterPosition);
            }
        });
    }

    private void selectPosition(int position) {
        // Tapping the row that is already selected changes nothing and does not call the listener.
        if (position == this.selectedIndex) {
            return;
        }

        final int old = this.selectedIndex;
        this.selectedIndex = position;

        // Example: moving the selection from 0 to 2 refreshes rows 0 and 2. On the first tap with
        // nothing selected, old is -1 and only the new row is refreshed.
        if (old != RecyclerView.NO_POSITION) {
            notifyItemChanged(old);
        }
        notifyItemChanged(position);

        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(position, this.captions.get(position));
        }
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    @Nullable
    public String getSelectedCaption() {
        // The bounds check covers both -1 and an index that no longer fits the list.
        if (this.selectedIndex >= 0 && this.selectedIndex < this.captions.size()) {
            return this.captions.get(this.selectedIndex);
        }
        return null;
    }

    /**
     * 获取下标
     *
     * @return 下标
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * 状态改变监听
     *
     * @param listener listener
     */
    public void setOnSelectionChangeListener(@Nullable OnSelectionChangeListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 状态改变监听
     */
    public interface OnSelectionChangeListener {
        void onSelectionChanged(int position, @NonNull String caption);
    }
}
