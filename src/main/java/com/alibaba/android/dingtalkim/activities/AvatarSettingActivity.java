package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.fragments.AvatarSettingFragment;

/**
 * Picks the icon of a new group: default icons, a photo, or the enterprise logo
 * (AvatarSettingFragment). Extras in: "avatar", "use_enterprise_icon", "enterprise_name",
 * "enterprise_icon", "enterprise_name_suffix_icon_res_id". "Done" returns RESULT_OK with
 * "avatar" and "use_enterprise_icon"; back returns nothing. Done waits while a photo uploads.
 */
public class AvatarSettingActivity extends IMBaseActivity {
    private static final int CONTAINER_ID = 0x7f0f1002;
    private static final int MENU_DONE = 1;

    private AvatarSettingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        Intent intent = getIntent();
        fragment = (AvatarSettingFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        if (fragment != null) {
            return;
        }
        fragment = new AvatarSettingFragment();
        fragment.setRetainInstance(true);
        if (intent != null) {
            fragment.setOldAvatar(intent.getStringExtra("avatar"));
            fragment.setUseEnterpriseIcon(intent.getBooleanExtra("use_enterprise_icon", false));
            fragment.setEnterpriseName(intent.getStringExtra("enterprise_name"));
            fragment.setEnterpriseIcon(intent.getStringExtra("enterprise_icon"));
            fragment.setmEnterpriseNameSuffixIconResId(intent.getIntExtra("enterprise_name_suffix_icon_res_id", 0));
        }
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem done = menu.add(Menu.NONE, MENU_DONE, Menu.NONE, android.R.string.ok);
        done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_DONE) {
            if (fragment == null || fragment.isUploading()) {
                return true;
            }
            Intent data = new Intent();
            data.putExtra("avatar", fragment.getOldAvatar());
            data.putExtra("use_enterprise_icon", fragment.useEnterpriseIcon());
            setResult(Activity.RESULT_OK, data);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
