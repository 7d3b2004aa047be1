/*
 * Lists a ding's members as rows built in code, each a check box beside a name, for a list view.
 * The member list and the selected-uid set come from the caller and stay shared with it: the
 * adapter reads the list and adds or removes uids in the set directly. Rows show the box and
 * answer taps only when choosingMode is 0. A tap toggles the member's uid, redraws all rows, then
 * tells selectListener.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

/**
 * Rows of a ding's members for one status. In choosing mode 0 each row has a check box bound to
 * the shared selected-uid set, and a change is reported to {@link #selectListener}.
 */
public class MeetingMemberAdapter extends BaseAdapter {

    public List<DingMemberObject> members;
    /**
     * Starts outside choosing mode, so rows show no box and ignore taps until the caller sets 0.
     */
    public int choosingMode = 2;
    public OnMemberSelectListener selectListener;
    private final Activity activity;
    private final HashSet<Long> selectedIds;
    private final int bizStatus;

    public MeetingMemberAdapter(Activity activity, List<DingMemberObject> members, HashSet<Long> selectedIds, int bizStatus) {
        this.activity = activity;
        this.members = members;
        this.selectedIds = selectedIds;
        this.bizStatus = bizStatus;
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public DingMemberObject getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing; getItemId and
        // getView both depend on that.
        return members != null && position >= 0 && position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        DingMemberObject member = getItem(position);
        // The uid serves as the item id, and a missing member falls back to its position.
        return member == null ? position : member.uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        CheckBox checkBox;
        TextView nameView;
        // A recycled row is recognised by its tag holding the check box. The name view is then
        // child 1, following the addView order below.
        if (convertView instanceof LinearLayout && convertView.getTag() instanceof CheckBox) {
            row = (LinearLayout) convertView;
            checkBox = (CheckBox) row.getTag();
            nameView = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    activity.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            checkBox = new CheckBox(activity);
            // The box takes neither clicks nor focus, so a tap anywhere on the row reaches the
            // row's listener and the box only mirrors selectedIds.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            nameView = new TextView(activity);
            row.addView(checkBox);
            row.addView(nameView);
            row.setTag(checkBox);
        }
        final DingMemberObject member = getItem(position);
        // With no member, the row is returned as built or as recycled, unbound.
        if (member == null) {
            return row;
        }
        // An empty or null name shows the uid instead; for example, uid 1001 shows "1001".
        nameView.setText(!TextUtils.isEmpty(member.name) ? member.name : String.valueOf(member.uid));
        boolean choosing = choosingMode == 0;
        checkBox.setVisibility(choosing ? View.VISIBLE : View.GONE);
        // Set on every bind, because a recycled row still carries the previous member's check
        // state.
        checkBox.setChecked(selectedIds.contains(member.uid));
        row.setOnClickListener(choosing ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedIds.contains(member.uid)) {
                    selectedIds.remove(member.uid);
                } else {
                    selectedIds.add(member.uid);
                }
                // Redraws every row so the boxes follow the new set before the listener runs.
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onSelectChanged();
                }
            }
        } : null);
        // Passing a null listener leaves clickability unchanged, so it is cleared here to stop a
        // row recycled from choosing mode from taking taps.
        row.setClickable(choosing);
        return row;
    }
}
