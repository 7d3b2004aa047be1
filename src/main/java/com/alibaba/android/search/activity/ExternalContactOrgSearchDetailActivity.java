/*
 * Hosts one ExternalContactOrgDetailSearchFragment under a "more" title. The fragment receives the
 * launching intent's extras as its arguments unchanged, so every parameter the fragment reads must
 * be put on that intent. Without an intent the activity finishes before any fragment is added.
 */
package com.alibaba.android.search.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.fragment.ExternalContactOrgDetailSearchFragment;
import com.pnf.dex2jar6;

import unnamed.AppResources3;

public class ExternalContactOrgSearchDetailActivity extends DingtalkBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources3.layout.activity_external_contact_org_search_detail);
        // mActionBar is used without a null check, unlike in the other activities here.
        this.mActionBar.setTitle(getString(AppResources3.string.more));
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ExternalContactOrgDetailSearchFragment fragment = new ExternalContactOrgDetailSearchFragment();
        Bundle bundle = intent.getExtras();
        // The extras bundle is passed straight through as the fragment's arguments.
        fragment.setArguments(bundle);
        transaction.replace(AppResources3.id.ll_fragment_container, fragment);
        transaction.commit();
    }
}
