/*
 * A base adapter for the comment wall that holds a snapshot of CommentEntity items and adds a
 * loading row at position 0 whenever the list view has head loading on. toDataPosition shifts list
 * positions past that row. Subclasses create view holders through getViewHolder, and getView binds
 * each holder to an entity, or to null for the header. setDataAndNotify replaces the data from a
 * CommentRespModel and may update the list's load-more flag. It then either keeps the previous
 * first comment in place after a header load, or moves to the last row on room entry or when the
 * user was already at the bottom.
 */
package com.calteno.open.comment.module.widget.listview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.module.widget.listview.TorchCommentListView;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommentWallAdapter<VH extends ViewHolder> extends BaseAdapter {
    private static transient IpChange $ipChange;
 
    /**
     * Row types: getItemViewType returns the literal values 0 and 1, which match these constants.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_LOADING = 0;
    private TorchCommentListView listView;
    /**
     * Replaced as a whole by setDataAndNotify rather than changed in place.
     */
    private List<CommentEntity> items = new ArrayList<>();
    protected Context mContext;

    public AbstractCommentWallAdapter(Context context, TorchCommentListView listView) {
        this.listView = listView;
        mContext = context;
    }

    /**
     * Whether the first row is the loading header shown while more history can be loaded.
     */
    private boolean hasHeader() {
        if (AndroidInstantRuntime.support($ipChange, "10782")) {
            return ((Boolean) $ipChange.ipc$dispatch("10782", new Object[]{this})).booleanValue();
        }
        // The header depends on the list view's state, so turning head loading on or off shifts
        // every position by one.
        return listView.canHeadLoadMore();
    }

    /**
     * Maps a list position to an index in the data, skipping the loading header.
     */
    private int toDataPosition(int sourcePos) {
        if (AndroidInstantRuntime.support($ipChange, "10944")) {
            return ((Integer) $ipChange.ipc$dispatch("10944", new Object[]{this, Integer.valueOf(sourcePos)})).intValue();
        }
        // For example, with the header present, list position 3 maps to data index 2.
        return hasHeader() ? sourcePos - 1 : sourcePos;
    }

    @Override // android.widget.Adapter
    public int getCount() {
        if (AndroidInstantRuntime.support($ipChange, "10881")) {
            return ((Integer) $ipChange.ipc$dispatch("10881", new Object[]{this})).intValue();
        }
        int offsetNum = hasHeader() ? 1 : 0;
        // An empty data set yields no rows even with head loading on, so the header never appears
        // alone. For example, 5 items with the header gives a count of 6.
        if (CollectionUtil.isEmpty(items)) {
            return 0;
        }
        return items.size() + offsetNum;
    }

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getItemViewType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "11208")) {
            return ((Integer) $ipChange.ipc$dispatch("11208", new Object[]{this, Integer.valueOf(position)})).intValue();
        }
        if (hasHeader() && position == 0) {
            return 0;
        }
        return 1;
    }

    @Override // android.widget.Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "11270")) {
            return (View) $ipChange.ipc$dispatch("11270", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        // The header row binds null, because getItem returns null at position 0 when the header is
        // present. Holders for type 0 must accept that.
        VH viewHolder = getViewHolder(getItemViewType(position), position, convertView, parent);
        viewHolder.bind(getItem(position));
        return viewHolder.getConvertView();
    }

    public void setDataAndNotify(CommentRespModel respModel) {
        int lastHeaderPos;
        if (AndroidInstantRuntime.support($ipChange, "11401")) {
            $ipChange.ipc$dispatch("11401", new Object[]{this, respModel});
            return;
        }
        boolean needScroll = false;
        boolean needScrollHead = false;
        // The old size is read before the items are replaced, so the "was at bottom" check uses
        // the previous layout.
        int size = items.size();
        items = new ArrayList<>(respModel.mListComment);
        // On the first load, always scroll to the end.
        if (size <= 0) {
            needScroll = true;
            lastHeaderPos = 0;
        } else {
            // On room entry, or if the last visible row was the old last row, the list follows the
            // new data. The old last row is size with the header and size - 1 without it. For
            // example, with 10 old items and the header, last visible 10 means the user was at the
            // bottom.
            needScroll = (respModel.requestTrigger != RequestTrigger.ENTER_ROOM && listView.getLastVisiblePosition() != size - (!hasHeader() ? 1 : 0)) ? false : true;
            // The user is at the top with the loading header showing, so a prepend should not make
            // the content jump.
            needScrollHead = listView.getFirstVisiblePosition() == 0 && hasHeader();
            lastHeaderPos = 0;
            if (needScrollHead && respModel.addCount > 0) {
                // Row 0 is visible, so child 1 is the first comment below the header. Its top
                // offset is saved and restored after new items are prepended.
                View item = listView.getChildAt(1);
                if (item != null) {
                    lastHeaderPos = item.getTop();
                }
            }
        }
        // Only history responses and room entry change canLoadMore. This can add or remove the
        // header before the notify, so later hasHeader calls may differ from the ones above.
        if (respModel.requestType == RequestType.History || respModel.requestTrigger == RequestTrigger.ENTER_ROOM) {
            listView.setCanLoadMore(respModel.hasMore);
        }
        notifyDataSetChanged();
        if (respModel.requestTrigger == RequestTrigger.HEADER && needScrollHead) {
            // The old first comment now sits after the addCount new items, plus one for the
            // header. For example, with 20 added and the header shown, row 21 is selected at the
            // saved top offset.
            int scrollPosition = respModel.addCount;
            if (hasHeader()) {
                scrollPosition = 1 + scrollPosition;
            }
            Logger.i("needScrollHead:" + scrollPosition + " offset:" + lastHeaderPos);
            listView.setSelectionFromTop(scrollPosition, lastHeaderPos);
        }
        if (needScroll) {
            // Room entry jumps to the last row without animation and returns. Other cases scroll
            // there smoothly.
            if (respModel.requestTrigger == RequestTrigger.ENTER_ROOM) {
                // The last row is items.size() with the header and size - 1 without it. For
                // example, 8 items plus the header gives rows 0 to 8, so the target is 8.
                listView.setSelection(items.size() - (!hasHeader() ? 1 : 0));
                Logger.i("setSelection:" + (items.size() - (!hasHeader() ? 1 : 0)));
                return;
            }
            Logger.i("smoothScrollToPosition:" + (items.size() - (!hasHeader() ? 1 : 0)));
            listView.smoothScrollToPosition(items.size() - (!hasHeader() ? 1 : 0));
        }
    }

    @Override // android.widget.Adapter
    public CommentEntity getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "11014")) {
            return (CommentEntity) $ipChange.ipc$dispatch("11014", new Object[]{this, Integer.valueOf(position)});
        } else if (position == 0 && hasHeader()) {
            return null;
        } else {
            if (CollectionUtil.isEmpty(items) || items.size() <= toDataPosition(position)) {
                return null;
            }
            return items.get(toDataPosition(position));
        }
    }

    @Override // android.widget.Adapter
    public long getItemId(int position) {
        if (AndroidInstantRuntime.support($ipChange, "11028")) {
            return ((Long) $ipChange.ipc$dispatch("11028", new Object[]{this, Integer.valueOf(position)})).longValue();
        }
        // The ID is the position itself, so IDs move whenever rows are prepended or the header
        // appears.
        return (long) position;
    }

    /**
     * Subclasses build or reuse a holder for the given row type, such as the loading header or a
     * default comment row.
     */
    protected abstract VH getViewHolder(int viewType, int position, View convertView, ViewGroup parent);

    @Override // android.widget.BaseAdapter, android.widget.Adapter
    public int getViewTypeCount() {
        if (AndroidInstantRuntime.support($ipChange, "11339")) {
            return ((Integer) $ipChange.ipc$dispatch("11339", new Object[]{this})).intValue();
        }
        // Two row types: the loading header and the default comment row.
        return 1 + 1;
    }
}
