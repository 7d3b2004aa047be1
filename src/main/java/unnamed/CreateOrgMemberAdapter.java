/*
 * Keeps two ordered lists of people, administrators and members, together with two key sets that
 * mirror them for duplicate checks. add, removeMember and updateMember change the lists, and
 * refresh rebuilds the flat row list that getCount, getItem and getView read. getView builds a new
 * row on every call, choosing between an action row and a person row by what the rows entry is.
 * Row taps go back to the listeners or start an activity from the owning page, whose fields the
 * share row also sets.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.orgcreation.activities.CreateOrgAddStaffActivity;
import com.alibaba.android.user.contact.orgcreation.activities.CreateOrgV4AddMembersActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The people a new organisation starts with (CreateOrgV4AddMembersActivity): the "add
 * administrator" row and the administrators, the "add member" row (with its QR-code entry) and
 * the members, then the row that shares the organisation's invitation. A person is listed once,
 * by uid or else by mobile; an administrator added again from the members moves to the
 * administrators. Tapping a person opens its edit page (request 1001, answered in the page's
 * onActivityResult).
 */
public class CreateOrgMemberAdapter extends BaseAdapter {

    /** The page that opens the chooser of how to add people ("identity_create_org_add_*"). */
    public interface AddMemberListener {
        void showAddMemberChooser(String identity);
    }

    public interface QrcodeClickListener {
        void onQrcodeClick();
    }

    /** A listed person; data is its OrgMemberObject. */
    public static class MemberItem {
        /**
         * Held as Object; every reader casts it to OrgMemberObject.
         */
        public final Object data;

        MemberItem(Object data) {
            this.data = data;
        }
    }

    /**
     * The three action rows sit in rows as these strings. getView tells them apart with equals,
     * which never matches a MemberItem.
     */
    private static final String ROW_ADD_ADMIN = "add_admin";
    private static final String ROW_ADD_MEMBER = "add_member";
    private static final String ROW_SHARE = "share";

    /**
     * These lists give the display order. add and removeMember keep the key sets below in step
     * with them.
     */
    public final List<MemberItem> adminItems = new ArrayList<>();
    public final List<MemberItem> memberItems = new ArrayList<>();
    /** The keys (uid, or else mobile) of the listed administrators and members. */
    public final Set<String> addedAdmins = new LinkedHashSet<>();
    public final Set<String> addedMembers = new LinkedHashSet<>();
    public AddMemberListener addMemberListener;
    public QrcodeClickListener qrcodeClickListener;

    private final CreateOrgV4AddMembersActivity activity;
    /** The shown rows: the action rows by their name, the people by their MemberItem. */
    private final List<Object> rows = new ArrayList<>();

    public CreateOrgMemberAdapter(CreateOrgV4AddMembersActivity activity) {
        this.activity = activity;
    }

    /**
     * Counts keys, not rows. This equals the number of listed people while the key sets mirror the
     * lists.
     */
    public int getAddedCount() {
        return addedAdmins.size() + addedMembers.size();
    }

    public void addAdmins(List<OrgMemberObject> admins) {
        add(admins, true);
    }

    public void addMembers(List<OrgMemberObject> members) {
        add(members, false);
    }

    /**
     * An administrator is never added twice, whether as administrator or as member. A member added
     * again as a member is skipped. A member added as an administrator moves: its key leaves
     * addedMembers and its item leaves memberItems. For example, with uid 7 among the members,
     * addAdmins with uid 7 empties that member entry, appends it to the administrators, and leaves
     * getAddedCount unchanged. The people list must not be null.
     */
    private void add(List<OrgMemberObject> people, boolean admin) {
        for (OrgMemberObject person : people) {
            // Null entries in the batch are skipped.
            if (person == null) {
                continue;
            }
            String key = key(person);
            if (addedAdmins.contains(key) || (!admin && addedMembers.contains(key))) {
                continue;
            }
            if (addedMembers.remove(key)) {
                removeItem(memberItems, person);
            }
            // Sets the flag on the passed object itself. updateMember later reads this flag to
            // pick the list.
            person.isAdmin = admin;
            (admin ? adminItems : memberItems).add(new MemberItem(person));
            (admin ? addedAdmins : addedMembers).add(key);
        }
        // Refreshes once per batch, even when every person was skipped.
        refresh();
    }

    /** Takes the person off the list; true when it was listed there. */
    public boolean removeMember(List<MemberItem> items, OrgMemberObject person) {
        // Does not refresh; the caller calls refresh so that rows follow. Matching is by key, so
        // an edited copy of the person also matches.
        if (!removeItem(items, person)) {
            return false;
        }
        (items == adminItems ? addedAdmins : addedMembers).remove(key(person));
        return true;
    }

    /**
     * Removes only the first item whose key matches.
     */
    private static boolean removeItem(List<MemberItem> items, OrgMemberObject person) {
        for (int i = 0; i < items.size(); i++) {
            if (key((OrgMemberObject) items.get(i).data).equals(key(person))) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    /** The edited person takes the place of the listed one with the same key. */
    public void updateMember(OrgMemberObject person) {
        // Only the list named by the incoming person's isAdmin is searched. If no item there has
        // its key, nothing changes and no refresh happens.
        List<MemberItem> items = person.isAdmin ? adminItems : memberItems;
        for (int i = 0; i < items.size(); i++) {
            if (key((OrgMemberObject) items.get(i).data).equals(key(person))) {
                // The key is unchanged, so the key sets need no update.
                items.set(i, new MemberItem(person));
                refresh();
                return;
            }
        }
    }

    /** Everyone listed, administrators first. */
    public List<OrgMemberObject> getMembers() {
        // getAdmins returns a new list, so appending members here leaves adminItems untouched.
        List<OrgMemberObject> out = getAdmins();
        for (MemberItem item : memberItems) {
            out.add((OrgMemberObject) item.data);
        }
        return out;
    }

    public List<OrgMemberObject> getAdmins() {
        List<OrgMemberObject> out = new ArrayList<>();
        for (MemberItem item : adminItems) {
            out.add((OrgMemberObject) item.data);
        }
        return out;
    }

    /**
     * Must run after any list change before the list view shows it. For example, 2 administrators
     * and 3 members give 8 rows: the add-admin row at 0, administrators at 1–2, the add-member row
     * at 3, members at 4–6, and the share row at 7.
     */
    public void refresh() {
        rows.clear();
        rows.add(ROW_ADD_ADMIN);
        rows.addAll(adminItems);
        rows.add(ROW_ADD_MEMBER);
        rows.addAll(memberItems);
        rows.add(ROW_SHARE);
        notifyDataSetChanged();
    }

    private static String key(OrgMemberObject person) {
        // A uid above 0 wins over the mobile. Two people without a uid but with the same mobile
        // therefore count as one, and a null mobile gives "mobile:null".
        return person.uid > 0 ? "uid:" + person.uid : "mobile:" + person.mobile;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever refresh changes the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; a fresh row is built on each call.
        LinearLayout row = new LinearLayout(activity);
        // Converts 12dp to pixels using the screen density, for example 36 px at a density of 3.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setTextSize(16);
        // Zero width with weight 1 lets the title take the free space, which pushes the detail or
        // QR text to the row's end.
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Object item = rows.get(position);
        if (ROW_ADD_ADMIN.equals(item) || ROW_ADD_MEMBER.equals(item)) {
            // The identity tells the listener which chooser to open. With no listener set, a tap
            // does nothing.
            final String identity = ROW_ADD_ADMIN.equals(item) ? "identity_create_org_add_admin" : "identity_create_org_add_member";
            title.setText(ROW_ADD_ADMIN.equals(item) ? R.string.dt_org_create_add_admin : R.string.add_org_member);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addMemberListener != null) {
                        addMemberListener.showAddMemberChooser(identity);
                    }
                }
            });
            // Only the add-member row has the QR entry. The entry has its own click listener, so
            // its tap is handled apart from the row's.
            if (ROW_ADD_MEMBER.equals(item)) {
                TextView qrcode = new TextView(activity);
                qrcode.setText(R.string.dt_createteam_add_member_from_qrcode_tag);
                qrcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (qrcodeClickListener != null) {
                            qrcodeClickListener.onQrcodeClick();
                        }
                    }
                });
                row.addView(qrcode);
            }
        } else if (ROW_SHARE.equals(item)) {
            title.setText(R.string.dt_invite_title_share_dingtalk);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The invitation is loaded (cache, then server); the page shares it once the
                    // server's answer comes (onInviteInfoLoaded).
                    activity.isShared = true;
                    activity.orgInviteFuc.queryInviteInfo(activity.orgId);
                }
            });
        } else {
            // Any entry that is not one of the three action strings is a MemberItem.
            final OrgMemberObject person = (OrgMemberObject) ((MemberItem) item).data;
            title.setText(person.name);
            TextView detail = new TextView(activity);
            detail.setTextColor(Color.GRAY);
            // Shows the job name, falling back to the mobile when the job name is null or empty.
            detail.setText(!TextUtils.isEmpty(person.jobName) ? person.jobName : person.mobile);
            row.addView(detail);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CreateOrgAddStaffActivity.class);
                    intent.putExtra("intent_key_org_member_object", person);
                    intent.putExtra("title", person.name);
                    activity.startActivityForResult(intent, 1001);
                }
            });
        }
        return row;
    }
}
