/*
 * Lets the user edit the alias shown for one contact and saves it through the IM user service.
 * onCreate reads the contact id and the starting text from the launching intent. The finish button
 * built in onCreateOptionsMenu copies the trimmed input into the shared alias field and sends it
 * with that id. A successful save updates UserAliasRPC, sends a local broadcast with the new alias
 * and its pinyin, hides the keyboard and closes the screen. A failure only dismisses the loading
 * dialog and shows the error, and back closes the screen without saving.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.rpc.UserAliasRPC;
import com.alibaba.android.user.utils.ViewUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.User;
import com.alibaba.wukong.im.UserService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SetAliasActivity extends UserBaseActivity {
    /**
     * When AndroidInstantRuntime.support returns true for a method's key, that method hands its
     * arguments to ipc$dispatch and skips its own body; every method here and in the inner classes
     * starts with this check.
     */
    private static transient IpChange $ipChange;
    private       ClearableEditText aliasInput = null;
    /**
     * Holds the prefilled text after onCreate, then is overwritten with the trimmed input on every
     * click of the finish button.
     */
    private       String            alias;
    private       long              userId;
    /**
     * Item id given to the finish entry when it is added to the options menu.
     */
    private final int               menuId     = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "46090")) {
            $ipChange.ipc$dispatch("46090", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_alias);
        aliasInput = (ClearableEditText) findViewById(R.id.et_alias);
        ViewUtil.fixClearableEditTextIcon(aliasInput);
        mActionBar.setTitle(R.string.alias);

        // A missing user_id extra leaves the id at 0, and that 0 is still what updateAlias
        // receives.
        userId = getIntent().getLongExtra("user_id", 0);
        alias = getIntent().getStringExtra("user_name");
        // A non-empty local_contact extra wins over user_name; for example user_name "A" with
        // local_contact "B" prefills "B".
        String localAlias = getIntent().getStringExtra("local_contact");
        if (!TextUtils.isEmpty(localAlias)) {
            alias = localAlias;
        }
        // Blank text such as "  " is not copied into the field, so it opens empty.
        if (!StringUtils.isBlank(alias)) {
            aliasInput.setText(alias);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (AndroidInstantRuntime.support($ipChange, "46101")) {
            return (Boolean) $ipChange.ipc$dispatch("46101", new Object[]{this, menu});
        }
        MenuItem item = menu.add(Menu.NONE, menuId, 0, R.string.finish);
        // Saving is driven by this action view's listener through onSafeClick, not by
        // onOptionsItemSelected.
        View saveMenu = StActionBarMenuTextView.create(this, R.string.finish, new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "46044")) {
                    $ipChange.ipc$dispatch("46044", new Object[]{this, v});
                    return;
                }
                // The trimmed text is not checked for emptiness here, so an empty string is sent
                // as the new alias.
                alias = aliasInput.getText().toString().trim();
                boolean isConnected = AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication());
                // Without a network the method returns before the loading dialog is shown, so no
                // dialog is left open.
                if (!isConnected) {
                    AndTools.showToast(R.string.server_down);
                    return;
                }
                showLoadingDialog();
                // The callback is first passed through the EventButler's newCallback together with
                // this activity, and the callback returned from that call is the one updateAlias
                // receives.
                IMEngine.getIMService(UserService.class).updateAlias(((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                        .newCallback(new Callback<User>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onSuccess(User user) {
                                if (AndroidInstantRuntime.support($ipChange, "45996")) {
                                    $ipChange.ipc$dispatch("45996", new Object[]{this, user});
                                    return;
                                }
                                // Records the returned user under userId in UserAliasRPC before
                                // the broadcast is sent.
                                UserAliasRPC.getInstance().updateAlias(userId, user);
                                dismissLoadingDialog();
                                Intent broadcastIntent = new Intent("com.workapp.alias_change");
                                broadcastIntent.putExtra("user_id", userId);
                                // A null user still produces a broadcast, with empty strings for
                                // both alias and pinyin.
                                broadcastIntent.putExtra("user_alias", user != null ? user.alias() : "");
                                broadcastIntent.putExtra("user_aliaspinyin", user != null ? user.aliasPinyin() : "");
                                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(broadcastIntent);

                                if (aliasInput != null) {
                                    AndTools.hideKeyboard(SetAliasActivity.this, aliasInput);
                                }
                                SetAliasActivity.this.finish();
                            }

                            @Override
                            public void onProgress(User user, int i) {
                                // Progress reports are ignored; nothing runs after the dispatch
                                // check.
                                if (AndroidInstantRuntime.support($ipChange, "45987")) {
                                    $ipChange.ipc$dispatch("45987", new Object[]{this, user, i});
                                }
                            }

                            @Override
                            public void onException(String s, String s1) {
                                if (AndroidInstantRuntime.support($ipChange, "45982")) {
                                    $ipChange.ipc$dispatch("45982", new Object[]{this, s, s1});
                                    return;
                                }
                                // The screen stays open on failure, so the user can retry with the
                                // same text.
                                dismissLoadingDialog();
                                AndTools.showErrorToast(s, s1);
                            }
                        }, Callback.class, SetAliasActivity.this), userId, alias);
            }
        });
        item.setActionView(saveMenu);

        // Keeps the finish view always visible in the action bar instead of moving it to the
        // overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "46117")) {
            $ipChange.ipc$dispatch("46117", new Object[]{this});
            return;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (AndroidInstantRuntime.support($ipChange, "46124")) {
            return (Boolean) $ipChange.ipc$dispatch("46124", new Object[]{this, item});
        }
        int menuId = item.getItemId();
        // The up arrow goes through onBackPressed, which finishes without saving.
        if (menuId == android.R.id.home) {
            onBackPressed();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (AndroidInstantRuntime.support($ipChange, "46069")) {
            $ipChange.ipc$dispatch("46069", new Object[]{this});
            return;
        }
        // Leaves without calling updateAlias, so any edits in the field are dropped.
        finish();
    }

    @Override
    protected void onPause() {
        if (AndroidInstantRuntime.support($ipChange, "46131")) {
            $ipChange.ipc$dispatch("46131", new Object[]{this});
            return;
        }
        super.onPause();
        // Hides the keyboard whenever the screen is paused, so it does not stay up after the user
        // leaves.
        if (aliasInput != null) {
            AndTools.hideKeyboard(this, aliasInput);
        }
    }
}
