package com.alibaba.alimei.mail.fragment;

import android.content.Intent;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

/**
 * The OAuth log-in of {@code OAuthLoginActivity}: the web log-in page of the mail service, for the
 * mailbox that the launching intent names ("account_name"; none lets the user type one).
 */
public class OAuthLoginFragment extends MailLoginH5Fragment {

    public static OAuthLoginFragment create(Intent intent) {
        OAuthLoginFragment fragment = new OAuthLoginFragment();
        fragment.setAccountInfo(intent == null ? null : intent.getStringExtra("account_name"), null);
        return fragment;
    }

    public final void setActivity(DingtalkBaseActivity activity) {
        setHostActivity(activity);
    }
}
