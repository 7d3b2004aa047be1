/*
 * Payment dialog built from a layout, centered with a window animation. After onCreate the root
 * and description views are hidden, the Alipay row is shown without a click handler, the amount
 * reads zero and the send button has no listener, so only the close button acts, dismissing the
 * dialog.
 */
package com.alibaba.android.dingtalk.redpackets.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDDialog;
import com.pnf.dex2jar5;

import unnamed.ResourceIds2;

public class BalancePayDialog extends DDDialog {

    private TextView quotaText;
    private View aliPayLayout;
    private View sendButton;
    private View closeButton;
    private TextView descriptionText;
    private View rootLayout;
    private TextView amountText;

    protected BalancePayDialog() {
        super(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before any content is set.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layout.balance_pay_dialog);
        rootLayout = findViewById(ResourceIds2.id.dlg_rl);
        aliPayLayout = findViewById(ResourceIds2.id.dlg_ali_pay_rl);
        sendButton = findViewById(ResourceIds2.id.send);
        closeButton = findViewById(ResourceIds2.id.dlg_close);
        quotaText = (TextView) findViewById(ResourceIds2.id.tv_pay_quota_text);
        amountText = (TextView) findViewById(ResourceIds2.id.tv_mount_text);
        descriptionText = (TextView) findViewById(ResourceIds2.id.tv_pay_des);

        final Window selfWindow = getWindow();
        if (selfWindow != null) {
            // 17 is Gravity.CENTER.
            selfWindow.setGravity(17);
            selfWindow.setWindowAnimations(ResourceIds2.style.dialogWindowAnim);
        }

        rootLayout.setVisibility(View.GONE);
        descriptionText.setVisibility(View.GONE);
        aliPayLayout.setVisibility(View.VISIBLE);
        aliPayLayout.setOnClickListener(null);
        // Formats with the default locale, giving "0.00" or, in comma-decimal locales, "0,00".
        amountText.setText(String.format("%.2f", 0.0));
        sendButton.setOnClickListener(null);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dismiss();
            }
        });
    }
}
