/*
 * Lets the user choose or type a Wi-Fi network and password, then hands them to the Bluetooth
 * binding base class to configure a device. On creation it reads the phone's current connection
 * and pre-fills the SSID unless that network is on a 5 GHz band. It hides the password field for
 * open networks and opens a network list when no SSID could be filled. The list shows networks
 * reported by the device or, if there are none, the phone's own scan, plus a last entry that opens
 * a manual SSID/password dialog. Every bind goes through bindWifi, which sets connectState to 1 so
 * further taps are ignored until connectCallback, registered with the base class, reports the
 * result and moves the state on.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.MainHandler;
import unnamed.ResourceIds;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;
import unnamed.WifiHelper;

/**
 * 配置WIFI页面
 *
 */
public class WifiFragment extends BaseBleFragment {
    /**
     * 工厂方法，创建一个实例
     *
     * @param macAddress MAC地址
     * @param support5GWifi 是否支持5G WIFI（当前未使用，始终按不支持处理）
     * @return 实例
     */
    public static WifiFragment newInstance(String macAddress, boolean support5GWifi) {
        // Builds the bundle read back in onActivityCreated. support_5g is stored as false whatever
        // is passed, so the 5 GHz check there always runs.
        Bundle args = new Bundle();
        args.putString("mac_address", macAddress);
        args.putBoolean("support_5g", false);
        WifiFragment fragment = new WifiFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.activity_device_config_wifi;
    }

    private View loadingView;
    private TextView stateText;
    private TextView macText;
    private TextView ssidText;
    private String placeholderText = "0";

    /**
     * Made INVISIBLE rather than GONE when the chosen network needs no password, so its space in
     * the layout stays reserved.
     */
    View passwordLayout;
    EditText passwordEdit;
    /**
     * Set only when the SSID is pre-filled from the phone's connection. The submit paths compare
     * against it to log is_change_network; while it is null, any non-empty submitted SSID logs
     * "1".
     */
    private String originalSsid = null;/*原始连接 wifi*/

    private TextView eyeIcon;
    /**
     * Flipped by each eye-icon click. True selects the masked password input type and the
     * closed-eye glyph; false selects the visible-password type.
     */
    private boolean passwordVisible = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All views are looked up first, because setState and the listeners below dereference
        // these fields.
        loadingView = findView(ResourceIds.id.state_loading);
        stateText = (TextView) findView(ResourceIds.id.state_text);
        macText = (TextView) findView(ResourceIds.id.mac_address_text);
        ssidText = (TextView) findView(ResourceIds.id.ssid_edittext);
        passwordLayout = findView(ResourceIds.id.password_layout);
        eyeIcon = (TextView) findView(ResourceIds.id.icon_pass_eye);
        passwordEdit = (EditText) findView(ResourceIds.id.wifi_password_edittext);

        // The keyboard's Done action submits the same way the confirm button does; see
        // editorActionListener.
        passwordEdit.setOnEditorActionListener(editorActionListener);

        findView(ResourceIds.id.icon_reset_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.getEditableText().clear();
            }
        });

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                eyeIcon.setText(passwordVisible?ResourceIds.string.icon_closeeye:ResourceIds.string.icon_eye);
                passwordEdit.setInputType(passwordVisible? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD :InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                // Moves the cursor back to the end of the text after the input type changes.
                passwordEdit.setSelection(passwordEdit.getText().length());
            }
        });

        TextView tips = (TextView) findView(ResourceIds.id.choice_network_tips_text);
        // Fills the base class's title text into the network-choice hint string.
        tips.setText(getString(ResourceIds.string.dt_smartdevice_choose_device_network, getTitleText()));

        // Only mac_address and support_5g are read. Without arguments the MAC label keeps its
        // layout text and 5 GHz counts as unsupported.
        final Bundle arguments = getArguments();
        boolean support5GWifi = false;
        if (arguments != null) {
            String macAddress = arguments.getString("mac_address");
            if (!TextUtils.isEmpty(macAddress)) {
                String mac = getString(ResourceIds.string.dt_smartdevice_bluetooth_macaddress2);
                // Joins the label and the address with a newline so the address shows on its own
                // line.
                mac = StringUtils2.join(new String[]{mac, "\n", macAddress});
                macText.setText(mac);
            }

            support5GWifi = arguments.getBoolean("support_5g", false);
        }
        findView(ResourceIds.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不在空闲状态时不处理
                if(connectState!=0) {
                    return;
                }

                // Idle state only (the guard above): the keyboard is hidden before reading both
                // fields.
                DisplayUtils.hideKeyboard(getActivity(), passwordEdit);
                String ssid = ssidText.getText().toString();
                String pass = passwordEdit.getText().toString();
                // Either field being non-empty triggers a bind. For example, SSID "Office" with an
                // empty password binds with "". An empty SSID with a password reaches bindWifi,
                // which only shows the empty-SSID toast. If both are empty, the network list opens
                // instead.
                if (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(pass)) {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.put("manager_uid", String.valueOf(UserInfoManager.getInstance().getUid()));
                    // "0" when the user kept the pre-filled network, "1" otherwise.
                    properties.put("is_change_network", TextUtils.equals(ssid, originalSsid) ? "0" : "1");
                    properties.put("_field_event_id", "2101");
                    properties.put("log_ding_version", "1.0");
                    properties.put("spm", "a2q0r.11900330.1.click");
                    // getDataSource can be null, so the device type and server fields are added
                    // only when it exists.
                    if (getDataSource() != null) {
                        properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                        properties.put("device_server", String.valueOf(getDataSource().getServerType()));
                    }

                    CallbackFactory.getInstance().customEvent("Page_Smart_Device_Set_Network", "Page_Smart_Device_Set_Network_Button-click", properties);
                    // bindWifi switches connectState to 1, so later taps return at the guard until
                    // connectCallback puts the state back to 0.
                    bindWifi(ssid,pass);

                } else {
                    showWifiList();
                }
            }


        });

        //切换有线网络按钮
        final View swithWireNetworkView = findView(ResourceIds.id.ll_switch_wire_network);

        // The wired-network switch only calls hideLoading. Its visibility is decided once, below,
        // from isConnected() at creation time.
        swithWireNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
            }
        });

        //根据 isConnected() 决定是否显示切换有线网络按钮
        if(isConnected()){
            swithWireNetworkView.setVisibility(View.VISIBLE);
        }else {
            swithWireNetworkView.setVisibility(View.GONE);
        }

        //wifi名称的输入框
        ssidText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same idle guard as the confirm button: while a bind is in progress, the list
                // cannot be reopened.
                if(connectState!=0) {
                    return;
                }
                DisplayUtils.hideKeyboard(getActivity(), passwordEdit);
                showWifiList();
                CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_list_manual_click", null);
            }
        });

        // Must be created before showWifiList, which reads its scan results and can run at the end
        // of this method or from a click.
        wifiHelper = new WifiHelper(getActivity());
        // Starts idle: loading view hidden and the confirm text shown in the state label.
        setState(0);
        //不支持5G时，如果当前连接的是5G wifi，则不自动填入，让用户手动选择
        WifiInfo wifiInfo = wifiHelper.getConnectionInfo();
        // When the phone reports no connection info, nothing is pre-filled and the empty SSID
        // later opens the list.
        if (wifiInfo != null) {
            boolean is5GFreq = false;
            if (!support5GWifi) {
                int freq;
                // WifiInfo.getFrequency exists from API 21. Older versions look up the matching
                // scan result instead, and use -1 when none is found, which counts as not 5 GHz.
                if (Build.VERSION.SDK_INT >= 21) {
                    freq = wifiInfo.getFrequency();
                } else {
                    ScanResult current = wifiHelper.findScanResult(wifiInfo.getSSID(), wifiInfo.getBSSID());
                    freq = current == null ? -1 : current.frequency;
                }
                // Frequency in MHz. For example, 5180 falls inside the range, so the SSID is not
                // filled; 2437 falls outside it, so the SSID is filled.
                is5GFreq = freq > 4900 && freq < 5900;
            }

            if (!is5GFreq) {
                // The helper's SSID becomes both the displayed value and the baseline for
                // is_change_network.
                String ssid = wifiHelper.getSsid(wifiInfo);
                setSsidText(ssid);
                this.originalSsid = ssid;
                //查看加密类型
                ScanResult result = wifiHelper.findScanResult(ssid, wifiInfo.getBSSID());
                if (result != null) {
                    String capabilities = result.capabilities;
                    if (capabilities != null) {
                        //是否未加密
                        capabilities = capabilities.trim();
                        // Capabilities that are empty or only "[ESS]" carry no WPA/WEP flag, so no
                        // password is asked for. "[WPA2-PSK-CCMP][ESS]", for example, keeps the
                        // field visible.
                        if (capabilities.equals("") || capabilities.equals("[ESS]")) {
                            passwordLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        }

        //注册一个绑定回调，给BaseBleFragment用
        addListener(connectCallback);

        //如果没有wifi名
        if (ssidText.length() == 0) {
            // Reached when no SSID was filled (no connection info, a 5 GHz network, or a null
            // SSID). The list opens right away and the direct-connect event is logged.
            showWifiList();//显示附近wifi列表
            Map<String, String> properties = new HashMap<String, String>();
            if (getDataSource() != null) {
                properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                properties.put("device_server", String.valueOf(getDataSource().getServerType()));
            }
            CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_directconnect_click", properties);
        } else if (passwordLayout.getVisibility() == View.VISIBLE) {//需要密码时直接让用户输入密码
            // An SSID was filled and needs a password, so focus goes to the password field and the
            // keyboard opens.
            passwordEdit.requestFocus();
            DisplayUtils.showKeyboard(getActivity(), passwordEdit);
        }
    }

    /**
     * 设置SSID，如果是null，用空字符串
     *
     * @param ssid SSID
     */
    private void setSsidText(String ssid) {
        // null becomes "", so the ssidText.length() check in onActivityCreated treats a missing
        // SSID as empty.
        if (ssid == null) {
            ssid = "";
        }
        ssidText.setText(ssid);
    }

    /**
     * "手动输入wifi" 对话框
     */
    ManualInputDialog manualDialog;

    /**
     * 显示附近wifi列表对话框
     */
    private void showWifiList() {
        // The holder is created once and reused; its rows are rebuilt on every call.
        if (wifiListDialog == null) {
            wifiListDialog = new WifiListDialog();
        }

        // Clearing first stops repeated calls from piling up rows. Networks reported by the device
        // are loaded before any fallback.
        wifiListDialog.items.clear();
        wifiListDialog.loadWifiList();

        if (wifiListDialog.items.isEmpty()) {
            // Falls back to the phone's scan only when the device supplied no rows. Results with
            // an empty SSID are skipped. An SSID seen through several access points is added once
            // per scan result.
            List<ScanResult> results = wifiHelper.getScanResults();
            for (ScanResult result : results) {
                if (!TextUtils.isEmpty(result.SSID)) {
                    WifiListDialog.WifiItem item = wifiListDialog.new WifiItem();
                    item.ssid = result.SSID;
                    if (result.capabilities != null) {
                        String capabilities = result.capabilities.trim();
                        // In this code, secured true means no encryption flag, and such a row
                        // later binds with an empty password.
                        if (capabilities.equals("") || capabilities.equals("[ESS]")) {
                            item.secured = true;
                        }
                    }

                    wifiListDialog.items.add(item);
                }
            }
        }

        // The manual-entry row is always appended after the real networks. Its isOther flag sends
        // clicks to ManualInputDialog instead of binding.
        final WifiListDialog.WifiItem other = wifiListDialog.new WifiItem();
        other.ssid = getString(ResourceIds.string.dt_device_config_wifi_other);
        other.secured = true;
        other.isOther = true;
        wifiListDialog.items.add(other);
        // Refreshes the adapter so an already built dialog shows the rebuilt rows.
        wifiListDialog.adapter.notifyDataSetChanged();

        // The content view, list and listeners are built on the first call only; later calls just
        // show the existing dialog.
        if (wifiListDialog.dialog == null) {
            View contentView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.device_choose_wifi_dialog_layout, null);
            ListView listView = (ListView) contentView.findViewById(ResourceIds.id.list_view);
            listView.setAdapter(wifiListDialog.adapter);
            final WifiListDialog finalWifiListDialog = wifiListDialog;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes items directly, since the adapter maps positions one to
                    // one.
                    final WifiListDialog.WifiItem item = finalWifiListDialog.items.get(position);
                    if (item.isOther) {
                        if (manualDialog == null) {
                            manualDialog = new ManualInputDialog();
                        }
                        manualDialog.show();
                        Map<String, String> properties = new HashMap<String, String>();
                        if (getDataSource() != null) {
                            properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                            properties.put("device_server", String.valueOf(getDataSource().getServerType()));
                        }
                        CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_other_click", properties);
                    } else {
                        setSsidText(item.ssid);
                        // A row with secured true binds at once with an empty password. Any other
                        // row shows the password field and waits for confirm or Done.
                        if (item.secured) {
                            passwordEdit.setText("");
                            passwordLayout.setVisibility(View.INVISIBLE);
                            bindWifi(item.ssid, "");
                        } else {
                            passwordLayout.setVisibility(View.VISIBLE);
                            passwordEdit.requestFocus();
                            DisplayUtils.showKeyboard(getActivity(), passwordEdit);
                        }
                    }

                    // Every row click dismisses the list, which also runs the dismiss listener
                    // below.
                    finalWifiListDialog.dismiss();
                }
            });

            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setTitle(ResourceIds.string.dt_device_config_wifi_choose_title);
            builder.setView(contentView);
            builder.setNegativeButton(ResourceIds.string.cancel, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                // Set on the first dismissal and cleared only when the device listener registered
                // below reports a result. Until then, further dismissals send no cancel events.
                boolean dismissing = false;

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!dismissing) {
                        dismissing = true;
                        BindContainer.DeviceEventListener listener = new BindContainer.DeviceEventListener() {
                            @Override
                            public void onResult(boolean success, String message) {
                                dismissing = false;
                            }
                        };

                        BaseBleFragment fragment = WifiFragment.this;
                        // When getBindUi returns null, no listener is installed and this code
                        // never clears dismissing.
                        BindContract.BleFragmentPresenter bindPager = fragment.getBindUi();
                        if (bindPager != null) {
                            bindPager.setDeviceListener(listener);
                        }

                        Map<String, String> properties = new HashMap<String, String>();
                        properties.put("_field_event_id", "2101");
                        properties.put("spm", "a2q0r.11900330.1.cancel");
                        CallbackFactory.getInstance().customEvent("Page_Smart_Device_Set_Network", "Page_Smart_Device_Set_Network_Button-cancel", properties);
                        CallbackFactory.getInstance().ctrlClicked("WifiFragment", "Page_Smart_Device_set_network_cancel", null);

                    }
                }
            });
            // Kept on the holder so the next showWifiList call reuses this dialog.
            wifiListDialog.dialog = builder.create();
        }

        wifiListDialog.dialog.show();
    }

    private WifiListDialog wifiListDialog;

    /**
     * Holds the list dialog, its rows and their adapter. It is created on the first showWifiList
     * call and kept for the fragment's lifetime; the adapter takes getActivity() when the holder
     * is built.
     */
    final class WifiListDialog {
        Dialog dialog;
        final List<WifiItem> items = new ArrayList<WifiItem>();
        WifiListAdapter adapter = new WifiListAdapter(getActivity());

        /**
         * One list row. secured true means the network is joined with an empty password; isOther
         * marks the trailing manual-entry row.
         */
        final class WifiItem {

            String ssid;
            boolean secured;
            boolean isOther;
        }

        /**
         * View holder cached in each row's tag so reused rows skip findViewById.
         */
        final class ItemHolder {
            TextView ssidText;
            View passwordIcon;
        }

        final class WifiListAdapter extends BaseAdapter {
            LayoutInflater inflater;

            WifiListAdapter(Context context) {
                this.inflater = LayoutInflater.from(context);

            }

            @Override
            public int getCount() {
                return items.size();
            }

            private WifiItem getItemAt(int index) {
                return items.get(index);
            }

            @Override
            public Object getItem(int position) {
                return getItemAt(position);
            }

            @Override
            public long getItemId(int position) {
                // Every row returns the same id. The click listener goes by position, not id.
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemHolder holder = null;
                // A new row is inflated only when there is no recycled view; recycled views take
                // their cached holder from the tag.
                if (convertView == null) {
                    holder = new ItemHolder();
                    convertView = inflater.inflate(ResourceIds.layout.device_wifi_list_item, null);
                    holder.ssidText = (TextView) convertView.findViewById(ResourceIds.id.ssid_text);
                    holder.passwordIcon = convertView.findViewById(ResourceIds.id.password_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }

                WifiItem item = getItemAt(position);
                holder.ssidText.setText(item.ssid);
                // The password icon shows only for rows that will ask for a password.
                holder.passwordIcon.setVisibility(item.secured ? View.INVISIBLE : View.VISIBLE);

                return convertView;
            }
        }

        /**
         * Parses getDeviceName() as a JSON array such as
         * [{"ssid":"A","safe":0},{"ssid":"B","safe":1}]. A gets secured true (no icon, empty
         * password); B asks for a password. A malformed entry or missing key ends the loop but
         * keeps the rows added before it.
         */
        void loadWifiList() {
            String deviceName = getDeviceName();
            if (!TextUtils.isEmpty(deviceName)) {
                try {
                    JSONArray array = new JSONArray(deviceName);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String ssid = object.getString("ssid");
                        int safe = object.getInt("safe");
                        WifiItem item = this.new WifiItem();
                        item.secured = safe == 0;
                        item.ssid = ssid;
                        items.add(item);
                    }
                } catch (Exception e) {
                    // The error is only printed. If no row was added, showWifiList falls back to
                    // the phone's scan.
                    e.printStackTrace();
                }
            }
        }

        /**
         * The null check is needed because the dialog exists only after the first showWifiList
         * call.
         */
        public final void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 弹出手动输入wifi的名称或密码的对话框
     */
    final class ManualInputDialog {
        /**
         * Built on the first show and reused, so the text typed in its fields is still there the
         * next time it opens.
         */
        Dialog dialog;

        void show() {
            if (dialog == null) {
                View contentView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.device_config_wifi_custom, null);
                final EditText ssidEdit = (EditText) contentView.findViewById(ResourceIds.id.ssid_edittext);
                final EditText passEdit = (EditText) contentView.findViewById(ResourceIds.id.wifi_password_edittext);

                DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
                builder.setTitle(ResourceIds.string.dt_device_config_wifi_custom);
                builder.setView(contentView);
                builder.setPositiveButton(ResourceIds.string.dt_common_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ssid = ssidEdit.getText().toString();
                        String pass = passEdit.getText().toString();
                        // Copies the entered values into the main screen's fields before binding,
                        // so they stay visible after the dialog closes.
                        setSsidText(ssid);
                        passwordEdit.setText(pass);
                        // Set only for a non-empty SSID. connectCallback reopens this dialog when
                        // that bind fails. With an empty SSID, bindWifi only shows a toast and
                        // nothing is set for a retry.
                        retryPending = !TextUtils.isEmpty(ssid);

                        // A manually entered network may need a password, so the main password
                        // field is shown.
                        passwordLayout.setVisibility(View.VISIBLE);
                        bindWifi(ssid, pass);
                        DisplayUtils.hideKeyboard(getActivity(), ssidEdit);
                        DisplayUtils.hideKeyboard(getActivity(), passEdit);
                        ManualInputDialog.this.dismiss();
                    }
                });
                builder.setNegativeButton(ResourceIds.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DisplayUtils.hideKeyboard(getActivity(), ssidEdit);
                        DisplayUtils.hideKeyboard(getActivity(), passEdit);
                        CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_list_cancel_click", null);
                    }
                });
                dialog = builder.create();
                // Each time the dialog shows, focus moves to the SSID field and the keyboard
                // opens.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        ssidEdit.requestFocus();
                        DisplayUtils.showKeyboard(getActivity(), ssidEdit);
                    }
                });
            }
            dialog.show();
        }

        public final void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Created in onActivityCreated and used for the current connection and scan results.
     */
    private WifiHelper wifiHelper;

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the enter-page event in onResume so page time is tracked for each visit.
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("spm", "a2q0r.11900330");
        if (getDataSource() != null) {
            properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
            properties.put("device_server", String.valueOf(getDataSource().getServerType()));
        }
        CallbackFactory.getInstance().leavePage(this, "Smart_Device_Set_Network", properties);
    }

    @Override
    public void onResume() {
        super.onResume();

        Map<String, String> properties = new HashMap<String, String>();
        properties.put("spm", "a2q0r.11900330");
        if (getDataSource() != null) {
            properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
            properties.put("device_server", String.valueOf(getDataSource().getServerType()));
        }
        CallbackFactory.getInstance().enterPage(this, "Smart_Device_Set_Network", properties);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in onActivityCreated, so later results no longer reach
        // this fragment. Both dialogs are dismissed so their windows do not outlive it.
        removeListener(connectCallback);
        if (wifiListDialog != null) {
            wifiListDialog.dismiss();
        }
        if (manualDialog != null) {
            manualDialog.dismiss();
        }
    }

    /**
     * 0 idle (input accepted), 1 connecting, 2 connected, 3 loading with the activation text; only
     * setState changes it.
     */
    private int connectState = 0;

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Next does nothing. Done repeats the confirm-button logic, including the idle check
            // and the rule that opens the list when both fields are empty.
            switch (actionId) {
                case EditorInfo.IME_ACTION_NEXT:
                    break;
                case EditorInfo.IME_ACTION_DONE:
                    if (connectState == 0) {
                        DisplayUtils.hideKeyboard(getActivity(), passwordEdit);
                        String ssid = ssidText.getText().toString();
                        String pass = passwordEdit.getText().toString();
                        if (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(pass)) {
                            HashMap<String, String> properties = new HashMap<String, String>();
                            properties.put("manager_uid", String.valueOf(UserInfoManager.getInstance().getUid()));
                            properties.put("is_change_network", TextUtils.equals(ssid, originalSsid) ? "0" : "1");
                            properties.put("_field_event_id", "2101");
                            properties.put("log_ding_version", "1.0");
                            properties.put("spm", "a2q0r.11900330.1.click");
                            if (getDataSource() != null) {
                                properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                                properties.put("device_server", String.valueOf(getDataSource().getServerType()));
                            }
                            CallbackFactory.getInstance().customEvent("Page_Smart_Device_Set_Network", "Page_Smart_Device_Set_Network_Button-click", properties);

                            bindWifi(ssid, pass);
                        } else {
                            showWifiList();
                        }
                    }
                    break;
            }
            // Returns true for every action, so the editor's default handling never runs.
            return true;
        }
    };

    @Override
    public final void bindWifi(String ssid, String password) {

        // An empty SSID is rejected with a toast and the state is left unchanged, so the user can
        // try again.
        if (TextUtils.isEmpty(ssid)) {
            DisplayUtils.showToast(ResourceIds.string.dt_device_config_wifi_ssid_empty);
            return;
        }

        // Cuts the SSID to 32 characters and the password to 64; a 40-character SSID, for example,
        // keeps its first 32.
        if (ssid.length() > 32) {
            ssid = ssid.substring(0, 32);
        }

        if (password.length() > 64) {
            password = password.substring(0, 64);
        }

        // The state goes to connecting before the base bind starts, so the inputs are locked
        // before any result can arrive.
        setState(1);
        super.bindWifi(ssid, password);
    }

    /**
     * Updates connectState along with the loading view and state text: 1 and 3 show loading, 2
     * hides it, and any other value (including 0) shows the idle confirm text.
     */
    private void setState(int state) {
        this.connectState = state;
        if (state == 1) {
            loadingView.setVisibility(View.VISIBLE);
            stateText.setText(ResourceIds.string.dt_device_config_wifi_connecting);
        } else if (state == 2) {
            loadingView.setVisibility(View.GONE);
            stateText.setText(ResourceIds.string.dt_door_guard_connected_wifi);
        } else if (state == 3) {
            loadingView.setVisibility(View.VISIBLE);
            stateText.setText(ResourceIds.string.dt_door_guard_get_activeinfo);
        } else {
            loadingView.setVisibility(View.GONE);
            stateText.setText(ResourceIds.string.sure);
        }
    }

    /**
     * Set when a manual-dialog bind starts, so that a failure of that bind reopens the dialog.
     */
    boolean retryPending;
    private BindContainer.ConnectCallback connectCallback = new BindContainer.ConnectCallback() {
        @Override
        public void onResult(boolean success, String errorCode, String errorMessage) {
            // Analytics and the success toast run even if the activity has gone; UI updates run
            // only while it is alive.
            if (success) {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("_field_event_id", "2101");
                properties.put("log_ding_version", "1.0");
                properties.put("spm", "a2q0r.11900330.1.succ");
                if (getDataSource() != null) {
                    properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                    properties.put("device_server", String.valueOf(getDataSource().getServerType()));
                }
                CallbackFactory.getInstance().customEvent("Page_Smart_Device_Set_Network", "Page_Smart_Device_Set_Network_Button-succ", properties);
                CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_success_click", null);

                DisplayUtils.showToast(ResourceIds.string.dt_device_config_reset_wifi_success);
                if (!DisplayUtils.isActivityAlive(getActivity())) {
                    return;
                }

                // State 2 is not 0, so confirm, the SSID field and Done all stay inert after a
                // success.
                setState(2);

                // When not already bonded, showSuccess runs after 1000 ms, and the delayed task
                // checks again that the activity is still alive.
                if (!isBonded()) {
                    MainHandler.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (DisplayUtils.isActivityAlive(getActivity())) {
                                showSuccess();
                            }
                        }
                    }, 1000);

                }
            }
            //设备未上网
            else if ("-22".equals(errorCode)) {
                // Error code "-22" (the device is not online): no toast, the manual dialog is not
                // reopened, and the bind view's loading is hidden after the state returns to idle.
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("_field_event_id", "2101");
                properties.put("log_ding_version", "1.0");
                properties.put("error", errorCode);
                properties.put("spm", "a2q0r.11900330.1.failed");
                if (getDataSource() != null) {
                    properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                    properties.put("device_server", String.valueOf(getDataSource().getServerType()));
                }
                CallbackFactory.getInstance().customEvent("Page_Smart_Device_Set_Network", "Page_Smart_Device_Set_Network_Button-failed", properties);
                CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_net_unavailable_click", null);
                if (!DisplayUtils.isActivityAlive(getActivity())) {
                    return;
                }

                setState(0);
                BindContract.BindView view = getBindView();
                if (view != null) {
                    view.hideLoading();
                }
            } else {
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("_field_event_id", "2101");
                properties.put("log_ding_version", "1.0");
                properties.put("error", errorCode);
                properties.put("spm", "a2q0r.11900330.1.failed");
                if (getDataSource() != null) {
                    properties.put("device_type", String.valueOf(getDataSource().getDeviceType()));
                    properties.put("device_server", String.valueOf(getDataSource().getServerType()));
                }
                CallbackFactory.getInstance().customEvent("Page_Smart_Device_Set_Network", "Page_Smart_Device_Set_Network_Button-failed", properties);

                CallbackFactory.getInstance().ctrlClicked("WifiFragment", "oa_bravo_attendance_wifi_fail_click", null);

                if (!DisplayUtils.isActivityAlive(getActivity())) {
                    return;
                }

                // Shows the device's error text when there is one, then unlocks the inputs.
                if (!TextUtils.isEmpty(errorMessage)) {
                    DisplayUtils.showToast(errorMessage);
                }
                setState(0);

                // Reopens the manual dialog only when the failed bind came from it.
                if (retryPending) {
                    if (manualDialog == null) {
                        manualDialog = new ManualInputDialog();
                    }
                    manualDialog.show();
                }
            }
            // Cleared so that a later failure of a list or confirm bind does not reopen the manual
            // dialog. The early returns above skip this line.
            retryPending = false;
        }
    };
}
