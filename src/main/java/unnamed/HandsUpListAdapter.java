/*
 * Draws the raised-hand uids as rows built in code, each with a name text and a connect button.
 * The adapter reads the public list field directly, so the owner edits or replaces it and then
 * refreshes the adapter. The button's tag and listener are set again on every bind, so a recycled
 * row always carries the current uid and listener.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

/**
 * Rows of the raised-hands list in the link-mic sheet: each user's name (from the contact cache,
 * else the uid) and, in mode 0 (the anchor's list), a connect button whose tag is that uid (a Long) and
 * whose clicks go to {@link #clickListener}.
 */
public class HandsUpListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Mode 0 shows the connect button; any other value hides it.
     */
    private final int mode;
    /** The raised hands, in order; kept by reference. */
    public java.util.List<Long> handsUpList;
    public View.OnClickListener clickListener;

    public HandsUpListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return handsUpList == null ? 0 : handsUpList.size();
    }

    @Override
    public Long getItem(int position) {
        // A null list or an out-of-range position answers null, which displayName turns into an
        // empty name.
        return handsUpList == null || position < 0 || position >= handsUpList.size() ? null : handsUpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any LinearLayout convertView is taken as one of these rows, and its children are read by
        // index: 0 is the name, 1 is the button.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        TextView nameView;
        Button connectButton;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ActivityUtils.dp2px(context, 12.0f);
            row.setPadding(padding, padding, padding, padding);
            nameView = new TextView(context);
            row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            connectButton = new Button(context);
            connectButton.setId(R.id.btn_connect);
            connectButton.setText(R.string.dt_lv_linkmic_on);
            row.addView(connectButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            nameView = (TextView) row.getChildAt(0);
            connectButton = (Button) row.getChildAt(1);
        }
        Long uid = getItem(position);
        nameView.setText(displayName(uid));
        // The uid rides on the button, so the single shared listener can tell which user was
        // picked; it is null for an out-of-range row.
        connectButton.setTag(uid);
        // GONE rather than INVISIBLE, so the name takes the full width when the button is hidden.
        connectButton.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        connectButton.setOnClickListener(clickListener);
        return row;
    }

    private static String displayName(Long uid) {
        if (uid == null) {
            return "";
        }
        ContactInterface contacts = ContactInterface.getInstance();
        // Only the contact cache is consulted. A user with no cached nick shows the uid instead;
        // for example, uid 1001 shows "1001".
        UserProfileObject profile = contacts != null ? contacts.getUserProfileFromCache(uid) : null;
        // An empty nick also falls back to the uid.
        if (profile != null && profile.nick != null && profile.nick.length() > 0) {
            return profile.nick;
        }
        return String.valueOf(uid);
    }
}
