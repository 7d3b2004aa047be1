/*
 * Abstract base adapter for picking people: it holds the backing list and a choose-mode value, and
 * its getView recycles rows through a ViewHolder while subclasses supply the row layout, bind the
 * holder's views and fill them per item. A new row is built in a fixed order: inflate
 * getLayoutId(), let initViewHolder fill the holder, then tag the view with it. On every bind the
 * checkbox is shown or hidden by mode, handlerViewHolder runs for non-null items, and the divider
 * is hidden on the last row. setList and setCopyList copy the items into the adapter's own list,
 * setMoreList appends, and each one calls notifyDataSetChanged.
 */
package com.alibaba.android.user.contact.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人 Adapter 基类
 */
public abstract class BaseSelectAdapter<T> extends BaseAdapter {
    /**
     * When AndroidInstantRuntime.support reports a method's key, that method forwards its
     * arguments to this field and returns the result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Context used to inflate new rows.
     */
    public Activity mActivity;

    /**
     * 数据集合
     */
    public List<T> mList;
    /**
     * 选人模式
     */
    public int mChooseModel;

    /**
     * @param chooseModel 选人模式
     */
    public BaseSelectAdapter(Activity activity, int chooseModel) {
        mActivity = activity;
        mChooseModel = chooseModel;
    }

    @Override
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "46802")) {
            return (int) $ipChange.ipc$dispatch("46802", new Object[]{this});
        }
        // A null list counts as empty, so the adapter can be attached before any data is set.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        if (AndroidInstantRuntime.support($ipChange, "46822")) {
            return $ipChange.ipc$dispatch("46822", new Object[]{this, i});
        }
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (AndroidInstantRuntime.support($ipChange, "46829")) {
            return ((Long) $ipChange.ipc$dispatch("46829", new Object[]{this, i})).longValue();
        }
        // Every row reports id 0, so rows are not told apart by id.
        return 0;
    }

    public List<T> getList() {
        if (AndroidInstantRuntime.support($ipChange, "46839")) {
            return (List) $ipChange.ipc$dispatch("46839", new Object[]{this});
        }
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "46843")) {
            return (View) $ipChange.ipc$dispatch("46843", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        ViewHolder viewHolder;
        // Reused rows carry the holder set by setTag below. initViewHolder must fill mCheckBox and
        // mDivider, because both are read on every bind.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = this.new ViewHolder();
            // With a null parent, the layout root's LayoutParams are not generated from a parent.
            convertView = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
            viewHolder.mView = convertView;
            //初始化各个控件
            initViewHolder(convertView, viewHolder);
            convertView.setTag(viewHolder);
        }
        // Mode 0 shows the checkbox. Any other value hides it and frees its space (GONE).
        if (mChooseModel == 0) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        }
        T item = mList.get(position);
        // For a null entry only the checkbox and divider are updated, so the row keeps the content
        // it was last bound with.
        if (item != null) {
            handlerViewHolder(item, position, viewHolder, parent);
        }
        // With 5 items, position 4 hides its divider but keeps its space (INVISIBLE). The else
        // branch restores the divider on a recycled view that was last before.
        if (position == getCount() - 1) {
            viewHolder.mDivider.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mDivider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 返回 item 资源布局
     */
    public abstract int getLayoutId();

    /**
     * 初始化 convertView
     *
     * @param convertView
     * @param viewHolder
     */
    public abstract void initViewHolder(View convertView, ViewHolder viewHolder);

    /**
     * 填充数据
     *
     * @param item
     * @param viewHolder
     * @param parent
     */
    public abstract void handlerViewHolder(T item, int position, ViewHolder viewHolder, ViewGroup parent);

    public void setCopyList(List<T> list) {
        if (AndroidInstantRuntime.support($ipChange, "46854")) {
            $ipChange.ipc$dispatch("46854", new Object[]{this, list});
            return;
        }
        // If the caller passes the adapter's own list, for example one obtained from getList(),
        // clearing it first would empty both, so the method only refreshes.
        if (null != list && list == mList) {
            notifyDataSetChanged();
            return;
        }
        // The existing list object is reused when present, so a reference returned earlier by
        // getList shows the new contents. A null argument leaves the adapter with an empty list.
        if (null != mList) {
            mList.clear();
        } else {
            mList = new ArrayList<T>();
        }
        if (null != list) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        if (AndroidInstantRuntime.support($ipChange, "46863")) {
            $ipChange.ipc$dispatch("46863", new Object[]{this, list});
            return;
        }
        setCopyList(list);
    }

    /**
     * 追加数据
     *
     * @param list
     */
    public void setMoreList(List<T> list) {
        if (AndroidInstantRuntime.support($ipChange, "46869")) {
            $ipChange.ipc$dispatch("46869", new Object[]{this, list});
            return;
        }
        // Expects mList to exist already, for example after setList. New items go after the
        // current ones, and a null batch only triggers a refresh.
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }


    /**
     * Inner (non-static) class, so instances are created through an adapter instance as in
     * getView. Subclasses fill its fields in initViewHolder and read them in handlerViewHolder.
     */
    public class ViewHolder {
        /**
         * 选择框
         */
        public CheckBox mCheckBox;
        /**
         * convertview view
         */
        public View mView;
        /**
         * 头像 view
         */
        public AvatarImageView mImgIcon;
        /**
         * 名字
         */
        public TextView mTvName;
        /**
         * 职位
         */
        public TextView mTvTitle;
        /**
         * 分割线 view
         */
        public View mDivider;


    }
}
