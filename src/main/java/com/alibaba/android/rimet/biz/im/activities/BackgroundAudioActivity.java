package com.alibaba.android.rimet.biz.im.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.BaseActivity;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeConsts;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;

/**
 * The page behind the "background audio is playing" banner of the conversation list: it shows
 * what plays (the "title" of the banner's bundle, and the "appName" that plays it) and lets the
 * user pause, resume or stop it. Pause and resume go to the web runtime that plays the audio; stop
 * is broadcast (ACTION_BACKGROUND_AUDIO_STOP) to the player, which also hides the banner.
 */
public class BackgroundAudioActivity extends BaseActivity {

    private TextView mTitle;
    private TextView mState;
    private Button mPlayPause;
    private boolean mPlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        String title = extras != null ? extras.getString("title") : null;
        String appName = extras != null ? extras.getString("appName") : null;
        if (savedInstanceState != null) {
            mPlaying = savedInstanceState.getBoolean("playing", true);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = dp(24);
        root.setPadding(pad, pad, pad, pad);

        mTitle = new TextView(this);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(0xFF333333);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText(TextUtils.isEmpty(title) ? "后台音频" : title);
        root.addView(mTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(appName)) {
            TextView source = new TextView(this);
            source.setTextColor(0xFF999999);
            source.setGravity(Gravity.CENTER);
            source.setText("来自：" + appName);
            root.addView(source, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        mState = new TextView(this);
        mState.setGravity(Gravity.CENTER);
        mState.setTextColor(0xFF666666);
        LinearLayout.LayoutParams stateParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stateParams.topMargin = dp(16);
        root.addView(mState, stateParams);

        mPlayPause = new Button(this);
        mPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(24);
        root.addView(mPlayPause, buttonParams);

        Button stop = new Button(this);
        stop.setText("停止播放");
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAudio();
            }
        });
        root.addView(stop, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        refresh();
    }

    private void togglePlay() {
        LightAppRuntimeReverseInterface runtime = LightAppRuntimeReverseInterface.getInterfaceImpl();
        if (mPlaying) {
            if (runtime != null) {
                runtime.pauseBackgroundAudio();
            }
            mPlaying = false;
        } else {
            if (runtime != null) {
                runtime.playBackgroundAudio();
            }
            mPlaying = true;
        }
        refresh();
    }

    private void stopAudio() {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(LightAppRuntimeConsts.ACTION_BACKGROUND_AUDIO_STOP));
        mPlaying = false;
        finish();
    }

    private void refresh() {
        mState.setText(mPlaying ? "正在播放" : "已暂停");
        mPlayPause.setText(mPlaying ? "暂停" : "继续播放");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("playing", mPlaying);
    }

    @Override
    protected String getPageName() {
        return "background_audio";
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
