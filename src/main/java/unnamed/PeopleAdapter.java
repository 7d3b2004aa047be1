/*
 * Builds each list row in code: a 40dp avatar with a 12dp right margin, then a 16sp name filling
 * the rest of a horizontally laid out row with 12dp padding. A recycled row is reused through the
 * RowHolder kept in its tag. The name and avatar media come from the item's employee record first,
 * and each falls back to the user profile on its own when empty. The list is read on every call
 * and never copied.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.idl.OrgNodeItemModel;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.List;

/**
 * Rows of an org's channel people list (followers or invited people): avatar and name. The list
 * is the caller's (shown as it changes after notifyDataSetChanged).
 */
public class PeopleAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<OrgNodeItemModel> people;

    public PeopleAdapter(Activity activity, List<OrgNodeItemModel> people) {
        this.activity = activity;
        this.people = people;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return people == null ? 0 : people.size();
    }

    @Override
    public OrgNodeItemModel getItem(int position) {
        // A null list or an out-of-range position yields null, which getView turns into a row with
        // an empty name and no avatar media.
        return people == null || position < 0 || position >= people.size() ? null : people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view whose tag is not a RowHolder is not reused, and a fresh row is built
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();
            int pad = DisplayUtils.dp2px(activity, 12);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            holder.avatar = new AvatarImageView(activity);
            int size = DisplayUtils.dp2px(activity, 40);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
            avatarParams.rightMargin = pad;
            row.addView(holder.avatar, avatarParams);
            holder.name = new TextView(activity);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Width 0 with weight 1 gives the name all the width left after the avatar and its
            // margin.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        OrgNodeItemModel item = getItem(position);
        // Name and media fall back separately: an employee with a name but no avatar media shows
        // that name with the profile's avatar media.
        String name = "";
        String mediaId = null;
        if (item != null) {
            if (item.employee != null) {
                name = item.employee.orgUserName;
                mediaId = item.employee.orgAvatarMediaId;
            }
            if (item.userProfile != null) {
                if (TextUtils.isEmpty(name)) {
                    name = item.userProfile.nick;
                }
                if (TextUtils.isEmpty(mediaId)) {
                    mediaId = item.userProfile.avatarMediaId;
                }
            }
        }
        // orgUserName or nick may be null, so the text becomes "" while setAvatar still gets the
        // null name.
        holder.name.setText(name == null ? "" : name);
        holder.avatar.setAvatar(name, mediaId);
        return convertView;
    }

    static final class RowHolder {
        AvatarImageView avatar;
        TextView name;
    }
}
