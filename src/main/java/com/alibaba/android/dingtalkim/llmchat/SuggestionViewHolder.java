/*
 * Renders one suggestion message in the chat list: an optional description line and a vertical
 * stack of tappable question chips built by hand inside a LinearLayout. bind rebuilds the chips
 * from the message every time, and a tap forwards the message and the chosen text to the
 * OnChatActionListener given through setListener. The listener is read at tap time, so it can be
 * set before or after bind.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.List;

/**
 * 建议问题消息 ViewHolder
 *
 * <p>使用 LinearLayout + addView 逐条渲染建议问题。
 */
public class SuggestionViewHolder extends RecyclerView.ViewHolder {

    private final TextView descView;
    private final LinearLayout container;
    /**
     * Last message passed to bind, returned by getCurrentMessage.
     */
    private ChatMessage currentMessage;
    private ChatAdapter.OnChatActionListener listener;
    
    public SuggestionViewHolder(@NonNull View itemView) {
        super(itemView);
        descView = itemView.findViewById(R.id.tv_suggestion_desc);
        descView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        container = itemView.findViewById(R.id.suggestions_container);
    }

    public void bind(ChatMessage message) {
        this.currentMessage = message;
        // Holders are recycled, so chips from the previous message are removed before new ones are
        // added; without this they would pile up.
        container.removeAllViews();

        String desc = message.getSuggestionDesc();
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        List<String> suggestions = message.getSuggestions();
        // A null list leaves only the description; an empty list adds no chips.
        if (suggestions == null) {
            return;
        }

        for (int i = 0; i < suggestions.size(); i++) {
            String suggestion = suggestions.get(i);
            TextView tv = new TextView(itemView.getContext());
            // Each chip stays on one line and ends with an ellipsis when the text is too long.
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            tv.setText(suggestion);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.common_default_gray_color));
            tv.setBackgroundResource(R.drawable.bg_llm_chat_suggestion_chip);

            // Padding is 10dp horizontally and 7dp vertically, converted to pixels for this
            // context.
            int hPadding = AndTools.dp2px(itemView.getContext(), 10);
            int vPadding = AndTools.dp2px(itemView.getContext(), 7);
            tv.setPadding(hPadding, vPadding, hPadding, vPadding);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Chips are spaced 12dp apart with no margin under the last one, e.g. three
            // suggestions get bottom margins of 12, 12 and 0 dp.
            lp.bottomMargin = AndTools.dp2px(itemView.getContext(), i == suggestions.size() - 1 ? 0 : 12);
            tv.setLayoutParams(lp);

            tv.setOnClickListener(v -> onSuggestionClick(message, suggestion, v));
            container.addView(tv);
        }
    }

    private void onSuggestionClick(ChatMessage message, String suggestion, View view) {
        // Taps are dropped while no listener is set.
        if (listener != null) {
            listener.onSuggestedQuestionClicked(message, suggestion);
        }
    }

    public ChatMessage getCurrentMessage() {
        return currentMessage;
    }

    public void setListener(ChatAdapter.OnChatActionListener listener) {
        this.listener = listener;
    }
}
