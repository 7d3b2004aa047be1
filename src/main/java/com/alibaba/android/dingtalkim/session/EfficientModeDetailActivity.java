/*
 * Detail screen for efficient mode with two actions. The close view just finishes, while the exit
 * view broadcasts action_efficient_exit on the local broadcast helper and closes the screen
 * shortly after.
 */
package com.alibaba.android.dingtalkim.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.ResourceIds3;

public class EfficientModeDetailActivity extends DingtalkBaseActivity implements View.OnClickListener {

    private TextView closeView;
    private TextView exitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.layout_efficient_detail);
        closeView = (TextView) findViewById(ResourceIds3.ViewIds.tv_close);
        exitView = (TextView) findViewById(ResourceIds3.ViewIds.tv_exit_efficient_mode);
        closeView.setOnClickListener(this);
        exitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds3.ViewIds.tv_close) {
            finish();
        } else if (v.getId() == ResourceIds3.ViewIds.tv_exit_efficient_mode) {
            // Disabled first so repeated taps during the delay cannot send the exit broadcast
            // again.
            exitView.setEnabled(false);
            Intent intent = new Intent("action_efficient_exit");
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            // Finishing waits 300 ms after the broadcast and checks liveness first, since the
            // activity may already be gone by then.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (DisplayUtils.isActivityAlive(EfficientModeDetailActivity.this)) {
                        finish();
                    }
                }
            }, 300);
        }
    }
}
