/*
 * Holds the tip text for the floating live overlay by inflating a layout into this theme-aware
 * ConstraintLayout and keeping its text view.
 */
package com.alibaba.android.uc.service.video.controller.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.theme.extra.widget.ThemeConstraintLayout;

public class LiveFloatingStateTipView extends ThemeConstraintLayout {
    private TextView contentTextView;

    public LiveFloatingStateTipView(Context context) {
        super(context);
        inflateLayout(context);
    }

    private void inflateLayout(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_floating_status_view, this, true);
        // findViewById returns null when the layout lacks this id, which is why setContent checks
        // before writing.
        contentTextView = (TextView) findViewById(R.id.live_status_tv);
    }

    public void setContent(String content) {
        if (contentTextView != null) {
            contentTextView.setText(content);
        }
    }
}
