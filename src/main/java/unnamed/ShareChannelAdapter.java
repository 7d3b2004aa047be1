/*
 * Turns a mixed list into ListView rows. The constructor keeps only the BaseShareUnit elements, in
 * their order. getView draws each kept unit's info as one CheckedTextView built in code, and
 * reuses a recycled row when the list passes one back. The filtered list and the checked value are
 * both set once and never change afterwards.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.alibaba.selrovel.tide.share.business.BaseShareUnit;
import com.alibaba.selrovel.tide.share.business.ShareUnitInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a share channel list: icon and title of each share unit, the chosen one checked. The
 * chosen one is the unit whose value equals checkedValue, or, when that is null, the units marked
 * as checked by default.
 */
public class ShareChannelAdapter extends BaseAdapter {

    /**
     * Positions index into this filtered list, so getCount, getItem and getItemId agree; for
     * example, the input [unit, "x", unit] gives two rows.
     */
    private final List<BaseShareUnit> units = new ArrayList<>();
    private final String checkedValue;

    /**
     * A null list gives an empty adapter. Null and non-unit elements are skipped, since instanceof
     * is false for null.
     */
    public ShareChannelAdapter(List<?> units, String checkedValue) {
        if (units != null) {
            for (Object unit : units) {
                if (unit instanceof BaseShareUnit) {
                    this.units.add((BaseShareUnit) unit);
                }
            }
        }
        this.checkedValue = checkedValue;
    }

    @Override
    public int getCount() {
        return units.size();
    }

    @Override
    public BaseShareUnit getItem(int position) {
        return units.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row;
        // Only a CheckedTextView can be reused; anything else gets a new row, which keeps the cast
        // valid.
        if (convertView instanceof CheckedTextView) {
            row = (CheckedTextView) convertView;
        } else {
            row = new CheckedTextView(parent.getContext());
            // 12dp in pixels for the screen density, for example 36 px at density 3.0, used for
            // all four paddings and for the gap to the icon.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                parent.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setCompoundDrawablePadding(padding);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ShareUnitInfo info = getItem(position).getmShareUnitInfo();
        // A unit without info still resets the title, the icon and the check, because a recycled
        // row would otherwise keep the previous unit's values.
        if (info == null) {
            row.setText(null);
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            row.setChecked(false);
            return row;
        }
        row.setText(info.getTitle());
        row.setCompoundDrawablesWithIntrinsicBounds(info.getIcon(), 0, 0, 0);
        // With a checkedValue, a row is checked only when its unit's value matches it. Without
        // one, each unit's default flag decides, so several rows may be checked.
        row.setChecked(checkedValue != null ? TextUtils.equals(checkedValue, info.getValue()) : info.isDefautCheck());
        return row;
    }
}
