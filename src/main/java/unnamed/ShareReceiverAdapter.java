/*
 * Callers fill both public lists. getView pairs each receiver with its identity by a linear search
 * on uid, so a receiver can be shown before its identity arrives, using its uid as the name. Rows
 * are ShareReceiverItemViews, reused when the list recycles them. Each row's name, avatar and
 * privilege views are filled only if that view exists.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.data.object.ShareReceiverObject;
import com.alibaba.android.calendar.widget.ShareReceiverItemView;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the calendar share receiver list: each receiver's avatar and name (from the matching
 * user identity, by uid) and what it may see.
 */
public class ShareReceiverAdapter extends BaseAdapter {

    /**
     * Callers change this list directly; the adapter doesn't tell the list view on its own.
     */
    public final List<ShareReceiverObject> receivers = new ArrayList<ShareReceiverObject>();
    public final List<UserIdentityObject> userIdentities = new ArrayList<UserIdentityObject>();
    private final Context context;

    public ShareReceiverAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public Object getItem(int position) {
        return getReceiver(position);
    }

    public ShareReceiverObject getReceiver(int position) {
        // A position out of range gives null instead of throwing, and getItemId and getView rely
        // on that.
        return position >= 0 && position < receivers.size() ? receivers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        ShareReceiverObject receiver = getReceiver(position);
        // The receiver's uid is the item id; the position is used only when there is no receiver.
        return receiver == null ? position : receiver.getUid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareReceiverItemView itemView = convertView instanceof ShareReceiverItemView
                ? (ShareReceiverItemView) convertView : new ShareReceiverItemView(context);
        ShareReceiverObject receiver = getReceiver(position);
        if (receiver == null) {
            return itemView;
        }
        UserIdentityObject identity = findIdentity(receiver.getUid());
        // The name is the alias, then displayName, then nick, then the uid as text. For example,
        // an identity with an empty alias and displayName "Ann" shows "Ann". Without a matching
        // identity, the avatar gets the uid text and a null mediaId.
        String name = String.valueOf(receiver.getUid());
        String mediaId = null;
        if (identity != null) {
            if (!TextUtils.isEmpty(identity.alias)) {
                name = identity.alias;
            } else if (!TextUtils.isEmpty(identity.displayName)) {
                name = identity.displayName;
            } else if (!TextUtils.isEmpty(identity.nick)) {
                name = identity.nick;
            }
            mediaId = identity.mediaId;
        }
        if (itemView.nameView != null) {
            itemView.nameView.setText(name);
        }
        if (itemView.avatarView != null) {
            itemView.avatarView.setAvatar(name, mediaId);
        }
        if (itemView.privilegeView != null) {
            itemView.privilegeView.setText(privilegeText(receiver.getPrivilege()));
        }
        return itemView;
    }

    private UserIdentityObject findIdentity(long uid) {
        for (UserIdentityObject identity : userIdentities) {
            // Null entries are skipped, and the first identity with the same uid wins.
            if (identity != null && identity.uid == uid) {
                return identity;
            }
        }
        return null;
    }

    /**
     * Null and any other privilege give an empty label.
     */
    static String privilegeText(CalendarSharePrivilege privilege) {
        if (privilege == CalendarSharePrivilege.SCHEDULE_VIEW) {
            return "Can view schedule details";
        }
        if (privilege == CalendarSharePrivilege.VIEW_FREE_BUSY) {
            return "Can view free/busy only";
        }
        return "";
    }
}
