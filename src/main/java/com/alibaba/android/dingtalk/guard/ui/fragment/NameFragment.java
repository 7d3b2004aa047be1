/*
 * Shows an edit box for a device group name, prefilled from the "name" argument given to
 * newInstance. The trimmed name is committed through setGroupName when shouldShowBack is
 * consulted.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.DisplayUtils;
import unnamed.ResourceIds;

public class NameFragment extends BaseFragment {
    private EditText nameInput;

    public static NameFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name",name);
        NameFragment fragment = new NameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        nameInput = (EditText) findView(ResourceIds.id.uidic_forms_item_edittext);
        // The filter caps input at 20 characters, and longer pasted text is cut to that length.
        InputFilter[] filters = new InputFilter[]{ new InputFilter.LengthFilter(20) };
        nameInput.setFilters(filters);

        TextView textView = (TextView) findView(ResourceIds.id.device_name_text);
        // The label is a string resource with the screen's title text formatted into it.
        textView.setText(getString(ResourceIds.string.dt_door_guard_config_set_name, getTitleText()));

        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey("name")){
            nameInput.setText(bundle.getString("name"));
        }
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds.layout.activity_device_config_name;
    }

    @Override
    public boolean shouldShowBack() {
        String name = nameInput.getText().toString().trim();
        // A blank or whitespace-only name returns false and stores nothing. Otherwise the keyboard
        // is hidden and the name is saved before returning true.
        if(TextUtils.isEmpty(name)){
            return false;
        }
        DisplayUtils.hideKeyboard(getActivity(), nameInput);
        setGroupName(name);
        return true;
    }
}
