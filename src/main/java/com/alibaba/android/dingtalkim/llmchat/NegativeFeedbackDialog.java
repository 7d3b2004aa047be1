/*
 * Bottom-sheet dialog that collects negative feedback on one message. For each feedback category
 * it draws a bold heading and a wrapping row of tappable tags, and it adds a free-text box. The
 * setters affect the UI only if they are called before onViewCreated, which reads
 * feedbackTypeResult and chatConfig once to build the views. Tag taps edit the selectedOptions
 * map, which toggleOption, collectSelections and updateSubmitButton all share; both tag taps and
 * text edits re-check whether submit is enabled. Submitting turns the map into FeedbackType
 * objects, hands them and the text to the listener, dismisses the dialog, then logs a click
 * statistic named from bizType.
 */
package com.alibaba.android.dingtalkim.llmchat;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackType;
import com.alibaba.android.dingtalkim.llmchat.model.FeedbackTypeResult;
import com.alibaba.android.dingtalkim.llmchat.stat.LLMStat;
import com.alibaba.android.dingtalkim.llmchat.widget.FlowLayout;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NegativeFeedbackDialog extends BaseBottomDialogFragment {
    /**
     * Static hook checked at the top of every method; when AndroidInstantRuntime.support accepts a
     * method's key, ipc$dispatch runs instead of the body.
     */
    private static transient IpChange $ipChange;
    private TextView submitButton;
    private FeedbackTypeResult feedbackTypeResult;
    private EditText feedbackInput;
    private OnFeedbackSubmitListener feedbackSubmitListener;
    private ChatConfig chatConfig;
    /**
     * Maps a category name to its chosen option texts and keeps insertion order, so submitted
     * categories follow the order they were first tapped. A key is removed as soon as its list
     * empties, so an empty map means no tag is selected.
     */
    private final Map<String, List<String>> selectedOptions = new LinkedHashMap<>();
    private String bizType;
    private String conversationId;
    private String messageId;

    /**
     * Adds one tag TextView per non-null option; null entries are skipped. A background or
     * selected colour of 0 from chatConfig, or a null chatConfig, means not configured, so the
     * study drawable and study colour are used instead. Each tag starts gray75 with 10dp
     * horizontal and 8dp vertical padding.
     */
    private void addOptionTags(FlowLayout flowLayout, String sectionType, List<String> options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78061")) {
            change.ipc$dispatch("78061", new Object[]{this, flowLayout, sectionType, options});
            return;
        }
        ChatConfig config = this.chatConfig;
        int feedbackTagBgResId = (config == null || config.getFeedbackTagBgResId() == 0) ? R.drawable.bg_llm_chat_feedback_tag_study : this.chatConfig.getFeedbackTagBgResId();
        ChatConfig config1 = this.chatConfig;
        int selectedColor = (config1 == null || config1.getFeedbackTagSelectedColor() == 0) ? getResources().getColor(R.color.study_feedback_tag_selected_color) : this.chatConfig.getFeedbackTagSelectedColor();
        int color = getResources().getColor(R.color.common_default_gray75_color);
        for (final String option : options) {
            if (option != null) {
                final TextView textView = new TextView(requireContext());
                textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
                textView.setText(option);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                textView.setTextColor(color);
                textView.setBackgroundResource(feedbackTagBgResId);
                int dp2px = AndTools.dp2px(getContext(), 10.0f);
                int dp2px2 = AndTools.dp2px(getContext(), 8.0f);
                textView.setPadding(dp2px, dp2px2, dp2px, dp2px2);
                // The click handler captures sectionType, so a tap files the option under its own
                // category. The clicked view is this same TextView, and toggleOption reads its
                // selected flag to choose between add and remove.
                textView.setOnClickListener(view -> toggleOption(sectionType, option, textView, selectedColor, color, view));
                flowLayout.addView(textView);
            }
        }
    }

    /**
     * Clears the container first so repeated calls don't stack duplicate sections. Returns early
     * when there is no result or no type list. Categories that are null, or whose option list is
     * null or empty, are skipped entirely, so no heading appears without tags under it.
     */
    private void renderSections(LinearLayout linearLayout) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78064")) {
            change.ipc$dispatch("78064", new Object[]{this, linearLayout});
            return;
        }
        linearLayout.removeAllViews();
        FeedbackTypeResult feedbackTypeResult = this.feedbackTypeResult;
        if (feedbackTypeResult == null || feedbackTypeResult.getFeedbackTypes() == null) {
            return;
        }
        boolean isFirst = true;
        for (FeedbackType feedbackType : this.feedbackTypeResult.getFeedbackTypes()) {
            if (feedbackType != null) {
                List<String> options = feedbackType.getOptions();
                if (options != null && !options.isEmpty()) {
                    TextView textView = new TextView(requireContext());
                    // Style 1 is Typeface.BOLD, so the category heading is bold.
                    textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), 1);
                    // A null category name is shown as an empty string and is also passed to
                    // addOptionTags as the selection key.
                    textView.setText(feedbackType.getType() == null ? "" : feedbackType.getType());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                    textView.setTextColor(getResources().getColor(R.color.common_default_gray_color));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // the first section gets a smaller top margin than the following ones
                    layoutParams.topMargin = AndTools.dp2px(getContext(), isFirst ? 14.0f : 16.0f);
                    linearLayout.addView(textView, layoutParams);
                    FlowLayout flowLayout = new FlowLayout(requireContext());
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.topMargin = AndTools.dp2px(getContext(), 12.0f);
                    linearLayout.addView(flowLayout, layoutParams2);
                    addOptionTags(flowLayout, feedbackType.getType() == null ? "" : feedbackType.getType(), options);
                    // Cleared only after a section is actually added, so skipped categories don't
                    // use up the first section's smaller margin.
                    isFirst = false;
                }
            }
        }
    }

    /**
     * Builds one new FeedbackType per category that has at least one option, in map order. Each
     * options list is copied, so later toggles can't change what was handed to the listener. For
     * example, a map of {"A": ["x", "y"]} yields one FeedbackType with type "A" and options [x,
     * y].
     */
    private List<FeedbackType> collectSelections() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78067")) {
            return (List) change.ipc$dispatch("78067", new Object[]{this});
        }
        List<FeedbackType> arrayList = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : this.selectedOptions.entrySet()) {
            List<String> value = entry.getValue();
            if (value != null && !value.isEmpty()) {
                FeedbackType feedbackType = new FeedbackType();
                feedbackType.setType(entry.getKey());
                feedbackType.setOptions(new ArrayList<>(value));
                arrayList.add(feedbackType);
            }
        }
        return arrayList;
    }

    /**
     * The view's selected flag is the source of truth. If the tag was selected, the option is
     * removed, the category is dropped once its list empties, and normal colour and weight are
     * restored. Otherwise the category list is created on demand and the option added, with
     * selected colour in bold. Tapping a tag twice leaves the map as it was. The method ends by
     * refreshing the submit button, because the map may have become empty or non-empty.
     */
    private void toggleOption(String sectionType, String option, TextView textView, int selectedColor, int normalColor, View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78075")) {
            change.ipc$dispatch("78075", new Object[]{this, sectionType, option, textView, selectedColor, normalColor, view});
            return;
        }
        boolean isSelected = view.isSelected();
        view.setSelected(!isSelected);
        List<String> list = this.selectedOptions.get(sectionType);
        if (isSelected) {
            if (list != null) {
                list.remove(option);
                if (list.isEmpty()) {
                    this.selectedOptions.remove(sectionType);
                }
            }
            textView.setTextColor(normalColor);
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        } else {
            if (list == null) {
                list = new ArrayList<>();
                this.selectedOptions.put(sectionType, list);
            }
            // Keeps each option text at most once within a category's list.
            if (!list.contains(option)) {
                list.add(option);
            }
            textView.setTextColor(selectedColor);
            textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), 1);
        }
        updateSubmitButton();
    }

    /**
     * Closes the dialog without calling the listener or logging any statistic.
     */
    private void onCloseClick(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78080")) {
            change.ipc$dispatch("78080", new Object[]{this, view});
            return;
        }
        dismiss();
    }

    /**
     * Text is trimmed, so whitespace-only input counts as empty. With no tags and no text, a toast
     * asks for content and the dialog stays open. Otherwise the listener, if one is set, receives
     * the selections and text before dismiss, and the statistic is logged after dismiss.
     */
    private void onSubmitClick(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78084")) {
            change.ipc$dispatch("78084", new Object[]{this, view});
            return;
        }
        String feedbackText = this.feedbackInput.getText().toString().trim();
        List<FeedbackType> selections = collectSelections();
        if (selections.isEmpty() && feedbackText.isEmpty()) {
            AndTools.showToast(R.string.llm_chat_feedback_fill_content);
            return;
        }
        OnFeedbackSubmitListener onFeedbackSubmitListener = this.feedbackSubmitListener;
        if (onFeedbackSubmitListener != null) {
            onFeedbackSubmitListener.onFeedbackSubmit(selections, feedbackText);
        }
        dismiss();
        // Flattens every selected option across categories into one comma-separated string for the
        // statistic. For example, A:[x, y] and B:[z] give "x,y,z". A comma is written only when
        // something precedes it, so there is never a leading comma.
        StringBuilder optionsBuilder = new StringBuilder();
        for (FeedbackType feedbackType : selections) {
            if (feedbackType != null && feedbackType.getOptions() != null) {
                for (String option : feedbackType.getOptions()) {
                    if (optionsBuilder.length() > 0) {
                        optionsBuilder.append(",");
                    }
                    optionsBuilder.append(option);
                }
            }
        }
        String selectedOptionsText = optionsBuilder.toString();
        // Both statistic names are bizType plus a fixed suffix; if bizType was never set, Java
        // string concatenation produces "null_feedback_submit_btn".
        LLMStat.clickFeedbackStat(this.bizType + "_feedback_submit_btn", this.bizType + "_feedback_popup_mdl", this.conversationId, this.messageId, selectedOptionsText, feedbackText);
    }

    /**
     * Returns early if either view has not been assigned yet. Submit is allowed when any tag is
     * selected or the trimmed text is non-empty, the same rule onSubmitClick checks. When enabled,
     * the background is fully opaque (alpha 255) and the text is white (-1); when disabled, the
     * background alpha drops to 128 of 255.
     */
    private void updateSubmitButton() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78106")) {
            change.ipc$dispatch("78106", new Object[]{this});
            return;
        }
        if (this.submitButton == null || this.feedbackInput == null) {
            return;
        }
        boolean canSubmit = (this.selectedOptions.isEmpty() && this.feedbackInput.getText().toString().trim().isEmpty()) ? false : true;
        this.submitButton.setEnabled(canSubmit);
        this.submitButton.setClickable(canSubmit);
        if (canSubmit) {
            if (this.submitButton.getBackground() != null) {
                this.submitButton.getBackground().setAlpha(255);
            }
            this.submitButton.setTextColor(-1);
            return;
        }
        if (this.submitButton.getBackground() != null) {
            this.submitButton.getBackground().setAlpha(128);
        }
        // white at 80% opacity
        this.submitButton.setTextColor(-855638017);
    }

    /**
     * Inflates the dialog layout without attaching it to viewGroup.
     */
    @Override
    protected View generateRootView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78072")) {
            return (View) change.ipc$dispatch("78072", new Object[]{this, layoutInflater, viewGroup});
        }
        return layoutInflater.inflate(R.layout.dialog_llm_chat_negative_feedback, viewGroup, false);
    }

    /**
     * Views are wired in this order: close button, description (only when a result is set), input,
     * category sections, then the submit button. The text watcher and the explicit
     * updateSubmitButton call come after both feedbackInput and submitButton are assigned, so the
     * button's first state is computed with both present and starts disabled when nothing is
     * chosen.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78087")) {
            change.ipc$dispatch("78087", new Object[]{this, view, bundle});
            return;
        }
        view.findViewById(R.id.btn_close_feedback).setOnClickListener(view2 -> onCloseClick(view2));
        TextView textView = (TextView) view.findViewById(R.id.tv_desc);
        textView.setTypeface(TypeFaceUtil.createFZTEYS(view.getContext()));
        if (this.feedbackTypeResult != null) {
            textView.setText(this.feedbackTypeResult.getDesc());
        }
        this.feedbackInput = (EditText) view.findViewById(R.id.edit_feedback);
        this.feedbackInput.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        TextView textView2 = (TextView) view.findViewById(R.id.tv_would_add);
        textView2.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"), 1);
        renderSections((LinearLayout) view.findViewById(R.id.sections_container));
        this.submitButton = (TextView) view.findViewById(R.id.btn_submit_feedback);
        this.submitButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        ChatConfig config = this.chatConfig;
        // A resource id of 0 means no override, and the layout's own background is kept.
        if (config != null && 0 != config.getFeedbackSubmitButtonBgResId()) {
            this.submitButton.setBackgroundResource(this.chatConfig.getFeedbackSubmitButtonBgResId());
        }
        this.feedbackInput.addTextChangedListener(new TextWatcher() {
            private static transient IpChange $ipChange;

            @Override
            public void afterTextChanged(Editable editable) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78049")) {
                    change.ipc$dispatch("78049", new Object[]{this, editable});
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78052")) {
                    change.ipc$dispatch("78052", new Object[]{this, charSequence, start, count, after});
                }
            }

            // Only this callback re-checks the submit button; it runs on every edit, including
            // deletions, so clearing the text can disable submit again.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78054")) {
                    change.ipc$dispatch("78054", new Object[]{this, charSequence, start, before, count});
                    return;
                }
                NegativeFeedbackDialog.this.updateSubmitButton();
            }
        });
        updateSubmitButton();
        this.submitButton.setOnClickListener(view2 -> onSubmitClick(view2));
    }

    /**
     * Used only to build the statistic names logged on submit.
     */
    public void setBizType(String bizType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78090")) {
            change.ipc$dispatch("78090", new Object[]{this, bizType});
        } else {
            this.bizType = bizType;
        }
    }

    public void setChatConfig(ChatConfig chatConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78093")) {
            change.ipc$dispatch("78093", new Object[]{this, chatConfig});
        } else {
            this.chatConfig = chatConfig;
        }
    }

    /**
     * conversationId and messageId are used only as arguments to the submit statistic.
     */
    public void setConversationId(String conversationId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78096")) {
            change.ipc$dispatch("78096", new Object[]{this, conversationId});
        } else {
            this.conversationId = conversationId;
        }
    }

    /**
     * Read in onViewCreated to fill the description and build the category sections; setting it
     * later does not redraw them.
     */
    public void setFeedbackTypeResult(FeedbackTypeResult feedbackTypeResult) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78097")) {
            change.ipc$dispatch("78097", new Object[]{this, feedbackTypeResult});
        } else {
            this.feedbackTypeResult = feedbackTypeResult;
        }
    }

    public void setMessageId(String messageId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78100")) {
            change.ipc$dispatch("78100", new Object[]{this, messageId});
        } else {
            this.messageId = messageId;
        }
    }

    /**
     * Optional; when it is null, submit still validates, dismisses and logs, but delivers no
     * result.
     */
    public void setOnFeedbackSubmitListener(OnFeedbackSubmitListener onFeedbackSubmitListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78103")) {
            change.ipc$dispatch("78103", new Object[]{this, onFeedbackSubmitListener});
        } else {
            this.feedbackSubmitListener = onFeedbackSubmitListener;
        }
    }

    /**
     * Receives the categories that have selected options and the trimmed text; either one may be
     * empty, but not both, because onSubmitClick returns early in that case.
     */
    public interface OnFeedbackSubmitListener {
        void onFeedbackSubmit(List<FeedbackType> feedbackTypes, String feedbackText);
    }
}
