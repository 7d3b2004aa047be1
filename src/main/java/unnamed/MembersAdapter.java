/*
 * Binds a list of user profiles to rows and keeps the multi-choose state in checkedUids, keyed by
 * uid, so recycled rows are redrawn from it. getView wires each row's tap to onMemberTapped, which
 * updates that map, reports the pick and then calls notifyDataSetChanged so every visible check
 * box is set again from the map. Members in uncheckableUsers get a disabled box, and their taps
 * are ignored.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingMembersActivity;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of a ding's member list: each member's name (alias first), with a check box in multi-choose
 * mode (0). A tap in mode 0 checks or unchecks the member (up to the count limit); in the other
 * modes it picks that one member. Picks go to the page's listener, else to the binder.
 */
public class MembersAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<UserProfileObject> members;
    private final int chooseMode;
    /**
     * A countLimit of 0 or less puts no limit on checks.
     */
    private final int countLimit;
    /**
     * String resource for the limit toast, formatted with countLimit; 0 means no toast is shown.
     */
    private final int countLimitTips;
    private final DingMembersActivity.MemberChooseListener callback;
    public List<UserIdentityObject> uncheckableUsers;
    public List<UserIdentityObject> selectedUsers;
    public ChooseBinder binder;
    /**
     * Checked members by uid; only the presence of a key counts, and only true is ever put. It
     * outlives the row views, which the list recycles.
     */
    public final Map<Long, Boolean> checkedUids = new HashMap<Long, Boolean>();

    public MembersAdapter(Activity activity, List<UserProfileObject> members, int chooseMode,
                          List<UserIdentityObject> uncheckableUsers, int countLimit, int countLimitTips,
                          DingMembersActivity.MemberChooseListener callback, ChooseBinder binder) {
        this.activity = activity;
        this.members = members;
        this.chooseMode = chooseMode;
        this.uncheckableUsers = uncheckableUsers;
        this.countLimit = countLimit;
        this.countLimitTips = countLimitTips;
        this.callback = callback;
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public UserProfileObject getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the member's uid.
        return members.get(position).uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.ding_item_member, parent, false);
        final UserProfileObject user = getItem(position);
        final UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(user);
        // contains compares with UserIdentityObject.equals against the identity built from this
        // profile.
        final boolean uncheckable = uncheckableUsers != null && uncheckableUsers.contains(identity);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        box.setVisibility(chooseMode == 0 ? View.VISIBLE : View.GONE);
        // Set on every bind, since a recycled row still carries the previous member's check state.
        box.setChecked(checkedUids.containsKey(user.uid));
        box.setEnabled(!uncheckable);
        ((TextView) row.findViewById(R.id.tv_name)).setText(
                user.alias != null && user.alias.length() > 0 ? user.alias : user.nick);
        // A new listener on each bind, so the tap acts on this position's member and not the one
        // the recycled row showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!uncheckable) {
                    onMemberTapped(user, identity);
                }
            }
        });
        return row;
    }

    void onMemberTapped(UserProfileObject user, UserIdentityObject identity) {
        // Single-choose modes: the callback wins over the binder, and nothing is stored in
        // checkedUids.
        if (chooseMode != 0) {
            if (callback != null) {
                callback.onMemberChosen(user);
            } else if (binder != null) {
                binder.sendEvent(ChooseBinder.EVENT_SELECT, identity);
            }
            return;
        }
        boolean check = !checkedUids.containsKey(user.uid);
        // Only new checks are limited: with a limit of 3 and 3 checked, tapping a fourth shows the
        // toast and changes nothing, while tapping a checked member still unchecks it.
        if (check && countLimit > 0 && checkedUids.size() >= countLimit) {
            if (countLimitTips != 0) {
                DisplayUtils.showToast(activity.getString(countLimitTips, countLimit));
            }
            return;
        }
        if (check) {
            checkedUids.put(user.uid, true);
        } else {
            checkedUids.remove(user.uid);
        }
        if (callback != null) {
            // The listener gets the whole selection in list order, rebuilt from the map; the
            // binder gets only this one change as a select or unselect event.
            List<UserIdentityObject> chosen = new ArrayList<UserIdentityObject>();
            for (UserProfileObject member : members) {
                if (checkedUids.containsKey(member.uid)) {
                    chosen.add(UserIdentityObject.getUserIdentityObject(member));
                }
            }
            callback.onSelectionChanged(chosen);
        } else if (binder != null) {
            binder.sendEvent(check ? ChooseBinder.EVENT_SELECT : ChooseBinder.EVENT_UNSELECT, identity);
        }
        // Redraws the rows so their check boxes follow the map.
        notifyDataSetChanged();
    }
}
