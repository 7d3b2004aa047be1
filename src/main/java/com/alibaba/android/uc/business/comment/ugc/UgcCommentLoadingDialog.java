/*
 * Shows a non-cancelable loading indicator: a white spinner centred in a small rounded,
 * translucent black box, with no window background and no dimming behind it. The content is built
 * in onCreate, so progressBar stays null until the dialog is first created. show and dismiss
 * discard any exception thrown by the dialog framework.
 */
package com.alibaba.android.uc.business.comment.ugc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 评论加载对话框
 */
public class UgcCommentLoadingDialog extends AlertDialog {
    private ProgressBar progressBar;
    public UgcCommentLoadingDialog(Context context) {
        super(context);
        // Neither touching outside the box nor pressing Back closes the dialog, so only dismiss()
        // can remove it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        // Any exception from the framework's dismiss is caught and ignored, so callers are not
        // interrupted.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ResHelper.getColor(R.color.common_default_white_color)));
        int size = ResHelper.dpToPxI(40);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackground(DrawableUtils.getRoundRectShapeDrawable(ResHelper.dpToPxI(3),
                ResHelper.getColor(R.integer.alpha_70, R.color.common_default_black_color)));
        linearLayout.addView(progressBar);
        setContentView(linearLayout);
        Window window = getWindow();
        if(window != null){
            // The window is 88dp square around the 40dp spinner, which leaves a 24dp margin on
            // each side.
            int size2 = ResHelper.dpToPxI(88);
            window.setLayout(size2, size2);
            // Removing the window background and the dim leaves only the rounded box visible over
            // the screen.
            window.setBackgroundDrawable(null);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }
}
