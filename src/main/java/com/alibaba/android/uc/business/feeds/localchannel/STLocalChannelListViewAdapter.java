package com.alibaba.android.uc.business.feeds.localchannel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.alibaba.android.uc.business.feeds.model.bean.dataitem.City;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.DistrictData;
import com.alibaba.android.uc.business.feeds.model.bean.dataitem.Province;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.List;

/**
 * Desc : 全部城市列表 BaseExpandableListAdapter
 */
public class STLocalChannelListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Parallel arrays: mGroupCity[i] holds the cities of mGroupProvince[i], and a null row means
     * that province has no cities.
     */
    public Province[] mGroupProvince;
    public City[][] mGroupCity;

    static class ChildViewHolder {
        TextView label;
    }

    static class GroupViewHolder {
        TextView label;
        ImageView arrowIcon;
    }

    @Override
    public int getGroupCount() {
        return mGroupProvince != null ? mGroupProvince.length : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupProvince[groupPosition];
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs mGroupCity to be set; setData assigns it together with mGroupProvince, so it is
        // set whenever there are groups.
        return mGroupCity[groupPosition] != null ? mGroupCity[groupPosition].length : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public Object getChild(final int groupPosition, int childPosition) {
        return mGroupCity[groupPosition][childPosition];
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow an item when setData replaces the arrays.
        return false;
    }

    /**
     * 是否可选
     * @param groupPosition groupPosition
     * @param childPosition childPosition
     * @return true 为可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_channel_list_parent_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.label = (TextView)convertView.findViewById(R.id.label_group_normal);
            groupViewHolder.arrowIcon = (ImageView)convertView.findViewById(R.id.channel_arrow_icon);
            // Set once when the view is inflated, because recycled views keep this setting.
            groupViewHolder.arrowIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder)convertView.getTag();
        }
        // 省份
        groupViewHolder.label.setText(mGroupProvince[groupPosition].getProvName());
        // A province without cities has nothing to expand. INVISIBLE rather than GONE keeps the
        // arrow's space, so the labels stay aligned.
        if (mGroupCity[groupPosition] == null) {
            groupViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
        } else {
            groupViewHolder.arrowIcon.setVisibility(View.VISIBLE);
        }
        if (isExpanded) {
            // 展开 箭头朝上
            groupViewHolder.arrowIcon.setImageDrawable(
                DrawableUtils.getDyeMutableDrawable(R.drawable.icon_common_arrow_up,
                    ResHelper.getColor(R.color.common_default_gray50_color)));
        } else {
            // 收起 箭头朝下
            groupViewHolder.arrowIcon.setImageDrawable(
                DrawableUtils.getDyeMutableDrawable(R.drawable.icon_common_arrow_down,
                    ResHelper.getColor(R.color.common_default_gray50_color)));
        }
        groupViewHolder.label.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return convertView;
    }

    /**
     * Gets a View that displays the data for the given child within the given
     * group.
     *
     * @param groupPosition 组件位置 下标
     * @param childPosition 子项在所属组内的位置
     * @param isLastChild   Whether the child is the last child within the group
     * @param convertView   The old view to reuse, if possible. You should check
     *                      that this view is non-null and of an appropriate type before
     *                      using. If it is not possible to convert this view to display
     *                      the correct data, this method can create a new view.
     * @param parent        The parent that this view will eventually be attached to
     * @return the View corresponding to the child at the specified position
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent) {
        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.local_channel_list_child_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.label = (TextView)convertView.findViewById(R.id.expand_child);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder)convertView.getTag();
        }
        // 城市
        childViewHolder.label.setText(mGroupCity[groupPosition][childPosition].getCityName());
        childViewHolder.label.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        return convertView;
    }

    /**
     * 设置列表数据
     * @param data 城市信息
     */
    public void setData(DistrictData data) {
        // Null data or an empty province list keeps the previous arrays. Nothing here notifies the
        // list, so the caller has to refresh it.
        if (data == null) {
            return;
        }
        List<Province> provinceList = data.getProvinces();
        if (!CollectionUtil.isEmpty(provinceList)) {
            mGroupProvince = new Province[provinceList.size()];
            mGroupCity = new City[provinceList.size()][];
            for (int i = 0; i < provinceList.size(); i++) {
                Province province = provinceList.get(i);
                mGroupProvince[i] = province;
                List<City> cityList = province.getCities();
                // For example, three provinces where the second has no cities give mGroupCity =
                // {cities, null, cities}, and getChildrenCount(1) returns 0.
                if (!CollectionUtil.isEmpty(cityList)) {
                    mGroupCity[i] = new City[cityList.size()];
                    for (int j = 0; j < cityList.size(); j++) {
                        City city = cityList.get(j);
                        mGroupCity[i][j] = city;
                    }
                }
            }
        }
    }

}
