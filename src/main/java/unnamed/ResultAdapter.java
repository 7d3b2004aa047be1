/*
 * Feeds a dial pad's result list: a() copies the given results into its own list and asks the view
 * to redraw, and getView fills a recycled or newly inflated row from the result at each position.
 * Rows of the add-contact type, or with no user, show the add-to-contacts label and the typed
 * keyword; the others show the alias, else the nick, and the mobile.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleConfSearchObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a dial pad's contact search: each person's name and mobile, or the row that adds
 * the typed number to the contacts.
 */
public final class ResultAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * The adapter's own copy; getCount, getItem and getView all read it, so positions hold until
     * the next call to a().
     */
    private final List<TeleConfSearchObject> rows = new ArrayList<>();

    public ResultAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows these results (a copy: the dial pad clears its list in place). */
    public void a(List<TeleConfSearchObject> results) {
        rows.clear();
        // A null list leaves the rows empty, so the list shows nothing.
        if (results != null) {
            rows.addAll(results);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public TeleConfSearchObject getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated without attaching, since the list view adds the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.layout_conf_dial_result_item, parent, false);
        TextView name = view.findViewById(R.id.conf_dial_result_name);
        TextView number = view.findViewById(R.id.conf_dial_result_number);
        TeleConfSearchObject row = rows.get(position);
        UserIdentityObject user = row.userIdentity;
        // A row without a user has no name to show, so it takes the add-contact form.
        if (row.showType == TeleConfSearchObject.ShowType.AddContactItem || user == null) {
            name.setText(R.string.dt_add_to_ext_contact);
            number.setText(row.keyword);
        } else {
            name.setText(TextUtils.isEmpty(user.alias) ? user.nick : user.alias);
            number.setText(user.mobile);
        }
        return view;
    }
}
