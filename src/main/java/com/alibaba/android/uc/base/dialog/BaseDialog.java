/*
 * Builds a dialog with an optional title, optional content and one or two buttons from settings
 * collected in a Builder. The Builder only stores values; build() hands it to the private
 * constructor, which applies the cancel flags at once. onCreate later inflates the layout and
 * reads every other setting into the views. Both buttons report to a single OnClickListener,
 * passing the button mode and BUTTON_NEGATIVE or BUTTON_POSITIVE.
 */
package com.alibaba.android.uc.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.IntDef;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@SuppressWarnings("WeakerAccess")
public class BaseDialog extends DDDialog {
    public interface OnClickListener {
        /**
         * position receives the Builder's buttonMode, not an index; widget is
         * DialogInterface.BUTTON_NEGATIVE for cancel or BUTTON_POSITIVE for confirm.
         */
        void onClick(DialogInterface dialog, int position, int widget);
    }

    /**
     * Only SINGLE_BTN changes the layout; any other value, including the unset default 0, leaves
     * both buttons and the split line visible.
     */
    @IntDef({ButtonMode.SINGLE_BTN, ButtonMode.DOUBLE_BTN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonMode {
        int SINGLE_BTN = 1;

        int DOUBLE_BTN = 2;
    }

    public static class Builder {
        private Context context;
        private Drawable backgroundDrawable;

        private int buttonMode;

        private String titleText;

        private String contentText;
        /**
         * A value of 0 means "not set" and keeps the layout's colour, so fully transparent
         * 0x00000000 cannot be applied; the same holds for cancelColor and confirmColor.
         */
        private int contentColor;
        /**
         * Pixels, applied only when greater than 0.
         */
        private int contentSize;

        private String cancelText;
        private int cancelColor;

        private String confirmText;
        private int confirmColor;

        /**
         * Both flags default to false, so unless set, neither back nor a touch outside dismisses
         * the dialog.
         */
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        private OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog that keeps a reference to this Builder, so changes to any
         * setting other than the two cancel flags still take effect if made before the dialog is
         * first created.
         */
        public Dialog build() {
            return new BaseDialog(this);
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        /**
         * 设置按钮个数，单个还是两个
         *
         * @param buttonMode {@link ButtonMode}
         */
        public Builder setButtonMode(int buttonMode) {
            this.buttonMode = buttonMode;
            return this;
        }

        /**
         * 底部取消按钮文字
         */
        public Builder setCancel(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelColor(@ColorInt int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * 底部确认按钮文字
         */
        public Builder setConfirm(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setConfirmColor(@ColorInt int confirmColor) {
            this.confirmColor = confirmColor;
            return this;
        }

        /**
         * (可选, 设置后才显示) 主显示内容
         */
        public Builder setContent(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentColor(@ColorInt int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public Builder setContentSize(@Dimension int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public Builder setOnClickListener(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * (可选, 设置后才显示) 标题
         */
        public Builder setTitle(String titleText) {
            this.titleText = titleText;
            return this;
        }
    }

    /**
     * Kept for onCreate and the click handlers, which read its fields rather than copies.
     */
    private Builder builder;

    private TextView titleView;
    private TextView contentView;

    private TextView cancelView;
    private TextView confirmView;

    private View splitLineView;

    private BaseDialog(Builder builder) {
        super(builder.context, R.style.dialogNoTitle);
        // A transparent window background leaves only the layout's own background, or the drawable
        // from the Builder, visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Applied here rather than in onCreate, so these two settings are fixed once build()
        // returns.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);

        this.builder = builder;
    }

    private void applyDefaultTypeface(TextView textView) {
        // Uses whatever system typeface TypeFaceUtil returns for "DEFAULT".
        textView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Must run before the findViewById calls below, which look up views in this layout.
        setContentView(R.layout.xx_base_dialog);

        LinearLayout contentLayout = findViewById(R.id.ll_content);
        // Null keeps the background defined in the layout.
        if (builder.backgroundDrawable != null) {
            contentLayout.setBackground(builder.backgroundDrawable);
        }

        titleView = findViewById(R.id.tv_title);
        applyDefaultTypeface(titleView);

        contentView = findViewById(R.id.tv_content);
        applyDefaultTypeface(contentView);

        cancelView = findViewById(R.id.tv_cancel);
        applyDefaultTypeface(cancelView);

        confirmView = findViewById(R.id.tv_confirm);
        applyDefaultTypeface(confirmView);

        splitLineView = findViewById(R.id.btn_split_line);

        // The confirm button stays visible in single-button mode; only cancel and the line between
        // the buttons are removed.
        if (builder.buttonMode == ButtonMode.SINGLE_BTN) {
            cancelView.setVisibility(View.GONE);
            splitLineView.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty treats both null and "" as absent, so either hides the title.
        if (!TextUtils.isEmpty(builder.titleText)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.titleText);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(builder.contentText)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(builder.contentText);
            if (builder.contentColor != 0) {
                contentView.setTextColor(builder.contentColor);
            }
            if (builder.contentSize > 0) {
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.contentSize);
            }

            // Depends on the title visibility set just above: with a title the top padding is 0,
            // without one it is 20 dp converted by ResHelper.dpToPxI, and the bottom padding is
            // always 0.
            contentView.setPadding(contentView.getPaddingLeft(),
                    titleView.getVisibility() == View.VISIBLE? 0 : ResHelper.dpToPxI(20.0F),
                    contentView.getPaddingRight(),
                    0);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Set even in single-button mode, where the view is hidden; a null text shows as empty.
        cancelView.setText(builder.cancelText);
        if (builder.cancelColor != 0) {
            cancelView.setTextColor(builder.cancelColor);
        }

        confirmView.setText(builder.confirmText);
        if (builder.confirmColor != 0) {
            confirmView.setTextColor(builder.confirmColor);
        }

        // Neither handler dismisses the dialog, so the OnClickListener must call dismiss itself;
        // with no listener set, taps do nothing.
        cancelView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (builder.onClickListener != null) {
                    builder.onClickListener.onClick(BaseDialog.this, builder.buttonMode, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        confirmView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (builder.onClickListener != null) {
                    builder.onClickListener.onClick(BaseDialog.this, builder.buttonMode, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });

    }
}
