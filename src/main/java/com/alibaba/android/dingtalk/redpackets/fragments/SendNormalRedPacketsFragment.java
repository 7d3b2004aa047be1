/*
 * Provides the fixed-amount red-packet send screen. The user types an amount and a greeting, and
 * the send button label tracks the amount, shown to two decimals, for example 12.5 shown as
 * "12.50". Tapping send asks the PayContract presenter to start payment when the amount is
 * non-zero and at most 200000. The presenter reports the chosen method back through
 * onPayMethodChosen, which calls sendRedPacket, and onActivityResult forwards payment result codes
 * to the presenter.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.android.dingtalk.redpackets.views.RedpacketsCongsEdt;
import com.alibaba.android.dingtalk.redpackets.views.RedpacketsMoneyEdt;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import unnamed.DisplayUtils;
import unnamed.PayContract;
import unnamed.PayPresenterImpl;
import unnamed.ResourceIds2;

/**
 * 普通红包发送
 */
public class SendNormalRedPacketsFragment extends SendFragment implements PayContract.View {
    private RedpacketsMoneyEdt moneyEdit;
    private RedpacketsCongsEdt congratsEdit;
    /**
     * Created in onCreateView with this fragment as its view, so it calls back into
     * onPayMethodChosen.
     */
    private PayContract.Presenter payPresenter;

    @Override
    protected final int getLayoutId() {
        return ResourceIds2.layout.fragment_send_normal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built before the parent inflates the layout, so it exists before any
        // listener that uses it is attached.
        payPresenter = new PayPresenterImpl(this, getActivity());

        rootView = super.onCreateView(inflater, container, savedInstanceState);
        sendButton = (Button) rootView.findViewById(ResourceIds2.id.send);
        // The label starts at 0.00 before any input and is rebuilt on each text change.
        final String amountText = getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", 0.00));
        sendButton.setText(DDStringBuilderProxy.getDDStringBuilder().append(amountText).append(" ").append(getActivity().getString(ResourceIds2.string.redpackets_send_btn)).toString());
        moneyEdit = (RedpacketsMoneyEdt) rootView.findViewById(ResourceIds2.id.edt_redpackets_money);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                updateSendButtonState();

                // Enables or disables the button first, then rewrites the label with the new
                // amount formatted to two decimals.
                final String amountText = getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", moneyEdit.getTextDouble()));
                sendButton.setText(DDStringBuilderProxy.getDDStringBuilder().append(amountText).append(" ").append(getActivity().getString(ResourceIds2.string.redpackets_send_btn)).toString());
            }
        });
        congratsEdit = (RedpacketsCongsEdt) rootView.findViewById(ResourceIds2.id.edt_congratulations);
        updateSendButtonState();
        // Tapping anywhere in the money row focuses the amount field and opens the keyboard.
        rootView.findViewById(ResourceIds2.id.rl_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moneyEdit.requestFocusFromTouch();
                DisplayUtils.showSoftInput(getActivity(), moneyEdit);
            }
        });
        moneyEdit.requestFocusFromTouch();

        // A non-empty congratulations value from the parent pre-fills the greeting field.
        if (!TextUtils.isEmpty(congratulations)) {
            congratsEdit.setText(congratulations);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attached here rather than in onCreateView; sendButton has already been found by this
        // point. A zero amount does nothing, and an amount above 200000 shows a toast instead of
        // starting payment.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (moneyEdit.getTextDouble() != 0) {
                    if (moneyEdit.getTextDouble() > 200000) {
                        DisplayUtils.showToast(getString(ResourceIds2.string.redpackest_max_money));
                    } else {
                        payPresenter.startPay(moneyEdit.getTextDouble());
                    }
                }
            }
        });
    }

    /**
     * The button is enabled only for a positive amount, so zero or negative values keep it
     * disabled.
     */
    private void updateSendButtonState() {
        if (moneyEdit.getTextDouble() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends a packet of type 1 with event id 1, no receivers, and the total confirmed by the
     * presenter.
     */
    @Override
    public final void onPayMethodChosen(int payMethod, double total) {
        String conf = congratsEdit.getText().toString();
        if (TextUtils.isEmpty(conf.trim())) {
            // A blank or whitespace-only greeting is replaced with the field's hint text.
            conf = congratsEdit.getHint().toString();
        }
        sendRedPacket(String.valueOf(total), 1, null, 1, conf, payMethod);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled. The amount checks from the send click are repeated
        // before the result code is passed to the presenter.
        if (1 == requestCode) {
            if (moneyEdit.getTextDouble() != 0) {
                if (moneyEdit.getTextDouble() > 200000) {
                    DisplayUtils.showToast(getString(ResourceIds2.string.redpackest_max_money));
                } else {
                    payPresenter.onPayResult(resultCode);
                }
            }
        }
    }

}
