package com.alibaba.alimei.mail.activity;

import android.os.Bundle;

import com.alibaba.alimei.mail.fragment.MailDetailFragment;

/**
 * The page a mail is read on (route /mail/detail.html): it holds the mail's detail fragment for
 * the account and server id (or the EML file) that the route's extras name.
 */
public class MailDetailActivity extends MailBaseActivity {

    MailDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            android.net.Uri emlUri = getIntent().getParcelableExtra("mail_eml_url");
            detailFragment = emlUri != null
                    ? MailDetailFragment.newInstanceByEmlUri(getIntent().getStringExtra("account_name"), emlUri)
                    : MailDetailFragment.newInstanceByServerId(getIntent().getStringExtra("account_name"),
                    getIntent().getStringExtra("mail_server_id"));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, detailFragment).commit();
        }
    }
}
