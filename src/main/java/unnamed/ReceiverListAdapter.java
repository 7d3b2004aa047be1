/*
 * Backs a list with its own copy of users. setReceivers replaces the copy and refreshes the list,
 * and getView builds or reuses a plain TextView row that shows the contact display name, falling
 * back to the nick.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.util.ArrayList;
import java.util.List;

/** One row a person (display name) for the receiver / owner / participant list of a ding. */
public class ReceiverListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter keeps its own list, so later changes to the caller's list show only after
     * another setReceivers call.
     */
    private final List<UserIdentityObject> receivers = new ArrayList<>();

    public ReceiverListAdapter(Context context) {
        this.context = context;
    }

    public void setReceivers(List<UserIdentityObject> list) {
        receivers.clear();
        // Passing null empties the list.
        if (list != null) {
            receivers.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return receivers.size();
    }

    @Override
    public UserIdentityObject getItem(int position) {
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        UserIdentityObject user = receivers.get(position);
        // A null entry gets its position as its id.
        return user != null ? user.uid : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // New rows get 14 dp padding (for example 42 px at density 3) and 16 sp text. A recycled
        // row keeps what it got when it was created.
        if (convertView == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        }
        UserIdentityObject user = getItem(position);
        String name = user == null ? "" : ContactInterface.getInstance().getDisplayName(UserIdentityObject.toUserProfileObject(user));
        // Uses the display name when it is non-empty, otherwise the nick, otherwise an empty
        // string. A null user shows an empty row.
        row.setText(name != null && !name.isEmpty() ? name : (user != null && user.nick != null ? user.nick : ""));
        return row;
    }
}
