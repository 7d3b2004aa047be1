/*
 * Lets the user pick an enterprise group conversation and returns the choice over
 * LocalBroadcastManager. onCreate builds the layout, reads org_id from the intent and embeds a
 * GroupConversationFragment configured with the current user id, the org id and display flags. It
 * also registers a receiver for the choose_enterprise_group_conversation action. When that
 * broadcast carries a usable conversation, its chat_id and title are sent out as a
 * choose_enterprise_group_conversation_back broadcast and the screen finishes. Back, the home
 * button and collapsing the search item send empty id and title strings instead, and the menu's
 * search view forwards each text change to the fragment.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.core.view.MenuItemCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.fragments.GroupConversationFragment;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class ChooseEnterpriseGroupConversationActivity extends IMBaseActivity implements View.OnClickListener {
    /**
     * When AndroidInstantRuntime.support accepts a method's id string, each method here passes its
     * arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
    private RelativeLayout createNewButton;
    private GroupConversationFragment groupFragment;
    /**
     * Read from the org_id extra and 0 when absent. It is passed to the fragment once in onCreate
     * and to the create-group page on each click. A later onNewIntent updates this field but not
     * the fragment's arguments.
     */
    private long orgId;
    private long currentUid;
    /**
     * Created in onCreateOptionsMenu; stays null until the menu is built.
     */
    private SearchView searchView = null;
    /**
     * Registered in onCreate and unregistered in onDestroy. Only the
     * choose_enterprise_group_conversation action is acted on, and its conversation extra is
     * passed as is to handleSelectedConversation.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        private static transient IpChange $ipChange;

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "36976")) {
                ipChange.ipc$dispatch("36976", new Object[]{this, context, intent});
            } else if ("choose_enterprise_group_conversation".equals(intent.getAction())) {
                ChooseEnterpriseGroupConversationActivity.this.handleSelectedConversation(intent.getSerializableExtra("conversation"));
            }
        }
    };
    private final int mode = 1;

    /**
     * Accepts either a DingtalkConversation or a Conversation; null or any other type does nothing
     * and leaves the screen open. In both cases the id sent back is the chat_id entry of the local
     * extras, not the conversation id, and it is null when those extras are missing. A
     * DingtalkConversation title goes through HighlightUtil.getRealString first.
     */
    private void handleSelectedConversation(Object conversation) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38587")) {
            ipChange.ipc$dispatch("38587", new Object[]{this, conversation});
        } else if (conversation != null) {
            Map<String, String> localExtra = null;
            String title = null;
            if (conversation instanceof DingtalkConversation) {
                DingtalkConversation conv = (DingtalkConversation) conversation;
                localExtra = conv.mLocalExtra;
                Map<String, String> conversationMap = conv.mConversationMap;
                // A DingtalkConversation without mConversationMap is ignored: no broadcast is sent
                // and the screen stays open.
                if (conversationMap == null) {
                    return;
                }
                conversationMap.get("cid");
                title = HighlightUtil.getRealString(conv.title);
            } else if (conversation instanceof Conversation) {
                Conversation conv2 = (Conversation) conversation;
                localExtra = conv2.localExtras();
                conv2.conversationId();
                title = conv2.title();
            } else {
                return;
            }
            String chatId = null;
            if (localExtra != null) {
                chatId = localExtra.get("chat_id");
            }
            // chatId and title may be null here and are sent as they are; the screen finishes
            // right after the broadcast.
            sendResultBroadcast(chatId, title);
            finish();
        }
    }

    /**
     * Called from onCreate and onNewIntent; a missing org_id extra resets orgId to 0.
     */
    private void handleIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38603")) {
            ipChange.ipc$dispatch("38603", new Object[]{this, intent});
            return;
        }
        this.orgId = IntentUtils.getLong(intent, "org_id", 0L);
    }

    /**
     * The create button stays visible and clickable only when an intent exists and its
     * intent_key_allow_create_group extra is true, which is the default. With no intent at all,
     * the button is hidden.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38614")) {
            ipChange.ipc$dispatch("38614", new Object[]{this});
            return;
        }
        setContentView(R.layout.activity_choose_group_conversation);
        if (getIntent() != null && getIntent().getBooleanExtra("intent_key_allow_create_group", true)) {
            this.createNewButton = (RelativeLayout) findViewById(R.id.rl_create_new);
            this.createNewButton.setOnClickListener(this);
        } else {
            this.createNewButton = (RelativeLayout) findViewById(R.id.rl_create_new);
            // The hidden button takes no layout space.
            this.createNewButton.setVisibility(View.GONE);
        }
        // Empty title, leaving the bar to the expanded search item added in onCreateOptionsMenu.
        this.mActionBar.setTitle("");
    }

    /**
     * Every exit path goes through here. Back, home and search collapse pass empty strings, and a
     * real pick passes the chat_id and title.
     */
    private void sendResultBroadcast(String id, String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38778")) {
            ipChange.ipc$dispatch("38778", new Object[]{this, id, name});
            return;
        }
        Intent intent = new Intent("choose_enterprise_group_conversation_back");
        intent.putExtra("conversation_id", id);
        intent.putExtra("conversation_title", name);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38627")) {
            ipChange.ipc$dispatch("38627", new Object[]{this});
            return;
        }
        // The empty result is sent before the superclass handles back, so listeners hear of the
        // exit even though nothing was chosen.
        sendResultBroadcast("", "");
        super.onBackPressed();
    }

    /**
     * Only the create button is handled. It opens the contact chooser limited to this org, with at
     * least 2 people required through count_least and a limit tip string for the count.
     */
    @Override
    public void onClick(View v) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38671")) {
            ipChange.ipc$dispatch("38671", new Object[]{this, v});
        } else if (v.getId() == R.id.rl_create_new) {
            Bundle argument = new Bundle();
            argument.putInt("choose_mode", 0);
            argument.putString("title", getString(R.string.act_create_conversation));
            argument.putInt("choose_people_action", 1);
            argument.putInt("count_limit_tips", R.string.create_conversation_choose_limit);
            argument.putLong("choose_enterprise_oid", this.orgId);
            argument.putInt("count_least", 2);
            argument.putBoolean("choose_enterprise_group_conversation", true);
            ContactInterface.getInterfaceImpl().navToChoosePage(this, argument);
        }
    }

    /**
     * initViews runs before handleIntent, and handleIntent runs before the fragment arguments are
     * built, so the fragment gets the org id read from the intent. intent_key_only_show_my_group
     * defaults to true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38691")) {
            ipChange.ipc$dispatch("38691", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        initViews();
        handleIntent(getIntent());
        Bundle arguments = new Bundle();
        this.currentUid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        arguments.putLong("user_id", this.currentUid);
        arguments.putLong("org_id", this.orgId);
        arguments.putBoolean("choose_enterprise_group_conversation", true);
        arguments.putBoolean("intent_key_only_show_my_group", getIntent().getBooleanExtra("intent_key_only_show_my_group", true));
        this.groupFragment = new GroupConversationFragment();
        this.groupFragment.setArguments(arguments);
        // commitAllowingStateLoss lets the add go through even after the activity's state has been
        // saved, at the cost of that transaction not being kept in the saved state.
        getSupportFragmentManager().beginTransaction().add(R.id.ll_fragment_container, this.groupFragment).commitAllowingStateLoss();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("choose_enterprise_group_conversation");
        // Registered after the fragment is added; the matching unregister is in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.resultReceiver, intentFilter);
    }

    /**
     * Adds a single item with id 1 whose action view is the search view. It is shown as an action
     * when there is room (value 1) and expanded at once.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38713")) {
            return (Boolean) ipChange.ipc$dispatch("38713", new Object[]{this, menu});
        }
        MenuItem searchItem = menu.add(0, 1, 0, "");
        this.searchView = AndTools.initSearchView(this, R.string.search_group);
        this.searchView.clearFocus();
        searchItem.setActionView(this.searchView);
        searchItem.setShowAsAction(1);
        searchItem.expandActionView();
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38533")) {
                    return (Boolean) ipChange.ipc$dispatch("38533", new Object[]{this, item});
                }
                // The listener is set after expandActionView, so the first expansion is not
                // affected; returning false suppresses later expansions.
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38527")) {
                    return (Boolean) ipChange.ipc$dispatch("38527", new Object[]{this, item});
                }
                // Sends an empty result before finishing, like back and home.
                ChooseEnterpriseGroupConversationActivity.this.sendResultBroadcast("", "");
                ChooseEnterpriseGroupConversationActivity.this.finish();
                return true;
            }
        });
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onQueryTextSubmit(String query) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38541")) {
                    return (Boolean) ipChange.ipc$dispatch("38541", new Object[]{this, query});
                }
                // Returning false leaves submit to the search view's default handling; filtering
                // happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "38539")) {
                    return (Boolean) ipChange.ipc$dispatch("38539", new Object[]{this, newText});
                }
                // Each text change goes to the fragment, and its boolean becomes the listener's
                // handled flag.
                return ChooseEnterpriseGroupConversationActivity.this.groupFragment.search(newText);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38734")) {
            ipChange.ipc$dispatch("38734", new Object[]{this});
            return;
        }
        if (this.resultReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.resultReceiver);
        }
        super.onDestroy();
    }

    /**
     * Only refreshes orgId. The fragment keeps the arguments it was created with, while later
     * create-button clicks use the new value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38746")) {
            ipChange.ipc$dispatch("38746", new Object[]{this, intent});
            return;
        }
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38756")) {
            return (Boolean) ipChange.ipc$dispatch("38756", new Object[]{this, item});
        }
        // Home sends the empty result first and still lets the superclass handle the item.
        if (item.getItemId() == android.R.id.home) {
            sendResultBroadcast("", "");
        }
        return super.onOptionsItemSelected(item);
    }
}
