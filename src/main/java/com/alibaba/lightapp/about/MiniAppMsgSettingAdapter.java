/*
 * Shows one switch row per message template, titled with the template's name and checked when
 * MiniAppSubscribeMessageUtil.isAccept accepts its receive value. The list is held by reference,
 * and notifyData replaces it wholesale and redraws every row. Rows are SwitchListItem views
 * wrapped in SwitchViewHolder. When the user flips a switch, the row shows its loading state and
 * the adapter passes the new value and the row's current position to the CheckedChangeCallback.
 * Loading stays on until a later bind finds template.isLoading() false.
 */
package com.alibaba.lightapp.about;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.about.weiget.SwitchButton;
import com.alibaba.lightapp.about.weiget.SwitchListItem;
import com.alibaba.lightapp.nebula.utils.MiniAppSubscribeMessageUtil;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplateSwitchQueryResponseItemModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MiniAppMsgSettingAdapter extends RecyclerView.Adapter<MiniAppMsgSettingAdapter.SwitchViewHolder> {

    /**
     * When set, and AndroidInstantRuntime.support accepts a method's key, every method here
     * forwards the call with its arguments to this object and skips its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Receives the switch's new checked value and the row's adapter position at the moment of the
     * change. It may be null, in which case a flip only shows loading.
     */
    interface CheckedChangeCallback {
        void onCheckedChange(boolean isChecked, int position);
    }

    private final CheckedChangeCallback checkedChangeCallback;
    private final Context context;

    /**
     * Not final, so notifyData can swap in a new list. The reference is stored as given, so later
     * changes the caller makes to that list show up at the next bind.
     */
    private List<MiniTemplateSwitchQueryResponseItemModel> templates;

    public MiniAppMsgSettingAdapter(@NonNull Context context, @NonNull List<MiniTemplateSwitchQueryResponseItemModel> templates, CheckedChangeCallback checkedChangeCallback) {
        this.context = context;
        this.templates = templates;
        this.checkedChangeCallback = checkedChangeCallback;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17242")) {
            return (Integer) change.ipc$dispatch("17242", new Object[]{this});
        }
        return templates.size();
    }

    public void notifyData(@NonNull List<MiniTemplateSwitchQueryResponseItemModel> templates) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17256")) {
            change.ipc$dispatch("17256", new Object[]{this, templates});
            return;
        }
        this.templates = templates;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final SwitchViewHolder holder, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17277")) {
            change.ipc$dispatch("17277", new Object[]{this, holder, position});
            return;
        }
        // Returns early for a negative position or for one larger than the list's size.
        if (templates.size() < position || position < 0) {
            return;
        }
        MiniTemplateSwitchQueryResponseItemModel template = templates.get(position);
        // A null entry keeps whatever title and state the recycled row last showed, but it drops
        // the listener, so flipping that row reports nothing.
        if (template == null) {
            holder.switchItem.setOnCheckedChangeListener(null);
            return;
        }
        holder.switchItem.setTitleText(template.template_name);
        if (template.isLoading()) {
            holder.switchItem.showLoading();
        } else {
            holder.switchItem.hideLoading();
        }

        // The checked state is taken from the template's receive value on every bind, so a
        // recycled row shows the state of its new template.
        holder.switchItem.setCheckedNoListener(MiniAppSubscribeMessageUtil.isAccept(template.receive));
        // The listener is attached once per holder and stays through recycling. It therefore reads
        // the holder's current adapter position rather than the position parameter, which goes
        // stale once the holder is reused or items move.
        if (holder.switchItem.getOnCheckedChangeListener() == null) {
            holder.switchItem.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onCheckedChanged(SwitchButton t_switchButton, boolean isChecked) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "17145")) {
                        change1.ipc$dispatch("17145", new Object[]{this, t_switchButton, isChecked});
                        return;
                    }
                    int position = holder.getAdapterPosition();
                    // getAdapterPosition is negative while the holder's position is unknown, for
                    // example right after notifyDataSetChanged. Such taps are ignored, as are
                    // positions beyond the current list.
                    if (position < 0 || position >= getItemCount()) return;
                    // Loading is shown before the callback runs, and only a later bind can clear
                    // it.
                    holder.switchItem.showLoading();
                    if (checkedChangeCallback != null) {
                        checkedChangeCallback.onCheckedChange(isChecked, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public SwitchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17302")) {
            return (SwitchViewHolder) change.ipc$dispatch("17302", new Object[]{this, parent, viewType});
        }
        // Every row is a SwitchListItem built from the constructor's context. viewType is not used
        // because there is only one kind of row.
        SwitchListItem switchItem = new SwitchListItem(this.context);
        return new SwitchViewHolder(switchItem);
    }

    static class SwitchViewHolder extends RecyclerView.ViewHolder {
        SwitchListItem switchItem;

        public SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast needs itemView to be a SwitchListItem, which onCreateViewHolder always
            // supplies.
            switchItem = (SwitchListItem) itemView;
        }
    }
}
