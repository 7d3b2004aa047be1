/*
 * Lets a CommonAdapter show rows with different layouts by asking a MultiItemTypeSupport for each
 * position's view type and for the layout id of each type. getItemViewType maps a position and its
 * data item to a type. onCreateViewHolder then looks up that type's layout, stores it in the
 * inherited mLayoutId field, and hands creation to the base class.
 */
package com.alibaba.android.qgsport.widgtet.recycler.multy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 带拓展支持多类型ViewHolder
 */
public abstract class AbstractMultiItemCommonAdapter<T> extends CommonAdapter<T> {
    private static transient IpChange $ipChange;
    /**
     * Supplies both the view type for each position and the layout for each type. The Context-only
     * constructor leaves it null, so it must be set before the adapter is bound.
     */
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public AbstractMultiItemCommonAdapter(Context context) {
        super(context);
    }

    public AbstractMultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // The layout id is -1 because the real layout is chosen per view type in
        // onCreateViewHolder.
        super(context, -1, datas);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        // When a dispatch handler is installed for this method's key, the call and its arguments
        // go to that handler and its result is returned instead of running the body.
        if (AndroidInstantRuntime.support(change, "42426")) {
            return (BaseViewHolder) change.ipc$dispatch("42426", new Object[]{this, parent, Integer.valueOf(viewType)});
        }
        int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        // Assigned before calling super so that the base creation step sees the layout for this
        // viewType; mLayoutId is overwritten on every call.
        this.mLayoutId = layoutId;//支持多样式
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "42415")) {
            return ((Integer) change.ipc$dispatch("42415", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        // The item at the position is passed along with the position, and mDatas.get throws if the
        // position is outside the data list.
        return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
    }

}
