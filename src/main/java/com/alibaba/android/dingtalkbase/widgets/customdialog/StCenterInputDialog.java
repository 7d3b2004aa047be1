/*
 * Shows a floating dialog centred on screen, with an optional title, a text input and up to two
 * buttons. Callers fill a fluent Builder. build() hands that same builder to the private
 * constructor, and nothing reaches the views until onCreate runs on first show. onCreate inflates
 * the layout, sets up the window, looks up the views and then applies every builder field. Each
 * button dismisses the dialog before calling its listener, and with notEmpty set the positive
 * button stays disabled while the input is empty.
 */
package com.alibaba.android.dingtalkbase.widgets.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * 居中InputDialog(取消确定按钮+edittext, 居中悬浮框)
 */

public class StCenterInputDialog extends Dialog {

    /**
     * Called once, as the last step of view setup, after all builder options have been applied to
     * the input, so anything the callback changes on the EditText is not overwritten later.
     */
    public interface OnEditTextCreatedListener {

        /**
         * 输入框初始化完成后回调
         */
        void onCreated(@NonNull EditText editText);
    }

    /**
     * Holds all settings in package-private fields that the dialog reads directly. Resource-id
     * overloads resolve strings, colours and dimensions through ResHelper and delegate down to the
     * most specific CharSequence overload, which is the only one that stores values.
     */
    public static class Builder {

        final Context context;

        CharSequence inputText;
        CharSequence hintText;
        boolean singleLine = false;
        /**
         * -1 means "not set": setupViews only applies maxLine and maxEms when they are greater
         * than zero, so 0 and negative values leave the layout's own limits in place.
         */
        int maxLine = -1;
        int maxEms = -1;

        CharSequence titleText;
        /**
         * Zero unless a setTitle overload is called; with no title text the title view is hidden,
         * so these zeros are never applied.
         */
        int titleColor;
        int titleTextSize;

        CharSequence positiveText;
        CharSequence negativeText;
        /**
         * These flags, not the text, decide whether a button is shown. Every
         * setPositiveButton/setNegativeButton overload ends by setting its flag to true.
         */
        boolean hasPositive = false;
        boolean hasNegative = false;
        int positiveColor;
        int negativeColor;
        /**
         * Pixel sizes: the defaults come from ResHelper.getDimenInt(R.dimen.dp16) and are applied
         * with COMPLEX_UNIT_PX. A plain number passed to the int overload is therefore read as
         * pixels, not sp.
         */
        int positiveTextSize;
        int negativeTextSize;

        boolean canceledOnTouchOutside = true;
        boolean cancelable = true;

        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnShowListener showListener;
        DialogInterface.OnDismissListener dismissListener;

        /**
         * When true, the positive button is disabled and faded for as long as the input text is
         * empty.
         */
        boolean notEmpty = false;

        OnEditTextCreatedListener editTextCreatedListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public StCenterInputDialog build() {
            return new StCenterInputDialog(this);
        }

        @NonNull
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        @NonNull
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        @NonNull
        public Builder setInputHint(@StringRes int hintResId) {
            return setInputHint(ResHelper.getString(hintResId));
        }

        @NonNull
        public Builder setInputHint(@NonNull CharSequence hint) {
            this.hintText = hint;
            return this;
        }

        @NonNull
        public Builder setInputText(@StringRes int inputResId) {
            return setInputText(ResHelper.getString(inputResId));
        }

        @NonNull
        public Builder setInputText(@NonNull CharSequence text) {
            this.inputText = text;
            return this;
        }

        @NonNull
        public Builder setMaxEms(int maxEms) {
            this.maxEms = maxEms;
            return this;
        }

        @NonNull
        public Builder setMaxLine(int maxLine) {
            this.maxLine = maxLine;
            return this;
        }

        @NonNull
        public Builder setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(ResHelper.getString(resId), listener);
        }

        @NonNull
        public Builder setNegativeButton(@StringRes int resId, @ColorRes int colorId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(ResHelper.getString(resId), ResHelper.getColor(colorId), listener);
        }

        @NonNull
        public Builder setNegativeButton(@StringRes int resId, @ColorRes int colorId, @DimenRes int dimenId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(ResHelper.getString(resId), ResHelper.getColor(colorId), ResHelper.getDimenInt(dimenId), listener);
        }

        @NonNull
        public Builder setNegativeButton(@NonNull CharSequence text, DialogInterface.OnClickListener listener) {
            // Defaults the cancel colour to common_default_gray75_color; the next overload then
            // adds the dp16 text size.
            return setNegativeButton(text, ResHelper.getColor(R.color.common_default_gray75_color), listener);
        }

        @NonNull
        public Builder setNegativeButton(@NonNull CharSequence text, @ColorInt int color, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, color, ResHelper.getDimenInt(R.dimen.dp16), listener);
        }

        @NonNull
        public Builder setNegativeButton(@NonNull CharSequence text, @ColorInt int color, int textSize, DialogInterface.OnClickListener listener) {
            this.hasNegative = true;
            this.negativeText = text;
            this.negativeColor = color;
            this.negativeTextSize = textSize;
            this.negativeListener = listener;
            return this;
        }

        @NonNull
        public Builder setNotEmpty(boolean notEmpty) {
            this.notEmpty = notEmpty;
            return this;
        }

        @NonNull
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        @NonNull
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so it cannot sit in the middle of a call
         * chain.
         */
        public void setOnEditTextCreatedListener(OnEditTextCreatedListener listener) {
            this.editTextCreatedListener = listener;
        }

        @NonNull
        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        @NonNull
        public Builder setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(ResHelper.getString(resId), listener);
        }

        @NonNull
        public Builder setPositiveButton(@StringRes int resId, @ColorRes int colorId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(ResHelper.getString(resId), ResHelper.getColor(colorId), listener);
        }

        @NonNull
        public Builder setPositiveButton(@StringRes int resId, @ColorRes int colorId, @DimenRes int dimenId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(ResHelper.getString(resId), ResHelper.getColor(colorId), ResHelper.getDimenInt(dimenId), listener);
        }

        @NonNull
        public Builder setPositiveButton(@NonNull CharSequence text, DialogInterface.OnClickListener listener) {
            // Defaults the confirm colour to common_default_red_color; the size again falls back
            // to dp16.
            return setPositiveButton(text, ResHelper.getColor(R.color.common_default_red_color), listener);
        }

        @NonNull
        public Builder setPositiveButton(@NonNull CharSequence text, @ColorInt int color, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, color, ResHelper.getDimenInt(R.dimen.dp16), listener);
        }

        @NonNull
        public Builder setPositiveButton(@NonNull CharSequence text, @ColorInt int color, int textSize, DialogInterface.OnClickListener listener) {
            this.hasPositive = true;
            this.positiveText = text;
            this.positiveColor = color;
            this.positiveTextSize = textSize;
            this.positiveListener = listener;
            return this;
        }

        @NonNull
        public Builder setSingleLine(boolean singleLine) {
            this.singleLine = singleLine;
            return this;
        }

        @NonNull
        public Builder setTitle(@StringRes int resId) {
            return setTitle(ResHelper.getString(resId));
        }

        @NonNull
        public Builder setTitle(@NonNull CharSequence text) {
            // A title set by text alone gets common_default_gray_color and, through the overload
            // chain, the dp16 size.
            return setTitle(text, ResHelper.getColor(R.color.common_default_gray_color));
        }

        @NonNull
        public Builder setTitle(@StringRes int resId, @ColorRes int colorId) {
            return setTitle(ResHelper.getString(resId), ResHelper.getColor(colorId));
        }

        @NonNull
        public Builder setTitle(@StringRes int resId, @ColorRes int colorId, @DimenRes int dimenId) {
            return setTitle(ResHelper.getString(resId), ResHelper.getColor(colorId), ResHelper.getDimenInt(dimenId));
        }

        @NonNull
        public Builder setTitle(@NonNull CharSequence text, @ColorInt int color) {
            return setTitle(text, color, ResHelper.getDimenInt(R.dimen.dp16));
        }

        @NonNull
        public Builder setTitle(@NonNull CharSequence text, @ColorInt int color, int textSize) {
            this.titleText = text;
            this.titleColor = color;
            this.titleTextSize = textSize;
            return this;
        }

        @NonNull
        public StCenterInputDialog show() {
            StCenterInputDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    @NonNull
    public static Builder from(@NonNull Context context) {
        return new Builder(context);
    }

    private final Builder builder;
    private TextView titleView;
    private EditText inputView;
    private View verticalDivider;
    private View lineDivider;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * Reachable only through Builder.build(); passes the builder's context to Dialog with no
     * explicit theme.
     */
    private StCenterInputDialog(@NonNull Builder builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Nullable
    public EditText getEditText() {
        return inputView;
    }

    @NonNull
    public String getInputText() {
        // Returns "" when views are not created yet or the text is null. This keeps the notEmpty
        // check and callers free of null handling.
        if (inputView == null) return "";
        Editable text = inputView.getText();
        if (text == null) return "";
        return text.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_base_center_input_dialog);
        configureWindow();
        initViews();
        setupViews();
    }

    private void configureWindow() {
        // Listeners are registered only when the builder has one, so a listener set directly on
        // the dialog before onCreate survives unless the builder supplies its own.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        getWindow().setBackgroundDrawableResource(R.drawable.st_base_bg_white_corner_6);
        // Wrap-content in both directions plus centre gravity makes the window size itself to the
        // layout and float mid-screen on the rounded white background.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.SelectDateDialogAnimation);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_center_input_title);
        inputView = findViewById(R.id.et_center_input_content);
        verticalDivider = findViewById(R.id.v_center_input_vertical_divider);
        lineDivider = findViewById(R.id.v_center_input_line_divider);
        positiveButton = findViewById(R.id.tv_center_input_positive);
        negativeButton = findViewById(R.id.tv_center_input_negative);
    }

    private void setupViews() {
        // Typefaces are looked up by system typeface name: bold for the title, default for the
        // input and both buttons.
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        inputView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        positiveButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        negativeButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        // The vertical divider sits between the two buttons, so a missing negative or a missing
        // positive button hides it.
        if (!builder.hasNegative) {
            verticalDivider.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(builder.negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(builder.negativeText);
            negativeButton.setTextColor(builder.negativeColor);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.negativeTextSize);
        }

        if (!builder.hasPositive) {
            verticalDivider.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(builder.positiveText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.positiveText);
            positiveButton.setTextColor(builder.positiveColor);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.positiveTextSize);
        }

        // With no buttons, the horizontal line above the button row is hidden too.
        if (!builder.hasNegative && !builder.hasPositive) {
            // 都不显示就意味着只有一个内容区
            lineDivider.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(builder.titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.titleText);
            titleView.setTextColor(builder.titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.titleTextSize);
        }

        // Prefilled text puts the cursor at its end; for "abc" the selection is set to index 3. A
        // failure here is caught and printed so the remaining setup still runs.
        if (!TextUtils.isEmpty(builder.inputText)) {
            inputView.setText(builder.inputText);
            try {
                Selection.setSelection(inputView.getText(), inputView.getText().length());
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(builder.hintText)) {
            inputView.setHint(builder.hintText);
        }

        // setSingleLine is applied only when true; a false value leaves the layout's line mode
        // unchanged.
        if (builder.singleLine) {
            inputView.setSingleLine();
        }

        if (builder.maxLine > 0) {
            inputView.setMaxLines(builder.maxLine);
        }

        if (builder.maxEms > 0) {
            inputView.setMaxEms(builder.maxEms);
        }

        // 点击按钮先关闭弹窗, 再回调监听器
        negativeButton.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(StCenterInputDialog.this, 0);
                }
            }
        });
        positiveButton.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(StCenterInputDialog.this, 1);
                }
            }
        });

        // The initial state comes from any prefilled text, so a dialog opened with "abc" starts
        // enabled. After that the watcher re-checks on every edit: clearing "abc" to "" disables
        // the button, and typing one character enables it again.
        if (builder.notEmpty) {
            setPositiveEnabled(!TextUtils.isEmpty(getInputText()));
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    setPositiveEnabled(!TextUtils.isEmpty(getInputText()));
                }
            });
        }

        // Runs last so the callback sees the input with text, hint, line and ems settings already
        // applied.
        if (builder.editTextCreatedListener != null) {
            builder.editTextCreatedListener.onCreated(inputView);
        }
    }

    /**
     * A disabled button receives no clicks and is drawn at 0.2 alpha; enabling restores full
     * opacity. Only the notEmpty logic calls this.
     */
    private void setPositiveEnabled(boolean enable) {
        if (enable) {
            positiveButton.setEnabled(true);
            positiveButton.setAlpha(1f);
        } else {
            positiveButton.setEnabled(false);
            positiveButton.setAlpha(0.2f);
        }
    }

}
