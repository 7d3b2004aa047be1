/*
 * Collects a static IPv4 configuration (address, subnet mask, gateway, preferred DNS and optional
 * alternative DNS), checks each value, stores it in the bind model and starts the device's network
 * setup. On each edit, IpInputWatcher recomputes whether the confirm button is enabled, while
 * losing focus or confirming colors bad fields red through setErrorState. confirmConfig moves the
 * int state from 0 to 1. resultCallback, added in onViewCreated and removed in onDestroy, moves it
 * to 2 on success or back to 0 on failure so the user can retry.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.IpConfig;
import unnamed.MainHandler;
import unnamed.ResourceIds;

public class StaticIpFragment extends BaseBleFragment {

    private TextView stateText;
    private View loadingView;

    private EditText ipAddressInput;
    private EditText subnetMaskInput;
    private EditText gatewayInput;
    private EditText preferredDnsInput;
    private EditText alternativeDnsInput;
    private View confirmButton;

    /**
     * 0 means idle and editable, 1 means a configuration is being applied with the inputs locked,
     * and 2 means connected. Only state 0 lets confirmConfig proceed.
     */
    private int state = 0;

    /**
     * Receives the outcome of the request started by confirmConfig. The success or failure event
     * is always reported first, and the UI changes only while the activity is still valid.
     */
    private BindContainer.BindResultListener resultCallback = new BindContainer.BindResultListener() {

        @Override
        public void onBindResult(boolean success, String errCode, String extra) {
            if (success) {
                CallbackFactory.getInstance().ctrlClicked("StaticIpFragment", "oa_bravo_attendance_wifi_success_click", null);
                if (DisplayUtils.isActivityValid(getActivity())) {
                    setState(2);
                    // A device that is not yet bonded shows the success screen after a one-second
                    // delay, with the activity checked again because it may close in the meantime.
                    // A bonded device only gets a toast, worded by whether this is a Wi-Fi reset.
                    if (!isBonded()) {
                        MainHandler.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (DisplayUtils.isActivityValid(getActivity())) {
                                    showSuccess();
                                }
                            }
                        }, 1000);
                    } else {
                        if (isResetWifi()) {
                            DisplayUtils.showToast(ResourceIds.string.dt_device_config_reset_wifi_success);
                        } else {
                            DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_wire_net_connect_success);
                        }
                    }
                }
            } else {
                CallbackFactory.getInstance().ctrlClicked("StaticIpFragment", "oa_bravo_attendance_wifi_fail_click", null);
                if (DisplayUtils.isActivityValid(getActivity())) {
                    // The extra text, when present, is shown as the failure reason. Returning to
                    // state 0 unlocks the fields and lets confirm run again.
                    if (!TextUtils.isEmpty(extra)) {
                        DisplayUtils.showToast(extra);
                    }
                    setState(0);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.activity_device_config_static_ip;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = findView(ResourceIds.id.state_loading);
        stateText = (TextView) findView(ResourceIds.id.state_text);

        ipAddressInput = (EditText) view.findViewById(ResourceIds.id.et_ipaddress);
        subnetMaskInput = (EditText) view.findViewById(ResourceIds.id.et_subnetmask);
        gatewayInput = (EditText) view.findViewById(ResourceIds.id.et_gateway);
        preferredDnsInput = (EditText) view.findViewById(ResourceIds.id.et_preferred_dns);
        alternativeDnsInput = (EditText) view.findViewById(ResourceIds.id.et_alternative_dns);

        // Pressing Done on the last field confirms, the same as tapping the button.
        alternativeDnsInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirmConfig();
                    return true;
                }
                return false;
            }
        });

        // Watchers are attached before the saved values are filled in. At that point confirmButton
        // is still null, so updateConfirmButton returns early until the explicit call at the end
        // of this method.
        ipAddressInput.addTextChangedListener(new IpInputWatcher(ipAddressInput));
        subnetMaskInput.addTextChangedListener(new IpInputWatcher(subnetMaskInput));
        gatewayInput.addTextChangedListener(new IpInputWatcher(gatewayInput));
        preferredDnsInput.addTextChangedListener(new IpInputWatcher(preferredDnsInput));
        alternativeDnsInput.addTextChangedListener(new IpInputWatcher(alternativeDnsInput));

        BindContract.BindModel model = getDataSource();
        // Only non-empty saved fields replace the layout's text, so a partial IpConfig leaves the
        // other fields untouched.
        IpConfig ipConfig = model == null ? null : model.getIpConfig();
        if (ipConfig != null) {
            if (!TextUtils.isEmpty(ipConfig.ipAddress)) {
                ipAddressInput.setText(ipConfig.ipAddress);
            }
            if (!TextUtils.isEmpty(ipConfig.subnetMask)){
                subnetMaskInput.setText(ipConfig.subnetMask);
            }
            if (!TextUtils.isEmpty(ipConfig.gateway)){
                gatewayInput.setText(ipConfig.gateway);
            }
            if (!TextUtils.isEmpty(ipConfig.preferredDns)){
                preferredDnsInput.setText(ipConfig.preferredDns);
            }
            if (!TextUtils.isEmpty(ipConfig.alternativeDns)){
                alternativeDnsInput.setText(ipConfig.alternativeDns);
            }
        }

        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when a field loses focus. An empty field counts as valid,
                // so leaving a field blank never turns it red.
                if (v instanceof EditText){
                    if (! hasFocus){
                        EditText editText = (EditText)v;
                        String editTextStr = editText.getText().toString().trim();
                        boolean valid = isValidIp(editTextStr);
                        setErrorState(editText, !valid);
                    }
                }
            }
        };
        ipAddressInput.setOnFocusChangeListener(listener);
        subnetMaskInput.setOnFocusChangeListener(listener);
        gatewayInput.setOnFocusChangeListener(listener);
        preferredDnsInput.setOnFocusChangeListener(listener);
        alternativeDnsInput.setOnFocusChangeListener(listener);

        confirmButton = view.findViewById(ResourceIds.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmConfig();
            }
        });

        // State 0 and the button check are applied only after every view has been found, because
        // setState touches all inputs plus the loading and status views.
        setState(0);
        updateConfirmButton();
        addListener(resultCallback);
    }

    /**
     * One watcher is created per field. It clears the red color when its field is emptied but
     * never marks errors itself; that is left to focus loss and confirmConfig.
     */
    final class IpInputWatcher implements TextWatcher{
        private EditText editText;

        private IpInputWatcher(@NonNull EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0){
                setErrorState(editText, false);
            }
            updateConfirmButton();
        }
    }

    private static boolean isValidIp(String ip){
        boolean validated = true;
        if (!TextUtils.isEmpty(ip)) {
            // 初步校验格式的合法性
            String pattern = "(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|[1-9])\\.(25[0-5]|2[0-4]\\d|1\\d{1,2}|\\d{2}|\\d)\\.(25[0-5]|2[0-4]\\d|1\\d{1,2}|\\d{2}|\\d)\\.(25[0-5]|2[0-4]\\d|1\\d{1,2}|\\d{2}|\\d)";
            Pattern pat = Pattern.compile(pattern);
            Matcher mat = pat.matcher(ip);
            validated = mat.matches();
        }
        return validated;
    }

    /**
     * Enables confirm only when the four required fields are non-empty and pass isValidIp.
     * Alternative DNS is not checked here, so an invalid value there leaves the button enabled and
     * is caught by confirmConfig.
     */
    private void updateConfirmButton() {
        if (confirmButton == null) {
            return;
        }
        String ipAddress = ipAddressInput.getText().toString().trim();
        String subnetMask = subnetMaskInput.getText().toString().trim();
        String gateway = gatewayInput.getText().toString().trim();
        String preferredDns = preferredDnsInput.getText().toString().trim();
        boolean enable = true;
        if (TextUtils.isEmpty(ipAddress) || !isValidIp(ipAddress)){
            enable = false;
        }
        if (TextUtils.isEmpty(subnetMask) || !isValidIp(subnetMask)){
            enable = false;
        }
        if (TextUtils.isEmpty(gateway) || !isValidIp(gateway)){
            enable = false;
        }
        if (TextUtils.isEmpty(preferredDns) || !isValidIp(preferredDns)){
            enable = false;
        }
        confirmButton.setEnabled(enable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance that onViewCreated added.
        removeListener(resultCallback);
    }

    private void confirmConfig() {
        // Ignores repeated taps while connecting (state 1) and after connecting (state 2).
        if (state != 0) {
            return;
        }
        String ipAddress = ipAddressInput.getText().toString().trim();
        String subnetMask = subnetMaskInput.getText().toString().trim();
        String gateway = gatewayInput.getText().toString().trim();
        String preferredDns = preferredDnsInput.getText().toString().trim();
        String alternativeDns = alternativeDnsInput.getText().toString().trim();

        // Required fields are checked in order, and the first empty one gets its own toast.
        // Alternative DNS may be left empty.
        if (TextUtils.isEmpty(ipAddress)) {
            DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_static_ip_input_error_tips_1);
            return;
        }
        if (TextUtils.isEmpty(subnetMask)) {
            DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_static_ip_input_error_tips_2);
            return;
        }
        if (TextUtils.isEmpty(gateway)) {
            DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_static_ip_input_error_tips_3);
            return;
        }
        if (TextUtils.isEmpty(preferredDns)) {
            DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_static_ip_input_error_tips_4);
            return;
        }

        // Every field is validated without stopping early, so all bad fields turn red at once and
        // good fields lose any earlier red. An empty alternative DNS passes because isValidIp
        // accepts empty input.
        boolean success = true;
        if (!isValidIp(ipAddress)) {
            success = false;
            setErrorState(ipAddressInput, true);
        } else {
            setErrorState(ipAddressInput, false);
        }

        if (!isValidIp(subnetMask)) {
            success = false;
            setErrorState(subnetMaskInput, true);
        } else {
            setErrorState(subnetMaskInput, false);
        }

        if (!isValidIp(gateway)) {
            success = false;
            setErrorState(gatewayInput, true);
        } else {
            setErrorState(gatewayInput, false);
        }

        if (!isValidIp(preferredDns)) {
            success = false;
            setErrorState(preferredDnsInput, true);
        } else {
            setErrorState(preferredDnsInput, false);
        }

        if (!isValidIp(alternativeDns)) {
            success = false;
            setErrorState(alternativeDnsInput, true);
        } else {
            setErrorState(alternativeDnsInput, false);
        }

        if (success) {
            // The config is stored in the model before the request starts, so a later
            // onViewCreated prefills the fields from it.
            IpConfig ipConfig = new IpConfig();
            ipConfig.ipAddress = ipAddress;
            ipConfig.subnetMask = subnetMask;
            ipConfig.gateway = gateway;
            ipConfig.preferredDns = preferredDns;
            ipConfig.alternativeDns = alternativeDns;
            BindContract.BindModel model = getDataSource();
            if (model != null) {
                model.setIpConfig(ipConfig);
            }

            setState(1);
            // A Wi-Fi reset binds again with the SSID and password already in the model, both null
            // when there is no model. Otherwise startConfig runs the normal configuration flow.
            if (isResetWifi()) {
                BindContract.BindModel model2 = getDataSource();
                String ssid = model2 != null ? model2.getSsid() : null;
                BindContract.BindModel model1 = getDataSource();
                String password = model1 != null ? model1.getPassword() : null;
                bindWifi(ssid, password);
            } else {
                startConfig();
            }
        } else {
            DisplayUtils.showToast(ResourceIds.string.dt_smart_device_config_static_ip_input_error);
        }
    }

    private boolean isResetWifi() {
        BindContract.BindModel model = getDataSource();
        return model != null ? model.isReset() : false;
    }

    /**
     * State 1 locks all five fields and shows the loading view. State 2 and any other value unlock
     * the fields and hide the loading view, and differ only in the status text.
     */
    private void setState(int state) {
        this.state = state;
        if (state == 1) {
            ipAddressInput.setEnabled(false);
            subnetMaskInput.setEnabled(false);
            gatewayInput.setEnabled(false);
            preferredDnsInput.setEnabled(false);
            alternativeDnsInput.setEnabled(false);
            loadingView.setVisibility(View.VISIBLE);
            stateText.setText(ResourceIds.string.dt_device_config_wifi_connecting);
        } else if (state == 2) {
            ipAddressInput.setEnabled(true);
            subnetMaskInput.setEnabled(true);
            gatewayInput.setEnabled(true);
            preferredDnsInput.setEnabled(true);
            alternativeDnsInput.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            stateText.setText(ResourceIds.string.dt_door_guard_connected_wifi);
        } else {
            ipAddressInput.setEnabled(true);
            subnetMaskInput.setEnabled(true);
            gatewayInput.setEnabled(true);
            preferredDnsInput.setEnabled(true);
            alternativeDnsInput.setEnabled(true);
            loadingView.setVisibility(View.GONE);
            stateText.setText(ResourceIds.string.dt_smart_device_config_static_ip_apply);
        }
    }

    /**
     * An error is marked only by the text color; no message is attached to the field.
     */
    private void setErrorState(@NonNull EditText editText, boolean isError) {
        if (isError) {
            editText.setTextColor(getResources().getColor(ResourceIds.color.device_red));
        } else {
            editText.setTextColor(getResources().getColor(ResourceIds.color.device_config_text_color));
        }
    }
}
