/*
 * Hosts the OAuth login screen: onCreate builds a login fragment from the launching intent, hands
 * it this activity and puts it into the layout's fragment container, and onDestroy clears that
 * activity reference from the fragment.
 */
package com.alibaba.alimei.mail.activity.login;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.alimei.mail.activity.MailBaseActivity;
import com.alibaba.alimei.mail.fragment.OAuthLoginFragment;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar5;

import unnamed.AppResources;

public class OAuthLoginActivity extends MailBaseActivity {
    private OAuthLoginFragment loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.cmail_activity_oauth);
        // A new fragment is made on each onCreate, including after recreation, and replace removes
        // whatever the container already held.
        this.loginFragment = OAuthLoginFragment.create(getIntent());
        this.loginFragment.setActivity(this);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        trans.replace(AppResources.IdRes.fragment_container, this.loginFragment);
        trans.commit();
    }

    @Override
    protected void onDestroy() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onDestroy();
        this.loginFragment.setActivity((DingtalkBaseActivity) null);
    }
}
