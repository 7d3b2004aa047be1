/*
 * Intro screen for efficient mode: tapping the try view logs a statistics click, then leaves the
 * screen the same way the back key does.
 */
package com.alibaba.android.dingtalkim.session;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.CallbackFactory;
import unnamed.ResourceIds3;

public class EfficientModeIntroActivity extends DingtalkBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.layout_efficient_intro);
        findViewById(ResourceIds3.ViewIds.tv_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallbackFactory.getStatistics().ctrlClicked("EfficientModeIntroActivity", "chat_focus_mode_enable", null);
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both animation ids are 0, so the screen closes with no transition, whether from the back
        // key or from the try view.
        overridePendingTransition(0,0);
    }
}
