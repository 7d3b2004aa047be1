/*
 * Shows the files helper as a chat screen that has no read status, uses an overflow icon to open
 * conversation settings, and enables input according to DisplayUtils.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkim.base.IMInterface;

import unnamed.DisplayUtils;
import unnamed.ResourceIds3.DrawableIds;
import unnamed.ResourceIds3.StringIds;

public class FilesHelperActivity extends ChatMsgActivity {
    /**
     * This is a constant-valued final field, so it can be used as the `case` label in
     * onOptionsItemSelected.
     */
    private final int settingsMenuId = 2;

    @Override
    protected final boolean shouldShowReadStatus() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuSetting = menu.add(Menu.NONE, settingsMenuId, Menu.NONE, StringIds.title_activity_settings);
        menuSetting.setIcon(DrawableIds.menu_overflow);
        menuSetting.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returns true without calling super, so only this item is added here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case settingsMenuId:
                IMInterface.getInstance().openConversationSetting((Context) FilesHelperActivity.this, getConversationId());
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Returns true for every item, including ones not matched above, so none are passed on to
        // the base class.
        return true;
    }

    @Override
    protected final boolean isInputEnabled() {
        return DisplayUtils.isInputEnabled(this);
    }
}
