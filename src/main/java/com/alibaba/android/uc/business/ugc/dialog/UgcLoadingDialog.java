/*
 * Progress-style loading dialog whose Builder holds a title, cancel flags and a dismiss listener.
 * The constructor applies the cancel flags. onCreate restyles the superclass's message view, found
 * by reflection, and sets the title as the message. setView tints ProgressBars inside any view
 * handed to it, and dismiss forwards to the builder's listener after the superclass has finished.
 */
package com.alibaba.android.uc.business.ugc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class UgcLoadingDialog extends DDProgressDialog {

    public static class Builder {

        /**
         * Defaults differ from UgcDialog's builder: cancelable true, canceledOnTouchOutside false.
         */
        private boolean canceledOnTouchOutside;
        private boolean cancelable = true;
        private Context context;
        private DialogInterface.OnDismissListener dismissListener;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Dialog build() {
            return new UgcLoadingDialog(this);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

    /**
     * Held so onCreate can read the title and dismiss() can reach the listener.
     */
    private Builder builder;

    private UgcLoadingDialog(Builder builder) {
        super(builder.context);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
        this.builder = builder;
    }

    /**
     * Walks the view tree depth-first and tints ProgressBars with the theme color. return ends
     * only the current level's loop, so later siblings at that level are skipped while other
     * branches are still searched. A view that is itself a ProgressBar, not inside a ViewGroup, is
     * left untouched.
     */
    private void tintProgressBars(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup)view;
            int count = container.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = container.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    tintProgressBars(childView);
                } else if (childView instanceof ProgressBar) {
                    ProgressBar progressBar = (ProgressBar)childView;
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(ResHelper.getColor(
                        R.color.xuexi_ui_common_theme_bg_color)));
                    return;
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // The listener is called directly rather than registered with setOnDismissListener. Every
        // dismiss() call therefore notifies it, including a call on an already dismissed dialog.
        super.dismiss();
        if (builder.dismissListener != null) {
            builder.dismissListener.onDismiss(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the superclass's mMessageView by name after super.onCreate. If the lookup yields
        // null or something other than a TextView, styling is skipped and the title is still set
        // as the message.
        Object value = ReflectionHelper.getSuperFieldValue(this, "mMessageView");
        if (value instanceof TextView) {
            TextView messageView = (TextView)value;
            messageView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            messageView.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
        }
        setMessage(builder.title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        // Tinting runs after the view has been handed to the superclass and affects only
        // ProgressBars nested inside the given ViewGroup.
        tintProgressBars(view);
    }
}
