/*
 * Lets the user edit the Wi-Fi network name held in the bind model. Each cancel or save is
 * reported as a named event through CallbackFactory. onCreate fetches the input method service,
 * onActivityCreated fills the field from the model, wires the confirm view and raises the
 * keyboard, and onDestroy hides the keyboard again. The manager obtained in onCreate is therefore
 * shared by both ends of the lifecycle.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.DisplayUtils;
import unnamed.ResourceIds;

public class LanWifiNameFragment extends BaseFragment {

    public static LanWifiNameFragment newInstance() {
        return new LanWifiNameFragment();
    }

    private EditText ssidInput;
    private TextView confirmView;
    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.device_lan_wifi_name;
    }

    @Override
    public void onBackClicked() {
        // Back re-renders through refreshView without writing the field back to the model, so an
        // edited name is not stored; only the cancel event is sent.
        refreshView();
        CallbackFactory.getInstance().ctrlClicked("LanWifiNameFragment", "alpha_set_ssid_name_cancel", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ssidInput = (EditText) findView(ResourceIds.id.et_wifi_name);
        ssidInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        ssidInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        confirmView = (TextView) findView(ResourceIds.id.tv_confirm);
        BindContract.BindModel model = getDataSource();
        // With no model the field starts empty; otherwise the cursor is put after the stored name,
        // so "office" puts it at index 6.
        String ssid = model != null ? model.getSsid() : "";
        ssidInput.setText(ssid);
        if (!TextUtils.isEmpty(ssid)) {
            ssidInput.setSelection(ssid.length());
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed before it is stored, so "  lab " is saved as "lab". With no
                // model nothing is stored, but refreshView and the events still run.
                String newSsid = ssidInput.getText().toString().trim();
                BindContract.BindModel model = getDataSource();
                if (model != null) {
                    model.setSsid(newSsid);
                }
                refreshView();
                // A name containing Chinese characters sends an extra event before the save event,
                // and the name is still accepted.
                boolean chinese = DisplayUtils.containsChinese(newSsid);
                if (chinese) {
                    CallbackFactory.getInstance().ctrlClicked("LanWifiNameFragment", "alpha_ssid_name_contain_chinese", null);
                }
                CallbackFactory.getInstance().ctrlClicked("LanWifiNameFragment", "alpha_save_ssid_name_click", null);
            }
        });

        // open keyboard
        if (null != inputMethodManager) {
            // Focus is taken before toggleSoftInput so that the keyboard opens for this field.
            ssidInput.setFocusable(true);
            ssidInput.setFocusableInTouchMode(true);
            ssidInput.requestFocus();
            inputMethodManager.toggleSoftInput(0, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // hide keyboard
        if (null != inputMethodManager) {
            // ssidInput is assigned only in onActivityCreated, so this step relies on that method
            // having run.
            inputMethodManager.hideSoftInputFromWindow(ssidInput.getWindowToken(), 0);
        }
    }

    public static LanWifiNameFragment getBindUi() {
        // Gives the same result as newInstance, a fragment with no arguments, because all of its
        // state comes from the bind model.
        LanWifiNameFragment fragment = new LanWifiNameFragment();
        return fragment;
    }
}
