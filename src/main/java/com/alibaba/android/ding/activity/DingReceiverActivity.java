/*
 * Shows the people a ding was sent to, or a task's owners or participants, and lets the sender add
 * more. onCreate reads the ding id and title type from the intent, retrieves the ding, observes
 * its receiver or participant id list, then fetches ids 20 at a time; the scroll listener fetches
 * further pages. Each batch of ids goes to a new UserProfileLoader whose callback appends the
 * profiles to receivers and pushes that list into the adapter. Added people come back from the
 * user picker as a local broadcast and are sent through updateReceivers, where a VIP
 * do-not-disturb error opens a dialog that retries with ignoreVip set. onDestroy undoes the
 * broadcast and observer registrations that onCreate makes.
 */
package com.alibaba.android.ding.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppLogger;
import unnamed.AppResources;
import unnamed.ActivityUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.CallbackProxy2;
import unnamed.DataCallback;
import unnamed.DingNavigator;
import unnamed.DingQuotaManager;
import unnamed.DingService;
import unnamed.DingTaskUtil;
import unnamed.IntentUtils;
import unnamed.Logger;
import unnamed.MessageUtil;
import unnamed.ObjectObservable;
import unnamed.ReceiverListAdapter;
import unnamed.UserPickerConfig;
import unnamed.UserProfileLoader;

public class DingReceiverActivity extends DingtalkBaseActivity {

    /**
     * VIP用户免打扰返回码
     */
    static String VIP_ERROR_CODE = "431020";

    private ListView listView;

    /**
     * Parsed from the intent in onCreate and used for fetchReceivers, while adds from the picker
     * use ding.getDingId() instead.
     */
    long dingId;

    /**
     * Shared by every UserProfileLoader this page starts, so the initial page, later pages and
     * observer refreshes all feed the same receivers list.
     */
    UserProfileLoader.Callback profileCallback;

    /**
     * Registered on the ding's participant list when titleType is 2, otherwise on its receiver
     * list, and removed from that same list in onDestroy.
     */
    ObjectObservable.Observer<List<Long>> receiverCallback;

    private TextView addText;

    private View actionView;

    ReceiverListAdapter adapter;

    /**
     * Null until retrieveDing returns a ding, which is why the menu, the add button and the scroll
     * listener all check it first.
     */
    ObjectDing ding;

    private String dingIdString;

    /**
     * Most recent loader; before any replacement, the previous one is flagged cancelled.
     */
    UserProfileLoader profileLoader;

    /**
     * 1 selects the owner title, 2 the participant title and participant role, and any other value
     * the plain receiver title; it defaults to 0 when the intent lacks it.
     */
    int titleType;

    /**
     * Set before each fetchReceivers call and cleared in both its callbacks, so scrolling cannot
     * start a second page request while one is pending.
     */
    boolean loadingMore;

    private BroadcastReceiver chooseReceiver;

    /**
     * Profiles loaded so far, in load order; onLoaded appends to it, and the observer and
     * load-more failure path clear it before reloading.
     */
    ArrayList<UserIdentityObject> receivers = new ArrayList<UserIdentityObject>();

    /**
     * Offers to resend the same receivers with the VIP block ignored; cancel just closes the
     * dialog and nothing is sent.
     */
    static void showIgnoreVipDialog(final DingReceiverActivity activity, final CharSequence message,
            final Long dingId, final List receivers) {
        AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(AppResources.string.ding_ignore_vip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If the retry fails with the VIP code again, updateReceivers opens this dialog
                // again.
                updateReceivers(activity, dingId, receivers, true);
            }
        });
        builder.setNegativeButton(AppResources.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        builder.show();
    }

    /**
     * Sends the uids of the given users to the ding; callers pass ignoreVip false first and true
     * only from the dialog.
     */
    static void updateReceivers(final DingReceiverActivity activity, final Long dingId, final List receivers,
            boolean ignoreVip /* 是否无视VIP免打扰可发送 */) {
        DingService dingService = DingService.getInstance();
        List<Long> uids = new ArrayList<>();
        // A null list sends an empty uid list, and null entries are skipped rather than failing
        // the cast loop.
        if (receivers != null) {
            for (UserIdentityObject uio : (List<UserIdentityObject>)receivers) {
                if (uio != null) {
                    long id = uio.uid;
                    uids.add(id);
                }
            }
        }
        // Success and progress do nothing here; the only visible outcome is the error handling
        // below.
        dingService.addReceivers(dingId, uids, ignoreVip, CallbackProxy2.wrap(new DataCallback() {
            @Override
            public void onDataReceived(Object data) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String errorcode, String reason) {
                if (errorcode != null && errorcode.equals(VIP_ERROR_CODE) && reason != null) {
                    showIgnoreVipDialog(activity, reason, dingId, receivers);
                } else {
                    // Any other failure shows the server reason, or a fixed English text when no
                    // reason is given.
                    ActivityUtils.showToast(reason == null ? "send ding failed" : reason);
                }
            }
        }, DataCallback.class, activity));
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            final DingReceiverActivity activity = DingReceiverActivity.this;
            int lastVisibleItemPosition = firstVisibleItem + visibleItemCount;
            // Load-more fires only when not already loading, more receivers exist than are loaded,
            // the list is scrolled off the top, and fewer than 5 loaded rows remain below the
            // visible window. For example, with 20 loaded, first=8 and visible=10, the last
            // visible position is 18 and 20-18=2, so it fetches.
            if (!activity.loadingMore && view != null && activity.adapter != null && activity.ding != null
                    && activity.ding.getReceiverCount() > activity.adapter.getCount() && firstVisibleItem > 0
                    && activity.adapter.getCount() - lastVisibleItemPosition < 5) {
                activity.loadingMore = true;
                // Pages from the current adapter count, so the offset equals the number of rows
                // already shown, with a page size of 20.
                DingService.getInstance().fetchReceivers(activity.dingId, activity.getRole(),
                        activity.adapter.getCount(), 20,
                        CallbackProxy2.wrap(new DataCallback() {
                            @Override
                            public void onDataReceived(Object data) {
                                List<Long> uids = (List<Long>)data;
                                activity.loadingMore = false;
                                if (activity.profileLoader != null) {
                                    // Flagging the old loader before replacing it means two
                                    // loaders are never both the current one.
                                    activity.profileLoader.cancelled = true;
                                }
                                activity.profileLoader = new UserProfileLoader(uids, activity.profileCallback);
                                activity.profileLoader.start();
                            }

                            @Override
                            public void onException(String code, String message) {
                                activity.loadingMore = false;
                                // On fetch failure, fall back to the receiver ids already held by
                                // the ding, replacing the rows loaded so far.
                                List<Long> uids = activity.ding.getReceiverIds();
                                activity.receivers.clear();
                                if (activity.profileLoader != null) {
                                    activity.profileLoader.cancelled = true;
                                }
                                activity.profileLoader = new UserProfileLoader(uids, activity.profileCallback);
                                activity.profileLoader.start();
                                activity.supportInvalidateOptionsMenu();
                            }

                            @Override
                            public void onProgress(Object obj, int progress) {

                            }
                        }, DataCallback.class, activity));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.ding_activity_ding_receiver_list);
        final DingReceiverActivity activity = this;
        dingIdString = IntentUtils.getString(getIntent(), "ding_receiver_ding_id");
        // A missing or unparseable id yields 0L, which the isValidDingId check below is expected
        // to reject.
        dingId = MessageUtil.parseLong(dingIdString, 0L);
        titleType = IntentUtils.getInt(getIntent(), "key_ding_receiver_title_type", 0);

        LayoutInflater inflater = LayoutInflater.from(this);
        actionView = inflater.inflate(AppResources.layout.actbar_textview, null);
        addText = (TextView)actionView.findViewById(AppResources.id.tv_ok);
        addText.setText(AppResources.string.dt_ding_receiver_menu_add);
        addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the ding is loaded or when it has no positive sender id.
                if (activity.ding == null || activity.ding.getSenderId() <= 0L) {
                    return;
                }
                int remain = DingQuotaManager.getInstance().quota.remainCount;
                // Only a remaining quota of exactly 0 is blocked here; the value is then passed to
                // the picker as the count argument.
                if (remain == 0) {
                    ActivityUtils.showToast(AppResources.string.dt_ding_quota_not_enough);
                    return;
                }
                String activityIdentify = DingQuotaManager.getInstance().getQuotaTip(activity);
                String title = null;
                if (activity.titleType == 2) {
                    title = activity.getString(AppResources.string.ding_add_task_cc_user);
                } else {
                    title = activity.getString(AppResources.string.ding_create_select_user);
                }
                // The identifier string passed here is the one chooseReceiver later matches, so
                // the two must stay equal; the current receivers are also passed to the picker.
                DingNavigator.startSelectUser(activity, title,
                        "identifier_receiver_activity_add_receiver", remain,
                        activityIdentify, false, 0, activity.receivers, UserPickerConfig.ADD_RECEIVER);
            }
        });
        listView = (ListView)findViewById(AppResources.id.listview);
        listView.setOnScrollListener(scrollListener);
        // A profile load failure finishes the whole page rather than showing a partial list.
        profileCallback = CallbackProxy2.wrap(new UserProfileLoader.Callback() {

            @Override
            public void onLoaded(List<UserIdentityObject> profiles) {
                if (profiles != null && !profiles.isEmpty()) {
                    activity.receivers.addAll(profiles);
                    // The adapter is handed the full accumulated list each time, not just the new
                    // batch.
                    activity.adapter.setReceivers(receivers);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                AppLogger.logFailure("[DingReceiverPage]fetch userProfiles failed", code, message);
                activity.finish();
            }
        }, UserProfileLoader.Callback.class, this);
        // Whenever the observed id list changes, the shown rows are discarded and the whole list
        // is reloaded from the new ids.
        receiverCallback = new ObjectObservable.Observer() {
            @Override
            public void onChanged(Object obj) {
                List<Long> ids = (List<Long>)obj;
                activity.receivers.clear();
                if (activity.profileLoader != null) {
                    activity.profileLoader.cancelled = true;
                }
                activity.profileLoader = new UserProfileLoader(ids, activity.profileCallback);
                activity.profileLoader.start();
            }
        };
        adapter = new ReceiverListAdapter(this);
        listView.setAdapter(adapter);
        // Called before the ding exists, so the first menu pass adds no button; later calls after
        // the ding arrives rebuild it.
        supportInvalidateOptionsMenu();
        // An invalid id ends the page immediately; no fetch is made and the broadcast receiver
        // below is still registered.
        if (!DingTaskUtil.isValidDingId(dingId)) {
            AppLogger.logFailure("[DingReceiverPage]retrieveDing failed", "-1", "dingId is invalidate");
            finish();
        } else {
            DataCallback dingCallback = CallbackProxy2.wrap(new DataCallback() {
                @Override
                public void onDataReceived(Object data) {
                    ObjectDing ding = (ObjectDing)data;
                    if (ding == null) {
                        AppLogger.logFailure("[DingReceiverPage]retrieveDing failed", "-1", "ding is null");
                        activity.finish();
                    } else {
                        // The observer is attached before the first fetch, so a change to the id
                        // list during loading also triggers a reload.
                        activity.ding = ding;
                        if (activity.ding != null) {
                            if (activity.titleType == 2) {
                                activity.ding.addParticipantObserver(activity.receiverCallback);
                            } else {
                                activity.ding.addReceiverObserver(activity.receiverCallback);
                            }
                        }
                        if (activity.titleType == 1) {
                            activity.mActionBar.setTitle(AppResources.string.dt_task_owner_title);
                        } else if (activity.titleType == 2) {
                            activity.mActionBar.setTitle(AppResources.string.dt_task_participant_title);
                        } else {
                            activity.mActionBar.setTitle(AppResources.string.dt_ding_receiver_detail);
                        }
                        activity.supportInvalidateOptionsMenu();
                        // Marks the first page as pending so the scroll listener cannot request a
                        // second page before it arrives.
                        activity.loadingMore = true;
                        DingService.getInstance().fetchReceivers(activity.dingId, activity.getRole(), 0, 20,
                                CallbackProxy2.wrap(new DataCallback() {
                                    @Override
                                    public void onDataReceived(Object data) {
                                        List<Long> uids = (List<Long>)data;
                                        activity.loadingMore = false;
                                        if (activity.profileLoader != null) {
                                            activity.profileLoader.cancelled = true;
                                        }
                                        activity.profileLoader = new UserProfileLoader(uids, activity.profileCallback);
                                        activity.profileLoader.start();
                                    }

                                    @Override
                                    public void onException(String code, String message) {
                                        activity.loadingMore = false;
                                        // On failure the ding's locally held receiver ids are used
                                        // instead; receivers is not cleared on this path.
                                        List<Long> uids = activity.ding.getReceiverIds();
                                        if (activity.profileLoader != null) {
                                            activity.profileLoader.cancelled = true;
                                        }
                                        activity.profileLoader = new UserProfileLoader(uids, activity.profileCallback);
                                        activity.profileLoader.start();
                                        activity.supportInvalidateOptionsMenu();
                                    }

                                    @Override
                                    public void onProgress(Object obj, int progress) {

                                    }
                                }, DataCallback.class, activity));
                        activity.supportInvalidateOptionsMenu();
                    }
                }

                @Override
                public void onException(String errorcode, String reason) {
                    AppLogger.logFailure("[DingReceiverPage]retrieveDing failed", errorcode, reason);
                    activity.finish();
                }

                @Override
                public void onProgress(Object data, int progress) {

                }
            }, DataCallback.class, this);
            DingService.getInstance().retrieveDing(String.valueOf(dingId), dingCallback);
        }
        // Accepts picker results only for the three listed actions and only when the identifier
        // matches this page's add request.
        chooseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.workapp.choose.people.from.group.member".equals(intent.getAction())
                        || "com.workapp.choose.people.from.contact".equals(intent.getAction())
                        || "com.workapp.ding.choose.myself".equals(intent.getAction())) {
                    String identify = IntentUtils.getString(intent, "activity_identify");
                    if ("identifier_receiver_activity_add_receiver".equals(identify)) {
                        List<UserIdentityObject> users =
                                IntentUtils.getList(intent, "choose_user_identities");
                        // Empty picks, or a pick arriving before the ding is loaded, send nothing.
                        if (users != null && !users.isEmpty() && activity.ding != null) {
                            updateReceivers(activity, activity.ding.getDingId(), users, false);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.group.member");
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.ding.choose.myself");
        // Registered with the local broadcast helper in onCreate and unregistered in onDestroy, so
        // it lives as long as the activity.
        LocalBroadcastHelper.getInstance(this).registerReceiver(
                chooseReceiver, filter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a loaded ding no add button can be decided, so the default menu is used.
        if (ding == null) {
            return super.onCreateOptionsMenu(menu);
        }
        boolean hasAddBtn = false;
        // Normal dings show the button to the sender; tasks only to the sender while unfinished
        // and not on the participant view; calendar dings always; any other kind never.
        if (DingTaskUtil.isNormalDing(ding)) {
            hasAddBtn = DingTaskUtil.isSender(ding);
        } else if (DingTaskUtil.isTaskDing(ding)) {
            hasAddBtn = DingTaskUtil.isSender(ding) && !DingTaskUtil.isTaskFinished(ding) && titleType != 2;
        } else if (DingTaskUtil.isCalendarDing(ding)) {
            hasAddBtn = true;
        }
        if (hasAddBtn) {
            // The item has id 1 and an empty title because its action view, the add text, is what
            // the user sees and taps.
            MenuItem menuItem = menu.add(0, 1, 0, "");
            menuItem.setActionView(actionView);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (chooseReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(chooseReceiver);
        }
        if (ding != null) {
            // titleType must not change after onCreate, since it picks which observer list to
            // remove from and must match the one added.
            if (titleType == 2) {
                ding.removeParticipantObserver(receiverCallback);
            } else {
                ding.removeReceiverObserver(receiverCallback);
            }
        }
        super.onDestroy();
    }

    /**
     * Maps titleType to the role sent with fetchReceivers: 2 gives PARTICIPANT, while 0, 1 and any
     * unknown value give PRINCIPAL, the last also logging a line.
     */
    final int getRole() {
        int role;
        if (titleType == 0) {
            role = ObjectDing.RoleStatus.PRINCIPAL.getValue();
        } else if (titleType == 1) {
            role = ObjectDing.RoleStatus.PRINCIPAL.getValue();
        } else if (titleType == 2) {
            role = ObjectDing.RoleStatus.PARTICIPANT.getValue();
        } else {
            Logger.log("[DingReceiverActivity] getRole, unknown title type.");
            role = ObjectDing.RoleStatus.PRINCIPAL.getValue();
        }
        return role;
    }

}
