/*
 * Grid adapter over mList of SearchTypeItem entries. getView inflates favorite_search_type_item
 * only when no view is recycled and caches its name and icon views in a SearchItemHolder kept as
 * the view's tag. On every call it rebinds the item's name and picks the hover or normal icon from
 * the checked state.
 */
package com.alibaba.dingtalk.cspace.favorite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.favorite.search.SearchTypeItem;
import com.alibaba.dingtalk.cspace.listbase.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SearchGridAdapter extends ArrayListAdapter<SearchTypeItem> {
    private static transient IpChange $ipChange;

    public SearchGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "45163")) {
            return (View) change.ipc$dispatch("45163", new Object[]{this, position, convertView, parent});
        }
        final SearchItemHolder holder;
        if (convertView == null) {
            holder = new SearchItemHolder();
            // Inflated with a null parent, so the root's layout params are not resolved against
            // the grid.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.favorite_search_type_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            // Every view this adapter inflates gets a SearchItemHolder tag, so recycled views can
            // be cast back here.
            holder = (SearchItemHolder) convertView.getTag();
        }

        SearchTypeItem item = mList.get(position);
        // A null entry skips binding, so a recycled cell keeps its previous name and icon.
        if(item != null) {
            holder.nameView.setText(item.getName());
            // Checked items show getIconHover and unchecked ones getIconNormal, so toggling the
            // check and redrawing swaps the icon.
            holder.iconView.setImageResource(item.isCheck() ? item.getIconHover() : item.getIconNormal());
        }

        return convertView;
    }

    /**
     * View cache filled only right after inflation and read on every later bind.
     */
    static class SearchItemHolder {
        private TextView nameView;
        private ImageView iconView;
    }
}
