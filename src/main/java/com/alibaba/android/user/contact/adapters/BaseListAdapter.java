/*
 * Base list adapter for contact rows: it keeps a list of items, inflates one fixed row layout
 * holding an avatar, a name and a divider, and leaves filling the row to handlerViewHolder. Taps
 * go to onClickItem and long presses to showLongClickDialog. Each list method inserts, appends,
 * removes or copies items in and then calls notifyDataSetChanged. Helpers build a display name and
 * an avatar from a user profile.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.user.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public Activity mContext;
    private List<T> mList;

    public BaseListAdapter(Activity context) {
        mContext = context;
    }

    public BaseListAdapter(Activity context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Inserts at the front, creating the list on first use.
     */
    public void addList(T obj) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        this.mList.add(0, obj);
        notifyDataSetChanged();
    }

    public void addList(int index, T obj) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        this.mList.add(index, obj);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Prefers alias, then nick, and falls back to an empty string.
     */
    protected String getDisplayName(UserProfileObject objContact) {
        return !TextUtils.isEmpty(objContact.alias) ? objContact.alias : !TextUtils.isEmpty(objContact.nick) ? objContact.nick : "";
    }

    /**
     * Always null; items are reached through getList() instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_concern_list_item, null);
            vh.mImgIcon = (AvatarImageView) convertView.findViewById(R.id.tv_avatar);
            vh.mTvName = (TextView) convertView.findViewById(R.id.tv_contact_name);
            vh.mDivider = convertView.findViewById(R.id.divider_line);
            convertView.setTag(vh);
        }
        // getCount is 0 while mList is null, so the list view asks for no rows then.
        final T item = mList.get(position);
        handlerViewHolder(vh, item, position, parent);
        // Listeners are replaced on every call because a recycled row may now show another item
        // and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(item, position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showLongClickDialog(item, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        // INVISIBLE hides the last row's divider but keeps its space, so that row keeps the same
        // height as the others.
        if (position == getCount() - 1) {
            vh.mDivider.setVisibility(View.INVISIBLE);
        } else {
            vh.mDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public abstract void handlerViewHolder(ViewHolder holder, T item, int position, ViewGroup parent);

    public abstract void onClickItem(T item, int position);

    /**
     * Removes the first element equal to the given contact.
     */
    public void romoveList(T contact) {
        mList.remove(contact);
        notifyDataSetChanged();
    }

    /**
     * set avatar, named by nick or else by alias
     */
    protected void setAvatar(AvatarImageView imgIcon, UserProfileObject objContact, AbsListView listView) {

        // Unlike getDisplayName, this tries nick before alias.
        String name = objContact.nick;
        if (TextUtils.isEmpty(name)) {
            name = objContact.alias;
        }
        imgIcon.setAvatar(name, objContact.avatarMediaId, listView);
    }

    public void setCopyList(List<T> list) {
        // Copying a list into itself would clear it and then add nothing, so the same list only
        // triggers a refresh.
        if (list != null && list == mList) {
            notifyDataSetChanged();
            return;
        }
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<>();
        }
        // A null list leaves the adapter with an empty list rather than a null one.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        setCopyList(list);
    }

    public void setMoreList(List<T> list) {
        // Appends to the existing list, so a list must already be set through the constructor or
        // setList.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    protected void setTextName(TextView tv, UserProfileObject objContact) {
        String name = getDisplayName(objContact);
        tv.setText(name);
    }

    public abstract void showLongClickDialog(T objContact, int position);

    public static class ViewHolder {
        public AvatarImageView mImgIcon;
        public TextView mTvName;
        public View mDivider;
    }
}
