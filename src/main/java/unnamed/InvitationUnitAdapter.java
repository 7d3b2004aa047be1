/*
 * Backs a grid or list page with one TextView cell per invitation unit, the channel's name under
 * its icon. The constructor copies the units, so later changes to the caller's list do not reach
 * the adapter. getView builds or reuses a cell and binds the unit at that position.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.dingtalk.sharebase.invitation.InvitationUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of one page of the invitation dialog: the channel icon above its name. The units are
 * copied, so the caller may reuse its list.
 */
public class InvitationUnitAdapter extends BaseAdapter {

    private final Context context;
    private final List<InvitationUnit> units;

    public InvitationUnitAdapter(Context context, List<InvitationUnit> units) {
        this.context = context;
        // A null list gives an empty adapter.
        this.units = units == null ? new ArrayList<InvitationUnit>() : new ArrayList<InvitationUnit>(units);
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public InvitationUnit getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are stable only while the copied list is unchanged, which
        // the adapter never does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell;
        // Only TextView cells are reused. Styling happens only when a cell is created, while text
        // and icon are set on every bind.
        if (convertView instanceof TextView) {
            cell = (TextView) convertView;
        } else {
            cell = new TextView(context);
            int padding = dp(12);
            cell.setPadding(0, padding, 0, padding);
            cell.setGravity(Gravity.CENTER);
            cell.setCompoundDrawablePadding(dp(6));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        InvitationUnit unit = getItem(position);
        cell.setText(unit.getName());
        // The icon goes above the text; an icon resource of 0 shows no drawable.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, unit.getIconRes(), 0, 0);
        return cell;
    }

    private int dp(int value) {
        // The pixel value is truncated: 12 dp at density 1.5 gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
            context.getResources().getDisplayMetrics());
    }
}
