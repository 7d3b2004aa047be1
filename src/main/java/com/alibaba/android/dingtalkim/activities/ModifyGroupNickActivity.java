/*
 * Lets the current user edit their nickname in one group conversation and save it through
 * GroupNickService. onCreate reads the conversation id and a seed from the intent, sets up the
 * edit box, then creates the Handler and loads the stored nick. The load result fills the box and,
 * 300 ms later, focuses it and opens the keyboard. The save button in the action bar checks the
 * trimmed text and sends an update that carries the previously loaded nick as operator nick. On
 * success it sends a local action_group_nick_updated broadcast with the same seed, then closes the
 * page.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.GroupNickService;
import com.alibaba.wukong.im.IMEngine;

public class ModifyGroupNickActivity extends IMBaseActivity {
    /**
     * Id of the single save item added to the options menu; clicks reach the button in its action
     * view, so onOptionsItemSelected has no case for it.
     */
    private final int menuId = 1;
    private Handler handler;
    private ClearableEditText editText;
    /**
     * Read from the intent (0 when absent) and used only in the success broadcast, so a receiver
     * can match the update to the page that asked for it.
     */
    private long groupNickSeed;
    private String conversationId;
    /**
     * Nick returned by the load; it stays empty when loading fails or returns no nick, and is sent
     * as the operator nick on save.
     */
    private String operatorNick = "";

    /**
     * get intent from user and check the intent params
     */
    private void handleIntent() {
        if (getIntent() == null) {
            this.finish();
            return;
        }
        conversationId = getIntent().getStringExtra("conversation_id");
        if (TextUtils.isEmpty(conversationId)) {
            this.finish();
        }
        groupNickSeed = getIntent().getLongExtra("intent_key_modify_group_nick_seed", 0L);
    }

    /**
     * Fetches the current user's nick in this conversation. On failure the box is cleared; on
     * success it is filled only when a non-empty nick comes back, with the cursor placed at its
     * end. Both paths end in focusInput, which posts to handler, so the Handler must already exist
     * when this runs.
     */
    private void loadGroupNick() {
        IMEngine.getIMService(GroupNickService.class).getGroupNick(conversationId, UserEngine.getInstance().getCurrentUid(), new Callback<GroupNickObject>() {
            @Override
            public void onException(String code, String reason) {
                operatorNick = "";
                editText.setText("");
                focusInput();
            }

            @Override
            public void onSuccess(GroupNickObject data) {
                if (data != null && !TextUtils.isEmpty(data.getGroupNick())) {
                    operatorNick = data.getGroupNick();
                    editText.setText(data.getGroupNick());
                    editText.setSelection(editText.getText().length());
                }
                focusInput();
            }

            @Override
            public void onProgress(GroupNickObject data, int progress) {

            }
        });
    }

    private void initHandler() {
        // Created in onCreate on the main thread, so the runnable that focusInput posts runs on
        // the UI thread.
        handler = new Handler();
        loadGroupNick();
    }

    private void initViews() {
        editText = (ClearableEditText) findViewById(R.id.et_modify_group_nick);
        mActionBar.setTitle(R.string.dt_im_modify_group_nick_activity_title);
    }

    private void focusInput() {
        // Focus and keyboard are applied 300 ms after the load result arrives rather than at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                AndTools.showKeyboard(ModifyGroupNickActivity.this, editText);
            }
        }, 300);
    }

    private void initListeners() {

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initViews must assign editText before initHandler starts the load whose
        // callbacks write into it.
        handleIntent();
        setContentView(R.layout.activity_modify_group_nick);
        initViews();
        initHandler();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save button is a custom layout set as the menu item's action view, so its own click
        // listener handles the save.
        View view = LayoutInflater.from(this).inflate(R.layout.actbar_button, null);
        Button button = (Button) view.findViewById(R.id.btn_ok);
        button.setText(R.string.dt_im_modify_group_nick_save);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String rawNick = editText.getText().toString();
                String nick = rawNick.trim();
                // Refuses input that is only whitespace, e.g. "   " has raw length 3 but trims to
                // 0. Completely empty input passes this check, so an empty nick can still be sent
                // to the service.
                if (rawNick.length() > 0 && nick.length() <= 0) {
                    AndTools.showToast(R.string.dt_im_group_nick_space_limit_tip);
                } else {
                    if (!AndTools.isNetworkAvailable(ModifyGroupNickActivity.this.getApplication())) {
                        AndTools.showToast(R.string.network_error);
                        return;
                    }
                    // The limit applies to the trimmed text in Java chars: 20 passes, 21 shows the
                    // too-long tip.
                    if (nick.length() > 20) {
                        AndTools.showToast(R.string.dt_im_group_nick_too_long_tip);
                        return; // nick is too long
                    }

                    // The loading dialog is dismissed in both the failure and success callbacks.
                    showLoadingDialog();
                    GroupNickObject item = new GroupNickObject();
                    item.setConversationId(conversationId);
                    item.setOpenId(UserEngine.getInstance().getCurrentUid());
                    item.setGroupNick(nick);
                    // A pinyin form of the nick is computed locally and stored with it.
                    item.setGroupNickPinyin(SearchInterface.getInterfaceImpl().convert2Pinyin(nick));
                    item.setOperatorNick(operatorNick);
                    IMEngine.getIMService(GroupNickService.class).updateGroupNick(item, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Void>() {
                        @Override
                        public void onException(String code, String reason) {
                            dismissLoadingDialog();
                            TraceUtils.trace("im", "updategroupnick fail:", StringUtils.getAppendString(code, "-", reason));
                            // The service's reason text is shown as the toast, and the page stays
                            // open for another attempt.
                            AndTools.showToast(reason);
                        }

                        @Override
                        public void onSuccess(Void data) {
                            // The local broadcast is sent before finish and carries the seed taken
                            // from the starting intent.
                            Intent intent = new Intent("action_group_nick_updated");
                            intent.putExtra("intent_key_modify_group_nick_seed", groupNickSeed);
                            LocalBroadcastManager.getInstance(ModifyGroupNickActivity.this).sendBroadcast(intent);
                            dismissLoadingDialog();
                            finish();
                        }

                        @Override
                        public void onProgress(Void data, int progress) {

                        }

                    }, Callback.class, ModifyGroupNickActivity.this));
                }
            }
        });
        MenuItem menuItem = menu.add(0, menuId, 0, R.string.dt_im_modify_group_nick_save);
        menuItem.setActionView(view);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back: the page closes without saving.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return false;
    }

}
