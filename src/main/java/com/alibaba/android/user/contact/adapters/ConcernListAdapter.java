/*
 * Shows a list of user profiles the viewer follows, each row with a name, an avatar and a divider.
 * Tapping a row opens that user's profile page through the navigator artifact, passing the user
 * id, the row position, an origin flag and a source value as intent extras. Long-pressing a row
 * opens a bottom menu with one entry, which sends a local broadcast carrying the user id and
 * position to unfollow and remove that user. The adapter only reads the list it was given and
 * never removes the entry itself. Avatar and name choose between nick and alias in opposite
 * orders.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.android.user.R;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ConcernListAdapter extends BaseAdapter {
    private static transient IpChange $ipChange;
    /**
     * The caller's list is kept by reference, so changes to it appear after notifyDataSetChanged.
     */
    private List<UserProfileObject> mUserProfiles;
    private Activity mActivity;

    public ConcernListAdapter(Activity activity, List<UserProfileObject> userProfiles) {
        mActivity = activity;
        mUserProfiles = userProfiles;
    }

    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "46975")) {
            return (int) $ipChange.ipc$dispatch("46975", new Object[]{this});
        }
        // A null list counts as empty.
        return mUserProfiles != null ? mUserProfiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47016")) {
            return $ipChange.ipc$dispatch("47016", new Object[]{this, Integer.valueOf(position)});
        }
        // getView reads profiles straight from mUserProfiles rather than through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        if (AndroidInstantRuntime.support($ipChange, "47018")) {
            return ((Long) $ipChange.ipc$dispatch("47018", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "47023")) {
            return (View) $ipChange.ipc$dispatch("47023", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        ConcernViewHolder holder;
        // The instanceof check confirms that a recycled view carries this adapter's holder before
        // the cast. Otherwise a fresh row is inflated.
        if (convertView != null && convertView.getTag() instanceof ConcernViewHolder) {
            holder = (ConcernViewHolder) convertView.getTag();
        } else {
            holder = new ConcernViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.contact_concern_list_item, null);
            holder.avatarView = (AvatarImageView) convertView.findViewById(R.id.tv_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_contact_name);
            holder.dividerView = convertView.findViewById(R.id.divider_line);
            convertView.setTag(holder);
        }
        // profile and position are final so the listeners below capture them. Both listeners are
        // set again on every bind, so a recycled row never keeps a previous profile's handlers.
        final UserProfileObject profile = mUserProfiles.get(position);

        bindName(holder.nameView, profile);
        bindAvatar(holder.avatarView, profile, (AbsListView) parent);
        convertView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "46900")) {
                    $ipChange.ipc$dispatch("46900", new Object[]{this, view});
                    return;
                }
                // The navigator is looked up by name on each tap rather than cached.
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(mActivity).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "46886")) {
                            return (Intent) $ipChange.ipc$dispatch("46886", new Object[]{this, intent});
                        }
                        // These extras tell the profile page which user to show, that it was
                        // opened from the concern list, which list position it came from, and the
                        // organization-contact friend-request source value.
                        intent.putExtra("user_id", profile.uid);
                        intent.putExtra("key_from_concern_list", true);
                        intent.putExtra("list_view_position", position);
                        intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.ORG_CONTACT.getValue());
                        return intent;
                    }
                });
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public boolean onLongClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "46918")) {
                    return (boolean) $ipChange.ipc$dispatch("46918", new Object[]{this, view});
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // and open the profile.
                showUnconcernMenu(profile.uid, position);
                return true;
            }
        });
        // The last row hides its divider but keeps its space. Other rows show it again after being
        // recycled.
        if (position == getCount() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 响应长按的菜单事件
     *
     * @param userId   被点击的user id
     * @param position ListView的item position
     */
    private void showUnconcernMenu(long userId, int position) {
        if (AndroidInstantRuntime.support($ipChange, "47070")) {
            $ipChange.ipc$dispatch("47070", new Object[]{this, Long.valueOf(userId), Integer.valueOf(position)});
            return;
        }
        // A negative position is ignored and no menu is shown.
        if (position < 0) {
            return;
        }
        StBottomMenuDialog.Builder builder = StBottomMenuDialog.from(mActivity);
        // This is the only menu item, so a tap on it arrives with which == 0.
        builder.addMenuItem(R.string.concern_cancel, R.color.color_E32416);
        builder.setOnClickListener(new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (AndroidInstantRuntime.support($ipChange, "46958")) {
                    $ipChange.ipc$dispatch("46958", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                // The broadcast carries both the user id and the position, so a receiver can
                // unfollow the user and locate the row to drop.
                if (which == 0) {
                    Intent intent = new Intent("com.workapp.concern.list.item.delete.and.unconcern");
                    intent.putExtra("user_id", userId);
                    intent.putExtra("list_view_position", position);
                    LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
                }
            }
        });
        // Tapping outside dismisses the menu without sending anything.
        builder.setCanceledOnTouchOutside(true);
        builder.show();
    }

    private void bindAvatar(AvatarImageView avatarView, UserProfileObject profileObject, AbsListView parent) {
        if (AndroidInstantRuntime.support($ipChange, "47048")) {
            $ipChange.ipc$dispatch("47048", new Object[]{this, avatarView, profileObject, parent});
            return;
        }
        // Avatar text prefers the nickname and falls back to the alias, which is the reverse of
        // bindName's order.
        String avatarName = profileObject.nick;
        if (TextUtils.isEmpty(avatarName)) {
            avatarName = profileObject.alias;
        }
        avatarView.setAvatar(avatarName, profileObject.avatarMediaId, parent);
    }

    private void bindName(TextView view, UserProfileObject profileObject) {
        if (AndroidInstantRuntime.support($ipChange, "47066")) {
            $ipChange.ipc$dispatch("47066", new Object[]{this, view, profileObject});
            return;
        }
        // The empty default is still set when alias and nick are both empty, which clears a
        // recycled row's old name.
        String name = "";
        if (!TextUtils.isEmpty(profileObject.alias)) {
            name = profileObject.alias;
        } else if (!TextUtils.isEmpty(profileObject.nick)) {
            name = profileObject.nick;
        }
        view.setText(name);
    }

    /**
     * Holds the row's views and is stored as the row's tag, so recycled rows skip findViewById.
     */
    private class ConcernViewHolder {
        AvatarImageView avatarView;
        TextView nameView;
        View dividerView;
    }
}
