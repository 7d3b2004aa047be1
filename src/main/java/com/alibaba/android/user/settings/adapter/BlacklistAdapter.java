/*
 * Lists blocked users and handles taps and long presses on their rows. A tap opens the user's
 * profile page through the navigator artifact, with extras for the user id, the row position and a
 * from-blacklist flag. A long press asks for confirmation, and on confirm it sends a local
 * broadcast with the user id and position, leaving the actual removal to the broadcast's receiver.
 */
package com.alibaba.android.user.settings.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.adapters.BaseListAdapter;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

/**
 * 黑名单列表 adapter
 */
public class BlacklistAdapter extends BaseListAdapter<UserProfileObject> {
    public BlacklistAdapter(Activity context, List<UserProfileObject> data) {
        super(context, data);
    }

    @Override
    public void handlerViewHolder(ViewHolder holder, final UserProfileObject item, int position, ViewGroup parent) {
        setTextName(holder.mTvName, item);
        // The cast requires the parent to be an AbsListView such as a ListView; any other
        // ViewGroup throws ClassCastException.
        setAvatar(holder.mImgIcon, item, (AbsListView) parent); // 设置头像
    }

    @Override
    public void onClickItem(final UserProfileObject item, final int position) {
        // A negative position or a null item does nothing, so no navigation starts without a user.
        if (position >= 0 && item != null) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(mContext).to("https://qr.dingtalk.com/user/profile.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // These extras are added to the navigation intent just before it is sent.
                    intent.putExtra("user_id", item.uid);
                    intent.putExtra("key_from_black_list", true);
                    intent.putExtra("list_view_position", position);
                    intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.ORG_CONTACT.getValue());

                    return intent;
                }
            });
        }
    }

    @Override
    public void showLongClickDialog(final UserProfileObject item, final int position) {
        if (position >= 0 && item != null) {
            StCenterTipDialog.Builder builder = StCenterTipDialog.from(mContext);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The adapter does not remove the row itself; the row stays until the
                    // broadcast's receiver updates the list.
                    Intent intent = new Intent("com.workapp.black.list.item.delete.and.unblacking");
                    intent.putExtra("user_id", item.uid);
                    intent.putExtra("list_view_position", position);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
            }).setNegativeButton(R.string.cancel, null);
            // The display name fills the single format slot of the title string.
            builder.setTitle(String.format(mContext.getString(R.string.st_remove_user_from_black_list), getDisplayName(item)));
            builder.show();
        }
    }
}
