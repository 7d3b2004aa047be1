/*
 * Adapter that draws each boss as a row built in code, an avatar followed by a name, and reuses
 * rows through a holder kept in the view tag. Callers fill dataList and userProfileMap directly.
 * The employee's own org name and avatar take priority, and the profile looked up by uid only
 * fills in what is empty.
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

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.List;
import java.util.Map;

/**
 * Rows of the org boss list: avatar and name of each boss. The name is the member's name in the
 * org, else the profile's name from userProfileMap (keyed by uid).
 */
public class OrgBossAdapter extends BaseAdapter {

    /**
     * Set directly by callers, and a null list shows no rows. As with any BaseAdapter, the list
     * redraws after notifyDataSetChanged.
     */
    public List<OrgEmployeeObject> dataList;
    public Map<Long, UserProfileObject> userProfileMap;

    private final Activity activity;

    public OrgBossAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public OrgEmployeeObject getItem(int position) {
        // Out-of-range positions or missing data give null, which getView draws as a row with an
        // empty name and no media id.
        return dataList == null || position < 0 || position >= dataList.size() ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view is reused only when its tag is a RowHolder, so a view built elsewhere is
        // never cast to one.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();
            // 12 dp of padding on every side, also reused as the gap between avatar and name.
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
            // Zero width with weight 1 lets the name take all the width left after the 40 dp
            // avatar and its margin.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        OrgEmployeeObject employee = getItem(position);
        String name = "";
        String mediaId = null;
        if (employee != null) {
            name = employee.orgUserName;
            mediaId = employee.orgAvatarMediaId;
            UserProfileObject profile = userProfileMap == null ? null : userProfileMap.get(employee.uid);
            if (profile != null) {
                // For example, an employee with an empty orgUserName but a profile in the map gets
                // the profile's display name. With no profile the name stays empty.
                if (TextUtils.isEmpty(name)) {
                    name = NameUtils.displayName(profile);
                }
                if (TextUtils.isEmpty(mediaId)) {
                    mediaId = profile.avatarMediaId;
                }
            }
        }
        holder.name.setText(name);
        holder.avatar.setAvatar(name, mediaId);
        return convertView;
    }

    static final class RowHolder {
        AvatarImageView avatar;
        TextView name;
    }
}
