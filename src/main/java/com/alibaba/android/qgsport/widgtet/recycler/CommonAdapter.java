/*
 * Generic RecyclerView adapter that keeps its own list of items and inflates every row from one
 * layout id. Each bind installs click and long-click handlers on the row, then hands the holder to
 * the subclass's convert. replaceDatas copies the caller's items into the internal list, while
 * getCurrentDatas returns that internal list itself. Clicks pass through a ThrottleClickListener
 * and reach the registered listener together with the bound holder and position.
 */
package com.alibaba.android.qgsport.widgtet.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = "CommonAdapter";

    protected Context mContext;
    protected int mLayoutId;
    /**
     * Initialised here and refilled in place by replaceDatas rather than replaced.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;


    /**
     * Leaves mLayoutId at 0, so a layout id has to be set before holders are created.
     */
    public CommonAdapter(Context context) {
        mContext = context;
    }

    public Context getCommContext() {
        return mContext;
    }

    public List<T> getCurrentDatas() {
        return mDatas;
    }

    public CommonAdapter(Context context, int layoutId, List<T> diskModuleList) {
        mContext = context;
        mLayoutId = layoutId;
        replaceDatas(diskModuleList);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position);
    }

    /**
     * i must lie in 0..getItemCount()-1, or List.get throws IndexOutOfBoundsException.
     */
    public T getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(mDatas) ? 0 : mDatas.size();
    }

    public abstract void convert(BaseViewHolder holder, int Position);

    /**
     * datas must not be null, because addAll would throw. RecyclerView is not notified here, so
     * callers follow this with a notify call.
     */
    public void replaceDatas(List<T> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener OnItemLongClickListener) {
        this.mOnItemLongClickListener = OnItemLongClickListener;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        ThrottleClickListener throttleClickListener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The listener is read at click time, so one registered after binding still
                // receives clicks.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, holder, position);
                }
            }
        };
        holder.itemView.setOnClickListener(throttleClickListener);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning the listener's result lets it consume the long press; with no listener
                // the method returns false and the press is not consumed.
                if (mOnItemLongClickListener != null) {
                    return mOnItemLongClickListener.onItemLongClick(view, holder, position);
                }
                return false;
            }
        });
        // convert runs last, so a subclass that sets its own listener on the item view replaces
        // the ones installed above.
        convert(holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // view type 10 is the multi-broadcast item
        if (viewType == 10) {
            // Both branches inflate the same mLayoutId; only the holder class differs.
            return new MultiBroadcastViewHolder(mContext, parent, mLayoutId);
        } else {
            return new BaseViewHolder(mContext, parent, mLayoutId);
        }
    }
}
