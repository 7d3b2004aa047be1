/*
 * Builds a full-screen FrameLayout container and fills it with the user module's "mine" fragment,
 * which is obtained from ContactInterface and added under a fixed tag. The container's view id is
 * written in onSaveInstanceState and read back in onCreate, so a recreated activity gets a
 * container with the same id. On recreation, the tag lookup finds the fragment the fragment
 * manager restored, and no second copy is added. If getting the fragment throws a RuntimeException
 * or yields null, a centred message fills the container instead.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.rimet.BaseActivity;

/**
 * The personal center as a screen of its own (the native one, used when the Flutter user center
 * is off): it hosts the "mine" fragment of the user module.
 */
public class MineHomeActivity extends BaseActivity {

    private static final String TAG = "MineHomeActivity";
    private static final String FRAGMENT_TAG = "mine_home";
    private static final String KEY_CONTENT_ID = "mine_home_content_id";

    private int mContentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // Restored fragments are put back into the view whose id they were added to, so reuse the
        // saved id; only a first launch generates a new one.
        int contentId = savedInstanceState != null
                ? savedInstanceState.getInt(KEY_CONTENT_ID, View.NO_ID) : View.NO_ID;
        if (contentId == View.NO_ID) {
            contentId = View.generateViewId();
        }
        mContentId = contentId;
        content.setId(contentId);
        setContentView(content);

        // After recreation the fragment manager has already restored the fragment under this tag;
        // adding again would stack a duplicate.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) != null) {
            return;
        }
        Fragment fragment = null;
        try {
            // The fragment gets a copy of the intent extras, or an empty Bundle when the intent or
            // its extras are null.
            Bundle args = getIntent() != null && getIntent().getExtras() != null
                    ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment = ContactInterface.getInterfaceImpl().getMineFragment(args);
        } catch (RuntimeException e) {
            // A failing lookup is only logged, so the screen falls through to the error text
            // rather than crashing.
            Log.e(TAG, "no mine page", e);
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(contentId, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            TextView error = new TextView(this);
            error.setGravity(Gravity.CENTER);
            error.setText("页面暂时无法打开");
            content.addView(error, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate.
        outState.putInt(KEY_CONTENT_ID, mContentId);
    }

    @Override
    protected String getPageName() {
        return "user_center";
    }
}
