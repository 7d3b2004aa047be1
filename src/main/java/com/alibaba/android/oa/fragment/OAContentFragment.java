/*
 * Base for OA content pages: it keeps an org id that survives state saving and a link to the
 * hosting OAFragment, through which subclasses toggle its refreshing state. Subclasses implement
 * refreshHomePage, which runs when a new org id is set while the fragment is attached.
 */
package com.alibaba.android.oa.fragment;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.pnf.dex2jar6;

import unnamed.StateListener;

public abstract class OAContentFragment extends DingtalkBaseFragment {
    protected OAFragment oaFragment;
    /**
     * -1 until set or restored, and reset to -1 on destroy.
     */
    private long orgId;

    public OAContentFragment() {
        this.orgId = -1L;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Restored only when the saved state has the key, so a fresh start keeps -1.
        if (savedInstanceState != null && savedInstanceState.containsKey("org_id")) {
            this.orgId = savedInstanceState.getLong("org_id");
        }
    }
    
    @Override
    public void onDestroy() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        this.orgId = -1L;
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        outState.putLong("org_id", this.orgId);
        super.onSaveInstanceState(outState);
    }
    
    /**
     * Does nothing until attachContainer has supplied a host.
     */
    protected final void setProgressVisible(final boolean visible) {
        if (this.oaFragment != null) {
            this.oaFragment.setRefreshingState(visible);
        }
    }
    
    protected final void attachContainer(final OAFragment oaFragment) {
        this.oaFragment = oaFragment;
    }
    
    public final void setOrgId(final long orgId) {
        this.orgId = orgId;
        // While detached the id is only stored; no reload happens.
        if (this.isAdded()) {
            this.refreshHomePage();
        }
    }
    
    public abstract void refreshHomePage();
    
    public void setStateListener(final StateListener listener) {
    }
    
    public void onUserVisibilityChanged(final boolean visible) {
    }
    
    public void onDataChanged() {
    }
}
