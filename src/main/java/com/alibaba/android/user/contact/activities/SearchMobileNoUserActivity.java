/*
 * Shows the name and mobile number of a person found by search who has not registered, both taken
 * from the "user_name" and "user_mobile" intent extras, and sets the action-bar title and icon.
 */
package com.alibaba.android.user.contact.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.pnf.dex2jar7;

import unnamed.ResourceIds4;

public class SearchMobileNoUserActivity extends UserBaseActivity {
    private TextView mobileView;
    private TextView nameView;
    private TextView resultView;
    private String userMobile;
    private String userName;

    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.search_no_invitation_user_profile);
        this.userName = getIntent().getStringExtra("user_name");
        this.userMobile = getIntent().getStringExtra("user_mobile");
        this.nameView = (TextView) findViewById(ResourceIds4.id.search_no_userprofile_name);
        this.mobileView = (TextView) findViewById(ResourceIds4.id.search_no_userprofile_mobilephone);
        this.resultView = (TextView) findViewById(ResourceIds4.id.search_mobile_no_userprofile_result_bar);
        this.nameView.setText(this.userName);
        // The phone label is put before the number; a missing extra is appended by StringBuilder
        // as the text "null".
        this.mobileView.setText(new StringBuilder().append(getString(ResourceIds4.string.phone_num)).append(this.userMobile).toString());
        // The result bar puts the name before the not-registered message, so the name comes first.
        this.resultView.setText(new StringBuilder().append(this.userName).append(getString(ResourceIds4.string.not_register_yet)).toString());
        mActionBar.setTitle(getString(ResourceIds4.string.home_menu_add_tips));
        mActionBar.setIcon(ResourceIds4.drawable.actionbar_icon);
    }
}
