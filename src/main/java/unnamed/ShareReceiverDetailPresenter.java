/*
 * The constructor reads the receiver and the folder id from the intent and finishes the activity
 * when no receiver came. Otherwise it shows the receiver at once under its uid, then replaces that
 * with the profile's name and avatar when the contact lookup answers. Both service calls build the
 * same one-uid request through sharers and report through ShareCallback. ShareCallback hides the
 * loading state, then runs done or shows the error, but only while the view is valid. destroy
 * clears the activity, so later callbacks neither finish the screen nor navigate.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.data.idl.service.IDLCalendarService;
import com.alibaba.android.calendar.data.object.ShareReceiverObject;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.io.Serializable;
import java.util.Collections;

/**
 * Shows one receiver of the user's shared calendar folder and changes what the receiver may see
 * (IDLCalendarService.updateCalendarShare) or ends the sharing (deleteCalendarShare, then the
 * screen closes). The receiver and the folder come from the start intent.
 */
public class ShareReceiverDetailPresenter implements ShareReceiverDetailContract.Presenter {

    public static final String EXTRA_RECEIVER = "intent_key_share_receiver";
    public static final String EXTRA_FOLDER_ID = "intent_key_folder_id";

    private Activity activity;
    private final ShareReceiverDetailContract.View view;
    private ShareReceiverObject receiver;
    private String folderId;

    public ShareReceiverDetailPresenter(Activity activity, ShareReceiverDetailContract.View view) {
        this.activity = activity;
        this.view = view;
        view.setPresenter(this);
        Intent intent = activity.getIntent();
        if (intent != null) {
            // The instanceof check drops an extra that is absent or of another type, which leaves
            // receiver null.
            Serializable extra = intent.getSerializableExtra(EXTRA_RECEIVER);
            if (extra instanceof ShareReceiverObject) {
                receiver = (ShareReceiverObject) extra;
            }
            folderId = intent.getStringExtra(EXTRA_FOLDER_ID);
        }
        // Without a receiver there is nothing to show, so the screen finishes and the rest of
        // setup, including the profile request, is skipped.
        if (receiver == null) {
            activity.finish();
            return;
        }
        // First draw: no avatar and the uid as text, until the profile arrives.
        view.showReceiver(receiver, null, String.valueOf(receiver.getUid()));
        ContactInterface.getInstance().getUserProfile(receiver.getUid(), new DataCallback<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject profile) {
                // The profile can arrive after the screen is gone; isContextValid keeps it from
                // touching the view.
                if (profile == null || !ShareReceiverDetailPresenter.this.view.isContextValid()) {
                    return;
                }
                // The alias when it is set, otherwise the nick.
                String name = TextUtils.isEmpty(profile.alias) ? profile.nick : profile.alias;
                ShareReceiverDetailPresenter.this.view.showReceiver(receiver, profile.avatarMediaId, name);
            }

            @Override
            public void onException(String code, String reason) {
                Logger.log("[ShareReceiverDetailPresenter]profile failed: ", code, " ", reason);
            }
        });
    }

    @Override
    public void onProfileClick() {
        // The activity is null after destroy, so navigation stops then.
        if (activity != null && receiver != null) {
            ContactInterface.getInstance().navToUserProfile(activity, receiver.getUid());
        }
    }

    @Override
    public void cancelShare() {
        // The delete request carries the folder, the single uid and the receiver's current
        // privilege.
        CalendarSharersModel model = sharers(receiver.getPrivilege());
        view.showLoading();
        IdlServiceFactory.get(IDLCalendarService.class).deleteCalendarShare(model, new ShareCallback() {
            @Override
            void done() {
                // Finishes only if destroy hasn't cleared the activity.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    @Override
    public void changePrivilege(final CalendarSharePrivilege privilege) {
        view.showLoading();
        IdlServiceFactory.get(IDLCalendarService.class).updateCalendarShare(sharers(privilege), new ShareCallback() {
            @Override
            void done() {
                // The local receiver takes the new privilege only after the server accepts it; on
                // an error it keeps the old one.
                receiver.setPrivilege(privilege);
            }
        });
    }

    @Override
    public void destroy() {
        // Only the activity is released. Callbacks still in flight check the view and skip finish
        // and navigation.
        activity = null;
    }

    private CalendarSharersModel sharers(CalendarSharePrivilege privilege) {
        CalendarSharersModel model = new CalendarSharersModel();
        model.folderId = folderId;
        // The request always carries exactly one uid; for example, receiver 42 gives [42].
        model.uids = Collections.singletonList(receiver.getUid());
        // A null privilege is sent as a null value.
        model.privilege = privilege == null ? null : privilege.getValue();
        return model;
    }

    /** Runs the outcome on the main thread while the screen is still shown. */
    private abstract class ShareCallback extends ResultCallback<Void> implements Callback2<Void> {
        abstract void done();

        @Override
        public void onSuccess(Void result) {
            // View work is posted to the main thread and runs only while the view is still valid.
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (view.isContextValid()) {
                        view.dismissLoading();
                        done();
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
