/*
 * Generic RecyclerView adapter over a list of items that share one item layout. Subclasses fill
 * each row in convert. The add, remove and clear methods edit the list and send the matching
 * change notifications. Each holder is inflated as a plain BaseViewHolder. It gets a click handler
 * only if a listener was already set when it was created. A non-empty list passed in is used
 * directly, so outside edits to it bypass the notifications.
 */
package com.alibaba.android.uc.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> data;
    private int layoutId;
    protected OnItemClickListener<T> mOnItemClickListener = null;


    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        // An empty input is replaced by a new ArrayList, so the adapter owns a list it can add to.
        this.data = CollectionUtil.isEmpty(data) ? new ArrayList<T>() : data;
        this.layoutId = layoutResId;
    }

    /**
     * Runs after the edit, so preCount is the new size. A match means the list just became
     * non-empty or empty, which triggers a full refresh. For example, adding 3 items to an empty
     * list gives a size of 3, which equals 3.
     */
    private void notifyEmptyChange(int dataCount) {
        int preCount = data != null ? data.size() : 0;
        if (preCount == dataCount) {
            notifyDataSetChanged();
        }
    }

    /**
     * 指定位置插入元素
     */
    public void addData(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position);
        notifyEmptyChange(1);
    }

    protected void bindViewClickListener(final BaseViewHolder holder) {
        if (mOnItemClickListener == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns -1 while a layout is pending, so the bounds check
                // skips those clicks.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < data.size()) {
                    mOnItemClickListener.onClick(view, data.get(pos), pos);
                }
            }
        });
    }

    /**
     * 清空元素
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    protected abstract void convert(@NonNull VH holder, T item, int position);

    public T getItem(@IntRange(from = 0L) int position) {
        // Returns null for a negative position or an empty list, instead of calling get.
        return !CollectionUtil.isEmpty(data) && position >= 0 ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(data) ? 0 : data.size();
    }

    public int getItemPosition(T item) {
        return item != null && !CollectionUtil.isEmpty(data) ? data.indexOf(item) : -1;
    }

    public List<T> getItems() {
        return data;
    }

    @LayoutRes
    public int getLayoutId() {
        return layoutId;
    }

    /**
     * 删除指定位置元素
     */
    public void remove(@IntRange(from = 0L) int position) {
        data.remove(position);
        notifyItemRemoved(position);
        notifyEmptyChange(0);
        // Rebinds the rows from position to the end so that convert sees their shifted positions.
        notifyItemRangeChanged(position, data.size() - position);
    }


    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(getLayoutId(), viewGroup, false);
        // Always builds a BaseViewHolder, so the unchecked cast holds only when VH is
        // BaseViewHolder itself.
        VH baseViewHolder = (VH)new BaseViewHolder(itemView);
        bindViewClickListener(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
        if (!CollectionUtil.isEmpty(data) && data.size() > position) {
            this.convert(vh, data.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, so a partial rebind still ends in a full convert.
        super.onBindViewHolder(holder, position, payloads);
        onBindViewHolder(holder, position);
    }

    /**
     * 添加元素
     */
    public void addData(@NonNull T data) {
        this.data.add(data);
        // the new item sits at the last position
        notifyItemInserted(this.data.size() - 1);
        notifyEmptyChange(1);
    }

    /**
     * 添加元素组
     */
    public void addData(@NonNull Collection<? extends T> collection) {
        if (CollectionUtil.isEmpty(collection)){
            return;
        }
        this.data.addAll(collection);
        // The range starts at the old size. For example, 5 items plus 3 new ones give a size of 8
        // and insert positions 5 to 7.
        notifyItemRangeInserted(this.data.size() - collection.size(), collection.size());
        notifyEmptyChange(collection.size());
    }

    public interface OnItemClickListener<T> {
        void onClick(View v, T t, int pos);
    }

}
