/*
 * Feeds a RecyclerView with one row per PartyAuthentyStatus from a list the caller owns and keeps
 * changing. onCreateViewHolder inflates a row, and ItemViewHolder looks up its child views once.
 * onBindViewHolder then fills in the row's application text, submit time and status label, hides
 * the bottom divider on the last row, and routes clicks to the listener given to
 * setOnItemClickListener. addItem and removeData tell the view about changes to that list. The
 * adapter's methods other than its constructor, and the click handler, first offer the call to
 * $ipChange and skip their own body when AndroidInstantRuntime.support accepts the key.
 */
package com.alibaba.android.user.xuexi.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.user.R;
import com.alibaba.android.user.xuexi.model.PartyAuthentyStatus;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class AuthentyStatusAdapter extends RecyclerView.Adapter {

    /**
     * While AndroidInstantRuntime.support accepts a method's key, that method's call goes to this
     * object, with this and the arguments packed into an Object array, and the local body does not
     * run.
     */
    private static transient IpChange $ipChange;

    private OnItemClickListener listener;
    /**
     * Held by reference, not copied: the adapter reads and removes entries in the caller's own
     * list, so the sizes and indices seen here are the caller's.
     */
    private List<PartyAuthentyStatus> items = null;

    public AuthentyStatusAdapter(List<PartyAuthentyStatus> items) {
        this.items = items;
    }

    /**
     * Only notifies RecyclerView of an insert at position and never touches items, so the caller
     * must already have put the entry into the shared list at that index, or the reported count
     * and the list size disagree.
     */
    public void addItem(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81007")) {
            ipChange.ipc$dispatch("81007", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        notifyItemInserted(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81008")) {
            return ((Integer) ipChange.ipc$dispatch("81008", new Object[]{this})).intValue();
        }
        // Read live from the shared list, so it reflects any change the caller made;
        // onBindViewHolder also uses it to find the last row.
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81010")) {
            ipChange.ipc$dispatch("81010", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        // Each row takes the height of its text.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        itemViewHolder.itemView.setLayoutParams(layoutParams);
        // Stored at bind time; the divider check at the end of this method compares it against the
        // current count.
        itemViewHolder.position = position;
        final PartyAuthentyStatus item = this.items.get(position);
        StringBuilder sb = new StringBuilder();
        sb.append(item.getName());
        sb.append(" ");
        String orgTotal = String.valueOf(item.getOrgTotal());
        // By default the text is the apply explanation filled with the org name, org total and
        // superior org name; applyType 2 swaps in the convert text, which takes no total. For
        // example, name A, org B, total 12 and superior C give "A " followed by the explain string
        // formatted with B, "12" and C.
        String currentLevel = Doraemon.getContext().getString(R.string.dt_study_apply_auth_explain, item.getOrgName(), orgTotal, item.getSuperOrgName());
        if (item.getApplyType() == 2) {
            currentLevel = ResHelper.getString(R.string.dt_study_apply_convert_auth_explain, item.getOrgName(), item.getSuperOrgName());
        }
        sb.append(currentLevel);
        itemViewHolder.partyOptionView.setText(sb.toString());
        itemViewHolder.submitTimeView.setText(item.getTime());
        // Statuses 1 to 4 each set their own label and colour. Any other value sets neither, so a
        // recycled row keeps the label and colour of whatever item it showed before.
        if (1 == item.getStatus()) {
            itemViewHolder.submitStatusView.setTextColor(-367616);
            itemViewHolder.submitStatusView.setText(R.string.dt_study_auth_party_org_wait);
        } else if (2 == item.getStatus()) {
            itemViewHolder.submitStatusView.setTextColor(-16736160);
            itemViewHolder.submitStatusView.setText(R.string.dt_study_auth_party_org_agreed);
        } else if (3 == item.getStatus()) {
            itemViewHolder.submitStatusView.setTextColor(-1891306);
            itemViewHolder.submitStatusView.setText(R.string.dt_study_auth_party_org_rejected);
        } else if (4 == item.getStatus()) {
            itemViewHolder.submitStatusView.setTextColor(1914248997);
            itemViewHolder.submitStatusView.setText(R.string.dt_study_auth_party_org_expired);
        }
        // A click handler is attached only if a listener is already set when the row binds; a
        // listener set later reaches a row only once that row is bound again. The handler captures
        // this bind's item and position.
        if (this.listener != null) {
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81005")) {
                        ipChange.ipc$dispatch("81005", new Object[]{this, view});
                        return;
                    }
                    AuthentyStatusAdapter.this.listener.onItemClick(item, position);
                }
            });
        }
        // Hides the divider on the last row: with 3 items, position 2 >= 3 - 1, so its divider is
        // GONE, while positions 0 and 1 show theirs.
        if (itemViewHolder.position >= getItemCount() - 1) {
            itemViewHolder.dividerView.setVisibility(View.GONE);
        } else {
            itemViewHolder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81013")) {
            return (RecyclerView.ViewHolder) ipChange.ipc$dispatch("81013", new Object[]{this, parent, Integer.valueOf(viewType)});
        }
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's root attributes resolve.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.wait_authenty_item, parent, false);
        // Full width, natural height.
        inflate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(inflate);
    }

    public void removeData(int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81015")) {
            ipChange.ipc$dispatch("81015", new Object[]{this, Integer.valueOf(position)});
            return;
        }
        // Removes the entry from the shared list before notifying, so getItemCount already
        // reflects the removal, and an index outside the list makes List.remove throw before any
        // notification. The notifyDataSetChanged after notifyItemRemoved rebinds every row, which
        // refreshes the positions captured by click handlers and moves the hidden divider to the
        // new last row.
        this.items.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81017")) {
            ipChange.ipc$dispatch("81017", new Object[]{this, onItemClickListener});
            return;
        }
        this.listener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(PartyAuthentyStatus partyAuthentyStatus, int i);
    }

    /**
     * Caches a row's child views, looked up once per inflated row so that binding does not search
     * the view tree; position holds the index from the row's most recent bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View dividerView;
        public View itemLayout;
        public TextView partyOptionView;
        public int position;
        public TextView submitStatusView;
        public TextView submitTimeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.partyOptionView = (TextView) itemView.findViewById(R.id.tv_party_option);
            this.submitTimeView = (TextView) itemView.findViewById(R.id.tv_submit_time);
            this.submitStatusView = (TextView) itemView.findViewById(R.id.tv_submit_status);
            this.itemLayout = itemView.findViewById(R.id.rv_wait_authenty_item);
            this.dividerView = itemView.findViewById(R.id.v_divider_bottom);
        }
    }
}
