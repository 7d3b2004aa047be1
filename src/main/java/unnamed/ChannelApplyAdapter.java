/*
 * Binds a list of channel apply objects to recycled row views. getCount and getItem read the list
 * with null and range checks. getView fills the row's text views, avatar and status label and sets
 * a click listener that starts the detail activity, and removeItem drops one entry and redraws.
 * Text fields with no value are hidden, and a row whose item cannot be found is returned without
 * being bound.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.user.channel.ChannelApplyDetailActivity;
import com.alibaba.android.user.channel.model.ChannelApplyObject;

import java.util.List;

/**
 * Rows of the channel apply list: the applicant's avatar and name (alias first), the org applied
 * to, the apply message and its status. A row tap opens the apply's detail screen with the row's
 * position, which the detail screen sends back with the new status.
 */
public class ChannelApplyAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read status strings and start the detail activity.
     */
    private final Context context;

    /** The list shown; the activity's own list, so its changes show after notifyDataSetChanged(). */
    public final List<ChannelApplyObject> dataList;

    public ChannelApplyAdapter(Context context, List<ChannelApplyObject> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /** Takes the apply off the list and redraws. */
    public void removeItem(ChannelApplyObject object) {
        // notifyDataSetChanged runs only when the object was actually in the list, so a null list
        // or an absent object changes nothing.
        if (dataList != null && dataList.remove(object)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public ChannelApplyObject getItem(int position) {
        // Out-of-range positions and a null list give null instead of an exception, which
        // getItemId and getView rely on.
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        ChannelApplyObject item = getItem(position);
        // Falls back to the position when no item exists there.
        return item == null ? position : item.id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is given; otherwise the recycled row's
        // views are bound again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_org_apply, parent, false);
        }
        final ChannelApplyObject item = getItem(position);
        if (item == null) {
            return view;
        }
        UserProfileObject profile = item.userProfileObject;
        // The alias wins when it is non-empty, else the nick is shown; for example alias "" and
        // nick "Li" show "Li". Without a profile the name is empty.
        String name = profile == null ? "" : (!TextUtils.isEmpty(profile.alias) ? profile.alias : profile.nick);
        TextView nameView = (TextView) view.findViewById(R.id.tv_name);
        if (nameView != null) {
            nameView.setText(name);
        }
        View avatar = view.findViewById(R.id.tv_avatar);
        // The avatar is set only when there is a profile, from the shown name and the profile's
        // media id.
        if (avatar instanceof AvatarImageView && profile != null) {
            ((AvatarImageView) avatar).setAvatar(name, profile.avatarMediaId);
        }
        setText(view, R.id.tv_apply_org_name, item.orgName);
        setText(view, R.id.tv_apply_remark, item.content);
        TextView action = (TextView) view.findViewById(R.id.tv_action);
        if (action != null) {
            action.setText(statusText(item.status));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChannelApplyDetailActivity.class);
                // The cast requires ChannelApplyObject to be Parcelable, otherwise the click
                // throws ClassCastException.
                intent.putExtra("channel_apply_model", (android.os.Parcelable) item);
                // This is the position captured when the row was bound.
                intent.putExtra("list_view_position", position);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Maps the passed, rejected and blocked states to their labels; any other status value shows
     * an empty label.
     */
    private String statusText(int status) {
        if (status == ChannelApplyObject.ApplyStatus.PASSED.status) {
            return context.getString(R.string.dt_user_org_apply_agreed);
        } else if (status == ChannelApplyObject.ApplyStatus.REJECTED.status) {
            return context.getString(R.string.hint_reject);
        } else if (status == ChannelApplyObject.ApplyStatus.SHIELD.status) {
            return context.getString(R.string.hint_shield);
        }
        return "";
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text == null ? "" : text);
            // Empty or null text hides the view instead of leaving a blank line.
            v.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
