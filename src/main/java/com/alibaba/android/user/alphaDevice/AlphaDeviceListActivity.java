/*
 * Shows the device list for one organization, whose id and name come from the launching intent
 * (the name becomes the action bar title). Creating the presenter wires it back through
 * setPresenter, and start() then lets it drive showProgress, showDevices, hideProgress and
 * showError. Each view callback first checks that the activity is still alive, so late presenter
 * results are dropped.
 */
package com.alibaba.android.user.alphaDevice;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.List;

import unnamed.AlphaDevice;
import unnamed.AlphaDeviceAdapter;
import unnamed.AlphaDeviceContract;
import unnamed.AlphaDevicePresenter;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.ResourceIds;

public class AlphaDeviceListActivity extends DingtalkBaseActivity implements AlphaDeviceContract.IView {
    private RecyclerView recyclerView;
    private View progressView;
    private AlphaDeviceAdapter adapter;
    private AlphaDeviceContract.Presenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast fails with ClassCastException unless the presenter implements
        // AlphaDeviceContract.Presenter.
        this.presenter = (AlphaDeviceContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() == null) {
            finish();
            return;
        }

        setContentView(ResourceIds.layout.activity_alpah_devices_layout);
        recyclerView = (RecyclerView) findViewById(ResourceIds.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressView = findViewById(ResourceIds.id.ll_progress);

        adapter = new AlphaDeviceAdapter(this);
        recyclerView.setAdapter(adapter);

        // A missing "org_id" extra gives 0, which is passed on to the presenter as is.
        long orgId = getIntent().getLongExtra("org_id", 0);
        String orgName = getIntent().getStringExtra("org_name");
        mActionBar.setTitle(orgName);

        // the presenter registers itself through setPresenter
        new AlphaDevicePresenter(this, orgId, this);
        // This must follow construction, because the presenter field stays null until the
        // constructor calls setPresenter.
        presenter.start();
    }

    @Override
    public final void showDevices(List<AlphaDevice> devices) {
        if (DisplayUtils.isActivityAlive(this)) {
            recyclerView.setVisibility(View.VISIBLE);
            // The list is replaced, not appended to; a null list leaves the adapter empty.
            adapter.items.clear();
            if (devices != null) {
                adapter.items.addAll(devices);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showProgress() {
        if (DisplayUtils.isActivityAlive(this)) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void hideProgress() {
        if (DisplayUtils.isActivityAlive(this)) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean isActivityAlive() {
        return DisplayUtils.isActivityAlive(this);
    }

    @Override
    public final void showError(String title, String msg) {
        if (DisplayUtils.isActivityAlive(this)) {
            // Any dialog is dismissed before the error toast is shown.
            dismissDialog();
            DisplayUtils.showErrorToast(title, msg);
        }
    }

    @Override
    public final void dismissDialog() {
        if (!DisplayUtils.isActivityAlive(this)) {
        }
    }
}
