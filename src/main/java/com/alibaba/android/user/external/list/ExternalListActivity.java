package com.alibaba.android.user.external.list;

import android.os.Bundle;

import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;

/**
 * An org's external contacts as a page of its own: the list (ExternalListFragment) takes the
 * page's extras as its arguments ("display_enterprise_oid": the org).
 */
public class ExternalListActivity extends UserBaseActivity {

    ExternalListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // By layout, so that the base puts its toolbar (the action bar the list's menu shows in) above it.
        setContentView(R.layout.activity_external_list);
        if (savedInstanceState != null) {
            listFragment = (ExternalListFragment) getSupportFragmentManager().findFragmentById(R.id.ll_fragment_container);
        }
        if (listFragment == null) {
            listFragment = new ExternalListFragment();
            Bundle args = getIntent().getExtras();
            listFragment.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().add(R.id.ll_fragment_container, listFragment).commit();
        }
    }

    /**
     * The list switched scope (isMine: the contacts the user follows): the list's menu (add,
     * statistics), which its base turns off, shows in the user's own scope.
     */
    public void onScopeChanged(boolean isMine) {
        listFragment.setHasOptionsMenu(isMine);
    }
}
