package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.List;

/**
 * Rows of the friends who see the user's mobile: the friend's name and a delete button, which
 * asks the list page (by the local broadcast "com.workapp.share.mobile.item.delete" with the
 * friend's uid and the row's position) to take the friend off the list.
 */
public class FriendShareAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserProfileObject> friends;

    public FriendShareAdapter(Context context, List<UserProfileObject> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public int getCount() {
        return friends == null ? 0 : friends.size();
    }

    @Override
    public UserProfileObject getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_friend_share, parent, false);
        final UserProfileObject friend = getItem(position);
        ((TextView) row.findViewById(R.id.tv_friend_nick)).setText(friend == null ? "" : friend.nick);
        row.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friend == null) {
                    return;
                }
                Intent intent = new Intent("com.workapp.share.mobile.item.delete");
                intent.putExtra("user_id", friend.uid);
                intent.putExtra("list_view_position", position);
                LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
            }
        });
        return row;
    }
}
