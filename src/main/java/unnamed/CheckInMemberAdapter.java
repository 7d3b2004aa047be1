/*
 * Backs a list view with check-in members, one padded TextView per row showing the member's name,
 * or the uid when the name is empty. The list is kept as passed in, and a null list shows no rows.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** Rows of a meeting ding's check-in members: each member's name. */
public class CheckInMemberAdapter extends BaseAdapter {

    private final Activity activity;
    private final long meetingStartTime;
    private final List<CheckInMember> members;

    public CheckInMemberAdapter(Activity activity, long meetingStartTime, List<CheckInMember> members) {
        this.activity = activity;
        this.meetingStartTime = meetingStartTime;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public CheckInMember getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing, which getItemId
        // and getView rely on.
        return members != null && position >= 0 && position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        CheckInMember member = getItem(position);
        // With no member at this position, the position itself serves as the id.
        return member == null ? position : member.uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        // Converts 14dp to pixels with the screen density, e.g. 14 px at density 1.0 and 42 px at
        // 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        CheckInMember member = getItem(position);
        if (member != null) {
            row.setText(!TextUtils.isEmpty(member.name) ? member.name : String.valueOf(member.uid));
        }
        return row;
    }
}
