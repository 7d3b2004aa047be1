/*
 * Adapter that shows the list items of a nested card, one view per item, each with a bold title
 * and an optional score badge. The item list starts empty and is swapped wholesale by setItems,
 * which triggers a full rebind. The ChatMessage given at construction is passed to every bind and
 * then to the click handler. A tap first notifies the hosting Activity, if it implements the chat
 * action listener, and then opens the item's URL in the app when it has a scheme.
 */
package com.alibaba.android.dingtalkim.llmchat.customtag.card;

import android.app.Activity;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.ChatAdapter;
import com.alibaba.android.dingtalkim.llmchat.ChatMessage;
import com.alibaba.android.dingtalkim.llmchat.log.LLMChatLogger;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.Collections;
import java.util.List;

public class TaskCardAdapter extends RecyclerView.Adapter<TaskCardAdapter.TaskViewHolder> {

    /**
     * Never null: it starts empty, so the count is 0 before setItems, and setItems turns null into
     * an empty list.
     */
    private List<NestedCardModel.ListItem> items = Collections.emptyList();
    private final ChatMessage chatMessage;

    public TaskCardAdapter(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    /**
     * Returns null instead of throwing for positions outside the list, such as -1 or items.size().
     */
    public NestedCardModel.ListItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView scoreView;

        TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_task_title);
            scoreView = itemView.findViewById(R.id.tv_task_score);
            // Fonts are set once per holder here rather than in bind, since the holder is reused
            // across items.
            titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), Typeface.BOLD);
            scoreView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        }

        /**
         * Does nothing unless the view's context is an Activity. The listener is called even when
         * the URL is empty.
         */
        private void handleClick(ChatMessage chatMessage, NestedCardModel.ListItem item, View view) {
            if (!(itemView.getContext() instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) itemView.getContext();

            if (activity instanceof ChatAdapter.OnChatActionListener) {
                ((ChatAdapter.OnChatActionListener) activity).onCardClicked(chatMessage, item);
            }

            String actionUrl = item.getUrl();

            LLMChatLogger.i("TaskCardAdapter", "TaskViewHolder click: url=" + actionUrl);

            if (!TextUtils.isEmpty(actionUrl)) {
                // A URL without a scheme, such as "path/x", is only logged and not navigated.
                if (!TextUtils.isEmpty(Uri.parse(actionUrl).getScheme())) {
                    MainModuleInterface.getInterfaceImpl().navigateFromUrlInternally(activity, Uri.parse(actionUrl), null);
                }
            }
        }

        void bind(NestedCardModel.ListItem item, boolean isLast, ChatMessage chatMessage) {
            // Title
            titleView.setText(item.getTitle());
            
            // Layout Params for margin
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // The cast assumes the parent supplies margin layout params. The null guard skips the
            // margin when none are set yet.
            if (params != null) {
                // Right margin: 12dp after the last item, 8dp otherwise
                float density = itemView.getResources().getDisplayMetrics().density;
                int margin = (int) (8 * density); // 8dp spacing
                // With a density of 3.0, inner items get 24px and the last item gets 36px.
                params.rightMargin = isLast ? (int)(12 * density) : margin;
                itemView.setLayoutParams(params);
            }

            // Score Badge with Multi-color Support
            String source = item.getSource();
            if (source != null && !source.isEmpty()) {
                scoreView.setVisibility(View.VISIBLE);
                
                // Color the part before "/" if it is not at the start
                int slashIndex = source.indexOf('/');
                // "3/5" gives slashIndex 1, so only "3" is colored. "/5" (index 0) and text with
                // no slash (index -1) are shown plain.
                if (slashIndex > 0) {
                    SpannableString spannable = new SpannableString(source);
                    spannable.setSpan(new ForegroundColorSpan(0xFFE32416), 0, slashIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The rest keeps the TextView's color
                    scoreView.setText(spannable);
                } else {
                    scoreView.setText(source);
                }
            } else if (item.getTotalScore() > 0) {
                scoreView.setVisibility(View.VISIBLE);
                String scoreText = item.getCurrentScore() + "/" + item.getTotalScore();
                // Apply color to the number part (left of /)
                int slashIndex = scoreText.indexOf('/');
                SpannableString spannable = new SpannableString(scoreText);
                spannable.setSpan(new ForegroundColorSpan(0xFFE32416), 0, slashIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                scoreView.setText(spannable);
            } else {
                // Explicitly hidden because a recycled holder may still show the previous item's
                // badge.
                scoreView.setVisibility(View.GONE);
            }

            // Click Handling
            itemView.setOnClickListener(v -> handleClick(chatMessage, item, v));
        }


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<NestedCardModel.ListItem> items) {
        this.items = items == null ? Collections.emptyList() : items;
        // Refreshes all rows without diffing, which also recomputes which row is last.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        // isLast decides the wider trailing margin; in a list of 4, only position 3 gets it.
        holder.bind(items.get(position), position == items.size() - 1, chatMessage);
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only for its layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_card, parent, false);
        return new TaskViewHolder(view);
    }


}
