/*
 * Drives the wired-network step of device setup. It starts configuration when the view is created
 * and shows a spinner while connecting. Afterwards it shows one of three panels: a plugged-in
 * prompt, a network status panel with the device MAC, or a connected view. The connecting flag is
 * set by startConnecting and cleared only by the wire listener's result, and updateView reads it
 * together with isScanning and the bind UI's wire state to pick the panel. The listener is added
 * in onCreate and removed in onDestroy, around the view's whole lifetime.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.ResourceIds;

public class WireFragment extends BaseBleFragment {

	/**
	 * True from startConfig until the wire listener reports a result, so repeated retries cannot
	 * start a second config.
	 */
	private boolean connecting;

	private View loadingContainer;
	private View loadingView;
	private View connectedView;
	private View wireStatusView;
	private View pluggedInStatusView;
	private View networkStatusView;
	private View macView;
	private TextView macText;
	private View skipView;

	public static final WireFragment newInstance() {
		WireFragment fragment = new WireFragment();
		return fragment;
	}

	@Override
	protected final int getLayoutId() {
		return ResourceIds.layout.activity_device_config_wire;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a null bind UI no listener is registered, so no result will ever clear connecting.
		BindContract.BindUi bindUi = getBindUi();
		if (bindUi != null) {
			bindUi.addWireListener(callback);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BindContract.BindUi bindUi = getBindUi();
		if (bindUi != null) {
			bindUi.removeWireListener(callback);
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingContainer = view.findViewById(ResourceIds.id.ll_loading_container);
		loadingView = view.findViewById(ResourceIds.id.ll_loading);
		connectedView = view.findViewById(ResourceIds.id.ll_connected);

		wireStatusView = view.findViewById(ResourceIds.id.rl_wire_status);
		pluggedInStatusView = view.findViewById(ResourceIds.id.ll_wire_pluggedin_status);
		networkStatusView = view.findViewById(ResourceIds.id.ll_wire_network_status);

		macView = view.findViewById(ResourceIds.id.ll_wire_mac);
		macText = (TextView) view.findViewById(ResourceIds.id.tv_wire_mac);
		skipView = view.findViewById(ResourceIds.id.skip_layout);
		skipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isBonded()){
					goBack();
				}else{
					showSuccess();
				}
			}
		});
		view.findViewById(ResourceIds.id.ll_wifi_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchToWifi();
			}
		});

		View staticIpLayout = view.findViewById(ResourceIds.id.static_ip_layout);
		boolean supportStaticIp = false;
		BindContract.BindModel bindModel = getDataSource();
		if(bindModel != null){
			supportStaticIp = bindModel.isWireStaticIpSupported();
		}
		// The option shows only with wire static IP support. Passing false marks the static IP
		// config as not for Wi-Fi before showLoading.
		if (supportStaticIp) {
			staticIpLayout.setVisibility(View.VISIBLE);
			staticIpLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BindContract.BindModel model = getDataSource();
					if(model != null){
						model.setStaticIpForWifi(false);
					}
					showLoading();
				}
			});
		} else {
			staticIpLayout.setVisibility(View.GONE);
		}

		// Both retry buttons share one listener, so either one restarts config only when no
		// attempt is in flight.
		view.findViewById(ResourceIds.id.bt_wire_retry).setOnClickListener(retryClickListener);
		view.findViewById(ResourceIds.id.bt_wire_retry2).setOnClickListener(retryClickListener);
		// startConnecting must run before updateView so that the first render already shows the
		// spinner.
		startConnecting();

		updateView();
	}

	private void startConnecting() {
		if (!connecting) {
			connecting = true;
			startConfig();
		}
	}

	/**
	 * Chooses one of four panels. Example: a result has arrived (connecting false), isScanning()
	 * is true and isWireConnected() is false, so hasWire is true. That gives the network status
	 * panel, with the MAC row only if getWireMac() is non-empty, and skip visible.
	 */
	private void updateView() {
		if (connecting) {
			loadingContainer.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			connectedView.setVisibility(View.GONE);
			wireStatusView.setVisibility(View.GONE);
		} else if (!isScanning()) {
			loadingContainer.setVisibility(View.GONE);
			wireStatusView.setVisibility(View.VISIBLE);
			pluggedInStatusView.setVisibility(View.VISIBLE);
			networkStatusView.setVisibility(View.GONE);
			skipView.setVisibility(View.INVISIBLE);
		} else {
			BindContract.BindUi bindUi = getBindUi();
			// hasWire is true when there is no bind UI or when isWireConnected() is false. Only a
			// bind UI that reports a connection leads to the connected view.
			boolean hasWire = bindUi != null ? !bindUi.isWireConnected() : true;
			if (hasWire) {
				loadingContainer.setVisibility(View.GONE);
				wireStatusView.setVisibility(View.VISIBLE);
				pluggedInStatusView.setVisibility(View.GONE);
				networkStatusView.setVisibility(View.VISIBLE);
				BindContract.BindUi currentBindUi = getBindUi();
				String mac = currentBindUi != null ? currentBindUi.getWireMac() : null;
				if (TextUtils.isEmpty(mac)) {
					macView.setVisibility(View.GONE);
				} else {
					macView.setVisibility(View.VISIBLE);
					macText.setText(mac);
				}
				skipView.setVisibility(View.VISIBLE);
			} else {
				loadingContainer.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				connectedView.setVisibility(View.VISIBLE);
				wireStatusView.setVisibility(View.GONE);
			}
		}
	}

	private BindContainer.DeviceEventListener callback = new BindContainer.DeviceEventListener() {
		@Override
		public void onResult(boolean success, String msg) {
			// Cleared before the liveness check, so a retry can start even if the result arrived
			// while the activity was gone.
			connecting = false;
			boolean isAttached = DisplayUtils.isActivityAlive(getActivity());
			if (isAttached) {
				if(success){
					// For an unbonded device showSuccess follows after 1000 ms, after checking the
					// activity again. A bonded device only gets the panel refresh.
					if(!isBonded()){
						MainHandler.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(DisplayUtils.isActivityAlive(getActivity())){
									showSuccess();
								}
							}
						}, 1000L);
					}
				}
				updateView();
			}
		}
	};

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startConnecting();
			updateView();
		}
	};


	/** The device joins over Wi-Fi instead of the cable: the Wi-Fi step. */
	private void switchToWifi() {
		BindContract.BindView view = getBindView();
		if (view != null) {
			view.showWifiStep();
		}
	}
}
