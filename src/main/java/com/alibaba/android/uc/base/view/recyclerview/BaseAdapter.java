/*
 * Keeps an ordered list of items for a RecyclerView and hands view-type choice, holder creation
 * and binding to a RecyclerViewItemBinderManager that is filled through addItemBinder. Each
 * mutator first changes the shared items list and then sends the matching notify call, so
 * RecyclerView's view of the data matches getItemCount. Holders created here get a data lookup
 * through getData and click and long-click listeners that resolve the adapter position when the
 * tap happens. Binding always goes through the payload-aware onBindViewHolder, which also carries
 * the SingleValueUpdater objects sent by updateSingle.
 */
package com.alibaba.android.uc.base.view.recyclerview;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 基类Adapter
 * - 内置支持{@link BaseViewHolder}
 * - 内置支持{@link RecyclerViewItemBinder}
 * - 内置支持点击和长按事件
 *
 * @param <Data> data
 */
public class BaseAdapter<Data> extends RecyclerView.Adapter<BaseViewHolder<Data>> {
    /**
     * Checked at the top of every method except the constructor: when
     * AndroidInstantRuntime.support accepts it for the method's id string, the arguments go to
     * ipc$dispatch and the rest of the method body does not run.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = BaseAdapter.class.getSimpleName();

    /**
     * Used only by moveSingle to save and restore layout state around a move; while it is null
     * that step is skipped.
     */
    @Nullable
    private RecyclerView.LayoutManager layoutManager;

    protected Context mContext;

    protected RecyclerViewItemBinderManager mItemBinderManager;

    /**
     * Backing list for every position-based method; getItemCount, getItemViewType and binding all
     * read from it.
     */
    @NonNull
    private List<Data> items = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
        // Each adapter owns its own manager, so binders registered on one adapter never affect
        // another.
        mItemBinderManager = new RecyclerViewItemBinderManager();
    }

    /**
     * 点击回调
     */
    protected OnItemClickListener<Data> mOnItemClickListener;

    /**
     * Called from handleItemClick only when the tapped holder's current position maps to a
     * non-null item.
     */
    public interface OnItemClickListener<Data> {
        /**
         * item 点击响应
         *
         * @param parent parentView
         * @param view   viewHolder
         * @param pos    位置
         * @param data   data
         */
        void onItemClickListener(@NonNull ViewGroup parent, @NonNull BaseViewHolder<Data> view,
                                 int pos, @NonNull Data data);
    }

    /**
     * 长点击回调
     */
    protected OnItemLongClickListener<Data> mOnItemLongClickListener;

    /**
     * The adapter returns true to the view after a long click whether or not a listener is set,
     * whatever this method returns.
     */
    public interface OnItemLongClickListener<Data> {

        /**
         * item 长点击响应
         *
         * @param parent parentView
         * @param pos    位置
         * @param data   data
         * @return 是否消费事件
         */
        boolean onItemLongClick(@NonNull ViewGroup parent, int pos, @NonNull Data data);

    }

    /**
     * item的更新方法，允许局部更新
     *
     * @param <VH> viewHolder type
     */
    public interface SingleValueUpdater<VH extends BaseViewHolder<?>> {
        /**
         * 更新item
         *
         * @param vh       viewHolder必须是最终类型
         * @param position position
         */
        void onUpdate(@NonNull VH vh, int position);
    }

    /*********************************Adapter常用的方法******************************************/

    /**
     * 更新对应位置的数据
     *
     * @param position 位置
     * @param data     data
     */
    public void replaceData(int position, @NonNull Data data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41496")) {
            ipChange.ipc$dispatch("41496", new Object[]{this, Integer.valueOf(position), data});
            return;
        }

        // List.set throws IndexOutOfBoundsException for a position outside 0..size-1, so nothing
        // is notified in that case.
        items.set(position, data);
        notifyItemChanged(position);
    }

    /**
     * 默认在末尾添加
     *
     * @param data data
     */
    public void add(@NonNull Data data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41296")) {
            ipChange.ipc$dispatch("41296", new Object[]{this, data});
            return;
        }

        // Inserting at index size appends; List.add accepts size itself as a position.
        add(items.size(), data);
    }

    /**
     * 根据位置添加item
     *
     * @param position 位置
     * @param data     数据
     */
    public void add(@IntRange(from = 0) int position, @NonNull Data data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41308")) {
            ipChange.ipc$dispatch("41308", new Object[]{this, Integer.valueOf(position), data});
            return;
        }

        items.add(position, data);
        notifyItemInserted(position);
    }

    /**
     * 默认在末尾添加新数据
     *
     * @param newDatas 新数据
     */
    public void addAll(@NonNull List<Data> newDatas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41317")) {
            ipChange.ipc$dispatch("41317", new Object[]{this, newDatas});
            return;
        }

        addAll(items.size(), newDatas);
    }

    /**
     * 在指定位置添加新数据
     *
     * @param position 位置
     * @param newDatas 新数据
     */
    public void addAll(@IntRange(from = 0) int position, @NonNull List<Data> newDatas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41322")) {
            ipChange.ipc$dispatch("41322", new Object[]{this, Integer.valueOf(position), newDatas});
            return;
        }

        // Items go in at position in their given order; with [A, B], addAll(1, [X, Y]) gives [A,
        // X, Y, B] and notifies a range of 2 starting at 1.
        this.items.addAll(position, newDatas);
        notifyItemRangeInserted(position, newDatas.size());
    }

    /**
     * 添加 ItemViewBinder
     *
     * @param itemViewBinder binder
     * @return adapter
     */
    public BaseAdapter<Data> addItemBinder(@NonNull RecyclerViewItemBinder<Data> itemViewBinder) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41335")) {
            return (BaseAdapter) ipChange.ipc$dispatch("41335", new Object[]{this, itemViewBinder});
        }

        // Returns this so several binders can be registered in one chained expression.
        mItemBinderManager.addItemBinder(itemViewBinder);
        return this;
    }

    /**
     * 通过位置获取data
     *
     * @param pos 位置
     * @return 对应位置的data
     */
    @Nullable
    public Data getData(int pos) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41352")) {
            return (Data) ipChange.ipc$dispatch("41352", new Object[]{this, Integer.valueOf(pos)});
        }

        // Accepts only 0..size-1; with 3 items, pos -1 or 3 gives null, and with an empty list
        // every position gives null because size - 1 is -1.
        if (pos < 0 || pos > items.size() - 1) {
            return null;
        }
        return items.get(pos);
    }

    /**
     * 获取数据列表
     *
     * @return 数据列表
     */
    @NonNull
    public List<Data> getDatas() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41363")) {
            return (List) ipChange.ipc$dispatch("41363", new Object[]{this});
        }

        // The wrapper is a live view, so later changes to items show through it, but writes
        // through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(items); // 返回一个只读的列表
    }

    @Override
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41370")) {
            return ((Integer) ipChange.ipc$dispatch("41370", new Object[]{this})).intValue();
        }

        return items.size();
    }

    /**
     * 根据位置获取返回值
     *
     * @param position item位置
     * @return 类型
     */
    @Override
    public int getItemViewType(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41377")) {
            return ((Integer) ipChange.ipc$dispatch("41377", new Object[]{this, Integer.valueOf(position)})).intValue();
        }

        // The manager picks the type from the whole list plus the position, so one adapter can
        // show mixed layouts.
        return mItemBinderManager.getItemViewType(items, position);
    }

    /**
     * 根据 itemCreator 创建 viewHolder
     *
     * @param parent   parentView
     * @param viewType ViewType
     * @return viewHolder
     */
    @NonNull
    @Override
    public BaseViewHolder<Data> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41461")) {
            return (BaseViewHolder) ipChange.ipc$dispatch("41461", new Object[]{this, parent, Integer.valueOf(viewType)});
        }

        // Integer.MIN_VALUE 表示占位用的空 ViewHolder
        if (viewType == Integer.MIN_VALUE) {
            // A Space draws nothing, and this holder gets no data lookup and no click listeners,
            // so it never reaches the item callbacks.
            return new DummyViewHolder<>(new Space(parent.getContext()));
        }
        final BaseViewHolder<Data> vh = mItemBinderManager.createViewHolder(parent, viewType);
        // Routing lookups through getData means an out-of-range position yields null instead of
        // throwing.
        vh.setDataFetcher(this::getData);
        // The listeners are attached once per created holder and read getAdapterPosition when the
        // tap happens, so a recycled holder bound to a new position still reports the right item.
        vh.itemView.setOnClickListener(v -> handleItemClick(vh, parent, v));
        vh.itemView.setOnLongClickListener(v -> handleItemLongClick(vh, parent, v));
        return vh;
    }

    /**
     * 子类不应该重载我，如果想重载{@link #onBindViewHolder(BaseViewHolder, int, List)}处理payloads
     */
    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41446")) {
            ipChange.ipc$dispatch("41446", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }

        // RecyclerView calls the three-argument onBindViewHolder, whose call to super lands here;
        // this method only logs, and the actual binding happens in the payload version.
        Logger.d(TAG, "position = " + position);
    }

    /**
     * 设置数据的时候，手动构建差分
     *
     * @param datas      RecyclerViewItemData列表
     * @param diffResult DiffResult
     */
    public void setDatas(@NonNull List<Data> datas, @NonNull DiffUtil.DiffResult diffResult) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41532")) {
            ipChange.ipc$dispatch("41532", new Object[]{this, datas, diffResult});
            return;
        }

        // The list is refilled before dispatchUpdatesTo so the insert, remove and move callbacks
        // see the new count; diffResult must have been computed from the old contents to datas.
        items.clear();
        items.addAll(datas);
        diffResult.dispatchUpdatesTo(this);
    }

    public void setDatas(@NonNull List<Data> datas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41509")) {
            ipChange.ipc$dispatch("41509", new Object[]{this, datas});
            return;
        }

        // Keeps the caller's list object itself, so later add and remove calls change that list
        // and it must be mutable; changes the caller makes to it later skip any notify call.
        items = datas;
        notifyDataSetChanged();
    }

    /**
     * 移动单个item
     *
     * @param fromPosition from
     * @param toPosition   to
     */
    public void moveSingle(@IntRange(from = 0) int fromPosition, @IntRange(from = 0) int toPosition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41414")) {
            ipChange.ipc$dispatch("41414", new Object[]{this, Integer.valueOf(fromPosition), Integer.valueOf(toPosition)});
            return;
        }

        // Both positions must lie in 0..size-1; with 4 items, moveSingle(0, 4) returns without
        // changing anything.
        if (fromPosition < 0 || fromPosition >= items.size() || toPosition < 0 || toPosition >= items.size()) {
            // 不合法的数据
            return;
        }
        if (fromPosition == toPosition) {
            return;
        }
        // The entry is shifted to the new position, matching notifyItemMoved. Out-of-range positions and equal
        // positions return earlier without any change.
        items.add(toPosition, items.remove(fromPosition));
        // 移动前保存列表状态，移动后恢复
        final Parcelable listState = layoutManager != null
                ? layoutManager.onSaveInstanceState() : null;
        notifyItemMoved(fromPosition, toPosition);
        // Restoring the state captured before notifyItemMoved keeps the layout where it was before
        // the move.
        if (layoutManager != null) {
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    /**
     * 更新单个item
     *
     * @param position     位置
     * @param payloadUpate 局部刷新
     */
    public <VH> void updateSingle(@IntRange(from = 0) int position, @NonNull SingleValueUpdater<? extends BaseViewHolder<VH>> payloadUpate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41556")) {
            ipChange.ipc$dispatch("41556", new Object[]{this, Integer.valueOf(position), payloadUpate});
            return;
        }

        // The updater travels as a payload through notifyItemChanged into onBindViewHolder(holder,
        // position, payloads), which hands it to the binder manager with the holder.
        notifyItemChanged(position, payloadUpate);
    }

    /**
     * 有些需要局部刷新的部分，可以重写进行处理
     * - 目前支持局部更新ViewHolder
     * - 子类不应该重写{@link #onBindViewHolder(BaseViewHolder, int)},而应该特例化{@link #onBindViewHolder(BaseViewHolder, int, List)}
     *
     * @param holder   holder
     * @param position 位置
     * @param payloads payloads 区分 {@link Collections#emptyList()}和{@code null}
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<Data> holder, int position,
                                 @NonNull List<Object> payloads) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41452")) {
            ipChange.ipc$dispatch("41452", new Object[]{this, holder, Integer.valueOf(position), payloads});
            return;
        }

        // The super call reaches the two-argument method, which only logs; the manager then binds
        // the item with the payloads, and an empty payload list means a full bind.
        super.onBindViewHolder(holder, position, payloads);
        mItemBinderManager.bindItem(items, holder, position, payloads);
        Logger.d(TAG, "position = " + position + ",payloads = " + payloads);
    }

    /**
     * 设置 OnItemClickListener
     *
     * @param onItemClickListener listener
     */
    public void setOnItemClickListener(OnItemClickListener<Data> onItemClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41541")) {
            ipChange.ipc$dispatch("41541", new Object[]{this, onItemClickListener});
            return;
        }

        // Passing null turns item click callbacks off; handleItemClick checks for null.
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 设置 onItemLongClickListener
     *
     * @param onItemLongClickListener listener
     */
    public void setOnItemLongClickListener(OnItemLongClickListener<Data> onItemLongClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41550")) {
            ipChange.ipc$dispatch("41550", new Object[]{this, onItemLongClickListener});
            return;
        }

        mOnItemLongClickListener = onItemLongClickListener;
    }

    private void handleItemClick(BaseViewHolder holder, ViewGroup parent, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41387")) {
            ipChange.ipc$dispatch("41387", new Object[]{this, holder, parent, view});
            return;
        }

        if (mOnItemClickListener != null) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1), for example while the
            // holder is being removed; getData(-1) returns null, so that tap is dropped.
            int position = holder.getAdapterPosition();
            final Data data = getData(position);
            if (null != data) {
                mOnItemClickListener.onItemClickListener(parent, holder, position, data);
            }
        }
    }

    private boolean handleItemLongClick(BaseViewHolder holder, ViewGroup viewGroup, View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41407")) {
            return ((Boolean) ipChange.ipc$dispatch("41407", new Object[]{this, holder, viewGroup, view})).booleanValue();
        }

        if (mOnItemLongClickListener != null) {
            int position = holder.getAdapterPosition();
            final Data data = getData(position);
            if (null != data) {
                mOnItemLongClickListener.onItemLongClick(viewGroup, position, data);
            }
        }
        // The long click counts as handled even with no listener, so the view does not fall back
        // to a normal click afterwards.
        return true;
    }


    /**
     * 删除一条数据
     *
     * @param position item position
     */
    public void remove(@IntRange(from = 0) int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41476")) {
            ipChange.ipc$dispatch("41476", new Object[]{this, Integer.valueOf(position)});
            return;
        }

        // List.remove(int) throws for an invalid index before any notify call, leaving
        // RecyclerView's state unchanged.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 删除一部分数据
     *
     * @param positionStart item 起始位置
     * @param length        item 长度
     */
    public void removeAll(@IntRange(from = 0) int positionStart, @IntRange(from = 1) int length) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "41490")) {
            ipChange.ipc$dispatch("41490", new Object[]{this, Integer.valueOf(positionStart), Integer.valueOf(length)});
            return;
        }

        // 去除异常情况，得到真实数据长度
        int trueSize = Math.min(length, items.size() - positionStart);
        // The length is cut to what remains after positionStart; with 5 items, removeAll(3, 4)
        // removes 2 items, and any positionStart of 5 or more gives a size of 0 or less and
        // returns.
        if (trueSize <= 0) {
            return;
        }
        // Clearing the subList view removes that range from items in place, and the range removed
        // matches the range then notified.
        items.subList(positionStart, positionStart + trueSize).clear();

        notifyItemRangeRemoved(positionStart, trueSize);
    }
}
