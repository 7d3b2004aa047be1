/*
 * Backs an Android list adapter with a list of items that subclasses identify by a string id
 * through getId. Count and item reads go straight to mList and treat a null list as empty. Id
 * lookups scan the list from the start. Each mutator replaces, prepends or appends items and then
 * calls notifyDataSetChanged so the attached view redraws.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 集合适配器抽象类，定义适配器所需基本接口与属性
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected List<T> mList;

    protected ListView mListView;

    public AbsListAdapter(Activity context) {
        mContext = context;
        mList = new ArrayList<T>();
    }

    public AbsListAdapter(Activity context, List<T> list) {
		this(context, list, false);
	}

	/**
	 * When copyList is true, mList is still null here, so setCopyList creates a fresh ArrayList
	 * and copies the items into it. Otherwise the adapter shares, and later mutates, the caller's
	 * list.
	 */
	public AbsListAdapter(Activity context, List<T> list, boolean copyList) {
		mContext = context;
		if (copyList) {
			setCopyList(list);
		} else {
			mList = list;
		}
	}
    

    public abstract String getId(T t);

    public Activity getActivity() {
		return mContext;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public T getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    public List<T> getList() {
        return mList;
    }

    public ListView getListView() {
        return mListView;
    }

    /**
     * Returns the index of the first item whose id matches, or -1 if there is none.
     * TextUtils.equals counts two null ids as equal.
     */
    public int getPositionById(String itemId) {
        int i = -1, j = 0;
        for (T t : mList) {
            if (TextUtils.equals(getId(t), itemId)) {
                i = j;
                break;
            }
            j++;
        }
        return i;
    }

    public T getTById(String id) {
        int position = getPositionById(id);
        return (0 <= position && position < getCount())
                ? mList.get(position) : null;
    }

    public void replaceStreamItemById(String id, T newItem, boolean orderByDesc) {
        replaceStreamItemById(id, newItem, orderByDesc, true);
    }

    public void replaceStreamItemById(String id, T newItem, boolean orderByDesc, boolean notify) {
        int index = getPositionById(id);
        // A found item is swapped in place: newItem goes in at index, which shifts the old item to
        // index + 1, where it is removed, so the position is kept.
        if (index != -1) {
            mList.add(index, newItem);
            mList.remove(index + 1);
        } else {
            // An unknown id is appended at the end when orderByDesc is true and inserted at the
            // front otherwise.
            int addPosition = orderByDesc ? mList.size() : 0;
            mList.add(addPosition, newItem);
        }
        // Re-scans for id. If the first match is not newItem (newItem carries another id and a
        // duplicate of id was further down), that leftover item is removed.
        int oldPos = getPositionById(id);
        if (oldPos != -1 && mList.get(oldPos) != newItem) {
            mList.remove(oldPos);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setCopyList(List<T> list) {
        // Passing the adapter's own list back only refreshes the view. Clearing first would also
        // empty the source before addAll.
        if (list != null && list == mList) {
            notifyDataSetChanged();
            return;
        }
        if (mList != null) {
            mList.clear();
        } else {
            mList = new ArrayList<T>();
        }
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setHeadMoreList(List<T> list) {
        if (list != null) {
            // Inserts the whole batch ahead of the existing items and keeps the batch's own order.
            mList.addAll(0,list);
        }
        notifyDataSetChanged();
    }

    public void setList(List<T> list) {
        setCopyList(list);
    }

    public void setMoreList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

}
