/*
 * Builds the message search page around one MsgDetailSearchFragment, placed in a FrameLayout
 * created in code and handed the launching intent's extras as its arguments. Any title extra
 * becomes the window title. After a recreation the fragment manager brings the existing fragment
 * back, so a new one is only added on first creation.
 */
package com.alibaba.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.fragment.MsgDetailSearchFragment;

/**
 * Full list of the chat messages that match a keyword, optionally in one conversation (extras
 * "keyword", "cid", "intent_key_search_table", "title"). The list is MsgDetailSearchFragment,
 * which reports a weak network back through showWeakNetworkMessage.
 */
public class MsgListActivity extends DingtalkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        FrameLayout container = new FrameLayout(this);
        // The generated id lets the transaction below and the restored fragment find this
        // container.
        container.setId(View.generateViewId());
        setContentView(container);
        // Skipped on recreation, or a second fragment would sit over the restored one.
        if (savedInstanceState == null) {
            MsgDetailSearchFragment fragment = new MsgDetailSearchFragment();
            // An empty Bundle keeps the fragment's arguments non-null when the intent carries no
            // extras.
            fragment.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commit();
        }
    }

    public void showWeakNetworkMessage(String message) {
        // Empty messages and a finishing page show no toast.
        if (!TextUtils.isEmpty(message) && !isFinishing()) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
