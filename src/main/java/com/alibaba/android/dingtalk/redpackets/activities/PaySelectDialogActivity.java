/*
 * Lets the user pick balance or Alipay as the payment for a red packet. The launching intent says
 * whether balance is allowed and how much it holds, and the quota is shown with two decimals. When
 * balance is not allowed, that row is greyed out and gets no click listener. Each choice sets its
 * result code and finishes.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.pnf.dex2jar5;

import unnamed.AppLogger2;
import unnamed.ResourceIds2;

/**
 * This dialog reports the chosen payment through the result code: 2 for balance and RESULT_OK for
 * Alipay. The close button and the back key finish without setting a result (RESULT_CANCELED).
 */
public class PaySelectDialogActivity extends RedPacketsBaseActivity {

    private TextView quotaText;
    private TextView payText;
    private View alipayLayout;
    private View dialogLayout;
    private ImageView payIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layout.pay_select_dialog);
        boolean balanceEnable = getIntent().getBooleanExtra("balance_enable", true);
        // Missing extras mean balance is enabled with a quota of 0.0, shown as 0.00.
        double balanceQuota = getIntent().getDoubleExtra("balance_quota", 0.0d);
        dialogLayout = findViewById(ResourceIds2.id.dlg_rl);
        payText = (TextView) findViewById(ResourceIds2.id.tv_pay_text);
        quotaText = (TextView) findViewById(ResourceIds2.id.tv_pay_quota_text);
        payIcon = (ImageView) findViewById(ResourceIds2.id.iv_pay_icon);
        DDStringBuilder coinString = DDStringBuilderProxy.getDDStringBuilder();
        // The quota is formatted with %.2f in the default locale, e.g. 12.5 becomes 12.50, and is
        // inserted into the balance message.
        coinString.append(getString(ResourceIds2.string.dt_dingpay_payment_message_balance_AT, new Object[]{String.format("%.2f", new Object[]{Double.valueOf(balanceQuota)})}));
        quotaText.setText(coinString.toString());
        if (balanceEnable) {
            dialogLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                    setResult(2);
                    AppLogger2.log("redpackets", "send", "select balance ");
                    finish();
                }
            });
        } else {
            // Greyed state: the row is not clickable, both texts use the grey color, and the icon
            // is drawn at alpha 102 of 255, about 40% opacity.
            int color = getResources().getColor(ResourceIds2.color.uidic_global_color_c11_9);
            dialogLayout.setClickable(false);
            payText.setTextColor(color);
            quotaText.setTextColor(color);
            payIcon.getDrawable().setAlpha(102);
        }
        // Alipay stays selectable whether or not balance is enabled.
        alipayLayout = findViewById(ResourceIds2.id.dlg_ali_pay_rl);
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
                setResult(RESULT_OK);
                AppLogger2.log("redpackets", "send", "select alipay");
                finish();
            }
        });
        findViewById(ResourceIds2.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PaySelectDialogActivity.this.finish();
            }
        });
    }
}
