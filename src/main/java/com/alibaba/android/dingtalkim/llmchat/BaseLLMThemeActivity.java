package com.alibaba.android.dingtalkim.llmchat;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * Base of the AI assistant screens (chat, settings, voice pick). These pages draw their own
 * title row (back button + title), so the action bar is hidden, and the status bar takes the
 * page colour with dark icons in day mode and light icons in night mode.
 */
public abstract class BaseLLMThemeActivity extends DingtalkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
        applyStatusBarTheme();
    }

    /** true when the system is in night mode */
    protected boolean isNightMode() {
        int mode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /** page background colour the status bar blends into */
    protected int getPageBackgroundColor() {
        return isNightMode() ? Color.BLACK : Color.WHITE;
    }

    protected void applyStatusBarTheme() {
        Window window = getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        window.setStatusBarColor(getPageBackgroundColor());
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isNightMode()) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
