/*
 * Wraps a list of data items with ordered header views before them and footer views after them,
 * all in one RecyclerView adapter, so adapter positions run headers, then data, then footers. Each
 * header or footer view is stored in mViewTypeMap under its view id, and that id is also its view
 * type. getItemViewType, onCreateViewHolder, onBindViewHolder and the grid span lookup therefore
 * all recognise these rows with one map lookup. Subclasses give data view types through
 * getItemType, create data holders in onCreate and fill them in onBind.
 */
package com.alibaba.android.user.contact.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description 支持添加HeaderView和FooterView{@link RecyclerView.ViewHolder}
 */
public abstract class AbsRecyclerAdapterWithHeaderAndFooter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();

    /**
     * Maps a header or footer view id to the view itself; a type found here gets a plain Holder
     * around that view and never reaches onBind, so getItemType must not return the id of a
     * registered view.
     */
    public final SparseArray<View> mViewTypeMap = new SparseArray<>();

    /**
     * Extra data view types that fill a whole row in a GridLayoutManager, besides every header and
     * footer type.
     */
    public final Set<Integer> mWholeLineViewType = new HashSet<>();

    /**
     * Held by reference, so addDatas appends to this same list object; null means there are no
     * data rows.
     */
    private List<T> mDatas;

    private OnItemClickListener mOnItemClickListener;

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Appends only when a list was already given to setDatas; with no list set, the new items are
     * dropped.
     */
    public void addDatas(List<T> datas) {
        if (mDatas != null && datas != null) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public boolean addFooterView(View v) {
        if (mFooterViews.contains(v)) {
            return false;
        }
        // Views with the same id share one map entry, so each header and footer needs a distinct
        // id.
        mViewTypeMap.put(v.getId(), v);
        mFooterViews.add(v);
        // The footer was appended, so its adapter position is the new last one, getItemCount() -
        // 1.
        notifyItemInserted(getItemCount() - 1);
        return true;
    }

    public boolean addHeaderView(View v) {
        return insertHeaderView(v, mHeaderViews.size());
    }

    /**
     * 在某个View的前面继续插入View
     */
    public boolean addViewFrontOfOther(View v, View relativeView) {
        // Only a view already among the headers can be the reference; the new view takes its index
        // and moves it one place down.
        if (mHeaderViews.contains(relativeView)) {
            int index = mHeaderViews.indexOf(relativeView);
            return insertHeaderView(v, index);
        }
        return false;
    }

    public void addWholeLineViewType(int viewType) {
        mWholeLineViewType.add(viewType);
    }

    /**
     * 插入一个Header
     */
    private boolean insertHeaderView(View v, int index) {
        // Rejects a view that is already a header and any negative index; an index past the end
        // appends instead.
        if (mHeaderViews.contains(v) || index < 0) {
            return false;
        }
        mViewTypeMap.put(v.getId(), v);
        if (index < mHeaderViews.size()) {
            mHeaderViews.add(index, v);
            notifyItemInserted(index);
        } else {
            mHeaderViews.add(v);
            notifyItemInserted(mHeaderViews.size() - 1);
        }
        return true;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    private int getDataCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * Subtracts the header count from the layout position, e.g. layout position 3 with 2 headers
     * gives data index 1.
     */
    private int getDataPosition(RecyclerView.ViewHolder vh) {
        return vh.getLayoutPosition() - mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return mHeaderViews.size() + getDataCount() + mFooterViews.size();
    }

    /**
     * 返回数据项的视图类型
     */
    public abstract int getItemType(T data);

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, 3 data items and 1 footer, positions 0 and 1 return the header ids, 2 to
        // 4 map to data indexes 0 to 2, and position 5 gives footer index 5 - (3 + 2) = 0.
        int type;
        if (position < mHeaderViews.size()) {
            type = mHeaderViews.get(position).getId();
        } else if (position >= mHeaderViews.size() + getDataCount()) {
            int layoutIndex = position - (getDataCount() + mHeaderViews.size());
            type = mFooterViews.get(layoutIndex).getId();
        } else {
            type = getItemType(mDatas.get(position - mHeaderViews.size()));
        }
        return type;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // The lookup is installed only if the grid manager is set before the adapter is
            // attached; header, footer and whole-line types then take the full span count and
            // other items take one cell.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    return (mViewTypeMap.get(type) != null) || mWholeLineViewType.contains(type) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Header and footer rows already hold their own view, so there is nothing to bind.
        if (mViewTypeMap.get(type) != null) {
            return;
        }

        // The data index and item are captured so a click reports the index into the data list,
        // not the adapter position.
        final int dataPosition = position - mHeaderViews.size();
        final T data = mDatas != null ? mDatas.get(dataPosition) : null;
        onBind(holder, position, data);
        if (mOnItemClickListener != null) {
            // Set on each bind because a recycled holder may now show another item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(dataPosition, data);
                }
            });
        }
    }

    public abstract void onBind(RecyclerView.ViewHolder holder, int position, T data);

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mViewTypeMap.get(viewType) != null) {
            return new Holder(mViewTypeMap.get(viewType));
        }
        return onCreate(parent, viewType);
    }

    public void removeFooterView(int index) {
        if (index < mFooterViews.size() && index >= 0) {
            mFooterViews.remove(index);
            // Footers follow all headers and data, so footer index 0 with 2 headers and 3 items is
            // position 5.
            notifyItemRemoved(mHeaderViews.size() + getDataCount() + index);
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.contains(view)) {
            removeFooterView(mFooterViews.indexOf(view));
        }
    }

    public void removeHeaderView(View header) {
        if (mHeaderViews.contains(header)) {
            removeHeaderAt(mHeaderViews.indexOf(header));
        }
    }

    private void removeHeaderAt(int index) {
        if (index < mHeaderViews.size() && index >= 0) {
            mHeaderViews.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Stores the reference without notifying; call notifyDataSetChanged afterwards to refresh.
     */
    public void setDatas(@Nullable List<T> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
