/*
 * Shows one rule group as a titled, wrapping grid of single-choice tags and keeps the selection in
 * step with the RuleInfo selected flags. bindData hides the view when the group is null or empty.
 * Otherwise it hands the group's rules list to TagListAdapter and refreshes it. The adapter keeps
 * that same list, so clicks change the flags on the group's own RuleInfo objects. confirm makes
 * the current selection the confirmed one and stores the list back into the group, while reset
 * returns either to the default item or to the last confirmed one.
 */
package com.alibaba.android.uc.business.filter.component.widget.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.filter.component.utils.FeedFilterUtils;
import com.alibaba.android.uc.business.filter.component.widget.IFilterItemBinder;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleGroupInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.RuleInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewHider;

public class FilterTagItemView extends FrameLayout implements IFilterItemBinder {
    private static transient IpChange $ipChange;
    /**
     * Created in the constructor, so it is never null once the view exists.
     */
    private final TagListAdapter adapter;
    /**
     * Set only by bindData; until then confirm does nothing.
     */
    private RuleGroupInfo groupInfo;
    private final TextView title;

    /**
     * Tracks the default item from the data, the current selection (-1 until a click or a bind
     * sets it) and the last confirmed item, which starts at the default item (or 0 without one).
     */
    public static class TagListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static transient IpChange $ipChange;
        private int confirmedIndex;
        private int defaultIndex;
        /**
         * setData assigns the caller's list here, so flag changes made by the adapter show up in
         * that list too.
         */
        private List<RuleInfo> items = new ArrayList<>();
        /**
         * -1 means nothing has been selected yet, and resetSelection does nothing while it holds
         * that value.
         */
        private int selectedIndex = -1;

        /**
         * Clears the selected state of every attached child except me, and clears every item's
         * flag; the caller sets the flag of the selected item afterwards.
         */
        private static void deselectOthers(@NonNull ViewGroup parent, View me, @NonNull List<RuleInfo> infos) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86956")) {
                change.ipc$dispatch("86956", new Object[]{parent, me, infos});
                return;
            }
            // Only attached children are deselected directly. Items scrolled off screen pick up
            // their state from the flags when rebound, and the loop below clears those flags.
            int i = 0;
            while (i < parent.getChildCount()) {
                View child = parent.getChildAt(i);
                if (child != me) {
                    child.setSelected(false);
                }
                i++;
            }
            for (RuleInfo info : infos) {
                info.selected = false;
            }
        }

        private RuleInfo getRuleInfo(int pos) {
            IpChange change = $ipChange;
            // A position outside the list returns a new RuleInfo, so the bind shows an empty
            // default item instead of throwing.
            return AndroidInstantRuntime.support(change, "86948") ? (RuleInfo) change.ipc$dispatch("86948", new Object[]{this, pos}) : (pos < 0 || pos >= getItemCount()) ? new RuleInfo() : this.items.get(pos);
        }

        private void onItemClick(View me, @NonNull FlexboxAdapterHolder holder, @NonNull ViewGroup parent, View view) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86949")) {
                change.ipc$dispatch("86949", new Object[]{this, me, holder, parent, view});
                return;
            }
            // The order matters: the clicked view and position are recorded first, then all other
            // views and every flag are cleared, and only then is the clicked item's flag set.
            // Setting the flag before deselectOthers would be undone by its clearing loop.
            me.setSelected(true);
            this.selectedIndex = holder.getAdapterPosition();
            deselectOthers(parent, me, this.items);
            this.items.get(this.selectedIndex).selected = true;
        }

        private void resetSelection(boolean useDefault) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86952")) {
                change.ipc$dispatch("86952", new Object[]{this, useDefault});
            } else if (this.selectedIndex != -1) {
                if (useDefault) {
                    selectDefault();
                } else {
                    restoreConfirmed();
                }
            }
        }

        private void selectDefault() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86953")) {
                change.ipc$dispatch("86953", new Object[]{this});
            } else if (!CollectionUtil.isEmpty(this.items)) {
                int count = this.items.size();
                // Both indices must lie within the list. For example, with 4 items, selected 2 and
                // default 0, item 2 is cleared, item 0 is set, and both are rebound. selectedIndex
                // is not changed here; onBindViewHolder sets it when the default item is rebound
                // with its flag set.
                if (this.selectedIndex >= 0 && this.selectedIndex < count && this.defaultIndex >= 0 && this.defaultIndex < count) {
                    this.items.get(this.selectedIndex).selected = false;
                    this.items.get(this.defaultIndex).selected = true;
                    notifyItemChanged(this.defaultIndex);
                    notifyItemChanged(this.selectedIndex);
                }
            }
        }

        private void restoreConfirmed() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86954")) {
                change.ipc$dispatch("86954", new Object[]{this});
            } else if (!CollectionUtil.isEmpty(this.items)) {
                int count = this.items.size();
                // When the confirmed and selected items are the same, the flags are already
                // correct and nothing is done. For example, confirmed 1 and selected 3 moves the
                // flag from item 3 back to item 1.
                if (this.confirmedIndex >= 0 && this.confirmedIndex < count && this.selectedIndex >= 0 && this.selectedIndex < count && this.confirmedIndex != this.selectedIndex) {
                    this.items.get(this.confirmedIndex).selected = true;
                    this.items.get(this.selectedIndex).selected = false;
                    notifyItemChanged(this.selectedIndex);
                    notifyItemChanged(this.confirmedIndex);
                }
            }
        }

        public void confirm() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86945")) {
                change.ipc$dispatch("86945", new Object[]{this});
            } else if (!CollectionUtil.isEmpty(this.items) && this.selectedIndex >= 0 && this.selectedIndex < this.items.size()) {
                this.confirmedIndex = this.selectedIndex;
                if (this.defaultIndex != this.confirmedIndex) {
                    this.items.get(this.selectedIndex).selected = true;
                }
            }
        }

        public List<RuleInfo> getData() {
            IpChange change = $ipChange;
            return AndroidInstantRuntime.support(change, "86946") ? (List) change.ipc$dispatch("86946", new Object[]{this}) : this.items;
        }

        @Override
        public int getItemCount() {
            IpChange change = $ipChange;
            // A null list counts as empty.
            return AndroidInstantRuntime.support(change, "86947") ? ((Integer) change.ipc$dispatch("86947", new Object[]{this})).intValue() : this.items != null ? this.items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86950")) {
                change.ipc$dispatch("86950", new Object[]{this, holder, position});
                return;
            }
            // Binding also feeds selectedIndex: any bound item whose flag is set becomes the
            // selection. So once setData has flagged the default item, showing that item records
            // it without any click.
            RuleInfo info = getRuleInfo(position);
            TextView tv = (TextView) holder.itemView;
            tv.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            tv.setText(info.ruleName);
            tv.setSelected(info.selected);
            if (info.selected) {
                this.selectedIndex = position;
            }
            tv.setTag(info);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86951")) {
                return (RecyclerView.ViewHolder) change.ipc$dispatch("86951", new Object[]{this, parent, viewType});
            }
            // Inflated without attaching, because the RecyclerView adds the item view itself.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_filter_page_tag_item, parent, false);
            FlexboxAdapterHolder holder = new FlexboxAdapterHolder(item);
            // The parent RecyclerView is captured so that a click can clear the selected state of
            // the other visible tags.
            holder.itemView.setOnClickListener(view -> onItemClick(item, holder, parent, view));
            return holder;
        }

        /**
         * Does not notify the adapter; bindData calls notifyDataSetChanged afterwards. For
         * example, if the default index is 2, the confirmed index becomes 2 and item 2 is flagged.
         * If findDefaultSelectedIndex gives an index outside the list, the confirmed index is 0
         * and no flag is set.
         */
        public void setData(@NonNull List<RuleInfo> data) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "86955")) {
                change.ipc$dispatch("86955", new Object[]{this, data});
                return;
            }
            this.items = data;
            this.defaultIndex = FeedFilterUtils.findDefaultSelectedIndex(data);
            this.confirmedIndex = 0;
            // Accepts only an index inside the list (0 to size minus 1), so a negative or too
            // large result from the lookup flags nothing.
            if (this.defaultIndex >= 0 && this.defaultIndex <= this.items.size() - 1) {
                this.confirmedIndex = this.defaultIndex;
                this.items.get(this.defaultIndex).selected = true;
            }
        }

        public class FlexboxAdapterHolder extends RecyclerView.ViewHolder {
            public FlexboxAdapterHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public FilterTagItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.feed_filter_page_tag_flexbox, this, true);
        this.adapter = new TagListAdapter();
        ((RecyclerView) findViewById(R.id.filter_tag_flexbox)).setAdapter(this.adapter);
        ((RecyclerView) findViewById(R.id.filter_tag_flexbox)).setLayoutManager(createLayoutManager(context));
        this.title = (TextView) findViewById(R.id.filter_tags_title);
        this.title.setTypeface(TypeFaceUtil.createFZTEYS(context));
    }

    @NonNull
    private FlexboxLayoutManager createLayoutManager(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86959")) {
            return (FlexboxLayoutManager) change.ipc$dispatch("86959", new Object[]{this, context});
        }
        FlexboxLayoutManager manager = new FlexboxLayoutManager(context);
        // Flexbox row direction with wrap, so tags flow along a line and continue on the next one
        // when the width runs out.
        manager.setFlexDirection(0);
        manager.setFlexWrap(1);
        return manager;
    }

    @Override
    public void bindData(RuleGroupInfo data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86957")) {
            change.ipc$dispatch("86957", new Object[]{this, data});
        } else if (data == null || CollectionUtil.isEmpty(data.rules)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            this.groupInfo = data;
            this.adapter.setData(data.rules);
            if (StringUtil.isNotEmpty(this.groupInfo.groupName)) {
                this.title.setVisibility(View.VISIBLE);
                this.title.setText(this.groupInfo.groupName);
            } else {
                this.title.setVisibility(View.GONE);
            }
            // Needed because setData replaces the list without notifying the adapter.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void confirm() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86958")) {
            change.ipc$dispatch("86958", new Object[]{this});
        } else if (this.adapter != null && this.groupInfo != null) {
            this.adapter.confirm();
            // Stores the adapter's list, with its flags now marking the confirmed item, back into
            // the group.
            this.groupInfo.rules = this.adapter.getData();
        }
    }

    @Override
    public void hide(boolean remove) {
        ViewHider.hide(this, remove);
    }

    @Override
    public void reset(boolean toDefault) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86960")) {
            change.ipc$dispatch("86960", new Object[]{this, toDefault});
        } else if (this.adapter != null) {
            // true moves the selection to the default item; false moves it back to the last
            // confirmed item.
            this.adapter.resetSelection(toDefault);
        }
    }
}
