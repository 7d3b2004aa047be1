/*
 * Presents the play list as a virtually endless list: getItemCount reports Integer.MAX_VALUE
 * whenever there is data, and every position is reduced modulo the list size, so position n and n
 * + size show the same item. setListData only swaps the list reference, and the caller must notify
 * changes itself, as setDatas does. Each bound view gets a throttled click listener that passes
 * its item to the optional OnItemClickListener.
 */
package com.alibaba.android.uc.business.radio.view.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class RadioHeaderRecyclerViewAdapter extends RecyclerView.Adapter<RadioHeaderViewHolder> {
    private static transient IpChange $ipChange;

    public interface OnItemClickListener {
        public void onClick(PlayItem item);
    }

    private Context context;
    private List<PlayItem> data;
    private OnItemClickListener clickListener;

    RadioHeaderRecyclerViewAdapter(Context context) {
        super();

        this.context = context;
    }

    /**
     * Returns null when there is no data. Otherwise it wraps the virtual position, for example
     * position 12 with 5 items gives index 2.
     */
    private PlayItem getItemAt(int position) {
        if (AndroidInstantRuntime.support($ipChange, "89918")) {
            return (PlayItem)$ipChange.ipc$dispatch("89918", new Object[]{this, position});
        }

        if (isDataEmpty()) {
            return null;
        }

        position = position % getDataSize();
        if (getDataSize() > position) {
            return this.data.get(position);
        }

        return null;
    }

    /**
     * RadioHeaderHistoryView uses this to turn its stored virtual position into an item.
     */
    PlayItem getItem(int position) {
        if (AndroidInstantRuntime.support($ipChange, "89916")) {
            return (PlayItem)$ipChange.ipc$dispatch("89916", new Object[]{this, position});
        }

        if (getDataSize() == 0) {
            return null;
        }

        position = position % getDataSize();

        if (position == RecyclerView.NO_POSITION) {
            return null;
        }

        return this.data.get(position);
    }

    boolean isDataEmpty() {
        if (AndroidInstantRuntime.support($ipChange, "89920")) {
            return (boolean)$ipChange.ipc$dispatch("89920", new Object[]{this});
        }

        return CollectionUtil.isEmpty(this.data);
    }

    void setOnItemClickListener(OnItemClickListener clickListener) {
        if (AndroidInstantRuntime.support($ipChange, "89923")) {
            $ipChange.ipc$dispatch("89923", new Object[]{this, clickListener});
            return;
        }

        this.clickListener = clickListener;
    }

    /**
     * A null list counts as size 0, which makes getItemCount return 0 and the strip empty.
     */
    int getDataSize() {
        if (AndroidInstantRuntime.support($ipChange, "89917")) {
            return (int)$ipChange.ipc$dispatch("89917", new Object[]{this});
        }

        return this.data != null ? this.data.size() : 0;
    }

    @Override
    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "89919")) {
            return (int)$ipChange.ipc$dispatch("89919", new Object[]{this});
        }

        // Any data at all yields the maximum count, so the strip never reaches an end in practice.
        return getDataSize() > 0 ? Integer.MAX_VALUE : 0;
    }

    void setListData(List<PlayItem> data) {
        if (AndroidInstantRuntime.support($ipChange, "89924")) {
            $ipChange.ipc$dispatch("89924", new Object[]{this, data});
            return;
        }

        // Stores the caller's list as it is, so later changes to that list show through this
        // adapter.
        this.data = data;
    }

    @Override
    public void onBindViewHolder(RadioHeaderViewHolder holder, int position) {
        if (AndroidInstantRuntime.support($ipChange, "89921")) {
            $ipChange.ipc$dispatch("89921", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }

        final PlayItem item = getItemAt(position);
        // With no item, the holder keeps whatever image and click listener it had before.
        if (item == null) {
            return;
        }

        holder.imageView.update(item.cover);

        // A new listener is set on each bind so the captured item matches the current position.
        // clickListener is read at click time, so a later setter call still takes effect.
        holder.itemView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "89915")) {
                    $ipChange.ipc$dispatch("89915", new Object[]{this, v});
                    return;
                }

                if (clickListener != null) {
                    clickListener.onClick(item);
                }
            }
        });
    }

    @Override
    public RadioHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (AndroidInstantRuntime.support($ipChange, "89922")) {
            return (RadioHeaderViewHolder)$ipChange.ipc$dispatch("89922", new Object[]{this, parent, Integer.valueOf(viewType)});
        }

        // Every holder wraps a RadioHeaderItemView, which the history view relies on when it casts
        // attached children.
        RadioHeaderItemView headerItem = new RadioHeaderItemView(context);
        headerItem.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RadioHeaderViewHolder(headerItem);
    }
}
