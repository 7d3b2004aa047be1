/*
 * Empty adapter for TextWatcher and View.OnFocusChangeListener, so a subclass overrides only the
 * callbacks it needs. UgcFormTextView.setTextWatcher registers one instance in both roles on its
 * text field. Apart from the ipChange dispatch, every method here does nothing.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UgcSimpleTextWatcher implements TextWatcher, View.OnFocusChangeListener {
    private static transient IpChange $ipChange;

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91591")) {
            ipChange.ipc$dispatch("91591", new Object[]{this, data});
        }
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91592")) {
            ipChange.ipc$dispatch("91592", new Object[]{this, charSequence, Integer.valueOf(i), Integer.valueOf(i1), Integer.valueOf(i2)});
        }
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91594")) {
            ipChange.ipc$dispatch("91594", new Object[]{this, charSequence, Integer.valueOf(i), Integer.valueOf(i1), Integer.valueOf(i2)});
        }
    }

    /**
     * When registered through UgcFormTextView.setTextWatcher, v is that row's EditText and this
     * runs each time it gains or loses focus.
     */
    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91593")) {
            ipChange.ipc$dispatch("91593", new Object[]{this, v, Boolean.valueOf(hasFocus)});
        }
    }
}
