/*
 * Shows a "session load failed" header with an alert icon and a visible retry label, and hides the
 * close area. A tap on the root view, when its id is container, asks headerManager to retry the
 * session. refreshView does nothing.
 */
package com.alibaba.android.dingtalkim.session.header.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.session.header.Header;

public class SessionRetryHeaderHolder extends AbsHeaderHolder implements View.OnClickListener {

    private TextView iconView;
    private TextView titleView;
    @Override
    public Header getHeader() {
        return Header.SESSION_RETRY;
    }

    @Override
    void initView() {
        titleView = view.findViewById(R.id.tv_title);
        titleView.setText(activity.getString(R.string.dt_session_load_fail));

        iconView = view.findViewById(R.id.tv_icon);
        iconView.setText(R.string.icon_atention_fill);
        iconView.setTextColor(activity.getResources().getColor(R.color.ui_common_alert_icon_bg_color));

        View closeView = view.findViewById(R.id.layout_close);
        closeView.setVisibility(View.GONE);
        view.findViewById(R.id.tv_retry).setVisibility(View.VISIBLE);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!AndTools.isActivityActive(activity)) {
            return;
        }
        int id = view.getId();
        // The listener is attached to the root view, so this branch runs only if the root layout's
        // id is container.
        if (id == R.id.container) {
            // When no headerManager is set, the tap has no effect.
            if (headerManager != null) {
                headerManager.notifySessionRetry();
            }
        }
    }

    @Override
    public void refreshView() {
    }
}
