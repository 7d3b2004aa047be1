/*
 * Shows a bottom sheet that explains a poor network connection, with a single button that closes
 * it. onCreateView applies a custom typeface to one text view and wires the button, and onStart
 * sets how much the content behind the dialog is dimmed.
 */
package com.alibaba.android.livestream.ui.bottom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.LogUtils;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

/**
 * Description: 网络状态不好？弹框水文描述
 */
public class NetworkBottomDialog extends BaseBottomDialog {

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.logD("NetworkBottomDialog", "on create view");
        View layout = inflater.inflate(R.layout.layout_live_network_bad_bottom_dialog, null);

        TextView textView = layout.findViewById(R.id.tv_network_bad_to_try);
        // The typeface is built from the inflated layout's context each time the view is created.
        textView.setTypeface(TypeFaceUtil.createFZTEYS(layout.getContext()));

        Button button = layout.findViewById(R.id.bt_i_know);
        button.setOnClickListener(new SelfThrottleClickListener(){
            @Override
            public void onSafeClick(View v) {
                LogUtils.logD("NetworkBottomDialog", "click i know and dismiss");
                dismiss();
            }
        });
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null window skips the change and keeps the default dim. Otherwise 0.5 darkens the
        // content behind the dialog to half, on the window's 0-to-1 dim scale.
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setDimAmount(0.5f);
    }
}
