package com.alibaba.android.ding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.alibaba.android.ding.fragment.DingDetailFragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * Detail page of one ding (plain ding, task or meeting). It only hosts {@link DingDetailFragment},
 * which reads the ding id and options from the intent; the fragment's own title bar replaces the
 * action bar. Back first closes the fragment's input or goes to the parent ding.
 */
public class DingDetailActivity extends DingtalkBaseActivity {
    /** Id of the page's fragment container; outside the resource id ranges (0x01/0x7f packages), so it clashes with none. */
    private static final int CONTAINER_ID = 0x00d1d001;
    private static final String TAG_DETAIL = "ding_detail";

    private DingDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        if (savedInstanceState != null) {
            fragment = (DingDetailFragment) getSupportFragmentManager().findFragmentByTag(TAG_DETAIL);
        }
        if (fragment == null) {
            showDetail(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Opening another ding from this page (e.g. the parent of a sub task) replaces the shown one.
        setIntent(intent);
        showDetail(intent);
    }

    private void showDetail(Intent intent) {
        fragment = DingDetailFragment.newInstance(intent);
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment, TAG_DETAIL).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.isAdded() && fragment.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
