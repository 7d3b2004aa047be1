/*
 * Keeps its own copy of the members, which setDataList replaces wholesale. Each member is shown as
 * a plain TextView holding its display name, or its id when the name is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.model.AclMemberModel;

import java.util.ArrayList;
import java.util.List;

/** The avatars row of a folder's ACL members: each member's name (its id while the name is unknown). */
public class PermissionMemberAdapter extends BaseAdapter {

    private final Context context;
    private final List<AclMemberModel> members = new ArrayList<>();
    public PermissionSettingContract.IPresenter presenter;

    public PermissionMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the list instead of keeping the caller's, so later changes to the caller's list show
     * only after another setDataList. A null list clears the rows.
     */
    public void setDataList(List<AclMemberModel> list) {
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public AclMemberModel getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused; otherwise a new unstyled one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        AclMemberModel member = getItem(position);
        view.setText(TextUtils.isEmpty(member.getDisPlayName()) ? member.getId() : member.getDisPlayName());
        return view;
    }
}
