/*
 * Drives the recent-recipient picker view. The constructor reads the start intent, sets up the
 * view, registers a local receiver for the contact pickers, then loads users. Recent uids come
 * from the ding data set; their profiles are fetched asynchronously and shown on the main thread
 * in uid order. Both choose and the relay receiver call unlisten before the view closes, and
 * destroy drops the receiver and the activity, so later taps and picker requests do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Recent recipient picker. The recent users are the receivers of the dings the current user sent,
 * most recent ding first, without repeats (at most {@link #MAX_RECENT}). Tapping one chooses it;
 * the header entries open the contact picker, the conversation member picker, or choose the user
 * themself. The choice is broadcast like the other ding pickers (action
 * "com.workapp.choose.people.from.contact" or "com.workapp.ding.choose.myself", extras
 * "activity_identify" = the start intent's "identifier" and "choose_user_identities"), and the
 * picker closes. A choice made in the contact pickers is relayed the same way.
 */
public class RecentUserPresenter implements RecentUserContract.Presenter {

    /**
     * The cap applies to the uids collected before the profile fetch. Fewer rows may show if some
     * profiles are missing.
     */
    static final int MAX_RECENT = 20;

    /**
     * This field is not final because destroy sets it to null, and the null checks in the action
     * methods rely on that.
     */
    private Activity activity;
    private final RecentUserContract.View view;
    private final String identifier;
    private final String cid;
    private final List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
    private final UserAdapter adapter = new UserAdapter();
    private BroadcastReceiver relayReceiver;

    public RecentUserPresenter(Activity activity, Intent intent, RecentUserContract.View view) {
        this.activity = activity;
        this.view = view;
        // The view gets its presenter before any of the view calls below.
        view.setPresenter(this);
        identifier = intent != null ? intent.getStringExtra("identifier") : null;
        cid = intent != null ? intent.getStringExtra("conversation_id") : null;
        String title = intent != null ? intent.getStringExtra("title") : null;
        // Uses the intent's title if non-empty, otherwise the default select-user string.
        view.setTitle(!TextUtils.isEmpty(title) ? title : activity.getString(AppResources.string.ding_create_select_user));
        view.setAddContainerVisible(true);
        // The self entry is shown when there is no intent or the "include_self" extra is absent.
        view.setSelfVisible(intent == null || intent.getBooleanExtra("include_self", true));
        view.setAdapter(adapter);
        listenToPickers();
        loadRecentUsers();
    }

    private void loadRecentUsers() {
        long me = AccountManager.getInstance().getCurrentUid();
        List<Long> uids = new ArrayList<Long>();
        for (ObjectDing ding : DingService.getInstance().getDataSet(IDataDingProvider.DataSetType.DingAll)) {
            // Only dings the current user sent that have a receiver list count; they are read in
            // the order the data set gives them.
            if (ding == null || ding.getSenderId() != me || ding.getReceiverUids() == null) {
                continue;
            }
            for (Long uid : ding.getReceiverUids()) {
                // This skips null, the user's own uid and repeats. Once 20 uids are gathered, any
                // further ones are ignored while the loop finishes.
                if (uid != null && uid != me && !uids.contains(uid) && uids.size() < MAX_RECENT) {
                    uids.add(uid);
                }
            }
        }
        if (uids.isEmpty()) {
            // With no uids, the fetch and the loading indicator are skipped. showUsers still
            // clears the list and hides the recent tip.
            showUsers(new ArrayList<UserProfileObject>(), uids);
            return;
        }
        view.showLoading();
        final List<Long> order = uids;
        ContactInterface.getInterfaceImpl().fetchUserProfiles(uids, new DataCallback<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(final List<UserProfileObject> profiles) {
                // The fetch answers through this callback, and both outcomes post their view calls
                // to the main thread.
                MainHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        showUsers(profiles, order);
                    }
                });
            }

            @Override
            public void onException(final String code, final String reason) {
                MainHandler.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        view.showError(code, reason);
                    }
                });
            }
        });
    }

    /** Shows the profiles in the order of {@code order} (most recent first). */
    void showUsers(List<UserProfileObject> profiles, List<Long> order) {
        // If the view is no longer active, for example because it closed before the fetch
        // answered, nothing changes.
        if (!view.isActive()) {
            return;
        }
        users.clear();
        for (Long uid : order) {
            // Null profiles leave the list empty.
            if (profiles == null) {
                break;
            }
            for (UserProfileObject profile : profiles) {
                // Uids without a matching profile are left out. For example, order [7, 3, 9] with
                // profiles for 9 and 7 shows 7, then 9.
                if (profile != null && profile.uid == uid) {
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        view.setRecentTipVisible(!users.isEmpty());
        // The tip reads, for example, "Recent (2)"; it is null when the list is empty.
        view.setRecentTip(users.isEmpty() ? null : "Recent (" + users.size() + ")");
    }

    @Override
    public void addWorkMate() {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The identifier is passed on so the picker's answer carries it and the relay receiver can
        // match it.
        bundle.putString(SelectUserPresenter.EXTRA_IDENTIFY, identifier);
        ContactInterface.getInterfaceImpl().startChoose(activity, bundle);
    }

    @Override
    public void addGroupMember() {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(SelectUserPresenter.EXTRA_IDENTIFY, identifier);
        // Without a cid, the same picker opens without group-member mode, as in addWorkMate.
        if (!TextUtils.isEmpty(cid)) {
            bundle.putString("conversation_id", cid);
            bundle.putString("choose_mode", "group_member");
        }
        ContactInterface.getInterfaceImpl().startChoose(activity, bundle);
    }

    @Override
    public void selectMySelf() {
        UserIdentityObject me = new UserIdentityObject();
        // Only the uid is set on the chosen identity.
        me.uid = AccountManager.getInstance().getCurrentUid();
        ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
        list.add(me);
        choose(SelectUserPresenter.ACTION_MYSELF, list);
    }

    void choose(String action, ArrayList<UserIdentityObject> list) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra(SelectUserPresenter.EXTRA_IDENTIFY, identifier);
        intent.putParcelableArrayListExtra(SelectUserPresenter.EXTRA_USERS, list);
        // The receiver is removed before sending, so it does not receive this broadcast, which for
        // row taps uses an action in its filter.
        unlisten();
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
        view.close();
    }

    /** Closes this picker once a contact picker it opened has answered for the same identifier. */
    private void listenToPickers() {
        relayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // TextUtils.equals treats two nulls as equal, so a null identifier matches
                // broadcasts that have no identify extra.
                if (TextUtils.equals(identifier, intent.getStringExtra(SelectUserPresenter.EXTRA_IDENTIFY))) {
                    unlisten();
                    view.close();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(SelectUserPresenter.ACTION_FROM_CONTACT);
        filter.addAction(SelectUserPresenter.ACTION_FROM_GROUP);
        LocalBroadcastHelper.getInstance(activity).registerReceiver(relayReceiver, filter);
    }

    private void unlisten() {
        // destroy calls this before clearing the activity, so the receiver is still unregistered
        // there.
        if (relayReceiver != null && activity != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(relayReceiver);
        }
        // Clearing the field makes later calls, for example destroy after a choice, skip
        // unregistering again.
        relayReceiver = null;
    }

    @Override
    public void destroy() {
        unlisten();
        activity = null;
    }

    /** One row a recent user: the name; a tap chooses that user. */
    final class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public UserIdentityObject getItem(int position) {
            // Out-of-range positions give null instead of throwing.
            return position >= 0 && position < users.size() ? users.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            UserIdentityObject user = getItem(position);
            return user == null ? position : user.uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // The 14 dp padding is applied to every row, recycled or new.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            final UserIdentityObject user = getItem(position);
            if (user != null) {
                // The name is picked in order: alias, then display name, then nick, then the uid
                // as text. For example, a user with only a nick shows the nick.
                String name = !TextUtils.isEmpty(user.alias) ? user.alias
                        : !TextUtils.isEmpty(user.displayName) ? user.displayName
                        : !TextUtils.isEmpty(user.nick) ? user.nick : String.valueOf(user.uid);
                row.setText(name);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
                        list.add(user);
                        // A tap on a row sends the user as a contact-picker choice and closes this
                        // picker.
                        choose(SelectUserPresenter.ACTION_FROM_CONTACT, list);
                    }
                });
            }
            return row;
        }
    }
}
