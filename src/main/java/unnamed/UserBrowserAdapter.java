/*
 * A list adapter that turns a list of organisation nodes into plain text rows, one row per node.
 * getView reuses a recycled TextView when one is offered, and fills it with the label that nameOf
 * picks for the node at that position. A null list is replaced by an empty one, so the adapter
 * then has no rows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of an organisation browser: each node shows the person's name or the department's name.
 */
public class UserBrowserAdapter extends BaseAdapter {

    private final Context context;
    private final List<OrgNodeItemObject> nodes;

    public UserBrowserAdapter(Context context, List<OrgNodeItemObject> nodes) {
        this.context = context;
        this.nodes = nodes != null ? nodes : new ArrayList<OrgNodeItemObject>();
    }

    @Override
    public int getCount() {
        return nodes.size();
    }

    @Override
    public OrgNodeItemObject getItem(int position) {
        return nodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row order and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is discarded, and a new TextView is built with
        // the adapter's context.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setText(nameOf(getItem(position)));
        return row;
    }

    /**
     * The first non-empty label wins: employee org name, then profile nick, then department name.
     * For example, a node with an empty orgUserName and nick "x" shows "x". A null node, or one
     * with all three empty, gives "".
     */
    static String nameOf(OrgNodeItemObject node) {
        if (node == null) {
            return "";
        }
        if (node.employeeObject != null && !TextUtils.isEmpty(node.employeeObject.orgUserName)) {
            return node.employeeObject.orgUserName;
        }
        if (node.userProfileObject != null && !TextUtils.isEmpty(node.userProfileObject.nick)) {
            return node.userProfileObject.nick;
        }
        if (node.deptObject != null && !TextUtils.isEmpty(node.deptObject.deptName)) {
            return node.deptObject.deptName;
        }
        return "";
    }
}
