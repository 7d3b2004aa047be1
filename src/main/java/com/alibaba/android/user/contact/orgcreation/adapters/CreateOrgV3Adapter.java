/*
 * Backs the create-organization screen's list of people, keeping admins and ordinary members in
 * separate lists with matching uid sets. The add, update and remove methods change those lists and
 * then call updateList, which rebuilds the adapter's flat mList in a fixed order: admin header,
 * current user, admins, member header, members, footer. getView picks one of three layouts from
 * each wrapper's type and sends header and edit clicks back to CreateOrgActivityV3. The current
 * user is stored apart from both lists. It is always counted as one extra person in totals.
 */
package com.alibaba.android.user.contact.orgcreation.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.ViewHolder;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.orgcreation.activities.CreateOrgActivityV3;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every method first checks $ipChange. When the runtime reports support for the method's key, the
 * call is forwarded through it and the body below is skipped.
 */
public class CreateOrgV3Adapter extends ArrayListAdapter<CreateOrgV3Adapter.CreateOrgDataWrapper> {

    private static transient IpChange $ipChange;

    /**
     * Pairs one list row with its layout type. data holds a String for header and footer rows and
     * an OrgMemberObject for member rows, and getView casts it according to type.
     */
    public static class CreateOrgDataWrapper {

        /**
         * 创建页头部布局类型
         */
        public static final int TYPE_HEADER = 0;
        /**
         * 创建页内容布局类型
         */
        public static final int TYPE_MEMBER = 1;
        /**
         * 创建页尾部布局类型
         */
        public static final int TYPE_FOOTER = 2;

        public Object data;

        public int type;

        /**
         * A title-only wrapper always becomes a header row.
         */
        public CreateOrgDataWrapper(String headerTitle) {
            this.data = headerTitle;
            this.type = TYPE_HEADER;
        }

        /**
         * Used for rows such as the footer, which updateList builds with an empty title and
         * TYPE_FOOTER.
         */
        public CreateOrgDataWrapper(String title, int type) {
            this.data = title;
            this.type = type;
        }

        public CreateOrgDataWrapper(OrgMemberObject object) {
            this.data = object;
            this.type = TYPE_MEMBER;
        }
    }

    /**
     * Built once in the constructor and reused on every rebuild. Because it is the same object
     * each time, the header click handler can compare its data to the add-admin string to tell the
     * two headers apart.
     */
    private CreateOrgDataWrapper adminHeader;
    private CreateOrgDataWrapper memberHeader;
    private CountChanger countChanger;
    /**
     * Added people are kept here and copied into mList on each updateList, so edits go to these
     * lists and never to mList directly.
     */
    private final List<CreateOrgDataWrapper> admins = new ArrayList<>();
    private final List<CreateOrgDataWrapper> members = new ArrayList<>();
    /**
     * Must stay in step with members and admins. Both add methods use these sets to skip
     * duplicates, and getTotalStaffCount counts from them.
     */
    private final Set<Long> memberUids = new HashSet<>();
    private final Set<Long> adminUids = new HashSet<>();
    private OrgMemberObject currentUser;
    private CreateOrgDataWrapper currentUserWrapper;

    public CreateOrgV3Adapter(Activity context) {
        super(context);
        adminHeader = new CreateOrgDataWrapper(mContext.getString(R.string.dt_org_create_add_admin));
        memberHeader = new CreateOrgDataWrapper(mContext.getString(R.string.st_contact_add_member));
    }

    /**
     * Finds a person by a positive uid, or else by a non-empty mobile. Rows added by phone number
     * with uid 0 can therefore still be found. Returns -1 for a null object or no match.
     */
    private int indexOf(List<CreateOrgDataWrapper> list, OrgMemberObject object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60515")) {
            return ((Integer) change.ipc$dispatch("60515", new Object[]{this, list, object}))
                .intValue();
        }
        if (object == null) {
            return -1;
        }
        for (int index = 0; index < list.size(); index++) {
            CreateOrgDataWrapper wrapper = list.get(index);
            if (wrapper.data instanceof OrgMemberObject) {
                OrgMemberObject d = (OrgMemberObject) wrapper.data;
                if (d.uid > 0 && d.uid == object.uid) {
                    return index;
                }
                if (!TextUtils.isEmpty(d.mobile) && TextUtils.equals(d.mobile, object.mobile)) {
                    return index;
                }
            }
        }

        return -1;
    }

    /**
     * False until addCurrentUser has stored a user, so adds made before that call do not filter
     * out the current user.
     */
    private boolean isCurrentUser(long uid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60557")) {
            return ((Boolean) change.ipc$dispatch("60557", new Object[]{this, uid}))
                .booleanValue();
        }
        if (currentUser == null) {
            return false;
        }
        return currentUser.uid == uid;
    }

    /**
     * Returns the removed wrapper so callers can read the old object's fields. It does not touch
     * the uid sets or refresh the view.
     */
    private CreateOrgDataWrapper removeWrapper(List<CreateOrgDataWrapper> list, OrgMemberObject object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60560")) {
            return (CreateOrgDataWrapper) change.ipc$dispatch("60560", new Object[]{
                this, list, object});
        }
        int index = indexOf(list, object);
        if (0 <= index) {
            return list.remove(index);
        }
        return null;
    }

    /**
     * Puts a fresh wrapper around the caller's object at the matched index, keeping the row's
     * position.
     */
    private boolean replaceWrapper(List<CreateOrgDataWrapper> list, OrgMemberObject object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60569")) {
            return ((Boolean) change.ipc$dispatch("60569", new Object[]{this, list, object}))
                .booleanValue();
        }
        int index = indexOf(list, object);
        if (0 <= index) {
            list.set(index, new CreateOrgDataWrapper(object));
            return true;
        }
        return false;
    }

    /**
     * Walks the input from the end and inserts each person at index 0, so the batch stays in input
     * order ahead of the admins already present. Example: existing [C] plus input [A, B] gives [B,
     * C] and then [A, B, C]. Anyone already an admin, or who is the current user, is skipped.
     */
    public void addAdmins(List<OrgMemberObject> admins) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60505")) {
            change.ipc$dispatch("60505", new Object[]{this, admins});
            return;
        }
        if (admins != null && !admins.isEmpty()) {
            for (int i = admins.size() - 1; i >= 0; i--) {
                OrgMemberObject user = admins.get(i);
                if (user != null && !adminUids.contains(user.uid) && !isCurrentUser(user.uid)) {
                    // A person currently listed as a member is moved rather than duplicated.
                    // isAdmin is cleared first so that removeStaff searches the members list and
                    // drops the uid from memberUids. The isFromQrcode flag is then carried over
                    // from the removed entry.
                    if (memberUids.contains(user.uid)) {
                        user.isAdmin = false;

                        CreateOrgDataWrapper oldWrapper = removeStaff(user);
                        if (oldWrapper != null && oldWrapper.data instanceof OrgMemberObject) {
                            user.isFromQrcode = ((OrgMemberObject) oldWrapper.data).isFromQrcode;
                        }

                    }
                    adminUids.add(user.uid);
                    this.admins.add(0, new CreateOrgDataWrapper(user));
                    // Set after the wrapper is built, which is fine because the wrapper holds this
                    // same object and sees the flag in getView.
                    user.isAdmin = true;
                }
            }
            // Runs once per non-empty batch, even if every entry was skipped.
            updateList();
        }
    }

    /**
     * Marks the user as admin and wraps it, but does not refresh the list. The row appears on the
     * next updateList, including one triggered by any add. The uid is not put in either set;
     * isCurrentUser keeps it out of them instead.
     */
    public void addCurrentUser(OrgMemberObject currentUser) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60508")) {
            change.ipc$dispatch("60508", new Object[]{this, currentUser});
            return;
        }
        if (currentUser != null) {
            this.currentUser = currentUser;
            currentUser.isAdmin = true;
            currentUserWrapper = new CreateOrgDataWrapper(currentUser);
        }
    }

    public void addMembers(List<OrgMemberObject> members) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60511")) {
            change.ipc$dispatch("60511", new Object[]{this, members});
            return;
        }
        if (members != null && !members.isEmpty()) {
            for (int i = members.size() - 1; i >= 0; i--) {
                OrgMemberObject user = members.get(i);
                // A person is added only if not already a member, not the current user and not
                // already an admin. This keeps each uid in at most one of the two sets.
                if (user != null && !memberUids.contains(user.uid) && !isCurrentUser(user.uid) && !adminUids.contains(user.uid)) {
                    memberUids.add(user.uid);
                    this.members.add(0, new CreateOrgDataWrapper(user));
                }
            }
            updateList();
        }
    }

    public OrgMemberObject getCurrentUser() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60521")) {
            return (OrgMemberObject) change.ipc$dispatch("60521", new Object[]{
                this});
        }
        return currentUser;
    }

    @Override
    public int getItemViewType(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60525")) {
            return ((Integer) change.ipc$dispatch("60525", new Object[]{this, position
            })).intValue();
        }
        // Falls back to 1, the member type, when the row is missing.
        if (mList != null && mList.get(position) != null) {
            return mList.get(position).type;
        }
        return 1;
    }

    public List<OrgMemberObject> getMemberList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60532")) {
            return (List<OrgMemberObject>) change.ipc$dispatch("60532", new Object[]{
                this});
        }
        List<OrgMemberObject> result = new ArrayList<>();
        for (CreateOrgDataWrapper wrapper : members) result.add((OrgMemberObject) wrapper.data);

        return result;
    }

    /**
     * Order is current user, then members, then admins. This differs from the on-screen order,
     * where admins come first.
     */
    public List<OrgMemberObject> getTotalMemberList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60537")) {
            return (List<OrgMemberObject>) change.ipc$dispatch("60537", new Object[]{
                this});
        }
        List<OrgMemberObject> result = new ArrayList<>();
        if (currentUser != null) {
            result.add(currentUser);
        }

        for (CreateOrgDataWrapper wrapper : members) result.add((OrgMemberObject) wrapper.data);
        for (CreateOrgDataWrapper wrapper : admins) result.add((OrgMemberObject) wrapper.data);

        return result;
    }

    /**
     * Counts the union of both uid sets plus one for a stored current user. Example: admins {1,
     * 2}, members {3} and a current user give 3 + 1 = 4.
     */
    public int getTotalStaffCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60542")) {
            return ((Integer) change.ipc$dispatch("60542", new Object[]{this}))
                .intValue();
        }
        Set<Long> uids = new HashSet<>();
        uids.addAll(adminUids);
        uids.addAll(memberUids);
        int count = uids.size();
        if (currentUser != null) {
            count += 1;
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60545")) {
            return (View) change.ipc$dispatch("60545", new Object[]{this, Integer.valueOf(
                position), convertView, parent});
        }
        final CreateOrgDataWrapper item = getItem(position);

        // Header rows show their title. They open the add dialog with a key that depends on
        // whether the title equals the add-admin string.
        if (item.type == CreateOrgDataWrapper.TYPE_HEADER) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_create_org_v3_header, position);
            ((TextView) holder.getView(R.id.tv_org_create_item_invite)).setText((String) item.data);
            holder.getView(R.id.ll_org_create_item_invite).setOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "60476")) {
                        change.ipc$dispatch("60476", new Object[]{this, v});
                        return;
                    }
                    if (!(mContext instanceof CreateOrgActivityV3)) {
                        return;
                    }

                    if (mContext.getString(R.string.dt_org_create_add_admin).equals(item.data)) {
                        ((CreateOrgActivityV3) mContext).showAddMemberDialog("identity_create_org_add_admin");
                        UserLogUtil.logD("CreateOrgV3Adapter", "create_org_add_admin_btn_click");
                    } else {
                        ((CreateOrgActivityV3) mContext).showAddMemberDialog("identity_create_org_add_member");
                        UserLogUtil.logD("CreateOrgV3Adapter", "create_org_add_member_btn_click");
                    }
                }
            });


            // The divider under a header is hidden only when that header is the adapter's last
            // row.
            if (position != getCount() - 1) {
                holder.getView(R.id.v_org_create_item_header_divider).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.v_org_create_item_header_divider).setVisibility(View.GONE);
            }

            return holder.getConvertView();
        } else if (item.type == CreateOrgDataWrapper.TYPE_MEMBER) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_create_org_v3_member, position);
            final OrgMemberObject member = (OrgMemberObject) item.data;

            AvatarImageView avatar = (AvatarImageView) holder.getView(R.id.iv_org_create_item_avatar);
            avatar.setAvatar(member.name, member.avatarMediaId, null);
            TextView name = (TextView) holder.getView(R.id.tv_org_create_item_name);
            name.setText(member.name);
            TextView title = (TextView) holder.getView(R.id.tv_org_create_item_manager);
            // The role line shows jobName, unless jobName equals the localized "others" entry, in
            // which case it shows the free-text jobDesc. It is hidden when jobDesc is empty.
            if (!TextUtils.isEmpty(member.jobDesc)) {
                title.setVisibility(View.VISIBLE);
                if (mContext.getString(R.string.dt_contact_job_position_others).equals(member.jobName)) {
                    title.setText(member.jobDesc);
                } else {
                    title.setText(member.jobName);
                }

            } else {
                title.setVisibility(View.GONE);
            }

            // For non-admins, a non-empty applyReason replaces whatever job text was set above.
            if (!TextUtils.isEmpty(member.applyReason) && !member.isAdmin) {
                title.setVisibility(View.VISIBLE);
                title.setText(member.applyReason);
            }

            // Admin status overrides both earlier texts. The current user gets the super-admin
            // label and no edit icon, so the creator cannot edit themself. Other admins get the
            // admin label and can be edited.
            if (member.isAdmin) {
                title.setVisibility(View.VISIBLE);
                if (member.uid == currentUser.uid) {
                    title.setText(mContext.getResources().getString(R.string.dt_contact_status_super_admin));
                    holder.getView(R.id.ift_org_create_item_edit).setVisibility(View.GONE);
                } else {
                    title.setText(mContext.getResources().getString(R.string.dt_contact_xuexi_admin));
                    holder.getView(R.id.ift_org_create_item_edit).setVisibility(View.VISIBLE);
                }
            } else {
                holder.getView(R.id.ift_org_create_item_edit).setVisibility(View.VISIBLE);
            }

            TextView inviteHintView = (TextView) holder.getView(R.id.tv_org_create_item_invitation_hint);
            TypefaceManager.setTextViewDefaultFont(inviteHintView);

            // Taken together, these branches show the hint exactly when mobile is empty. The isAdd
            // branch and the final else both hide it.
            if (member.isAdd && !TextUtils.isEmpty(member.mobile)) {
                inviteHintView.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(member.mobile)) {
                inviteHintView.setVisibility(View.VISIBLE);
            } else {
                inviteHintView.setVisibility(View.GONE);
            }


            //名字长度限制
            {
                // Reserves 120dp beside the name, or 200dp when the hint is visible. Example: a
                // 1080px screen at density 3 allows 1080 - 360 = 720px, or 1080 - 600 = 480px with
                // the hint.
                int maxViewWidth = 120;

                if (inviteHintView.getVisibility() == View.VISIBLE) {
                    maxViewWidth = 200;
                }
                name.setMaxWidth(AndTools.getScreenWidth(name.getContext()) - AndTools.dp2px(name.getContext(), maxViewWidth));
            }


            // A listener is set on every bind, so a recycled view always edits the member of its
            // current row.
            holder.getView(R.id.ift_org_create_item_edit).setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "60487")) {
                        change.ipc$dispatch("60487", new Object[]{this, v});
                        return;
                    }
                    if (mContext instanceof CreateOrgActivityV3) {
                        ((CreateOrgActivityV3) mContext).editOrgMember(member);
                    }
                }
            });

            // Tapping the hint only shows an informational dialog with a single acknowledge button
            // and no action.
            inviteHintView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "60496")) {
                        change.ipc$dispatch("60496", new Object[]{this, v});
                        return;
                    }
                    StCenterTipDialog.from(v.getContext()).setTitle(R.string.st_contact_create_st_org_add_member_when_invisible_phone_tip).setPositiveButton(R.string.dt_common_i_know, R.color.common_default_gray_color, null).show();
                }
            });
            return holder.getConvertView();
        } else if (item.type == CreateOrgDataWrapper.TYPE_FOOTER) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_create_org_v3_footer, position);
            // INVISIBLE keeps the description's space in the layout while hiding its text.
            holder.getView(R.id.tv_create_org_desc).setVisibility(View.INVISIBLE);
            return holder.getConvertView();
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60551")) {
            return ((Integer) change.ipc$dispatch("60551", new Object[]{this})).intValue();
        }
        // Must cover type values 0 to 2, since the ListView uses each value as an index into its
        // recycled view pools.
        return 3;
    }

    /**
     * Chooses the list by member.isAdmin, so the flag must match the list the person is in, or
     * nothing is removed. The list refresh and the count callback run only when a row was actually
     * removed.
     */
    public CreateOrgDataWrapper removeStaff(OrgMemberObject member) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60563")) {
            return (CreateOrgDataWrapper) change.ipc$dispatch("60563", new Object[]{
                this, member});
        }
        CreateOrgDataWrapper removedItem = null;

        if (member != null) {
            if (member.isAdmin) {
                removedItem = removeWrapper(admins, member);
                adminUids.remove(member.uid);
            } else {
                removedItem = removeWrapper(members, member);
                memberUids.remove(member.uid);
            }
        }

        if (removedItem != null) {
            updateList();
            if (countChanger != null) {
                countChanger.count(getTotalStaffCount());
            }
        }

        return removedItem;
    }

    /**
     * The callback receives getTotalStaffCount after each successful removeStaff. Adds do not call
     * it.
     */
    public void setChanger(CountChanger changer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60566")) {
            change.ipc$dispatch("60566", new Object[]{this, changer});
            return;
        }
        this.countChanger = changer;
    }

    public void updateList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60572")) {
            change.ipc$dispatch("60572", new Object[]{this});
            return;
        }
        // Rebuilds the whole list from scratch, and empty sections still keep their header. A new
        // footer wrapper is created on each call.
        mList.clear();
        mList.add(adminHeader);
        if (currentUserWrapper != null) {
            mList.add(currentUserWrapper);
        }

        if (!admins.isEmpty()) {
            mList.addAll(admins);
        }

        mList.add(memberHeader);
        if (!members.isEmpty()) {
            mList.addAll(members);
        }
        mList.add(new CreateOrgDataWrapper("", CreateOrgDataWrapper.TYPE_FOOTER));
        notifyDataSetChanged();
    }

    /**
     * Like removeStaff, uses isAdmin to choose the list. It refreshes only when a matching uid or
     * mobile was found, and never adds a missing person.
     */
    public void updateStaff(OrgMemberObject member) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "60575")) {
            change.ipc$dispatch("60575", new Object[]{this, member});
            return;
        }
        boolean found = false;
        if (member != null) {
            if (member.isAdmin) {
                found = replaceWrapper(admins, member);
            } else {
                found = replaceWrapper(members, member);
            }
        }

        if (found) {
            updateList();
        }
    }

    /**
     * Implemented by the screen so it can show a live staff total.
     */
    public interface CountChanger {
        void count(int count);
    }
}
