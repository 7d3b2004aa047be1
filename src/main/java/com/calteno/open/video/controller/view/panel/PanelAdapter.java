/*
 * Feeds a RecyclerView with single-line text rows built from PanelBean items, drawing the row at
 * the selected index in red and the others in white. setData copies the caller's items into the
 * adapter's own list, then calls setIndex, which clamps the index and sends a full change notice.
 * Clicks travel from each row's holder to the registered PanelClickListener with the item and its
 * position. The adapter never moves the selection on a click, so a caller must call setIndex to
 * move the highlight. Most methods first offer the call to $ipChange and skip their own body when
 * AndroidInstantRuntime reports support for that method's id.
 */
package com.calteno.open.video.controller.view.panel;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

import java.util.ArrayList;
import java.util.List;

public class PanelAdapter<T extends PanelBean> extends RecyclerView.Adapter {

    private transient static IpChange $ipChange;

    /**
     * Adapter-owned copy of the items; positions in this list are the row positions used by
     * binding and clicks.
     */
    private List<PanelBean> panelItems = new ArrayList<>();

    /**
     * Row drawn in red; setIndex keeps it within 0..size-1, or sets it to 0 when the list is
     * empty.
     */
    private int selectedIndex = 0;

    private PanelClickListener clickListener;

    public class PanelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private transient static IpChange $ipChange;

        public TextView mTitle;

        /**
         * The row view itself is the TextView, so this cast holds only for views made by
         * createItemView.
         */
        public PanelViewHolder(View view) {
            super(view);
            mTitle = (TextView) view;
            mTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (AndroidInstantRuntime.support($ipChange, "41861")) {
                $ipChange.ipc$dispatch("41861", new Object[]{this, v});
                return;
            }
            // getAdapterPosition can fall outside the list, for example NO_POSITION (-1) while the
            // data is changing, so the bounds check keeps get() from throwing.
            if (clickListener != null) {
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < panelItems.size()) {
                    // Only reports the click; selectedIndex is left unchanged.
                    clickListener.onItemClick(panelItems.get(adapterPosition), adapterPosition);
                }
            }
        }
    }

    private View createItemView() {
        if (AndroidInstantRuntime.support($ipChange, "41906")) {
            return (View) $ipChange.ipc$dispatch("41906", new Object[]{this});
        }
        // Rows are built in code rather than inflated, and the height comes from one dimension
        // resource, so all rows are the same height.
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Each row spans the list width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56));
        textView.setLayoutParams(layoutParams);
        // The unit matches the pixel value from getDimenInt.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_19));
        return textView;
    }

    public PanelAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "41893")) {
            return ((Integer) $ipChange.ipc$dispatch("41893", new Object[]{this})).intValue();
        }
        return this.panelItems.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (AndroidInstantRuntime.support($ipChange, "41918")) {
            $ipChange.ipc$dispatch("41918", new Object[]{this, viewHolder, Integer.valueOf(i)});
            return;
        }
        PanelViewHolder panelViewHolder = (PanelViewHolder) viewHolder;
        // Position i indexes panelItems directly, and the row text is PanelBean.getItem.
        panelViewHolder.mTitle.setText(this.panelItems.get(i).getItem());
        // Recycled holders keep their old color, so a color is set on every bind for both the
        // selected and the unselected case.
        panelViewHolder.mTitle.setTextColor(ResHelper.getColor(i == this.selectedIndex ? R.color.common_default_red_color : R.color.constant_white));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (AndroidInstantRuntime.support($ipChange, "41932")) {
            return (RecyclerView.ViewHolder) $ipChange.ipc$dispatch("41932", new Object[]{this, viewGroup, Integer.valueOf(i)});
        }
        // The view type argument is ignored because there is only one kind of row.
        return new PanelViewHolder(createItemView());
    }

    /**
     * Does nothing when CollectionUtil reports the list empty, so the previous items and selection
     * stay.
     */
    public void setData(List<T> list, int i) {
        if (AndroidInstantRuntime.support($ipChange, "41949")) {
            $ipChange.ipc$dispatch("41949", new Object[]{this, list, Integer.valueOf(i)});
        } else if (!CollectionUtil.isEmpty(list)) {
            // Clearing and then adding copies the element references, so later adds or removals in
            // the caller's list do not reach the adapter.
            this.panelItems.clear();
            this.panelItems.addAll(list);
            // The selection is applied after the new items are in place, so setIndex clamps
            // against the new size.
            setIndex(i);
        }
    }

    public void setIndex(int i) {
        if (AndroidInstantRuntime.support($ipChange, "41961")) {
            $ipChange.ipc$dispatch("41961", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Out-of-range indexes fall back to the first row: with 3 items, both 5 and -1 become 0.
        if (i < 0 || i >= this.panelItems.size()) {
            i = 0;
        }
        this.selectedIndex = i;
        // The same full change notice serves both new data and a new selection, and rebinding the
        // rows moves the red highlight.
        notifyDataSetChanged();
    }

    public void setPanelListener(PanelClickListener panelClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "41974")) {
            $ipChange.ipc$dispatch("41974", new Object[]{this, panelClickListener});
            return;
        }
        // Replaces any earlier listener; null stops click reports, because onClick checks for it.
        this.clickListener = panelClickListener;
    }
}
