/*
 * Lists the binding options for red packets, Alipay and bank card, and closes itself once Alipay
 * binding reports success. Clicking the Alipay row opens AlipayConfirmActivity with request code
 * 1000. onActivityResult finishes this screen only when that request returns an intent whose
 * alipay_bind_result extra is true.
 */
package com.alibaba.android.dingtalk.redpackets.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalk.redpackets.RedPacketsBaseActivity;
import com.pnf.dex2jar5;

import unnamed.ResourceIds2;

public class BindListActivity extends RedPacketsBaseActivity implements View.OnClickListener {
    private RelativeLayout alipayBindLayout;
    private RelativeLayout bankCardBindLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layout.activity_layout_bindlist);
        if (mActionBar != null) {
            mActionBar.setTitle(ResourceIds2.string.study_redpacket_alipay_bind_title);
        }
        alipayBindLayout = (RelativeLayout) findViewById(ResourceIds2.id.rl_alipay_bind);
        bankCardBindLayout = (RelativeLayout) findViewById(ResourceIds2.id.rl_bankcard_bind);

        alipayBindLayout.setOnClickListener(this);
        bankCardBindLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (v.getId() == ResourceIds2.id.rl_alipay_bind) {
            Intent intent = new Intent(this, AlipayConfirmActivity.class);
            // Request code 1000 must match the check in onActivityResult.
            startActivityForResult(intent, 1000);
        } else if (v.getId() == ResourceIds2.id.rl_bankcard_bind) {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onActivityResult(requestCode, resultCode, data);
        // 绑定支付宝成功
        if (requestCode == 1000 && data != null && data.getBooleanExtra("alipay_bind_result", false)) {
            finish();
        }
    }
}
