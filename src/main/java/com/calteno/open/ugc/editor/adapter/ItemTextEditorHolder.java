/*
 * Binds the text-entry cell of the editor list: an input view with tag support, an optional
 * extension action bar and a character counter. The constructor passes the input's content-change
 * and tag-insert callbacks on to a caller-supplied listener and refreshes the counter on each
 * content change. setEditTextConfig sets maxTextLen, installs the length filter and redraws the
 * counter. Until it runs, maxTextLen is 0, so the counter tail reads "/0". setTextContent fills
 * the input and its tags from a content item.
 */
package com.calteno.open.ugc.editor.adapter;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calteno.open.commonui.tag.OnToInsertTagListener;
import com.calteno.open.commonui.tag.TagEditText;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.commonui.tag.strategy.TopicTagStrategy;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.R;
import com.calteno.open.ugc.UgcTextContentItem;
import com.calteno.open.ugc.config.EditTextConfig;
import com.calteno.open.ugc.editor.ext.UgcExtActionBar;
import com.calteno.open.ugc.widget.InputTextView;
import com.calteno.open.ugc.widget.sortable.BaseSortableViewHolder;

import java.util.List;

/**
 * 文本输入控件 Holder。
 */
public class ItemTextEditorHolder extends BaseSortableViewHolder {

    private InputTextView inputView;
    private UgcExtActionBar actionBar;
    private TextView counterView;
    /**
     * Limit read from the config; the counter tail and the length filter both use it.
     */
    private int maxTextLen;

    /**
     * A null listener is allowed; both forwarding callbacks check for it before calling.
     */
    public ItemTextEditorHolder(@NonNull View itemView, int maxSize, OnContentChangedListener listener) {
        super(itemView, maxSize);
        inputView = itemView.findViewById(R.id.text_input);
        inputView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        inputView.setHint(ResHelper.getString(R.string.ugc_content_text_hint));
        inputView.setOnContentChangedListener(new TagEditText.OnContentChangedListener() {
            @Override
            public void onContentChanged(String newContent, List<TagInfo> tags) {
                // Passes the current field value, so a change made before setEditTextConfig shows
                // a limit of 0.
                updateCounter(maxTextLen);
                if (listener != null) {
                    listener.onContentChanged(newContent, tags);
                }
            }
        });
        inputView.setOnToInsertTagListener(new OnToInsertTagListener() {
            @Override
            public void onToInsertTag(@NonNull String symbol) {
                if (listener != null) {
                    listener.onToInsertTag(symbol);
                }
            }
        });
        // 首次点击时才显示光标
        inputView.setOnClickListener(new View.OnClickListener() {
            // Clearing the listener makes this one-shot, so later clicks leave the cursor
            // visibility alone.
            @Override
            public void onClick(View v) {
                inputView.setCursorVisible(true);
                inputView.setOnClickListener(null);
            }
        });

        actionBar = itemView.findViewById(R.id.text_ext_action_bar);
        counterView = itemView.findViewById(R.id.text_counter);
        counterView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    /**
     * Renders the counter as "count/limit" with two colour spans: the count part is coloured by
     * state, and the "/limit" tail always uses the faint colour.
     */
    private void updateCounter(int maxTextLen) {
        String tail = "/" + maxTextLen;
        int length = inputView.length();
        String text = length + tail;
        // The count is the only text before the tail; for 12 characters and a limit of 500, text
        // is "12/500", tail is "/500", and headLength is 2.
        int headLength = text.length() - tail.length();
        SpannableString ss = new SpannableString(text);
        ForegroundColorSpan span;
        // Empty input shows the count faint, a count at or above the limit turns it red, and
        // anything in between uses the gray colour.
        if (length <= 0) {
            span = new ForegroundColorSpan(
                    ResHelper.getColor(R.color.ugc_default_black_alpha_25_color));
        } else if (length >= maxTextLen) {
            span = new ForegroundColorSpan(
                    ResHelper.getColor(R.color.ugc_default_red_color));
        } else {
            span = new ForegroundColorSpan(
                    ResHelper.getColor(R.color.ugc_default_gray75_color));
        }
        // The count span covers 0 to headLength and the tail span covers headLength to the end, so
        // the two never overlap.
        ss.setSpan(span, 0, headLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span = new ForegroundColorSpan(
                ResHelper.getColor(R.color.ugc_default_black_alpha_25_color));

        ss.setSpan(span, headLength, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        counterView.setText(ss);
    }

    @Override
    public int getType() {
        return UgcAdapterViewType.TYPE_TXT_EDITOR;
    }

    @Override
    public boolean canBeSorted() {
        return false;
    }

    public void addTag(TagInfo info) {
        inputView.addTag(info);
    }

    /**
     * Applies the config in order: tag strategy, input settings, action bar visibility, then the
     * limit, filter and counter, which depend on the stored limit.
     */
    public void setEditTextConfig(@NonNull EditTextConfig config) {
        if (config.enableTopicTag()) {
            // Topic tags are enabled only when the config asks for them, keyed by the "#" symbol.
            inputView.addTagStrategy("#", new TopicTagStrategy());
        }
        inputView.setEditTextConfig(config);
        if (!config.needShowExActionBar()) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setEditTextConfig(config);
        }
        maxTextLen = config.getMaxTextLen();
        // The LengthFilter cuts input beyond maxTextLen characters, so the count can reach but not
        // pass the limit, and the red state shows exactly at the limit.
        inputView.appendInputFilter(new InputFilter.LengthFilter(maxTextLen));
        updateCounter(maxTextLen);
    }

    /**
     * A null item sets an empty string with no tags.
     */
    public void setTextContent(UgcTextContentItem contentItem) {
        inputView.setTextWithTags(
                contentItem != null ? contentItem.content : "",
                contentItem != null ? contentItem.tags : null);
    }

    /**
     * Receives the new content with its tags after each edit, and the symbol passed when the input
     * asks to insert a tag.
     */
    public interface OnContentChangedListener {

        void onContentChanged(String newContent, List<TagInfo> tags);

        void onToInsertTag(@NonNull String symbol);
    }

}
