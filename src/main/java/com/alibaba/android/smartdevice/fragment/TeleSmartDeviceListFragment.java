/*
 * Shows the devices of an organisation id taken from the arguments, as the view side of a
 * presenter contract. onCreateView builds the list and its adapter. onViewCreated creates the
 * presenter with that id and this view, then starts it. The presenter then drives the callbacks
 * that fill the list, toggle the progress view and show errors.
 */
package com.alibaba.android.smartdevice.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.List;

import unnamed.AlphaDevice;
import unnamed.AlphaDeviceAdapter;
import unnamed.AlphaDeviceContract;
import unnamed.AlphaDevicePresenter;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.ResourceIds;

/**
 * The smart devices of the organisation that TeleSmartDeviceActivity hands in (argument
 * "intent_key_orgid"), as the server's device service lists them, each with its state.
 */
public class TeleSmartDeviceListFragment extends Fragment implements AlphaDeviceContract.IView {
    private RecyclerView recyclerView;
    private View progressView;
    private AlphaDeviceAdapter adapter;
    private AlphaDeviceContract.Presenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // This is the only place the presenter field is set, so presenter.start() in onViewCreated
        // depends on this having been called with the new presenter first. A presenter of another
        // type throws ClassCastException.
        this.presenter = (AlphaDeviceContract.Presenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceIds.layout.activity_alpah_devices_layout, container, false);
        recyclerView = (RecyclerView) root.findViewById(ResourceIds.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        progressView = root.findViewById(ResourceIds.id.ll_progress);
        adapter = new AlphaDeviceAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key give org id 0.
        long orgId = getArguments() == null ? 0L : getArguments().getLong("intent_key_orgid", 0L);
        new AlphaDevicePresenter(getActivity(), orgId, this);
        presenter.start();
    }

    @Override
    public void showDevices(List<AlphaDevice> devices) {
        // Each callback first checks that the fragment is still added and its activity alive, so
        // results that arrive after it left do not touch the views.
        if (isActivityAlive()) {
            // The list is replaced, not appended to; null devices leave it empty.
            adapter.items.clear();
            if (devices != null) {
                adapter.items.addAll(devices);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showProgress() {
        if (isActivityAlive()) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (isActivityAlive()) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isActivityAlive() {
        return isAdded() && DisplayUtils.isActivityAlive(getActivity());
    }

    @Override
    public void showError(String title, String msg) {
        if (isActivityAlive()) {
            DisplayUtils.showErrorToast(title, msg);
        }
    }

    /**
     * Nothing to close, since this view shows no dialog.
     */
    @Override
    public void dismissDialog() {
    }
}
