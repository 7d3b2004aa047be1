/*
 * Shows the Wi-Fi failure screen during device setup, where the user can retry the Wi-Fi bind,
 * skip, use a static IP, or tap the switch-wire option, which calls showError. The integer state
 * drives the spinner and status text through setState, and it changes in three places: view setup,
 * the retry click and the Wi-Fi callback. The callback is registered at the end of onViewCreated
 * and removed in onDestroy. It updates views only while the activity is still alive.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.ResourceIds;

public class WifiUnavailableFragment extends BaseBleFragment {

	private View loadingView;
	private TextView stateText;

	/**
	 * Only the retry click moves 0 to 1, and only the Wi-Fi callback leaves 1, so a second tap
	 * while a bind runs is ignored.
	 */
	private int state = 0;// 0:retry   1:progress   2:success

	@Override
	protected final int getLayoutId() {
		return ResourceIds.layout.activity_device_config_wifi_unavailiable;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loadingView = findView(ResourceIds.id.state_loading);
		stateText = (TextView) findView(ResourceIds.id.state_text);

		View retryLayout = view.findViewById(ResourceIds.id.retry_layout);
		retryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps in state 1 or 2 start no new bindWifi. The failure branch of wifiCallback
				// resets the state to 0, which enables retry again.
				if(state == 0){
					setState(1);
					BindContract.BindModel model = getDataSource();
					// A missing data source still makes the call, with a null SSID and a null
					// password.
					bindWifi(getSsid(), model != null ? model.getPassword() : null);
				}
			}
		});

		View skipLayout = view.findViewById(ResourceIds.id.skip_layout);
		skipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A bonded device just leaves this screen. An unbonded one is sent on to the
				// success step.
				if(isBonded()){
					goBack();
				}else{
					showSuccess();
				}
			}
		});

		View staticIpLayout = view.findViewById(ResourceIds.id.static_ip_layout);
		boolean supportStaticIp = false;
		BindContract.BindModel bindModel = getDataSource();
		if(bindModel != null){
			supportStaticIp = bindModel.isWifiStaticIpSupported();
		}
		// The option shows only when a data source exists and reports Wi-Fi static IP support.
		// Passing true marks the static IP config as being for Wi-Fi before showLoading.
		if (supportStaticIp) {
			staticIpLayout.setVisibility(View.VISIBLE);
			staticIpLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BindContract.BindModel model = getDataSource();
					if(model != null){
						model.setStaticIpForWifi(true);
					}
					showLoading();
				}
			});
		} else {
			staticIpLayout.setVisibility(View.GONE);
		}

		View switchWireLayout = view.findViewById(ResourceIds.id.ll_switch_wire_network);
		// The switch-wire option's visibility is decided once, from isConnected() at view
		// creation, and is not checked again later.
		if(isConnected()){
			switchWireLayout.setVisibility(View.VISIBLE);
			switchWireLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showError();
				}
			});
		}else{
			switchWireLayout.setVisibility(View.GONE);
		}

		TextView ssidTextView = (TextView) view.findViewById(ResourceIds.id.ssid_tv);
		String ssid = getSsid();
		// A null or empty SSID leaves the layout's default text in place.
		if (!TextUtils.isEmpty(ssid)) {
			ssidTextView.setText(ssid);
		}

		// The screen starts in the retry state so the first tap can bind.
		setState(0);

		addListener(wifiCallback);
	}

	private String getSsid(){
		BindContract.BindModel bindModel = getDataSource();
		return bindModel != null ? bindModel.getSsid() : null;
	}

	/**
	 * Any value other than 1 or 2 is shown as the retry state, with the spinner hidden.
	 */
	private void setState(int state){
		this.state = state;
        if(state == 1){
            loadingView.setVisibility(View.VISIBLE);
            stateText.setText(ResourceIds.string.dt_device_config_wifi_connecting);
        }else if(state == 2){
            loadingView.setVisibility(View.GONE);
            stateText.setText(ResourceIds.string.dt_door_guard_connected_wifi);
        }else{
            loadingView.setVisibility(View.GONE);
            stateText.setText(ResourceIds.string.dt_smart_device_config_wire_net_retry);
        }
	}

	private BindContainer.WifiCallback wifiCallback = new BindContainer.WifiCallback() {
		@Override
		public void onResult(boolean success, String code, String msg) {
			if(success){
				//连接成功
				CallbackFactory.getInstance().ctrlClicked("WifiUnavailableFragment", "oa_bravo_attendance_wifi_success_click", null);
				// A result can arrive after the screen has closed, so views are touched only while
				// the activity is alive.
				boolean isAttached = DisplayUtils.isActivityAlive(getActivity());
				if (isAttached) {
					setState(2);
					// An unbonded device shows the connected text for 1000 ms, then showSuccess
					// runs. The runnable checks the activity again because it may close in that
					// second. A bonded device gets a toast and stays on this screen.
					if(!isBonded()){
						MainHandler.getInstance().postDelayed(new Runnable() {
							@Override
							public void run() {
								if(DisplayUtils.isActivityAlive(getActivity())){
									showSuccess();
								}
							}
						}, 1000L);
					}else{
						DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_wire_net_connect_success);
					}
				}
			}else{
				//连接失败
				CallbackFactory.getInstance().ctrlClicked("WifiUnavailableFragment", "oa_bravo_attendance_wifi_fail_click", null);
				boolean isAttached = DisplayUtils.isActivityAlive(getActivity());
				if (isAttached) {
					// A null or empty message shows no toast. Either way the state returns to 0 so
					// retry works again.
					if (!TextUtils.isEmpty(msg)) {
						DisplayUtils.showToast(msg);
					}
					setState(0);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addListener call in onViewCreated, so no result reaches this fragment
		// after destruction.
		removeListener(wifiCallback);
	}

}
