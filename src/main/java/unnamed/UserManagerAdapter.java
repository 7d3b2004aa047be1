/*
 * A grid adapter that shows each BaseUserManagerModel as a centred TextView cell. Add and delete
 * buttons are drawn as "+" and "-". Other cells show the model's string form when showName is set,
 * and nothing otherwise. A tap hands the cell's model to clickListener, and the model's click type
 * tells the receiver what was tapped; without a listener, taps are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.userkit.usermanager.model.BaseUserManagerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the user manager grid: the users, and an add button first ({@link #buttonCount} 1) or
 * last. A tap goes to {@link #clickListener}.
 */
public class UserManagerAdapter extends BaseAdapter {

    public List<BaseUserManagerModel> items;
    public int buttonCount;
    public UserClickListener clickListener;
    /** 0 for narrow columns, else wide ones. */
    public int columnType = 1;
    public boolean showName = true;

    private final Context context;

    public UserManagerAdapter(Context context, List<BaseUserManagerModel> items) {
        this.context = context;
        // A null list is replaced by an empty one. Because items is public, it can still be set to
        // null later, and getCount then returns 0.
        this.items = items != null ? items : new ArrayList<BaseUserManagerModel>();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseUserManagerModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is replaced by a new TextView built with the
        // stored context.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        final BaseUserManagerModel model = getItem(position);
        cell.setGravity(Gravity.CENTER);
        cell.setText(label(model));
        // A new listener is set on every bind, so a recycled cell reports the model of its current
        // position, not the one it showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(model);
                }
            }
        });
        return cell;
    }

    private String label(BaseUserManagerModel model) {
        if (model.clickType == BaseUserManagerModel.ClickType.AddButton) {
            return "+";
        }
        if (model.clickType == BaseUserManagerModel.ClickType.DeleteButton) {
            return "-";
        }
        // For a user cell, the label is whatever the model's toString returns.
        return showName ? String.valueOf(model) : "";
    }
}
