/*
 * Drives a receiver picker that starts from the users it was opened with. The constructor reads
 * either a DingSelectUserParamsV2 or plain extras, and these settle the identifier, the checked
 * and disabled uids, single choice and a pick limit. It then loads the profiles asynchronously.
 * The loaded users, sorted by pinyin, back the adapter, and the uid sets checked and disabled
 * decide each row's box. Every confirmation goes out as a local broadcast carrying the identifier.
 * A receiver registered at construction closes the picker when another chooser answers with the
 * same identifier. It must be unregistered, either by a broadcast or by destroy.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingSelectUserParamsV2;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the ding receiver picker. It shows the users the picker was opened with (the current
 * receivers and the ones offered), each with a check box; confirm broadcasts the checked users
 * under the caller's identifier (the action ReceiverSelector listens to), and the screen closes.
 * "Add" opens the contact or group member chooser with the same identifier, whose answer goes
 * straight to the caller, so the picker closes when it hears it.
 */
public class SelectUserPresenter implements SelectUserContract.Presenter {

    /**
     * Keys and actions shared with the screens that open this picker and with the contact
     * choosers. The broadcast action and extras must match what those listeners expect.
     */
    static final String EXTRA_PARAMS = "intent_key_select_user_params";
    static final String ACTION_FROM_CONTACT = "com.workapp.choose.people.from.contact";
    static final String ACTION_FROM_GROUP = "com.workapp.choose.people.from.group.member";
    static final String ACTION_MYSELF = "com.workapp.ding.choose.myself";
    static final String EXTRA_IDENTIFY = "activity_identify";
    static final String EXTRA_USERS = "choose_user_identities";

    private final Activity activity;
    private final SelectUserContract.ViewCallback view;
    private final List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
    /**
     * Uids of checked users. It can hold uids whose profiles never load, and checkedUsers leaves
     * those out.
     */
    private final Set<Long> checked = new LinkedHashSet<Long>();
    private final Set<Long> disabled = new HashSet<Long>();
    private final UserAdapter adapter = new UserAdapter();
    private String identifier;
    private String cid;
    private boolean singleChoose;
    /**
     * Stays 0 unless the plain-extra form supplies "limit". A value of 0 or less means no cap.
     */
    private int limit;
    private BroadcastReceiver chooserReceiver;

    public SelectUserPresenter(Activity activity, Intent intent, SelectUserContract.ViewCallback view) {
        this.activity = activity;
        this.view = view;
        // The uids whose profiles are loaded as rows.
        List<Long> offered = new ArrayList<Long>();
        Serializable extra = intent != null ? intent.getSerializableExtra(EXTRA_PARAMS) : null;
        String title = null;
        boolean includeSelf = true;
        // Params form: the current receivers start checked, display-only uids are shown unchecked,
        // and the listed disabled uids cannot be toggled.
        if (extra instanceof DingSelectUserParamsV2) {
            DingSelectUserParamsV2 params = (DingSelectUserParamsV2) extra;
            identifier = params.getIdentityFlag();
            cid = params.getCid();
            singleChoose = params.isSingleChooseMode();
            addAll(offered, params.getUserIdentityObjectUids());
            addAll(offered, params.getDisplayIdentityObjectUids());
            if (params.getUserIdentityObjectUids() != null) {
                checked.addAll(params.getUserIdentityObjectUids());
            }
            if (params.getDisabledIdentityObjectUids() != null) {
                disabled.addAll(params.getDisabledIdentityObjectUids());
            }
        } else if (intent != null) {
            identifier = intent.getStringExtra("identifier");
            title = intent.getStringExtra("title");
            limit = intent.getIntExtra("limit", 0);
            includeSelf = intent.getBooleanExtra("include_self", true);
            Serializable picked = intent.getSerializableExtra("picked");
            if (picked instanceof List) {
                for (Object item : (List<?>) picked) {
                    if (item instanceof UserIdentityObject) {
                        offered.add(((UserIdentityObject) item).uid);
                        checked.add(((UserIdentityObject) item).uid);
                    } else if (item instanceof Long) {
                        offered.add((Long) item);
                        checked.add((Long) item);
                    }
                }
            }
        }
        view.setPresenter(this);
        // A missing or empty title falls back to the default resource string. The params form
        // never sets one.
        view.setTitleText(!TextUtils.isEmpty(title) ? title : activity.getString(AppResources.string.ding_create_select_user));
        view.setAddContainerVisible(true);
        // "Select myself" is hidden in single-choice mode and when include_self is false.
        view.setSelectMyselfVisible(includeSelf && !singleChoose);
        view.showConfirmMenu(true);
        view.setAdapter(adapter);
        // Registered before the load starts, and unregistered by unlisten.
        listenToChoosers();
        loadUsers(offered);
    }

    /**
     * Adds each uid not already present, skipping nulls, and keeps first-seen order. For example,
     * [3, 5] followed by [5, 7] gives [3, 5, 7].
     */
    private static void addAll(List<Long> into, List<Long> uids) {
        if (uids == null) {
            return;
        }
        for (Long uid : uids) {
            if (uid != null && !into.contains(uid)) {
                into.add(uid);
            }
        }
    }

    private void loadUsers(final List<Long> uids) {
        // Nothing to fetch, so the empty list is shown directly and the select tip appears.
        if (uids.isEmpty()) {
            showUsers(new ArrayList<UserProfileObject>());
            return;
        }
        view.showLoading();
        ContactInterface.getInterfaceImpl().fetchUserProfiles(uids, new ProfilesCallback(this));
    }

    /** Answer of the profile load: the rows of the list. */
    static final class ProfilesCallback implements DataCallback<List<UserProfileObject>> {
        private final SelectUserPresenter presenter;

        ProfilesCallback(SelectUserPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onDataReceived(final List<UserProfileObject> profiles) {
            // Both outcomes are moved to the UI thread before they touch the view.
            MainHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.view.hideLoading();
                    presenter.showUsers(profiles);
                }
            });
        }

        @Override
        public void onException(final String code, final String reason) {
            MainHandler.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    presenter.view.hideLoading();
                    presenter.view.showError(code, reason);
                }
            });
        }
    }

    void showUsers(List<UserProfileObject> profiles) {
        // When the view is gone, the loaded profiles are dropped and users keeps its previous
        // rows.
        if (!view.isViewActive()) {
            return;
        }
        // The rows are replaced, not appended to, on every call.
        users.clear();
        if (profiles != null) {
            for (UserProfileObject profile : profiles) {
                if (profile != null) {
                    users.add(UserIdentityObject.getUserIdentityObject(profile));
                }
            }
        }
        // Sorts case-insensitively by nickPinyin, treating null as an empty string, so users
        // without pinyin come first. For example, null, "li" and "Wang" sort in that order.
        Collections.sort(users, (a, b) -> {
            String pa = a.nickPinyin != null ? a.nickPinyin : "";
            String pb = b.nickPinyin != null ? b.nickPinyin : "";
            return pa.compareToIgnoreCase(pb);
        });
        adapter.notifyDataSetChanged();
        view.buildLetterIndex(users);
        view.setRecentReceiverTipVisible(!users.isEmpty());
        // The check-all header appears only in multi-choice mode with at least two rows.
        view.setCheckHeaderVisible(!singleChoose && users.size() > 1);
        view.setSelectTipVisible(users.isEmpty());
        refreshSelection();
    }

    private void refreshSelection() {
        // Only loaded rows count. A checked uid without a profile neither adds to the count nor
        // blocks the check-all box.
        int count = checkedUsers().size();
        // Checked rows are compared with the rows that are enabled or already checked. For
        // example, with 4 rows, one of them disabled and unchecked, checking the other 3 ticks the
        // box.
        view.setCheckBoxChecked(!users.isEmpty() && count == selectableCount());
        String sure = activity.getString(AppResources.string.sure);
        // Once anything is checked, the label gets the count appended in parentheses; for example,
        // three checked rows give the sure text followed by "(3)".
        view.setConfirmText(count > 0 ? sure + "(" + count + ")" : sure);
    }

    private int selectableCount() {
        int count = 0;
        for (UserIdentityObject user : users) {
            if (!disabled.contains(user.uid) || checked.contains(user.uid)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns users in row order (sorted by pinyin), not in the order they were checked.
     */
    ArrayList<UserIdentityObject> checkedUsers() {
        ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
        for (UserIdentityObject user : users) {
            if (checked.contains(user.uid)) {
                list.add(user);
            }
        }
        return list;
    }

    void toggle(UserIdentityObject user) {
        // Taps on disabled rows are ignored.
        if (user == null || disabled.contains(user.uid)) {
            return;
        }
        // Single choice replaces any earlier check and confirms at once, so one tap broadcasts and
        // closes the picker.
        if (singleChoose) {
            checked.clear();
            checked.add(user.uid);
            adapter.notifyDataSetChanged();
            confirm();
            return;
        }
        if (checked.contains(user.uid)) {
            checked.remove(user.uid);
        } else {
            // Once the limit is reached, further checks are ignored, but unchecking still works.
            // For example, with a limit of 2 and 2 rows checked, a third tap does nothing.
            if (limit > 0 && checkedUsers().size() >= limit) {
                return;
            }
            checked.add(user.uid);
        }
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Override
    public void confirm() {
        ArrayList<UserIdentityObject> selected = checkedUsers();
        // With nothing checked, the picker stays open and prompts the user.
        if (selected.isEmpty()) {
            view.showPrompt();
            return;
        }
        broadcast(ACTION_FROM_CONTACT, selected);
        view.finishView();
    }

    @Override
    public void addRecipient(int source) {
        // The chooser receives the same identifier, so its answer reaches the caller under that
        // identifier and also triggers ChooserReceiver, which closes this picker.
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IDENTIFY, identifier);
        bundle.putParcelableArrayList("key_request_select_user_list", checkedUsers());
        bundle.putBoolean("unchecked_users", true);
        // The group member chooser is requested only when there is a conversation id. Otherwise
        // source 1 opens the plain contact chooser.
        if (source == 1 && !TextUtils.isEmpty(cid)) {
            bundle.putString("conversation_id", cid);
            bundle.putString("choose_mode", "group_member");
        }
        ContactInterface.getInterfaceImpl().startChoose(activity, bundle);
    }

    @Override
    public void selectMyself() {
        // The current user's loaded row is sent when it exists (matched by uid). Otherwise a bare
        // object carrying only the uid is sent.
        UserIdentityObject me = new UserIdentityObject();
        me.uid = AccountManager.getInstance().getCurrentUid();
        for (UserIdentityObject user : users) {
            if (user.uid == me.uid) {
                me = user;
                break;
            }
        }
        ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
        list.add(me);
        // A separate action, so listeners can tell "myself" apart from a normal pick.
        broadcast(ACTION_MYSELF, list);
        view.finishView();
    }

    @Override
    public void checkAll() {
        for (UserIdentityObject user : users) {
            // The limit is checked again before each add. For example, with a limit of 3, 1 row
            // already checked and 5 enabled rows, two more are checked and the rest are skipped.
            if (!disabled.contains(user.uid) && (limit <= 0 || checkedUsers().size() < limit)) {
                checked.add(user.uid);
            }
        }
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    @Override
    public void uncheckAll() {
        for (UserIdentityObject user : users) {
            // Disabled rows keep their state, so a disabled row that was preselected stays
            // checked.
            if (!disabled.contains(user.uid)) {
                checked.remove(user.uid);
            }
        }
        adapter.notifyDataSetChanged();
        refreshSelection();
    }

    /**
     * Shared by confirm and selectMyself. The users travel under EXTRA_USERS and the identifier
     * under EXTRA_IDENTIFY.
     */
    private void broadcast(String action, ArrayList<UserIdentityObject> list) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_IDENTIFY, identifier);
        intent.putParcelableArrayListExtra(EXTRA_USERS, list);
        // The picker closes when it hears its own answer, so it stops listening first.
        unlisten();
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent);
    }

    /** The chooser opened by "add" answers the caller directly; the picker then closes. */
    private void listenToChoosers() {
        chooserReceiver = new ChooserReceiver(this);
        IntentFilter filter = new IntentFilter();
        // Listens for the contact and group member answers only, not for ACTION_MYSELF.
        filter.addAction(ACTION_FROM_CONTACT);
        filter.addAction(ACTION_FROM_GROUP);
        LocalBroadcastHelper.getInstance(activity).registerReceiver(chooserReceiver, filter);
    }

    /**
     * Nulling the field makes a second call, for example destroy after a broadcast, do nothing.
     */
    private void unlisten() {
        if (chooserReceiver != null) {
            LocalBroadcastHelper.getInstance(activity).unregisterReceiver(chooserReceiver);
            chooserReceiver = null;
        }
    }

    static final class ChooserReceiver extends BroadcastReceiver {
        private final SelectUserPresenter presenter;

        ChooserReceiver(SelectUserPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String identify = intent.getStringExtra(EXTRA_IDENTIFY);
            // Answers carrying another picker's identifier, or arriving after the view is gone,
            // are ignored.
            if (TextUtils.equals(identify, presenter.identifier) && presenter.view.isViewActive()) {
                presenter.view.finishView();
            }
        }
    }

    @Override
    public void destroy() {
        // Unregisters the receiver when the screen ends without any broadcast.
        unlisten();
    }

    /** One row a user: a check box and the name. */
    final class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public UserIdentityObject getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return users.get(position).uid;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            CheckBox box;
            TextView name;
            // A recycled row was built by the branch below, so child 0 is the box and child 1 is
            // the name.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                box = (CheckBox) row.getChildAt(0);
                name = (TextView) row.getChildAt(1);
            } else {
                Context context = parent.getContext();
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int padding = ActivityUtils.dp2px(context, 12);
                row.setPadding(padding, padding, padding, padding);
                box = new CheckBox(context);
                // The box only shows state. Clicks go to the row listener, which calls toggle.
                box.setClickable(false);
                box.setFocusable(false);
                name = new TextView(context);
                name.setPadding(padding, 0, 0, 0);
                row.addView(box);
                row.addView(name);
            }
            final UserIdentityObject user = users.get(position);
            box.setChecked(checked.contains(user.uid));
            // A disabled row still shows whether it is checked. Only the box looks disabled.
            box.setEnabled(!disabled.contains(user.uid));
            // Shows the display name, then the nick, and the uid when both are empty.
            name.setText(!TextUtils.isEmpty(user.displayName) ? user.displayName
                    : (!TextUtils.isEmpty(user.nick) ? user.nick : String.valueOf(user.uid)));
            // Set again on every bind, so a recycled row toggles its current user and not the one
            // it was built for.
            row.setOnClickListener(v -> toggle(user));
            return row;
        }
    }
}
