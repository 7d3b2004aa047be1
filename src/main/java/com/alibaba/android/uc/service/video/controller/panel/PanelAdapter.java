/*
 * Renders a vertical list of text rows from PanelBean items, colours one selected row red and the
 * rest white, and reports row taps to a PanelClickListener. setData replaces the items and then
 * calls setIndex, which clamps the selection and triggers a full rebind; onBindViewHolder reads
 * both items and selectedIndex on each bind. The inner view holder reads the adapter's items and
 * listener through its outer reference, so holders must be created by this adapter.
 */
package com.alibaba.android.uc.service.video.controller.panel;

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
import com.calteno.open.video.controller.view.panel.PanelBean;
import com.calteno.open.video.controller.view.panel.PanelClickListener;

import java.util.ArrayList;
import java.util.List;

public class PanelAdapter<T extends PanelBean> extends RecyclerView.Adapter {
    private static transient IpChange $ipChange;
    private Context context;
    /**
     * Filled only by setData, which copies the caller's elements in, so later edits to the
     * caller's list do not show until setData is called again.
     */
    private List<PanelBean> items = new ArrayList();
    private PanelClickListener listener;
    /**
     * Kept inside [0, items.size()) by setIndex, and 0 while the list is empty, because setIndex
     * is the only writer and setData always calls it after replacing items.
     */
    private int selectedIndex = 0;

    public PanelAdapter(Context context2) {
        this.context = context2;
    }

    /**
     * Each row is a bare TextView, and PanelViewHolder casts the item view back to TextView, so
     * the row must stay a TextView.
     */
    private View createItemView() {
        if (AndroidInstantRuntime.support($ipChange, "97598")) {
            return (View) $ipChange.ipc$dispatch("97598", new Object[]{this});
        }
        TextView textView = new TextView(this.context);
        // The dimension
        // is applied as raw pixels.
        textView.setGravity(Gravity.CENTER);
        // Every row spans the parent's width and has the same fixed height, taken from a dimension
        // resource.
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_19));
        return textView;
    }

    public int getItemCount() {
        if (AndroidInstantRuntime.support($ipChange, "97597")) {
            return ((Integer) $ipChange.ipc$dispatch("97597", new Object[]{this})).intValue();
        }
        // Stays 0 until setData receives a non-empty list.
        return this.items.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (AndroidInstantRuntime.support($ipChange, "97599")) {
            $ipChange.ipc$dispatch("97599", new Object[]{this, viewHolder, Integer.valueOf(i)});
            return;
        }
        PanelViewHolder panelViewHolder = (PanelViewHolder) viewHolder;
        panelViewHolder.mTitle.setText(this.items.get(i).getItem());
        // Both branches set a colour because holders are recycled: a row that was red would keep
        // red after reuse. Example: with selectedIndex 2, row 2 is red and rows 0, 1 and 3 are
        // white.
        panelViewHolder.mTitle.setTextColor(ResHelper.getColor(i == this.selectedIndex ? R.color.common_default_red_color : R.color.constant_white));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, because every row is built the same way.
        return AndroidInstantRuntime.support($ipChange, "97600") ? (RecyclerView.ViewHolder) $ipChange.ipc$dispatch("97600", new Object[]{this, viewGroup, Integer.valueOf(i)}) : new PanelViewHolder(createItemView());
    }

    public void setData(List<T> list, int i) {
        if (AndroidInstantRuntime.support($ipChange, "97601")) {
            $ipChange.ipc$dispatch("97601", new Object[]{this, list, Integer.valueOf(i)});
            return;
        }
        // When CollectionUtil.isEmpty reports the list empty, the old items and selection are kept
        // and no refresh happens.
        if (!CollectionUtil.isEmpty(list)) {
            this.items.clear();
            this.items.addAll(list);
            // The selection is set after the items are replaced, because setIndex checks it
            // against the new size: a new list of 3 with index 5 selects row 0.
            setIndex(i);
        }
    }

    public void setIndex(int i) {
        if (AndroidInstantRuntime.support($ipChange, "97602")) {
            $ipChange.ipc$dispatch("97602", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        // Any out-of-range index falls back to the first row; with 4 items, -1 or 4 both become 0.
        if (i < 0 || i >= this.items.size()) {
            i = 0;
        }
        this.selectedIndex = i;
        // A full refresh is used so both the previously selected row and the newly selected row
        // get recoloured.
        notifyDataSetChanged();
    }

    public void setPanelListener(PanelClickListener panelClickListener) {
        if (AndroidInstantRuntime.support($ipChange, "97603")) {
            $ipChange.ipc$dispatch("97603", new Object[]{this, panelClickListener});
            return;
        }
        // Replaces any earlier listener; a null listener stops click reports, since onClick checks
        // for null.
        this.listener = panelClickListener;
    }

    public class PanelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private static transient IpChange $ipChange;
        public TextView mTitle;

        public PanelViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view;
            this.mTitle = textView;
            // The holder handles its own clicks so it can look up its position at tap time rather
            // than at bind time.
            textView.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (AndroidInstantRuntime.support($ipChange, "97596")) {
                $ipChange.ipc$dispatch("97596", new Object[]{this, view});
            } else if (PanelAdapter.this.listener != null) {
                // May be RecyclerView.NO_POSITION (-1) while a layout is pending; the range check
                // below drops such taps.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < PanelAdapter.this.items.size()) {
                    // Only the listener is told; the highlight does not move unless the caller
                    // then calls setIndex.
                    PanelAdapter.this.listener.onItemClick(PanelAdapter.this.items.get(adapterPosition), adapterPosition);
                }
            }
        }
    }
}
