/*
 * Hosts a UserBrowserFragment in the ll_content container and passes the intent's "bundle" extra
 * to it as the fragment's arguments.
 */
package com.alibaba.android.userkit.userbrowser.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.userkit.userbrowser.fragment.UserBrowserFragment;
import com.pnf.dex2jar7;

import unnamed.ResourceIds;

public class UserBrowserActivity extends DingtalkBaseActivity {
    private UserBrowserFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.user_kit_browser_activity);

        Bundle bundle = getIntent().getBundleExtra("bundle");

        fragment = (UserBrowserFragment) getSupportFragmentManager().findFragmentById(ResourceIds.id.ll_content);
        // When the activity is recreated from saved state, the fragment manager has already
        // restored the fragment, so the method returns here; adding another one would stack a
        // second fragment in the container.
        if (savedInstanceState != null && fragment != null) {
            return;
        }
        fragment = new UserBrowserFragment();
        fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(ResourceIds.id.ll_content, fragment);
        fragmentTransaction.commit();
    }
}
