/*
 * Shows a static page explaining the mailbox password, built only by inflating its layout.
 */
package com.alibaba.alimei.mail.activity;

import android.os.Bundle;

import unnamed.MailRes.LayoutRes;

/**
 * 邮箱密码说明界面
 */
public class MailPasswordDescActivity extends MailBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.alm_cmail_password_desc);
    }

}
