/*
 * Switches a text field, via setState, between an editable input and a single-line, ellipsized
 * label stacked over it in a FrameLayout. EDITING shows the input, focuses it and raises the
 * keyboard. Any other state copies the input's text into the label, hides the input and dismisses
 * the keyboard. Text, listeners and text reads all go through the input view, while hint and
 * typeface are set on both views.
 */
package com.alibaba.android.uc.business.ugc.ai.widget.status;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.ugc.utils.UgcEditorUtils;

public class AiTextInputStateView extends FrameLayout {
    /**
     * Starts as EDITING, so a first setState(EDITING) returns early without focusing the field or
     * showing the keyboard.
     */
    private AiLoadingStatus state = AiLoadingStatus.EDITING;
    private final AppCompatEditText inputView;
    private final TextView displayView;

    public AiTextInputStateView(@NonNull Context context) {
        this(context, null);
    }

    public AiTextInputStateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AiTextInputStateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both children are built from this view's attrs, so XML text attributes reach them;
        // resetViewStyle then clears the padding, background and id they may also take from those
        // attrs.
        inputView = new AppCompatEditText(context, attrs);
        inputView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        this.resetViewStyle(inputView);
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        displayView = new TextView(context, attrs);
        displayView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        this.resetViewStyle(displayView);
        displayView.setMaxLines(1);
        displayView.setEllipsize(TextUtils.TruncateAt.END);
        displayView.setVisibility(GONE);
        addView(displayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void showDisplayMode() {
        // 从输入状态转换，复制内容并隐藏 Input View
        displayView.setText(inputView.getText());
        inputView.setVisibility(GONE);
        displayView.setVisibility(VISIBLE);
        UgcEditorUtils.hideSoftInput(inputView);
    }

    private void showInputMode() {
        // 从显示状态转换
        displayView.setVisibility(GONE);
        inputView.setVisibility(VISIBLE);

        this.focusAndShowKeyboard();
    }

    private void resetViewStyle(@NonNull View view) {
        view.setPadding(0, 0, 0, 0);
        view.setBackground(null);
        view.setId(View.NO_ID);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        inputView.addTextChangedListener(watcher);
    }

    public void focusAndShowKeyboard() {
        inputView.requestFocus();
        UgcEditorUtils.showSoftInput(inputView);
    }

    public @NonNull String getText() {
        Editable editable = inputView.getText();
        // Returns an empty string rather than null when the input has no editable.
        return null == editable ? "" : editable.toString();
    }

    public void setHint(CharSequence hint) {
        inputView.setHint(hint);
        // The hint is set on both views, so an empty label still shows it in display mode.
        displayView.setHint(hint);
    }

    public void setState(@NonNull AiLoadingStatus targetState) {
        // A repeated state returns early, but a move between two different non-EDITING states
        // copies the text and hides the keyboard again.
        if (this.state == targetState) return;

        this.state = targetState;
        if (state == AiLoadingStatus.EDITING) {
            showInputMode();
        } else {
            showDisplayMode();
        }
    }

    public void setText(CharSequence text) {
        inputView.setText(text);
    }

    public void setTypeface(Typeface tf) {
        inputView.setTypeface(tf);
        displayView.setTypeface(tf);
    }

    /**
     * Gives TextWatcher empty callbacks, so a subclass passed to addTextChangedListener overrides
     * only the ones it needs.
     */
    public abstract static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
