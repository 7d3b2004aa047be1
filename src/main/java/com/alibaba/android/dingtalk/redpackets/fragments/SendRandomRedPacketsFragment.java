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
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.views.RedpacketsCongsEdt;
import com.alibaba.android.dingtalk.redpackets.views.RedpacketsCountEdt;
import com.alibaba.android.dingtalk.redpackets.views.RedpacketsMoneyEdt;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.DisplayUtils;
import unnamed.PayContract;
import unnamed.PayPresenterImpl;
import unnamed.ResourceIds2;

/**
 * 拼手气红包: a total amount split at random by the server into count packets for anyone in the
 * chat. Each packet must get at least 0.01 yuan and the total may not pass 200000. The user picks
 * how to pay (balance or Alipay) before the cluster is created. The lucky-time subclass adds a
 * planned send time and its own minimum.
 */
public class SendRandomRedPacketsFragment extends SendFragment implements PayContract.View {
    /** Server type of a random red packet cluster (message type 901). */
    protected static final int TYPE_RANDOM = 0;
    private static final double MAX_TOTAL = 200000d;
    private static final double MIN_EACH = 0.01d;

    /** True in the lucky-time subclass: a send time must be picked before sending. */
    protected boolean isLuckyTime;
    /** Hour and minute of the picked send time; 0 means not picked yet. */
    protected int pickHour;
    protected int pickMinute;

    protected RedpacketsMoneyEdt amountEdit;
    protected RedpacketsCountEdt countEdit;
    protected RedpacketsCongsEdt congratsEdit;
    protected TextView topTipText;

    private PayContract.Presenter payPresenter;

    @Override
    protected int getLayoutId() {
        return unnamed.R.layout.fragment_send_random;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        payPresenter = new PayPresenterImpl(this, getActivity());
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        topTipText = (TextView) rootView.findViewById(ResourceIds2.id.tv_tips);
        amountEdit = (RedpacketsMoneyEdt) rootView.findViewById(ResourceIds2.id.edt_redpackets_money);
        countEdit = (RedpacketsCountEdt) rootView.findViewById(ResourceIds2.id.tv_random_count);
        congratsEdit = (RedpacketsCongsEdt) rootView.findViewById(ResourceIds2.id.edt_congratulations);
        sendButton = (Button) rootView.findViewById(ResourceIds2.id.send);
        rootView.findViewById(ResourceIds2.id.rl_luckytime).setVisibility(View.GONE);

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButton();
            }
        };
        amountEdit.addTextChangedListener(watcher);
        countEdit.addTextChangedListener(watcher);
        countEdit.setErrorListener(new RedpacketsCountEdt.CountErrorListener() {
            @Override
            public void onCountExceeded(int errCode) {
                DisplayUtils.showToast(getString(ResourceIds2.string.redpackets_enterprise_limit));
            }
        });
        rootView.findViewById(ResourceIds2.id.rl_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amountEdit.requestFocusFromTouch();
                DisplayUtils.showSoftInput(getActivity(), amountEdit);
            }
        });
        if (!TextUtils.isEmpty(congratulations)) {
            congratsEdit.setText(congratulations);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // after the subclass found its own views in its onCreateView (the lucky-time tips)
        refreshTopTip();
        updateSendButton();
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClick();
            }
        });
    }

    private void onSendClick() {
        double total = amountEdit.getTextDouble();
        int count = getCount();
        if (total <= 0 || count <= 0) {
            return;
        }
        if (total > MAX_TOTAL) {
            DisplayUtils.showToast(getString(ResourceIds2.string.redpackest_max_money));
            return;
        }
        if (total / count < MIN_EACH) {
            DisplayUtils.showToast(getString(ResourceIds2.string.redpackets_minest_limit));
            return;
        }
        if (isLuckyTime && pickSendTime <= 0) {
            DisplayUtils.showToast(getString(ResourceIds2.string.dt_redenvelop_goodtime_pick_placeholder));
            return;
        }
        payPresenter.startPay(total);
    }

    /** The tab became visible: put the cursor in the amount field. */
    public void onPageSelected() {
        if (amountEdit == null || getActivity() == null) {
            return;
        }
        amountEdit.requestFocusFromTouch();
        DisplayUtils.showSoftInput(getActivity(), amountEdit);
    }

    protected void refreshTopTip() {
        topTipText.setText(getString(ResourceIds2.string.redpackets_random_detail));
    }

    /** Now, by the clock the planned send time is checked against. */
    protected long getCurrentTime() {
        return ActivityUtils.getServerTime();
    }

    /** Marks an invalid total; the plain random packet has no minimum beyond 0.01 a packet. */
    protected void updateAmountColors(double sumAmount, boolean justCheckMinMoney) {
    }

    /** Last check before the cluster is created; the lucky-time packet adds its minimum. */
    protected void checkMinAmountAndSend(String sumAmount, Integer types, List<Long> receiverIds, Integer eventId,
                                         final String congratulations, final int payMethod) {
        sendRedPacket(sumAmount, types, receiverIds, eventId, congratulations, payMethod);
    }

    private int getCount() {
        String text = countEdit.getText() == null ? "" : countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the total on the button; enabled for a positive total and count. */
    private void updateSendButton() {
        double total = amountEdit.getTextDouble();
        updateAmountColors(total, TextUtils.isEmpty(amountEdit.getText().toString().trim()));
        String amountText = getString(ResourceIds2.string.dt_red_envelop_unit_yuan_AT, String.format("%.2f", total));
        sendButton.setText(DDStringBuilderProxy.getDDStringBuilder().append(amountText).append(" ")
                .append(getString(ResourceIds2.string.redpackets_send_btn)).toString());
        sendButton.setEnabled(total > 0 && getCount() > 0);
    }

    @Override
    public final void onPayMethodChosen(int payMethod, double total) {
        String cong = congratsEdit.getText().toString();
        // A blank greeting falls back to the field's hint text.
        if (TextUtils.isEmpty(cong.trim()) && congratsEdit.getHint() != null) {
            cong = congratsEdit.getHint().toString();
        }
        checkMinAmountAndSend(String.format(java.util.Locale.US, "%.2f", total), getCount(), null, TYPE_RANDOM, cong, payMethod);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PayPresenterImpl.REQUEST_PAY_SELECT == requestCode) {
            payPresenter.onPayResult(resultCode);
        }
    }
}
