/*
 * A list adapter that shows one flat sequence mixing ObjectDing rows and title rows, using two
 * view types so the list recycles each kind separately. The items and dingList fields are filled
 * by runnables in the same package; the adapter itself only reads items. getItemViewType picks the
 * type from the item's class. getView builds a holder of the matching kind once per new view,
 * stores it as the view's tag, and rebinds it to the item at each position.
 */
package com.alibaba.android.ding.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatTaskHolder;
import unnamed.DingTaskHolder;
import unnamed.TitleTaskHolder;

/**
 * 单聊的adapter
 */
public final class SingleChatTaskAdapter extends BaseAdapter {
    /**
     * The refresh runnables compare this with the current account's uid to choose between a flat
     * list and grouped lists with titles.
     */
    long userId;
    CharSequence title;
    /**
     * The raw dings; items, not this list, is what the ListView displays.
     */
    List<ObjectDing> dingList;
    private Activity activity;
    private ListView listView;
    /**
     * Holds ObjectDing entries and title entries in display order; getItemViewType tells them
     * apart by class.
     */
    List<Object> items;
    /**
     * The ordinals serve as view type ids, so getViewTypeCount returns 2 and each type id falls in
     * the range 0 to 1.
     */
    enum ItemType {
        TITLE, DING
    }

    public SingleChatTaskAdapter(Activity activity, long userId, ListView listView) {
        this.activity = activity;
        this.userId = userId;
        title = "";
        dingList = new ArrayList<ObjectDing>();
        items = new ArrayList<Object>();
        this.listView = listView;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getItemViewType then
        // reports it as a title row.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        ChatTaskHolder holder;
        if (convertView == null) {
            int itemType = getItemViewType(position);
            if (itemType == ItemType.DING.ordinal()) {
                // title is read only when a ding view is first created; a recycled view keeps the
                // holder built earlier.
                holder = new DingTaskHolder(activity, listView, title);
                convertView = holder.createView();
                convertView.setTag(holder);
            } else {
                holder = new TitleTaskHolder(activity);
                convertView = holder.createView();
                convertView.setTag(holder);
            }
        } else {
            // The cast relies on every created view getting its holder as tag, and on the list
            // passing back only views of the same view type.
            holder = (ChatTaskHolder)convertView.getTag();
        }
        holder.bindData(getItem(position));
        return convertView;
    }

    @Override
    public final int getViewTypeCount() {
        return ItemType.values().length;
    }

    @Override
    public final int getItemViewType(int position) {
        dex2jar7.setFlag(dex2jar7.hasFlag() ? 1 : 0);
        Object object = getItem(position);
        // Anything that is not an ObjectDing, null included, counts as a title row.
        if (object instanceof ObjectDing) {
            return ItemType.DING.ordinal();
        } else {
            return ItemType.TITLE.ordinal();
        }
    }
}
