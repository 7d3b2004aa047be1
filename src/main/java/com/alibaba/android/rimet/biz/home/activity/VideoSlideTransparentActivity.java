/*
 * Builds its whole layout in code, with no XML. A vertical, centred LinearLayout holds a tip text
 * and two full-width buttons. The enter button asks the main module to open the home page with
 * this activity as context, then finishes this screen. The back button only finishes, uncovering
 * the activity beneath. Sizes written in dp go through dp(), which scales by the screen density,
 * so the 32dp padding is 64 pixels at density 2.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

/**
 * Shown over the paused intro video (from its "try it" button), see-through so the video's
 * frame stays visible: the user can go back to the video or go on into the app (the home screen,
 * which clears the guide screens above it).
 */
public class VideoSlideTransparentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Alpha 0x99 is 153 of 255, about 60% opaque, so the screen below stays visible through
        // the dark tint.
        root.setBackgroundColor(0x99000000);
        int pad = dp(32);
        root.setPadding(pad, pad, pad, pad);

        TextView tip = new TextView(this);
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tip.setGravity(Gravity.CENTER);
        tip.setText("视频已暂停");
        root.addView(tip, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        Button enter = new Button(this);
        enter.setText("进入应用");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainModuleInterface.getInterfaceImpl().nav2HomePage(VideoSlideTransparentActivity.this, null);
                // Finishing after the navigation call keeps this overlay from staying on the back
                // stack under the home page.
                finish();
            }
        });
        LinearLayout.LayoutParams enterParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        enterParams.topMargin = dp(24);
        root.addView(enter, enterParams);

        Button back = new Button(this);
        back.setText("继续观看");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(back, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    protected String getPageName() {
        return "guide_video_transparent";
    }

    private int dp(int value) {
        // The cast truncates, for example 24dp at density 1.75 gives 42.0 and so 42 pixels, and a
        // fractional result such as 17.5 becomes 17.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
