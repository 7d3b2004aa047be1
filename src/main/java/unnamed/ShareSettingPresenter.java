/*
 * The constructor reads the folder and the privilege from the intent, registers the lifecycle
 * watcher and the local broadcast receiver, then loads the list. Picks come back from the user
 * picker as a local broadcast, not as an activity result, and are matched by PICKER_IDENTIFIER.
 * Their uids are deduplicated and sent in one createCalendarSharers request, after which the list
 * reloads. Every service answer goes through ShareCallback, which posts to the main thread and
 * acts only while the view is valid. destroy undoes both registrations and can do so only while
 * the activity is still set.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.calendar.activity.CalendarShareReceiverDetailActivity;
import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.data.idl.service.IDLCalendarService;
import com.alibaba.android.calendar.data.object.ShareReceiverObject;
import com.alibaba.android.ding.activity.DingSelectUserActivityV2;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists who the user's shared calendar folder is shared with (IDLCalendarService.listShareReceivers,
 * names from the contact profiles), adds receivers picked in the user picker
 * (createCalendarSharers with {@link #getPrivilege()}) and opens a receiver's detail page. The
 * folder comes from the start intent ("intent_key_folder_id"); the privilege of new receivers may
 * come as "intent_key_share_privilege" and is SCHEDULE_VIEW otherwise. The list is reloaded each
 * time the screen comes back, since the detail page may have changed or ended a share.
 */
public class ShareSettingPresenter implements ShareSettingContract.Presenter {

    /**
     * Uses the detail page's key, so the folder id passed on in selectReceiver is read under the
     * same name.
     */
    public static final String EXTRA_FOLDER_ID = ShareReceiverDetailPresenter.EXTRA_FOLDER_ID;
    public static final String EXTRA_PRIVILEGE = "intent_key_share_privilege";
    /**
     * Tags the picker launch, so broadcasts carrying another identifier under the same actions are
     * ignored.
     */
    static final String PICKER_IDENTIFIER = "identifier_calendar_share_add_receiver";

    private Activity activity;
    private final ShareSettingContract.View view;
    private final String folderId;
    private final CalendarSharePrivilege privilege;
    private BroadcastReceiver pickReceiver;
    private android.app.Application.ActivityLifecycleCallbacks resumeWatcher;
    /**
     * Set when this activity pauses and cleared on the next resume, so only a resume that follows
     * a pause reloads.
     */
    private boolean paused;

    public ShareSettingPresenter(Activity activity, ShareSettingContract.View view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
        Intent intent = activity.getIntent();
        folderId = intent != null ? intent.getStringExtra(EXTRA_FOLDER_ID) : null;
        // A missing extra defaults to SCHEDULE_VIEW's value, and from maps the int back to the
        // enum.
        CalendarSharePrivilege given = intent != null
                ? CalendarSharePrivilege.from(intent.getIntExtra(EXTRA_PRIVILEGE, CalendarSharePrivilege.SCHEDULE_VIEW.getValue()))
                : CalendarSharePrivilege.SCHEDULE_VIEW;
        // UNKNOWN and NO_PERMISSION become SCHEDULE_VIEW. For example, an extra that maps to
        // NO_PERMISSION still shares schedule details with new receivers.
        privilege = given == CalendarSharePrivilege.UNKNOWN || given == CalendarSharePrivilege.NO_PERMISSION
                ? CalendarSharePrivilege.SCHEDULE_VIEW : given;
        watchResume();
        listenForPicks();
        loadReceivers();
    }

    @Override
    public void addReceiver() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, DingSelectUserActivityV2.class);
        // The picker sends this identifier back in its broadcast, and onReceive matches on it.
        intent.putExtra("identifier", PICKER_IDENTIFIER);
        intent.putExtra("title", activity.getTitle() == null ? "" : activity.getTitle().toString());
        intent.putExtra("include_self", false);
        intent.putExtra("limit", 0);
        activity.startActivity(intent);
    }

    @Override
    public void selectReceiver(ShareReceiverObject receiver, CalendarSharePrivilege privilege) {
        if (activity == null || receiver == null) {
            return;
        }
        Intent intent = new Intent(activity, CalendarShareReceiverDetailActivity.class);
        intent.putExtra(ShareReceiverDetailPresenter.EXTRA_RECEIVER, receiver);
        intent.putExtra(EXTRA_FOLDER_ID, folderId);
        // The privilege is passed on only when one is given.
        if (privilege != null) {
            intent.putExtra(EXTRA_PRIVILEGE, privilege.getValue());
        }
        activity.startActivity(intent);
    }

    @Override
    public CalendarSharePrivilege getPrivilege() {
        return privilege;
    }

    @Override
    public void destroy() {
        // Unregistering needs the activity. Both fields are cleared afterwards, so a second
        // destroy does nothing.
        if (resumeWatcher != null && activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(resumeWatcher);
        }
        resumeWatcher = null;
        if (pickReceiver != null && activity != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(pickReceiver);
        }
        pickReceiver = null;
        activity = null;
    }

    /** Reloads the list when the screen comes back after being left (e.g. from a receiver's page). */
    private void watchResume() {
        resumeWatcher = new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, android.os.Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
                // These callbacks fire for every activity in the app, so only this screen's events
                // count. The paused flag skips the first resume after creation, whose load the
                // constructor has already started.
                if (a == activity && paused) {
                    paused = false;
                    loadReceivers();
                }
            }

            @Override
            public void onActivityPaused(Activity a) {
                if (a == activity) {
                    paused = true;
                }
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, android.os.Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        };
        // It is registered on the Application, so it stays registered until destroy removes it.
        activity.getApplication().registerActivityLifecycleCallbacks(resumeWatcher);
    }

    private void listenForPicks() {
        pickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both contact and group picks arrive here; only picks started by addReceiver get
                // past this check.
                if (!PICKER_IDENTIFIER.equals(intent.getStringExtra(SelectUserPresenter.EXTRA_IDENTIFY))) {
                    return;
                }
                ArrayList<UserIdentityObject> users = intent.getParcelableArrayListExtra(SelectUserPresenter.EXTRA_USERS);
                // An empty or missing selection sends nothing.
                if (users != null && !users.isEmpty()) {
                    share(users);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SelectUserPresenter.ACTION_FROM_CONTACT);
        filter.addAction(SelectUserPresenter.ACTION_FROM_GROUP);
        LocalBroadcastHelper.getInstance(activity).registerReceiver(pickReceiver, filter);
    }

    private void share(List<UserIdentityObject> users) {
        CalendarSharersModel model = new CalendarSharersModel();
        model.folderId = folderId;
        List<Long> uids = new ArrayList<Long>();
        for (UserIdentityObject user : users) {
            // Drops nulls, uids that aren't positive, and repeats; for example, uids 5, 0, 5, 7
            // give [5, 7].
            if (user != null && user.uid > 0 && !uids.contains(user.uid)) {
                uids.add(user.uid);
            }
        }
        // If every pick was dropped, no request is sent and no loading is shown.
        if (uids.isEmpty()) {
            return;
        }
        model.uids = uids;
        model.privilege = privilege.getValue();
        view.showLoading();
        IdlServiceFactory.get(IDLCalendarService.class).createCalendarSharers(model, new ShareCallback<Integer>() {
            @Override
            void done(Integer result) {
                // The list is fetched again, so it shows the receivers as the server holds them.
                loadReceivers();
            }
        });
    }

    /** Fetches the receivers, then their names and avatars, and shows both. */
    void loadReceivers() {
        // Each load shows loading; ShareCallback dismisses it before done runs.
        view.showLoading();
        IdlServiceFactory.get(IDLCalendarService.class).listShareReceivers(folderId, new ShareCallback<List<ShareReceiverModel>>() {
            @Override
            void done(List<ShareReceiverModel> models) {
                final List<ShareReceiverObject> receivers = new ArrayList<ShareReceiverObject>();
                List<Long> uids = new ArrayList<Long>();
                if (models != null) {
                    for (ShareReceiverModel model : models) {
                        // Models that don't convert are skipped, which keeps receivers and uids in
                        // the same order and length.
                        ShareReceiverObject receiver = ShareReceiverObject.fromIDLModel(model);
                        if (receiver != null) {
                            receivers.add(receiver);
                            uids.add(receiver.getUid());
                        }
                    }
                }
                // The rows are shown first without identities, so they show uids until the
                // profiles arrive. With no receivers, this empty list is the final one.
                view.showReceivers(receivers, new ArrayList<UserIdentityObject>());
                if (uids.isEmpty()) {
                    return;
                }
                ContactInterface.getInstance().getUserProfiles(uids, new DataCallback<List<UserProfileObject>>() {
                    @Override
                    public void onDataReceived(final List<UserProfileObject> profiles) {
                        // The profile answer is handled on the main thread and is dropped if the
                        // screen is gone.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!view.isContextValid()) {
                                    return;
                                }
                                List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
                                if (profiles != null) {
                                    for (UserProfileObject profile : profiles) {
                                        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(profile);
                                        if (identity != null) {
                                            identities.add(identity);
                                        }
                                    }
                                }
                                // The second show keeps the same captured receivers and adds the
                                // identities for names and avatars.
                                view.showReceivers(receivers, identities);
                            }
                        });
                    }

                    @Override
                    public void onException(String code, String reason) {
                        // A failed profile lookup leaves the uid-named rows in place and only
                        // writes a log line.
                        Logger.log("[ShareSettingPresenter]profiles failed: ", code, " ", reason);
                    }
                });
            }
        });
    }

    /** Runs the outcome on the main thread while the screen is still shown. */
    private abstract class ShareCallback<T> extends ResultCallback<T> implements Callback2<T> {
        abstract void done(T result);

        @Override
        public void onSuccess(final T result) {
            // Service answers are handled on the main thread, and a gone screen drops them,
            // including the dismissal of loading.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isContextValid()) {
                        view.dismissLoading();
                        done(result);
                    }
                }
            });
        }

        @Override
        public void onException(final String code, final String reason) {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isContextValid()) {
                        view.dismissLoading();
                        view.showError(code, reason);
                    }
                }
            });
        }
    }
}
