/*
 * Binds organization name rows for a selection list. In group view every row shows the select
 * image. Otherwise the icon appears only on rows that are selected or whose orgId matches
 * currentMainOrgId. Callers set both values before the rows are drawn, since the setters do not
 * refresh the list.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AbsListAdapter;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.OrgIdNameObject;

public class GroupOrgSelectAdapter extends AbsListAdapter<OrgIdNameObject> {
    /**
     * Stays 0 until set, and is compared with each row's orgId.
     */
    private long currentMainOrgId;
    private boolean groupView;

    public GroupOrgSelectAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupOrgHolder holder;
        if (convertView == null) {
            holder = new GroupOrgHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_org_select, null);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.img_select);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.selectIcon = (IconFontTextView) convertView.findViewById(R.id.icon_select);
            convertView.setTag(holder);
        } else {
            holder = (GroupOrgHolder) convertView.getTag();
        }
        OrgIdNameObject object = mList.get(position);
        // A null entry leaves the recycled row's views as they were.
        if (object != null) {
            holder.nameTv.setText(object.orgName);
            if (groupView) {
                holder.selectIcon.setVisibility(View.GONE);
                holder.selectImg.setVisibility(View.VISIBLE);
            } else {
                holder.selectImg.setVisibility(View.GONE);
                // The icon shows when select is true or orgId equals the main id. For example,
                // with a main id of 7, a row with orgId 7 and select false still shows it.
                holder.selectIcon.setVisibility(!object.select && object.orgId != currentMainOrgId ? View.GONE
                    : View.VISIBLE);
            }
        }
        return convertView;
    }

    public void setCurrentMainOrgId(long currentMainOrgId) {
        this.currentMainOrgId = currentMainOrgId;
    }

    public void setGroupView(boolean isGroupView) {
        groupView = isGroupView;
    }

    class GroupOrgHolder {
        TextView nameTv;
        ImageView selectImg;
        IconFontTextView selectIcon;
    }

    @Override
    public String getId(OrgIdNameObject item) {
        // A null item gets an empty id.
        return item != null ? String.valueOf(item.orgId) : "";
    }
}
