/*
 * Edits the name part of an organization mail address whose domain is fixed by the intent. A save
 * button is inflated into a custom action view and attached as an always-shown menu item. Saving
 * trims the typed name and validates the name joined directly to the domain. A valid address is
 * sent in a local broadcast, stored through OrgHelper, and the screen then closes. An empty or
 * invalid entry only shows a toast.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.pnf.dex2jar7;

import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.OrgHelper;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;

/**
 * 企业邮箱设置界面
 */
public class OrgMailSettingActivity extends UserBaseActivity{

    /**
     * Menu item id for the save item; it is only used when the item is added.
     */
    private final int saveMenuId = 1;

    /**
     * Inflated in onCreate, so it normally exists when the menu is built; onCreateOptionsMenu adds
     * the save item only when it is non-null.
     */
    private View actionView;
    private Button saveButton;
    ClearableEditText nameEdit;
    private TextView domainView;

    String name;
    String domain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_manage_email_settings);

        Intent intent = getIntent();
        // If an extra is absent, the name field starts empty and the domain label gets null text.
        name = intent.getStringExtra("intent_key_mail_name");
        domain = intent.getStringExtra("intent_key_mail_domain");

        setTitle(getString(ResourceIds4.string.dt_manage_mail_setting_title));
        // add save button to title bar
        actionView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
        saveButton = (Button) actionView.findViewById(ResourceIds4.id.btn_ok);
        saveButton.setText(getString(ResourceIds4.string.save));
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before any toast appears or the screen finishes.
                DisplayUtils.hideSoftInput(OrgMailSettingActivity.this, nameEdit);

                name = nameEdit.getText().toString();
                // Whitespace is trimmed only after the empty check, so an input of "  " becomes ""
                // and gets the input-hint toast.
                if (!TextUtils.isEmpty(name)) {
                    name = name.trim();
                }

                // Validation runs on StringUtils2.concat(name, domain) with no separator added
                // here, so any separator has to be part of the domain extra.
                if (TextUtils.isEmpty(name)) {
                    DisplayUtils.showToast(ResourceIds4.string.dt_manage_mail_setting_input_hint);

                } else if (MailInterface.getInstance().isValidMailAddress(StringUtils2.concat(name, domain))) {
                    // Listeners receive the trimmed name and the unchanged domain as separate
                    // extras under the same keys this screen reads.
                    Intent intent = new Intent("action_key_org_mail_setting");
                    intent.putExtra("intent_key_mail_name", name);
                    intent.putExtra("intent_key_mail_domain", domain);
                    LocalBroadcastHelper.getInstance(OrgMailSettingActivity.this).sendBroadcast(intent);

                    // The stored account is the full joined string, not the two parts.
                    OrgHelper.saveOrgMailAccount(StringUtils2.concat(name, domain));

                    finish();

                } else {
                    DisplayUtils.showToast(ResourceIds4.string.dt_mail_scs_invalid_address);
                }
            }
        });

        // The save listener reads nameEdit, which is assigned only after the listener is set; this
        // is safe because a click cannot arrive before onCreate returns.
        nameEdit = (ClearableEditText) findViewById(ResourceIds4.id.et_manage_staff_email_name);
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }

        domainView = (TextView) findViewById(ResourceIds4.id.tv_manage_staff_email_domain);
        domainView.setText(domain);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (actionView != null) {
            // The custom action view replaces the item's text, and SHOW_AS_ACTION_ALWAYS keeps it
            // in the title bar rather than in an overflow menu.
            MenuItem item = menu.add(0, saveMenuId, 0, ResourceIds4.string.save);
            item.setActionView(actionView);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }
}
