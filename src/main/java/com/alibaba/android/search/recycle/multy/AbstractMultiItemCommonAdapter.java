/*
 * Picks a layout per list item through a MultiItemTypeSupport. getItemViewType asks the support
 * object for a type, using the position and its item in mDatas. onCreateViewHolder then turns that
 * type into a layout id, stores it in the inherited mLayoutId and hands creation to CommonAdapter.
 * The one-argument constructor leaves mMultiItemTypeSupport null, so it must be assigned before
 * the adapter asks for types or holders.
 */
package com.alibaba.android.search.recycle.multy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.qgsport.widgtet.recycler.BaseViewHolder;
import com.alibaba.android.qgsport.widgtet.recycler.CommonAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * A CommonAdapter supporting multiple types of list items; the layout of each item
 * is chosen by its MultiItemTypeSupport.
 */
public abstract class AbstractMultiItemCommonAdapter<T> extends CommonAdapter<T> {
    private transient static IpChange $ipChange;
    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

    public AbstractMultiItemCommonAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // If AndroidInstantRuntime.support accepts $ipChange for this id, the call goes to
        // ipc$dispatch and its result is returned in place of the body below; each method here
        // starts this way.
        if (AndroidInstantRuntime.support($ipChange, "54448")) {
            return ((Integer) $ipChange.ipc$dispatch("54448", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        // position must index mDatas, since the item at that position is passed to the type
        // lookup.
        return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
    }

    /**
     * @param context               The request context.
     * @param datas                 The data list.
     * @param multiItemTypeSupport  The multi item type support.
     */
    public AbstractMultiItemCommonAdapter(Context context, List<T> datas, MultiItemTypeSupport<T> multiItemTypeSupport) {
        // -1 is passed as the layout id because each layout is chosen per view type in
        // onCreateViewHolder.
        super(context, -1, datas);
        mMultiItemTypeSupport = multiItemTypeSupport;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (AndroidInstantRuntime.support($ipChange, "54453")) {
            return (BaseViewHolder) $ipChange.ipc$dispatch("54453", new Object[]{this, viewGroup, Integer.valueOf(viewType)});
        }
        // mLayoutId is assigned before the super call so that creation uses this viewType's
        // layout; the field is shared and keeps the last type created.
        mLayoutId = mMultiItemTypeSupport.getLayoutId(viewType);
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
