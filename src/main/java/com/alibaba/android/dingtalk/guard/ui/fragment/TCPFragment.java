/*
 * Shows the progress of binding a device over the phone's network and opens the system Wi-Fi
 * settings on request. A connectivity broadcast receiver triggers onWifiChanged, which resets the
 * int state and, when a network is up and the user id is positive, starts the bind through the BLE
 * presenter. resultCallback, added to that presenter's listeners, records success or failure, and
 * updateViewState maps the network status and state onto one of four layouts. The receiver and
 * listener are registered in onActivityCreated and removed in onDestroy.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.BleBindPresenter;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.ResourceIds;
import unnamed.UserInfoManager;

public class TCPFragment extends BaseFragment {

    public static TCPFragment newInstance() {
        return new TCPFragment();
    }

    private View searchLayout;
    private View connectedLayout;
    private View connectFailLayout;
    private View wifiNotConnectLayout;
    private ImageView wifiIcon;
    private View resetWifiButton;

    /**
     * The states are 0 searching, 1 bind started, 2 bind succeeded and 3 bind failed; states 0 and
     * 1 show the same search layout.
     */
    private int state = 0;
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The handling is posted to MainHandler rather than run inside onReceive.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onWifiChanged();
                }
            });
        }
    };

    private void onWifiChanged() {
        // Every connectivity change restarts from state 0, replacing any success or failure
        // currently shown on screen.
        state = 0;
        updateViewState();
        if (isWifiConnected()) {
            Activity activity = getActivity();
            // The bind starts only with a live activity, a user id above 0 and a presenter of the
            // BleBindPresenter type; otherwise the state stays 0.
            if ((activity == null ? false : !activity.isFinishing()) && UserInfoManager.getInstance().getUserId() > 0) {
                BleBindPresenter presenter = getBlePresenter();
                if (null != presenter) {
                    state = 1;
                    presenter.startBind();
                }
            }
        }
    }

    /**
     * The outcome is recorded in state before the activity is checked, so the state is kept even
     * when the view cannot be updated. Layout changes are posted to MainHandler.
     */
    BindContainer.DeviceEventListener resultCallback = new BindContainer.DeviceEventListener() {

        @Override
        public void onResult(boolean success, String extra) {
            Activity activity = getActivity();
            if (success) {
                CallbackFactory.getInstance().ctrlClicked("TCPFragment", "oa_bravo_attendance_tcp_success_click", null);

                state = 2;
                if (activity == null ? false : !activity.isFinishing()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewState();
                        }
                    });
                    // The success screen follows one second after the connected layout, with the
                    // activity checked again at that point.
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DisplayUtils.isActivityValid(getActivity())) {
                                showSuccess();
                            }
                        }
                    }, 1000);
                }
            } else {
                CallbackFactory.getInstance().ctrlClicked("TCPFragment", "oa_bravo_attendance_tcp_fail_click", null);

                state = 3;
                if (activity == null ? false : !activity.isFinishing()) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewState();
                        }
                    });
                    // The failure reason is shown as a toast only when it is non-empty.
                    if (!TextUtils.isEmpty(extra)) {
                        DisplayUtils.showToast(extra);
                    }
                }
            }
        }
    };

    /**
     * Same as newInstance; this fragment takes no arguments.
     */
    public static TCPFragment getBindUi() {
        TCPFragment fragment = new TCPFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.activity_device_config_tcp;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        searchLayout = findView(ResourceIds.id.search_layout);
        connectedLayout = findView(ResourceIds.id.connected_layout);
        connectFailLayout = findView(ResourceIds.id.connect_fail_layout);
        wifiNotConnectLayout = findView(ResourceIds.id.wifi_not_connect_layout);

        wifiIcon = (ImageView) findView(ResourceIds.id.wifi_icon);
        resetWifiButton = findView(ResourceIds.id.reset_wifi_at_once);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver is registered on the activity, so onDestroy unregisters it from that same
        // activity.
        getActivity().registerReceiver(wifiReceiver, intentFilter);
        View.OnClickListener resetWifiListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        };
        resetWifiButton.setOnClickListener(resetWifiListener);
        // listen for bind results from the presenter
        BleBindPresenter presenter = getBlePresenter();
        if (null != presenter) {
            // The listener is added only when the presenter is a BleBindPresenter, and onDestroy
            // removes the same instance under the same check.
            BindContainer.DeviceEventListener resultCallback = this.resultCallback;
            if (null != resultCallback) {
                presenter.listeners.add(resultCallback);
            }
        }
    }

    /**
     * Returns null for any other presenter type and for a null presenter, because instanceof is
     * false for null.
     */
    private BleBindPresenter getBlePresenter() {
        BindContract.BindPresenter presenter = getPresenter();
        if (presenter instanceof BleBindPresenter) {
            presenter = (BleBindPresenter)presenter;
        } else {
            presenter = null;
        }
        return (BleBindPresenter)presenter;
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onActivityCreated; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(wifiReceiver);
        BleBindPresenter presenter = getBlePresenter();
        if (null != presenter) {
            BindContainer.DeviceEventListener resultCallback = this.resultCallback;
            if (null != resultCallback) {
                presenter.listeners.remove(resultCallback);
            }
        }
        super.onDestroy();
    }

    private void updateViewState() {
        if (getActivity() == null ? true : getActivity().isFinishing()) {
            return;
        }

        // All four layouts are hidden first so that exactly one is visible afterwards.
        connectedLayout.setVisibility(View.GONE);
        connectFailLayout.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        wifiNotConnectLayout.setVisibility(View.GONE);

        // A missing network takes priority over every state, so a failed bind with the network
        // gone shows the not-connected layout.
        if (!isWifiConnected()) {
            wifiIcon.setImageResource(ResourceIds.drawable.wifi_not_connect);
            wifiNotConnectLayout.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            wifiIcon.setImageResource(ResourceIds.drawable.wifi_config_successs);
            connectedLayout.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            wifiIcon.setImageResource(ResourceIds.drawable.wifi_config_fail);
            connectFailLayout.setVisibility(View.VISIBLE);
        } else {
            wifiIcon.setImageResource(ResourceIds.drawable.search_device);
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    private boolean isWifiConnected() {
        // Returns true if either DisplayUtils check passes for the activity.
        return DisplayUtils.isNetworkConnected(getActivity()) || DisplayUtils.isWifiEnabled(getActivity());
    }
}
