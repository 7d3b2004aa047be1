/*
 * Lists the recipients for whom a mail recall failed, with each row showing the address above the
 * server's error code. setItems replaces the adapter's own copy of the list and asks the list view
 * to redraw. getView then builds or reuses a two-line row and fills it from the entry at that
 * position.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.alimei.sdk.model.RevokeStatusModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recall-failure page: one per recipient for whom the recall failed, the address
 * with the server's error code under it.
 */
public class RevokeFailAdapter extends BaseAdapter {

    private final Context context;

    private final List<RevokeStatusModel.Item> items = new ArrayList<RevokeStatusModel.Item>();

    public RevokeFailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list; a null
     * list leaves the adapter empty.
     */
    public void setItems(List<RevokeStatusModel.Item> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row is reused only if it is a LinearLayout, the type built below, so its two
        // text children are already in place.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // Converts 12 dp to pixels for this screen; at a density of 2 this gives 24 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            TextView address = new TextView(context);
            address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            TextView code = new TextView(context);
            code.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The views are added in this order so that getChildAt(0) is the address and
            // getChildAt(1) is the error code when the row is filled.
            row.addView(address);
            row.addView(code);
        }
        RevokeStatusModel.Item item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.email);
        ((TextView) row.getChildAt(1)).setText(String.valueOf(item.errCode));
        return row;
    }
}
