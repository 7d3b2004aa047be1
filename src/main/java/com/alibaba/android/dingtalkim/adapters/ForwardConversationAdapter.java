/*
 * Backs a ListView of conversations that can be picked as forward targets, with optional check
 * boxes for picking several at once. getView binds each row: the avatar through handleAvatar, then
 * the title, member count, pinned marker and enterprise icon, and in multiple mode a check box
 * whose state mirrors selectedIds. Selection keys come from
 * ConversationUtils.getSelectKeyFromConversaton. They change on row clicks, on addSelectedId or
 * removeSelectedId, or are replaced wholesale by setSelectionList. An optional listener can veto a
 * check-box change, and rows whose conversation id is in the disable set get a disabled box.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForwardConversationAdapter extends BaseAdapter {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, each method here
     * forwards its arguments to this object and skips its own body.
     */
    private static transient IpChange $ipChange = null;
    private static final String TAG = ForwardConversationAdapter.class.getSimpleName();
    private Context context;
    private List<DingtalkConversation> conversations;
    /**
     * Compared against mConversation.conversationId(), not against the select keys held in
     * selectedIds; null means no row is disabled.
     */
    private HashSet<String> disableCidSet;
    /**
     * Defaults to false, so check boxes stay hidden until setIsMultipleMode(true) is called.
     */
    private boolean isMultipleMode;
    /**
     * Optional; when null every check-box click is accepted.
     */
    private OnCheckBoxInterceptListener checkBoxInterceptListener;
    /*
     * all selected ids (xCid)
     */
    private HashSet<String> selectedIds;

    /**
     * Asked on each check-box click with the state the box has just taken; returning false makes
     * the adapter flip the box back and leave selectedIds untouched.
     */
    public interface OnCheckBoxInterceptListener {
        boolean canOperate(int position, DingtalkConversation dConv, boolean checked);
    }

    public ForwardConversationAdapter(Context ctx, List<DingtalkConversation> conversations) {
        this.context = ctx;
        this.conversations = conversations;
        this.selectedIds = new HashSet<String>();
    }

    public void addSelectedId(String xCid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57624")) {
            ipChange.ipc$dispatch("57624", new Object[]{this, xCid});
        } else if (!TextUtils.isEmpty(xCid) && this.selectedIds.add(xCid)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int i = 0;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57628")) {
            return ((Integer) ipChange.ipc$dispatch("57628", new Object[]{this})).intValue();
        }
        // A null list reports zero rows.
        if (this.conversations != null) {
            i = this.conversations.size();
        }
        return i;
    }

    public Set<String> getSelectedIds() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57644")) {
            return (Set) ipChange.ipc$dispatch("57644", new Object[]{this});
        }
        // Returns the live set, so changes made by the caller alter which boxes getView shows as
        // checked.
        return this.selectedIds;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ConversationViewHolder holder;
        final DingtalkConversation conversation;
        String title = "";
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57647")) {
            return (View) ipChange.ipc$dispatch("57647", new Object[]{this, Integer.valueOf(position), convertView, parent});
        } else if (convertView == null) {
            holder = new ConversationViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.forward_session_item, null);
            holder.avatar = (AvatarImageView) convertView.findViewById(R.id.session_icon);
            holder.title = (TextView) convertView.findViewById(R.id.session_title);
            holder.memberCount = (TextView) convertView.findViewById(R.id.group_count);
            holder.topView = convertView.findViewById(R.id.session_top);
            holder.enterpriseIcon = (ImageView) convertView.findViewById(R.id.enterprise_session_icon);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }
        conversation = this.conversations.get(position);
        handleAvatar(holder, conversation, (ListView) parent);
        // Reset first because a recycled row may still show the icon of its previous conversation;
        // it becomes visible again only when a nonzero resource id is found below.
        holder.enterpriseIcon.setVisibility(View.GONE);
        // Types 1 and 2 take the same path here: compound drawables on the title are cleared, and
        // the descriptive icon from ConversationUtils is shown if one exists.
        if (conversation != null && conversation.mConversation != null && conversation.mConversation.type() == 1) {
            holder.title.setCompoundDrawables(null, null, null, null);
            int enterpriseIconResId = ConversationUtils.getConversationDescIconResIdNoEncrypt(conversation.mConversation);
            if (enterpriseIconResId != 0) {
                holder.enterpriseIcon.setVisibility(View.VISIBLE);
                holder.enterpriseIcon.setImageResource(enterpriseIconResId);
            }
        } else if (conversation != null && conversation.mConversation != null && conversation.mConversation.type() == 2) {
            holder.title.setCompoundDrawables(null, null, null, null);
            int enterpriseIconResId = ConversationUtils.getConversationDescIconResIdNoEncrypt(conversation.mConversation);
            if (enterpriseIconResId != 0) {
                holder.enterpriseIcon.setVisibility(View.VISIBLE);
                holder.enterpriseIcon.setImageResource(enterpriseIconResId);
            }
        }
        if (!(conversation == null || conversation.mConversation == null)) {
            title = conversation.mConversation.title();
        }
        // For type 1, the first entry of mediaIdList supplies the title through its nick; with a
        // null or empty list the conversation title is kept.
        if (!(conversation == null || conversation.mConversation == null || conversation.mConversation.type() != 1)) {
            if (conversation.mediaIdList == null || conversation.mediaIdList.size() <= 0) {
                title = conversation.mConversation.title();
            } else {
                title = conversation.mediaIdList.get(0).nick;
            }
        }
        // The member count appears only for type 2 with totalMembers above zero and not hidden by
        // hideConversationMembers. For example, totalMembers 5 formats R.string.member_count with
        // "5". Every other case clears and hides the count, so recycled rows carry no stale text.
        if (conversation == null || conversation.mConversation == null || conversation.mConversation.type() != 2 || conversation.mConversation.totalMembers() <= 0 || ConversationUtils.hideConversationMembers(conversation.mConversation)) {
            holder.title.setText(title);
            holder.memberCount.setVisibility(View.GONE);
            holder.memberCount.setText("");
        } else {
            holder.title.setText(title);
            holder.memberCount.setVisibility(View.VISIBLE);
            holder.memberCount.setText(this.context.getString(R.string.member_count, new Object[]{String.valueOf(conversation.mConversation.totalMembers())}));
        }
        if (conversation != null) {
            // The title view keeps the bound conversation as its tag.
            holder.title.setTag(conversation.mConversation);
        }
        // The pinned marker shows when getTop() is greater than zero.
        if (conversation.mConversation.getTop() > 0) {
            holder.topView.setVisibility(View.VISIBLE);
        } else {
            holder.topView.setVisibility(View.GONE);
        }
        if (this.isMultipleMode) {
            // Captured as final so that the click listener made for this row uses the key of the
            // conversation bound now.
            final String xCid = ConversationUtils.getSelectKeyFromConversaton(conversation.mConversation);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checked state is always rebuilt from selectedIds, so a recycled box never keeps
            // a stale check.
            holder.checkBox.setChecked(this.selectedIds.contains(xCid));
            final ConversationViewHolder finalHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onClick(View v) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "57602")) {
                        ipChange.ipc$dispatch("57602", new Object[]{this, v});
                        return;
                    }
                    // A CheckBox toggles itself before onClick runs, so isChecked is the new state
                    // the user asked for.
                    boolean isChecked = finalHolder.checkBox.isChecked();
                    if (ForwardConversationAdapter.this.checkBoxInterceptListener == null || ForwardConversationAdapter.this.checkBoxInterceptListener.canOperate(position, conversation, isChecked)) {
                        if (isChecked) {
                            // selectedIds changes here without notifyDataSetChanged, because the
                            // box on screen already shows the new state.
                            ForwardConversationAdapter.this.selectedIds.add(xCid);
                        } else {
                            ForwardConversationAdapter.this.selectedIds.remove(xCid);
                        }
                        return;
                    }
                    // A veto restores the previous state of the box.
                    finalHolder.checkBox.setChecked(!isChecked);
                }
            });
            // The row stays visible, but its box cannot be clicked when the conversation id is
            // listed in disableCidSet; the early return skips re-enabling it.
            if (!(this.disableCidSet == null || conversation.mConversation == null || !this.disableCidSet.contains(conversation.mConversation.conversationId()))) {
                holder.checkBox.setEnabled(false);
                return convertView;
            }
            // Needed because a recycled row may have been disabled for an earlier conversation.
            holder.checkBox.setEnabled(true);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Sets the row avatar for type 1 and type 2 conversations; other types leave the avatar as the
     * recycled row had it.
     */
    public void handleAvatar(ConversationViewHolder holder, DingtalkConversation currentConversation, ListView parent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57660")) {
            ipChange.ipc$dispatch("57660", new Object[]{this, holder, currentConversation, parent});
        } else if (currentConversation.mConversation.type() == 1) {
            holder.avatar.setVisibility(View.VISIBLE);
            // The default resource and burn-chat flag are reset because the view may have been
            // used for a type 2 row before.
            holder.avatar.clearDefaultRes();
            holder.avatar.setBurnChat(false);
            // For type 1 the avatar is looked up from the user id derived from the conversation
            // id; when no profile is returned, the id itself, as a string, is passed as the name.
            long elderUid = ConversationUtils.getUidFromCid(currentConversation.mConversation.conversationId());
            UserProfileObject userProfile = ContactInterface.getInterfaceImpl().getUserProfile(elderUid);
            if (userProfile != null) {
                holder.avatar.setAvatar(userProfile.nick, userProfile.avatarMediaId, parent);
                holder.avatar.setTextSize(13.0f);
            } else {
                holder.avatar.setAvatar(String.valueOf(elderUid), null, parent);
            }
            ConversationUtils.fillConversationAvatarIcons(currentConversation.mConversation, holder.avatar);
        } else if (currentConversation.mConversation.type() == 2) {
            // An empty icon string falls back to default_group_icon, which is also set as the
            // default resource of the avatar view.
            String groupIcon = IMInterface.getInterfaceImpl().getConversationIcon(currentConversation.mConversation);
            holder.avatar.setDefaultRes(R.drawable.default_group_icon);
            if (TextUtils.isEmpty(groupIcon)) {
                holder.avatar.setImageResource(R.drawable.default_group_icon);
            } else {
                holder.avatar.setAvatar(null, groupIcon);
            }
            ConversationUtils.fillConversationAvatarIcons(currentConversation.mConversation, holder.avatar);
        }
    }

    public void removeSelectedId(String xCid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57665")) {
            ipChange.ipc$dispatch("57665", new Object[]{this, xCid});
        } else if (!TextUtils.isEmpty(xCid) && this.selectedIds.remove(xCid)) {
            notifyDataSetChanged();
        }
    }

    public void setDisableCidSet(HashSet<String> cidSet) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57669")) {
            ipChange.ipc$dispatch("57669", new Object[]{this, cidSet});
            return;
        }
        // No redraw is triggered; the set is stored by reference and applies from the next getView
        // call.
        this.disableCidSet = cidSet;
    }

    public void setIsMultipleMode(boolean isMultipleMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57670")) {
            ipChange.ipc$dispatch("57670", new Object[]{this, Boolean.valueOf(isMultipleMode)});
        } else if (this.isMultipleMode != isMultipleMode) {
            this.isMultipleMode = isMultipleMode;
            this.selectedIds.clear();
            notifyDataSetChanged();
        }
    }

    public void setOnCheckBoxInterceptListener(OnCheckBoxInterceptListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57673")) {
            ipChange.ipc$dispatch("57673", new Object[]{this, listener});
            return;
        }
        this.checkBoxInterceptListener = listener;
    }

    public void setSelectionList(List<String> xCidList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57677")) {
            ipChange.ipc$dispatch("57677", new Object[]{this, xCidList});
            return;
        }
        // Replaces rather than merges: a null or empty list leaves the selection empty, and a
        // redraw is always requested.
        this.selectedIds.clear();
        if (xCidList != null && !xCidList.isEmpty()) {
            this.selectedIds.addAll(xCidList);
        }
        notifyDataSetChanged();
    }

    @Override
    public DingtalkConversation getItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57632")) {
            return (DingtalkConversation) ipChange.ipc$dispatch("57632", new Object[]{this, Integer.valueOf(position)});
        }
        return this.conversations.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57636")) {
            return ((Long) ipChange.ipc$dispatch("57636", new Object[]{this, Integer.valueOf(arg0)})).longValue();
        }
        // The position itself serves as the row id.
        return (long) arg0;
    }

    /**
     * Holds the child views of one row so that recycled rows skip the lookups.
     */
    class ConversationViewHolder {
        AvatarImageView avatar;
        TextView title;
        View topView;
        ImageView enterpriseIcon;
        CheckBox checkBox;
        TextView memberCount;
    }
}
