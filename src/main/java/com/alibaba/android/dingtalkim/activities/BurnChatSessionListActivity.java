/*
 * Lists only burn chat conversations and offers ways to create new ones. onCreate hosts a
 * SessionFragmentImplV2 whose filters keep conversations tagged 4 and whose empty view carries a
 * create button and an admin-only info button. It also registers a receiver that closes the screen
 * on screen-off or system-dialog dismissal, and sets FLAG_SECURE on the window. The empty-view
 * button and the create menu item both go through checkOrgMembership, which reports true when the
 * user belongs to an organization or has friends. On true a chat is started; on false a dialog
 * offers to add a friend.
 */
package com.alibaba.android.dingtalkim.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.session.SessionFragmentImplV2;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.ChatCreateTask;
import unnamed.ChatCreator;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.FragmentCallback;
import unnamed.ResourceIds3;
import unnamed.UrlRouter;
import unnamed.ValueUtils;

public class BurnChatSessionListActivity extends IMBaseActivity {
    /**
     * Created in onCreate and placed into root_view; it owns the list, the conversation filters
     * and the empty view.
     */
    private SessionFragment sessionFragment;

    /**
     * Handed to the contact picker as a serializable Bundle entry under
     * "choose_people_from_contact_logic". Its doLogic receives the picker's activity and result
     * Intent and opens a chat with the chosen user; onDestroy cancels any creation it started.
     */
    public static class ChoosePeopleFromContactLogic implements ActivityLogicInjecter {
        private ChatCreateTask mCreateBurnChatContext;
        /**
         * Source tag forwarded to createForUser; the empty-view path passes "boss_create".
         */
        private String mStatisticsFrom;
        public ChoosePeopleFromContactLogic(String statisticFrom) {
            mStatisticsFrom = statisticFrom;
        }

        @Override
        public void doLogic(Activity activity, Object[] args) {
            dex2jar6.b(dex2jar6.a() ? 1 : 0);
            // Acts only for a DingtalkBaseActivity with at least one argument whose first element
            // is the result Intent; any other input is ignored silently.
            if(activity != null && activity instanceof DingtalkBaseActivity && args != null && args.length > 0) {

                if(args[0] instanceof Intent) {
                    Intent data = (Intent)args[0];
                    DingtalkBaseActivity current = (DingtalkBaseActivity) activity;
                    long[] userId = data.getLongArrayExtra("choose_user_ids");
                    // Only the first chosen id is used: for choose_user_ids [42, 7] a chat is
                    // created with user 42 alone. A null or empty array does nothing.
                    if (userId != null && userId.length > 0) {
                        // Cancelling the earlier task keeps a single creation request per logic
                        // instance.
                        if (mCreateBurnChatContext != null) {
                            mCreateBurnChatContext.cancel();
                            mCreateBurnChatContext = null;
                        }
                        mCreateBurnChatContext = ChatCreator.getInstance().createForUser(current, userId[0], mStatisticsFrom, new ChatCreateTask.ResultCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onException(String errCode, String errMsg) {
                                DisplayUtils.showMessage(errCode, errMsg);
                            }
                        }, false);
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
            // Cancels any pending creation and clears the reference so it is not cancelled twice.
            if (mCreateBurnChatContext != null) {
                mCreateBurnChatContext.cancel();
                mCreateBurnChatContext = null;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds3.LayoutIds.burn_chat_session_list);
        sessionFragment = new SessionFragmentImplV2();
        // The empty view is built by the fragment; this callback wires its two buttons each time
        // that view is created.
        sessionFragment.setEmptyView(ResourceIds3.LayoutIds.fragment_im_list_burn_chat_empty, new FragmentCallback() {
            @Override
            public void onCreateEmptyView(View view) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                if (view != null) {
                    View infoBtn = view.findViewById(ResourceIds3.ViewIds.burn_chat_list_empty_info_btn);
                    // The info button is shown only to organization admins and opens a solution
                    // page through UrlRouter.
                    infoBtn.setVisibility(ContactInterface.getInterfaceImpl().isOrgAdmin() ? View.VISIBLE : View.GONE);
                    infoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dex2jar6.b(dex2jar6.a() ? 1 : 0);
                            UrlRouter.getInstance().open(BurnChatSessionListActivity.this, "https://tms.example/markets/party/detailSolution", "");
                        }
                    });

                    view.findViewById(ResourceIds3.ViewIds.btn_create_burn_chat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dex2jar6.b(dex2jar6.a() ? 1 : 0);
                            // Before picking a contact, the user must be in an organization or
                            // have friends. Otherwise an add-friend dialog is shown instead of the
                            // picker.
                            checkOrgMembership(new DataCallback() {
                                @Override
                                public void onException(String errCode, String errMsg) {
                                    Bundle args = new Bundle();
                                    args.putInt("choose_mode", 1);
                                    args.putString("title", getString(ResourceIds3.StringIds.create_burn_chat_conversation));
                                    args.putBoolean("hide_org_external", false);
                                    // A fresh logic object per tap carries the "boss_create"
                                    // source into the picker's result handling.
                                    args.putSerializable("choose_people_from_contact_logic", new ChoosePeopleFromContactLogic("boss_create"));
                                    args.putBoolean("show_local_contact", false);
                                    ContactInterface.getInterfaceImpl().navToChoosePage(BurnChatSessionListActivity.this, args);
                                }

                                @Override
                                public void onProgress(Object o, int i) {

                                }

                                @Override
                                public void onDataReceived(Object data) {
                                    // booleanOrDefault turns a null result into false, so an
                                    // unknown answer leads to the add-friend dialog rather than
                                    // the picker.
                                    if (ValueUtils.booleanOrDefault((Boolean) data, false)) {
                                        Bundle args = new Bundle();
                                        args.putInt("choose_mode", 1);
                                        args.putString("title", getString(ResourceIds3.StringIds.create_burn_chat_conversation));
                                        args.putBoolean("hide_org_external", false);
                                        args.putSerializable("choose_people_from_contact_logic", new ChoosePeopleFromContactLogic("boss_create"));
                                        args.putBoolean("show_local_contact", false);
                                        ContactInterface.getInterfaceImpl().navToChoosePage(BurnChatSessionListActivity.this, args);
                                    } else {
                                        DialogHelper.Builder builder = new DialogHelper.Builder(BurnChatSessionListActivity.this);
                                        builder.setMessage(getString(ResourceIds3.StringIds.dt_im_secret_chat_add_friends_tips));
                                        // The cancel button has no listener and just closes the
                                        // dialog; the positive button starts the add-friend flow.
                                        builder.setNegativeButton(getString(ResourceIds3.StringIds.cancel), null);
                                        builder.setPositiveButton(
                                                getString(ResourceIds3.StringIds.and_add_friend),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                                                        ContactInterface.getInterfaceImpl().startAddFriend(BurnChatSessionListActivity.this);
                                                    }
                                                });
                                        builder.setCancelable(true);
                                        builder.show();
                                    }
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onDestroyEmptyView() {

            }
        });
        // only burn chat conversations (tag 4) are listed
        sessionFragment.setConversationFilter(new IMInterface.ConversationFilter() {
            // Edits the list in place. Walking from the end means removing index i never shifts
            // the indices still to be visited. With tags [4, 1, 4], index 1 is removed and index 0
            // is then read unchanged.
            @Override
            public void filter(List<Conversation> list) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                if (list != null && list.size() > 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        Conversation conversation = list.get(i);
                        // Each element is dereferenced directly, so this list must hold no null
                        // conversations.
                        if (conversation.tag() != 4L) {
                            list.remove(i);
                        }
                    }
                }
            }

            @Override
            public void filterDisplay(List<DingtalkConversation> list) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                if (list != null && list.size() > 0) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        DingtalkConversation dingtalkConversation = list.get(i);
                        Conversation conversation = dingtalkConversation.mConversation;
                        if (!(conversation != null && conversation.tag() == 4L)) {
                            list.remove(i);
                        }
                    }
                }
            }
        });
        // Set before the transaction below attaches the fragment.
        sessionFragment.isBurnChatMode = true;
        // replace swaps whatever occupies root_view for the fully configured fragment.
        getSupportFragmentManager().beginTransaction().replace(ResourceIds3.ViewIds.root_view, sessionFragment).commit();

        // Registered once per instance. A screen-off event or ACTION_CLOSE_SYSTEM_DIALOGS (sent,
        // for example, when the home key is pressed) finishes the activity, so the list is not
        // left open.
        if (screenOffReceiver == null) {
            IntentFilter screenOffFilter = new IntentFilter();
            screenOffFilter.addAction("android.intent.action.SCREEN_OFF");
            screenOffFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            screenOffFilter.setPriority(Integer.MAX_VALUE);
            screenOffReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            // A failed registration is only logged; the screen still opens.
            try {
                registerReceiver(screenOffReceiver, screenOffFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made in onCreate.
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        super.onDestroy();
    }

    /**
     * Set once in onCreate and released in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver;

    /**
     * Reports through callback.onDataReceived whether the user may start a burn chat. A non-empty
     * organization list yields true at once, synchronously; otherwise checkHasFriends decides. A
     * failure of that check is mapped to true, so this method itself only ever calls
     * onDataReceived, never onException.
     */
    private void checkOrgMembership(final DataCallback callback) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        List<Long> orgIdList = ContactInterface.getInterfaceImpl().getOrgIdList();
        if (orgIdList != null && orgIdList.size() > 0) {
            if (callback != null) callback.onDataReceived(true);
        } else {
            ContactInterface.getInterfaceImpl().checkHasFriends(new DataCallback() {
                @Override
                public void onException(String errCode, String errMsg) {
                    dex2jar6.b(dex2jar6.a() ? 1 : 0);
                    if (callback != null) callback.onDataReceived(true);
                }

                @Override
                public void onProgress(Object o, int i) {

                }

                @Override
                public void onDataReceived(Object data) {
                    // The friend check's answer is passed on unchanged and may be null; callers
                    // read it with booleanOrDefault.
                    Boolean success = (Boolean) data;
                    if (callback != null) callback.onDataReceived(success);
                }
            });
        }
    }

    /**
     * Both ids are constant expressions, which lets onOptionsItemSelected use them as case labels.
     */
    private final int settingItemId = 1;
    private final int createItemId = 2;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // The settings and create items are both shown as action-bar icons, in that order.
        MenuItem menuBurnSettingEnter = menu.add(Menu.NONE, settingItemId, Menu.NONE, ResourceIds3.StringIds.chat_action_bar_title_setting);
        menuBurnSettingEnter.setIcon(ResourceIds3.DrawableIds.actbar_icon_emotion_settings);
        menuBurnSettingEnter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItem createChatMenuItem = menu.add(Menu.NONE, createItemId, Menu.NONE, ResourceIds3.StringIds.action_create);
        createChatMenuItem.setIcon(ResourceIds3.DrawableIds.ic_actbar_more);
        createChatMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            // Logs a click event, then opens the burn chat settings.
            case settingItemId:
                CallbackFactory.getInstance().ctrlClicked("chat_bathhouse_set_click");
                ContactInterface.getInterfaceImpl().startBurnChatSetting(BurnChatSessionListActivity.this);
                break;
            // Logs the click, then applies the same membership check as the empty-view button. On
            // success it opens startCreateBurnChat instead of the contact picker.
            case createItemId:
                CallbackFactory.getInstance().ctrlClicked("chat_bathhouse_list_create");
                checkOrgMembership(new DataCallback() {
                    @Override
                    public void onException(String errCode, String errMsg) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        IMInterface.getInterfaceImpl().startCreateBurnChat(BurnChatSessionListActivity.this, null);
                    }

                    @Override
                    public void onProgress(Object o, int i) {

                    }

                    @Override
                    public void onDataReceived(Object data) {
                        dex2jar6.b(dex2jar6.a() ? 1 : 0);
                        if (ValueUtils.booleanOrDefault((Boolean) data, false)) {
                            IMInterface.getInterfaceImpl().startCreateBurnChat(BurnChatSessionListActivity.this, null);
                        } else {
                            DialogHelper.Builder builder = new DialogHelper.Builder(BurnChatSessionListActivity.this);
                            builder.setMessage(getString(ResourceIds3.StringIds.dt_im_secret_chat_add_friends_tips));
                            builder.setNegativeButton(getString(ResourceIds3.StringIds.cancel), null);
                            builder.setPositiveButton(
                                    getString(ResourceIds3.StringIds.and_add_friend),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dex2jar6.b(dex2jar6.a() ? 1 : 0);
                                            ContactInterface.getInterfaceImpl().startAddFriend(BurnChatSessionListActivity.this);
                                        }
                                    });
                            builder.setCancelable(true);
                            builder.show();
                        }
                    }
                });
                break;
        }
        // Every item still reaches the superclass, including the two handled above.
        return super.onOptionsItemSelected(item);
    }
}
