/*
 * Builds and shows a centred tip dialog with an optional title, optional content text and up to
 * two buttons, all configured through the nested Builder. Builder setters only record values; the
 * dialog keeps a reference to that Builder and reads it in onCreate, which runs initWindow,
 * initViews and bindViews in that order after inflating the layout. Overloads taking resource ids
 * resolve them through ResHelper and delegate to the CharSequence overloads, which fill in default
 * colors and sizes before reaching the full setters. Each button dismisses the dialog and then
 * calls its listener, and layout visibility follows which pieces the Builder received.
 */
package com.alibaba.android.dingtalkbase.widgets.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class StCenterTipDialog extends Dialog {
    /**
     * Checked at the top of every method here: when AndroidInstantRuntime.support accepts it with
     * the method's key, the call goes to ipc$dispatch and the method body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Held by reference rather than copied, so Builder changes made after build but before the
     * dialog is first created still take effect, since every field is read in onCreate.
     */
    private final Builder builder;

    /**
     * These view fields stay null until initViews runs, so no method may touch them before
     * setContentView has inflated the layout in onCreate.
     */
    private TextView titleView;

    private TextView contentView;

    private View verticalDivider;

    private View lineDivider;

    private TextView positiveButton;

    private TextView negativeButton;

    /**
     * Private, so the only construction path is Builder.build, which passes the Builder's context
     * on to Dialog.
     */
    private StCenterTipDialog(@NonNull Builder builder) {
        super(builder.context);

        this.builder = builder;
    }

    /**
     * Looks up the six views in the inflated layout; it must run after setContentView, otherwise
     * findViewById finds nothing.
     */
    private void initViews() {
        if (AndroidInstantRuntime.support($ipChange, "67041")) {
            $ipChange.ipc$dispatch("67041", new Object[]{this});
            return;
        }
        titleView = findViewById(R.id.tv_center_tip_title);
        contentView = findViewById(R.id.tv_center_tip_content);
        verticalDivider = findViewById(R.id.v_center_tip_vertical_divider);
        lineDivider = findViewById(R.id.v_center_tip_line_divider);
        positiveButton = findViewById(R.id.tv_center_tip_positive);
        negativeButton = findViewById(R.id.tv_center_tip_negative);
    }

    /**
     * Applies Builder state to the views and wires the click handlers; it depends on initViews
     * having filled every view field.
     */
    private void bindViews() {
        if (AndroidInstantRuntime.support($ipChange, "67044")) {
            $ipChange.ipc$dispatch("67044", new Object[]{this});
            return;
        }
        // All four text views get the same system typeface, whatever the layout declares.
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        contentView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        positiveButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        negativeButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // Without a negative button both the button and the vertical divider are hidden; with one,
        // text, color and pixel size are applied only when the text is non-empty.
        if (!builder.hasNegativeButton) {
            verticalDivider.setVisibility(View.GONE);
            negativeButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(builder.negativeText)) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(builder.negativeText);
            negativeButton.setTextColor(builder.negativeColor);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.negativeTextSize);
        }

        // The vertical divider is also hidden here, so it stays visible only when both buttons
        // were configured.
        if (!builder.hasPositiveButton) {
            verticalDivider.setVisibility(View.GONE);
            positiveButton.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(builder.positiveText)) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(builder.positiveText);
            positiveButton.setTextColor(builder.positiveColor);
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.positiveTextSize);
        }

        // The horizontal divider is hidden only when neither button was set; a single button keeps
        // it.
        if (!builder.hasNegativeButton && !builder.hasPositiveButton) {
            lineDivider.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats the Builder's default null the same as "", so a title that was
        // never set hides the title view.
        if (TextUtils.isEmpty(builder.titleText)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.titleText);
            titleView.setTextColor(builder.titleColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.titleTextSize);
        }

        // Content follows the same rule as the title: hidden when null or empty, otherwise text,
        // color and pixel size are applied.
        if (TextUtils.isEmpty(builder.contentText)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(builder.contentText);
            contentView.setTextColor(builder.contentColor);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.contentTextSize);
        }

        // the listeners receive 0 for the negative button and 1 for the positive one
        negativeButton.setOnClickListener(new SelfThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "66895")) {
                    $ipChange.ipc$dispatch("66895", new Object[]{this, v});
                    return;
                }
                // Dismissal is requested before the listener runs, so the listener always sees a
                // dialog already on its way out; a null listener just leaves the dismissal.
                StCenterTipDialog.this.dismiss();
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick(StCenterTipDialog.this, 0);
                }
            }
        });
        positiveButton.setOnClickListener(new SelfThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "66907")) {
                    $ipChange.ipc$dispatch("66907", new Object[]{this, v});
                    return;
                }
                // Mirrors the negative handler: dismiss first, then pass this dialog and 1 to the
                // positive listener if one was set.
                StCenterTipDialog.this.dismiss();
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick(StCenterTipDialog.this, 1);
                }
            }
        });
    }

    /**
     * Copies the Builder's cancel flags and listeners onto the dialog and sets up the window's
     * look and position.
     */
    private void initWindow() {
        if (AndroidInstantRuntime.support($ipChange, "67049")) {
            $ipChange.ipc$dispatch("67049", new Object[]{this});
            return;
        }
        // Defaults from the Builder are true for both flags, so the dialog can be cancelled by
        // back press and by touching outside unless the caller turns that off.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Listeners are attached only when non-null, so an unset Builder listener never clears one
        // the dialog already has.
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        // The window background is replaced by a drawable resource, and the window wraps its
        // content instead of filling the width.
        getWindow().setBackgroundDrawableResource(R.drawable.st_base_bg_white_corner_6);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window attributes are read, changed to centre gravity and written back; the change
        // only applies once setAttributes is called.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
        // Sets the enter and exit animation style for the window.
        getWindow().setWindowAnimations(R.style.SelectDateDialogAnimation);
    }

    /**
     * Convenience entry point that is the same as new Builder(context).
     */
    public static @NonNull
    Builder from(@NonNull Context context) {
        if (AndroidInstantRuntime.support($ipChange, "67038")) {
            return (Builder) $ipChange.ipc$dispatch("67038", new Object[]{context});
        }
        return new Builder(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "67047")) {
            $ipChange.ipc$dispatch("67047", new Object[]{this, savedInstanceState});
            return;
        }
        // Order matters: the layout must be inflated before initWindow and initViews, and
        // bindViews needs the views initViews found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.st_base_center_tip_dialog);
        initWindow();
        initViews();
        bindViews();
    }

    /**
     * Collects text, colors, pixel sizes, listeners and flags; nothing touches views until the
     * built dialog's onCreate runs.
     */
    public static class Builder {
        private static transient /* synthetic */ IpChange $ipChange;

        /**
         * Passed to the Dialog constructor in build; it is the only required value.
         */
        final Context context;

        /**
         * Title, content and button texts default to null, which bindViews treats as absent.
         */
        CharSequence titleText;

        int titleColor;

        /**
         * Every text size field is applied with COMPLEX_UNIT_PX, so it holds a pixel value, not sp
         * or dp.
         */
        int titleTextSize;

        CharSequence contentText;

        int contentColor;

        int contentTextSize;

        CharSequence negativeText;

        int negativeColor;

        int negativeTextSize;

        CharSequence positiveText;

        int positiveColor;

        int positiveTextSize;

        /**
         * Click listeners may be null; the button handlers check before calling them.
         */
        DialogInterface.OnClickListener positiveListener;

        DialogInterface.OnClickListener negativeListener;

        DialogInterface.OnCancelListener cancelListener;

        DialogInterface.OnShowListener showListener;

        DialogInterface.OnDismissListener dismissListener;

        /**
         * Set to true only by the full button setters, which every button overload reaches; these
         * flags, not the texts, decide whether a button is hidden.
         */
        boolean hasPositiveButton = false;

        boolean hasNegativeButton = false;

        /**
         * Both cancel flags start true and are copied to the dialog in initWindow.
         */
        boolean canceledOnTouchOutside = true;

        boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Each call builds a new dialog from the current Builder state and shows it, so calling it
         * twice gives two separate dialogs.
         */
        public @NonNull
        StCenterTipDialog show() {
            if (AndroidInstantRuntime.support($ipChange, "67018")) {
                return (StCenterTipDialog) $ipChange.ipc$dispatch("67018", new Object[]{this});
            } else {
                StCenterTipDialog dialog = build();
                dialog.show();
                return dialog;
            }
        }

        /**
         * Creates the dialog without showing it; onCreate and therefore all view binding wait
         * until the dialog is first shown or created.
         */
        public @NonNull
        StCenterTipDialog build() {
            if (AndroidInstantRuntime.support($ipChange, "66922")) {
                return (StCenterTipDialog) $ipChange.ipc$dispatch("66922", new Object[]{this});
            } else {
                return new StCenterTipDialog(this);
            }
        }

        /**
         * Full title setter that stores text, color and pixel size; every other setTitle overload
         * ends here.
         */
        public @NonNull
        Builder setTitle(@NonNull CharSequence titleText, @ColorInt int titleColor, int titleTextSize) {
            if (AndroidInstantRuntime.support($ipChange, "67014")) {
                return (Builder) $ipChange.ipc$dispatch("67014", new Object[]{this, titleText, titleColor, titleTextSize});
            } else {
                this.titleText = titleText;
                this.titleColor = titleColor;
                this.titleTextSize = titleTextSize;
                return this;
            }
        }

        /**
         * Full content setter; all other setContent overloads reach it with their defaults filled
         * in.
         */
        public @NonNull
        Builder setContent(@NonNull CharSequence contentText, @ColorInt int contentColor, int contentTextSize) {
            if (AndroidInstantRuntime.support($ipChange, "66951")) {
                return (Builder) $ipChange.ipc$dispatch("66951", new Object[]{this, contentText, contentColor, contentTextSize});
            } else {
                this.contentText = contentText;
                this.contentColor = contentColor;
                this.contentTextSize = contentTextSize;
                return this;
            }
        }

        /**
         * Full negative setter; setting hasNegativeButton here is what makes bindViews keep the
         * button visible.
         */
        public @NonNull
        Builder setNegativeButton(@NonNull CharSequence negativeText, @ColorInt int negativeColor, int negativeTextSize, DialogInterface.OnClickListener negativeListener) {
            if (AndroidInstantRuntime.support($ipChange, "66968")) {
                return (Builder) $ipChange.ipc$dispatch("66968", new Object[]{this, negativeText, negativeColor, negativeTextSize, negativeListener});
            } else {
                hasNegativeButton = true;
                this.negativeText = negativeText;
                this.negativeColor = negativeColor;
                this.negativeTextSize = negativeTextSize;
                this.negativeListener = negativeListener;
                return this;
            }
        }


        /**
         * Full positive setter; like the negative one it marks the button present even if the text
         * is empty.
         */
        public @NonNull
        Builder setPositiveButton(@NonNull CharSequence positiveText, @ColorInt int positiveColor, int positiveTextSize, DialogInterface.OnClickListener positiveListener) {
            if (AndroidInstantRuntime.support($ipChange, "66991")) {
                return (Builder) $ipChange.ipc$dispatch("66991", new Object[]{this, positiveText, positiveColor, positiveTextSize, positiveListener});
            } else {
                hasPositiveButton = true;
                this.positiveText = positiveText;
                this.positiveColor = positiveColor;
                this.positiveTextSize = positiveTextSize;
                this.positiveListener = positiveListener;
                return this;
            }
        }

        /**
         * Uses the dimension resource R.dimen.dp16, read by ResHelper.getDimenInt, as the title's
         * pixel size.
         */
        public @NonNull
        Builder setTitle(@NonNull CharSequence text, @ColorInt int color) {
            if (AndroidInstantRuntime.support($ipChange, "67011")) {
                return (Builder) $ipChange.ipc$dispatch("67011", new Object[]{this, text, color});
            } else {
                return setTitle(text, color, ResHelper.getDimenInt(R.dimen.dp16));
            }
        }

        /**
         * Content defaults to the R.dimen.dp14 dimension, smaller than the title's dp16.
         */
        public @NonNull
        Builder setContent(@NonNull CharSequence text, @ColorInt int color) {
            if (AndroidInstantRuntime.support($ipChange, "66950")) {
                return (Builder) $ipChange.ipc$dispatch("66950", new Object[]{this, text, color});
            } else {
                return setContent(text, color, ResHelper.getDimenInt(R.dimen.dp14));
            }
        }

        /**
         * Negative button text size defaults to the R.dimen.dp16 dimension.
         */
        public @NonNull
        Builder setNegativeButton(@NonNull CharSequence text, @ColorInt int color, DialogInterface.OnClickListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "66966")) {
                return (Builder) $ipChange.ipc$dispatch("66966", new Object[]{this, text, color, listener});
            } else {
                return setNegativeButton(text, color, ResHelper.getDimenInt(R.dimen.dp16), listener);
            }
        }

        /**
         * Positive button text size also defaults to R.dimen.dp16.
         */
        public @NonNull
        Builder setPositiveButton(@NonNull CharSequence text, @ColorInt int color, DialogInterface.OnClickListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "66990")) {
                return (Builder) $ipChange.ipc$dispatch("66990", new Object[]{this, text, color, listener});
            } else {
                return setPositiveButton(text, color, ResHelper.getDimenInt(R.dimen.dp16), listener);
            }
        }

        /**
         * Title color defaults to common_default_gray_color, then the call passes through the
         * two-argument overload to pick up the size.
         */
        public @NonNull
        Builder setTitle(@NonNull CharSequence text) {
            if (AndroidInstantRuntime.support($ipChange, "67008")) {
                return (Builder) $ipChange.ipc$dispatch("67008", new Object[]{this, text});
            } else {
                return setTitle(text, ResHelper.getColor(R.color.common_default_gray_color));
            }
        }

        /**
         * Content color defaults to common_default_gray75_color, a different default from the
         * title's.
         */
        public @NonNull
        Builder setContent(@NonNull CharSequence text) {
            if (AndroidInstantRuntime.support($ipChange, "66949")) {
                return (Builder) $ipChange.ipc$dispatch("66949", new Object[]{this, text});
            } else {
                return setContent(text, ResHelper.getColor(R.color.common_default_gray75_color));
            }
        }

        /**
         * Negative button defaults to the same gray75 color as content.
         */
        public @NonNull
        Builder setNegativeButton(@NonNull CharSequence text, DialogInterface.OnClickListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "66964")) {
                return (Builder) $ipChange.ipc$dispatch("66964", new Object[]{this, text, listener});
            } else {
                return setNegativeButton(text, ResHelper.getColor(R.color.common_default_gray75_color), listener);
            }
        }

        /**
         * Positive button defaults to common_default_red_color; for example
         * setPositiveButton(R.string.x, l) goes to this overload with the string, adds red, then
         * dp16, then reaches the full setter.
         */
        public @NonNull
        Builder setPositiveButton(@NonNull CharSequence text, DialogInterface.OnClickListener listener) {
            if (AndroidInstantRuntime.support($ipChange, "66988")) {
                return (Builder) $ipChange.ipc$dispatch("66988", new Object[]{this, text, listener});
            } else {
                return setPositiveButton(text, ResHelper.getColor(R.color.common_default_red_color), listener);
            }
        }

        /**
         * Resolves the string, color and dimension ids through ResHelper, then stores them through
         * the CharSequence setter; the last argument is a dimension id here, not a pixel value.
         */
        public @NonNull
        Builder setTitle(@StringRes int titleTextId, @ColorRes int titleColorId, @DimenRes int titleTextSize) {
            if (AndroidInstantRuntime.support($ipChange, "67003")) {
                return (Builder) $ipChange.ipc$dispatch("67003", new Object[]{this, titleTextId, titleColorId, titleTextSize});
            } else {
                return setTitle(ResHelper.getString(titleTextId), ResHelper.getColor(titleColorId), ResHelper.getDimenInt(titleTextSize));
            }
        }

        /**
         * Same id resolution as the title version, ending in the full content setter.
         */
        public @NonNull
        Builder setContent(@StringRes int contentTextId, @ColorRes int contentColorId, @DimenRes int contentTextSize) {
            if (AndroidInstantRuntime.support($ipChange, "66944")) {
                return (Builder) $ipChange.ipc$dispatch("66944", new Object[]{this, contentTextId, contentColorId, contentTextSize});
            } else {
                return setContent(ResHelper.getString(contentTextId), ResHelper.getColor(contentColorId), ResHelper.getDimenInt(contentTextSize));
            }
        }

        /**
         * Resolves all three ids and marks the negative button present through the full setter.
         */
        public @NonNull
        Builder setNegativeButton(@StringRes int negativeTextId, @ColorRes int negativeColorId, @DimenRes int negativeTextSize, DialogInterface.OnClickListener negativeListener) {
            if (AndroidInstantRuntime.support($ipChange, "66960")) {
                return (Builder) $ipChange.ipc$dispatch("66960", new Object[]{this, negativeTextId, negativeColorId, negativeTextSize, negativeListener});
            } else {
                return setNegativeButton(ResHelper.getString(negativeTextId), ResHelper.getColor(negativeColorId),
                        ResHelper.getDimenInt(negativeTextSize), negativeListener);
            }
        }


        /**
         * Resolves all three ids and marks the positive button present through the full setter.
         */
        public @NonNull
        Builder setPositiveButton(@StringRes int positiveTextId, @ColorRes int positiveColorId, @DimenRes int positiveTextSize, DialogInterface.OnClickListener positiveListener) {
            if (AndroidInstantRuntime.support($ipChange, "66984")) {
                return (Builder) $ipChange.ipc$dispatch("66984", new Object[]{this, positiveTextId, positiveColorId, positiveTextSize, positiveListener});
            } else {
                return setPositiveButton(ResHelper.getString(positiveTextId), ResHelper.getColor(positiveColorId),
                        ResHelper.getDimenInt(positiveTextSize), positiveListener);
            }
        }

        /**
         * Size is left to the CharSequence overload, so it falls back to the dp16 dimension.
         */
        public @NonNull
        Builder setTitle(@StringRes int titleTextId, @ColorRes int titleColorId) {
            if (AndroidInstantRuntime.support($ipChange, "66996")) {
                return (Builder) $ipChange.ipc$dispatch("66996", new Object[]{this, titleTextId, titleColorId});
            } else {
                return setTitle(ResHelper.getString(titleTextId), ResHelper.getColor(titleColorId));
            }
        }

        /**
         * Size falls back to the dp14 dimension via the CharSequence overload.
         */
        public @NonNull
        Builder setContent(@StringRes int contentTextId, @ColorRes int contentColorId) {
            if (AndroidInstantRuntime.support($ipChange, "66938")) {
                return (Builder) $ipChange.ipc$dispatch("66938", new Object[]{this, contentTextId, contentColorId});
            } else {
                return setContent(ResHelper.getString(contentTextId), ResHelper.getColor(contentColorId));
            }
        }

        /**
         * Size falls back to the dp16 dimension through the CharSequence chain.
         */
        public @NonNull
        Builder setNegativeButton(@StringRes int negativeTextId, @ColorRes int negativeColorId, DialogInterface.OnClickListener negativeListener) {
            if (AndroidInstantRuntime.support($ipChange, "66956")) {
                return (Builder) $ipChange.ipc$dispatch("66956", new Object[]{this, negativeTextId, negativeColorId, negativeListener});
            } else {
                return setNegativeButton(ResHelper.getString(negativeTextId), ResHelper.getColor(negativeColorId), negativeListener);
            }
        }


        /**
         * Size falls back to the dp16 dimension through the CharSequence chain.
         */
        public @NonNull
        Builder setPositiveButton(@StringRes int positiveTextId, @ColorRes int positiveColorId, DialogInterface.OnClickListener positiveListener) {
            if (AndroidInstantRuntime.support($ipChange, "66981")) {
                return (Builder) $ipChange.ipc$dispatch("66981", new Object[]{this, positiveTextId, positiveColorId, positiveListener});
            } else {
                return setPositiveButton(ResHelper.getString(positiveTextId), ResHelper.getColor(positiveColorId), positiveListener);
            }
        }

        /**
         * Only the text comes from a resource; color and size take the gray and dp16 defaults.
         */
        public @NonNull
        Builder setTitle(@StringRes int titleTextId) {
            if (AndroidInstantRuntime.support($ipChange, "66994")) {
                return (Builder) $ipChange.ipc$dispatch("66994", new Object[]{this, titleTextId});
            } else {
                return setTitle(ResHelper.getString(titleTextId));
            }
        }

        /**
         * Only the text comes from a resource; color and size take the gray75 and dp14 defaults.
         */
        public @NonNull
        Builder setContent(@StringRes int contentTextId) {
            if (AndroidInstantRuntime.support($ipChange, "66933")) {
                return (Builder) $ipChange.ipc$dispatch("66933", new Object[]{this, contentTextId});
            } else {
                return setContent(ResHelper.getString(contentTextId));
            }
        }

        /**
         * Only the text comes from a resource; the button takes the gray75 color and dp16 size
         * defaults.
         */
        public @NonNull
        Builder setNegativeButton(@StringRes int negativeTextId, DialogInterface.OnClickListener negativeListener) {
            if (AndroidInstantRuntime.support($ipChange, "66954")) {
                return (Builder) $ipChange.ipc$dispatch("66954", new Object[]{this, negativeTextId, negativeListener});
            } else {
                return setNegativeButton(ResHelper.getString(negativeTextId), negativeListener);
            }
        }


        /**
         * Only the text comes from a resource; the button takes the red color and dp16 size
         * defaults.
         */
        public @NonNull
        Builder setPositiveButton(@StringRes int positiveTextId, DialogInterface.OnClickListener positiveListener) {
            if (AndroidInstantRuntime.support($ipChange, "66977")) {
                return (Builder) $ipChange.ipc$dispatch("66977", new Object[]{this, positiveTextId, positiveListener});
            } else {
                return setPositiveButton(ResHelper.getString(positiveTextId), positiveListener);
            }
        }

        /**
         * Stored here and applied to the dialog only in initWindow during onCreate.
         */
        public @NonNull
        Builder setCancelable(boolean cancelable) {
            if (AndroidInstantRuntime.support($ipChange, "66927")) {
                return (Builder) $ipChange.ipc$dispatch("66927", new Object[]{this, cancelable});
            } else {
                this.cancelable = cancelable;
                return this;
            }
        }

        /**
         * Stored and applied in initWindow; touching outside cancels only while this stays true.
         */
        public @NonNull
        Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            if (AndroidInstantRuntime.support($ipChange, "66930")) {
                return (Builder) $ipChange.ipc$dispatch("66930", new Object[]{this, canceledOnTouchOutside});
            } else {
                this.canceledOnTouchOutside = canceledOnTouchOutside;
                return this;
            }
        }

        /**
         * Stored and attached in initWindow only if non-null; setting it back to null does not
         * clear a listener the dialog already holds.
         */
        public @NonNull
        Builder setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
            if (AndroidInstantRuntime.support($ipChange, "66972")) {
                return (Builder) $ipChange.ipc$dispatch("66972", new Object[]{this, cancelListener});
            } else {
                this.cancelListener = cancelListener;
                return this;
            }
        }

        /**
         * Attached in initWindow, which runs in onCreate before the dialog appears, so it is in
         * place when the show callback fires.
         */
        public @NonNull
        Builder setOnShowListener(DialogInterface.OnShowListener showListener) {
            if (AndroidInstantRuntime.support($ipChange, "66975")) {
                return (Builder) $ipChange.ipc$dispatch("66975", new Object[]{this, showListener});
            } else {
                this.showListener = showListener;
                return this;
            }
        }

        /**
         * Attached in initWindow; it is called on every dismissal, including the one each button
         * click requests before its own listener.
         */
        public @NonNull
        Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            if (AndroidInstantRuntime.support($ipChange, "66974")) {
                return (Builder) $ipChange.ipc$dispatch("66974", new Object[]{this, dismissListener});
            } else {
                this.dismissListener = dismissListener;
                return this;
            }
        }
    }
}
