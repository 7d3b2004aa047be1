/*
 * Lets the user invite people to follow an org channel and open the lists of followed and invited
 * people. The share menu item starts the contact chooser, tagged "source_channel_invite" and
 * scoped to orgId. The chooser's result comes back as a local broadcast, and the receiver
 * registered in onCreate turns the chosen identities into uids for
 * ChannelIService.sendChannelRequest. onClick opens a web page with a scope code chosen by the
 * clicked view, plus orgId.
 */
package com.alibaba.android.user.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.idl.services.ChannelIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LoadCallback;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;
import unnamed.ServiceLocator2;

public class ChannelInviteActivity extends UserBaseActivity {
    /**
     * Read from the intent and 0 when absent; it is used by the chooser bundle, the channel
     * request and the opened page.
     */
    long orgId;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_channel_follow);
        actionBar.setTitle(getString(ResourceIds4.string.dt_manege_org_channel_attention_title));
        orgId = getIntent().getLongExtra("org_id", 0L);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.workapp.choose.people.from.contact".equals(action)) {
                    String fromType = intent.getStringExtra("org_request_from_source_type");
                    // Results from choosers started for other purposes carry a different source
                    // type and are skipped.
                    if ("source_channel_invite".equals(fromType)) {
                        ArrayList<UserIdentityObject> members = intent.getParcelableArrayListExtra("choose_user_identities");
                        if (members != null) {
                            List<Long> receivers = new ArrayList<>();
                            // Null entries are skipped; an empty selection still sends a request
                            // with an empty receiver list.
                            for (UserIdentityObject uid : members) {
                                if (uid != null) {
                                    receivers.add(uid.uid);
                                }
                            }
                            ChannelIService channelIService = ServiceLocator2.getService(ChannelIService.class);
                            // Success is ignored; a failure shows the error code and reason.
                            LoadCallback loadCallback = new LoadCallback() {
                                @Override
                                public void onLoadSuccess(final Object obj) {

                                }

                                @Override
                                public void onException(final String errorCode, final String reason, final Throwable exception) {
                                    DisplayUtils.showMessage(errorCode, reason);
                                }
                            };
                            channelIService.sendChannelRequest(orgId, receivers, loadCallback);
                        }
                    }
                }
            }
        };
        IntentFilter selectFilter = new IntentFilter();
        selectFilter.addAction("com.workapp.choose.people.from.contact");
        // Registered on creation and unregistered in onDestroy through the same helper.
        LocalBroadcastHelper.getInstance(this).register(receiver, selectFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(this).unregister(receiver);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected switches on to start the chooser.
        menu.add(0, 1, 0, ResourceIds4.string.home_menu_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // The bundle scopes both choosing and display to orgId, turns department switching
                // off, and sets the source tag that the receiver later checks.
                Bundle bundle = new Bundle();
                bundle.putInt("choose_mode", 0);
                bundle.putInt("choose_people_action", 0);
                bundle.putString("title", getResources().getString(ResourceIds4.string.dt_manege_org_channel_invite));
                bundle.putString("org_request_from_source_type", "source_channel_invite");
                bundle.putBoolean("key_need_change_dept", false);
                bundle.putLong("choose_enterprise_oid", orgId);
                bundle.putLong("display_enterprise_oid", orgId);
                bundle.putString("fragment_key", "ExternalContactFragment");
                ContactInterface.getInstance().startChoosePeople(this, bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * followed maps to scope 5, invited to 6, and any other view to 0; the value is copied into a
     * final local so the rewriter can read it.
     */
    public void onClick(View v) {
        int scope = 0;
        if (v.getId() == ResourceIds4.id.followed) {
            scope = 5;
        } else if (v.getId() == ResourceIds4.id.invited) {
            scope = 6;
        }
        final int scopeValue = scope;
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(this).to("https://qr.workapp.example/page/channelpeople.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The rewriter adds the scope and orgId to the navigation intent before the page
                // opens.
                intent.putExtra("intent_key_channel_external_people", scopeValue);
                intent.putExtra("org_id", orgId);
                return intent;
            }
        });
    }
}
