/*
 * Lets the user choose a new account id. The text field lowercases and trims the input, shows it
 * in a suffix preview and enables the save action. Saving validates the id, asks for confirmation,
 * checks the network and submits the id to the user service. On success it updates the cached
 * profile extension, pushes it to the server on a background thread, sends a local broadcast with
 * the id and closes the screen. The dingTalkId field is the state shared by the text watcher and
 * confirmSave.
 */
package com.alibaba.android.user.profile.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.services.UserIService;

import unnamed.AppContextHolder;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.IdValidator;
import unnamed.LoadCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger2;
import unnamed.ResourceIds4;
import unnamed.ServiceLocator2;
import unnamed.UserInfoManager;

public class DingTalkIdSettingActivity extends UserBaseActivity {
    EditText accountEdit;

    Button saveButton;

    TextView suffixView;

    /**
     * Holds the normalized id. It starts empty so the suffix preview can be filled in onCreate
     * before any typing, and it is the value that is validated, confirmed and submitted.
     */
    String dingTalkId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_dingtalk_account);
        actionBar.setTitle(getString(ResourceIds4.string.dingtalk_account_label, getString(ResourceIds4.string.app_name)));
        accountEdit = (EditText) findViewById(ResourceIds4.id.et_dingtalk_account);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing " AbC" gives "abc". That differs from dingTalkId, so the field
                // is rewritten to "abc", and the rewrite fires this watcher again with text that
                // now matches.
                String newText = s.toString().toLowerCase().trim();
                // saveButton is only created in onCreateOptionsMenu, so it may still be null when
                // this runs.
                if (saveButton != null) {
                    if (newText != null && newText.length() > 0) {
                        saveButton.setEnabled(true);
                    } else {
                        saveButton.setEnabled(false);
                    }
                }
                // Normalize the input; the equality check stops the re-entrant setText from looping
                if(newText != null && !newText.equals(dingTalkId)){
                    dingTalkId = newText;
                    accountEdit.setText(dingTalkId);
                    // Replacing the text moves the cursor, so it is put back at the end to let
                    // typing continue naturally.
                    accountEdit.setSelection(dingTalkId.length());
                    suffixView.setText(getString(ResourceIds4.string.dingtalk_account_suffix, dingTalkId));
                }

            }
        });
        // Looked up after the watcher is attached; this is safe because the watcher only runs on
        // later edits, after this assignment.
        suffixView = (TextView) findViewById(ResourceIds4.id.tv_done_result);
        suffixView.setText(getString(ResourceIds4.string.dingtalk_account_suffix, dingTalkId));
        accountEdit.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            View actionView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
            saveButton = (Button) actionView.findViewById(ResourceIds4.id.btn_ok);
            saveButton.setText(ResourceIds4.string.save);
            // Starts disabled because the field starts empty; the text watcher enables it once
            // non-blank text is entered.
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSave();
                }
            });
            // Item id 1 is the id that onOptionsItemSelected checks. Clicks on the custom action
            // view go through the button listener above, and both paths end in confirmSave.
            MenuItem menuItem = menu.add(0, 1, 0, ResourceIds4.string.save);
            menuItem.setActionView(actionView);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == 1) {
            confirmSave();
        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmSave() {
        Logger2.log("click save");
        // An id that fails validation only shows the format hint toast; no dialog opens and
        // nothing is sent.
        if (!IdValidator.isValid(dingTalkId)) {
            Logger2.log("invalid dingtalkid");
            DisplayUtils.showToast(ResourceIds4.string.dingtalk_account_check);
        } else {
            final DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(this);
            dialogBuilder.setMessage(getString(ResourceIds4.string.dingtalk_account_confirm, dingTalkId));
            dialogBuilder.setNegativeButton(ResourceIds4.string.cancel, null);
            dialogBuilder.setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Logger2.log("click ok");
                    // Connectivity is checked only after the user confirms, so an offline user
                    // sees the server-down toast and no loading dialog.
                    if (!DisplayUtils.isNetworkAvailable((Context) DingTalkIdSettingActivity.this)) {
                        Logger2.log("network is not available");
                        DisplayUtils.showToast(ResourceIds4.string.server_down);
                    } else {
                        DingTalkIdSettingActivity.this.showLoadingDialog();
                        // The loading dialog stays on screen until one of the two callbacks below
                        // dismisses it.
                        ServiceLocator2.getService(UserIService.class).applyNewDingtalkId(DingTalkIdSettingActivity.this.dingTalkId, new LoadCallback<Void>() {
                            @Override
                            public void onLoadSuccess(Void aVoid) {
                                Logger2.log("applyNewDingtalkId success");
                                dismissLoadingDialog();
                                final Intent intent = new Intent("com.workapp.did.set.dingtalk.id");
                                intent.putExtra("dingtalk_id", DingTalkIdSettingActivity.this.dingTalkId);
                                // 更新本地用户信息
                                final UserProfileExtensionObject object = UserInfoManager.getInstance().getProfileExtension();
                                if (object != null) {
                                    // The id read back from the intent extra is the same string
                                    // that was just submitted.
                                    object.dingTalkId = intent.getStringExtra("dingtalk_id");
                                    // Clearing this flag records that the id can no longer be
                                    // changed. The profile is saved locally first, so the cache is
                                    // already current when the server update runs on its own
                                    // thread.
                                    object.mAllowChangeDingTalkId = false;
                                    UserInfoManager.getInstance().saveProfileExtension(object);
                                    // 修改用户信息
                                    DisplayUtils.createThread(getClass().getName()).start(new Runnable() {
                                        @Override
                                        public void run() {
                                            UserInfoManager.getInstance().updateProfileExtension(object, object.uid);
                                        }
                                    });
                                }
                                // The broadcast is sent and the screen closes even when no cached
                                // profile extension exists.
                                LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
                                DingTalkIdSettingActivity.this.finish();
                            }

                            @Override
                            public void onException(String code, String reason, Throwable cause) {
                                // On failure the screen stays open with the entered id, so the
                                // user can edit it and save again.
                                Logger2.log("applyNewDingtalkId error:%s,%s", code, reason);
                                dismissLoadingDialog();
                                DisplayUtils.showErrorToast(code, reason);

                            }
                        });
                    }
                }
            });
            dialogBuilder.create().show();
        }
    }
}
