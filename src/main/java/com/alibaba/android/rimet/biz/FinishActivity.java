package com.alibaba.android.rimet.biz;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started with NEW_TASK | CLEAR_TASK when the session ends while the app is in the background:
 * clearing the task closes every screen of it, and this one closes itself at once, so the app
 * comes back to a fresh start.
 */
public class FinishActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
        overridePendingTransition(0, 0);
    }
}
