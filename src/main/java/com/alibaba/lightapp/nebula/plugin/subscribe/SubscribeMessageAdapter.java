/*
 * A RecyclerView adapter that shows one row per subscribe-message template with a checkbox, the
 * template name and an example button. Each checkbox starts from whether the model's receive value
 * counts as accepted, and tapping the name toggles the checkbox. Checkbox changes and example taps
 * are forwarded to the SubscribeMessageActionListener with the row's model. The adapter never
 * writes model.receive itself. isAllNotChecked therefore reflects user changes only if the
 * listener updates the shared models list, which the adapter keeps by reference.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.nebula.utils.MiniAppSubscribeMessageUtil;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplatSubModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.List;

public class SubscribeMessageAdapter extends RecyclerView.Adapter<SubscribeMessageAdapter.SubscribeMessageViewHolder> {
    private static transient IpChange $ipChange;

    private final Context context;
    private final List<MiniTemplatSubModel> models;
    /**
     * May be null; every use checks it first.
     */
    private final SubscribeMessageActionListener listener;

    public SubscribeMessageAdapter(@NonNull Context context, @NonNull List<MiniTemplatSubModel> models, SubscribeMessageActionListener listener) {
        this.context = context;
        this.models = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38738")) {
            return ((Integer)change.ipc$dispatch("38738", new Object[]{this})).intValue();
        } else {
            return this.models.size();
        }
    }

    /**
     * 所有勾选都为不提示
     */
    public boolean isAllNotChecked() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38752")) {
            return ((Boolean)change.ipc$dispatch("38752", new Object[]{this})).booleanValue();
        } else {
            Iterator iterator = this.models.iterator();

            MiniTemplatSubModel model;
            do {
                if (!iterator.hasNext()) {
                    return true;
                }

                model = (MiniTemplatSubModel)iterator.next();
            } while(!MiniAppSubscribeMessageUtil.isAccept(model.receive));

            return false;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final SubscribeMessageAdapter.SubscribeMessageViewHolder holder, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38762")) {
            change.ipc$dispatch("38762", new Object[]{this, holder, position});
        } else {
            // Positions outside the list leave the holder as it was.
            if (position >= 0 && position < this.getItemCount()) {
                final MiniTemplatSubModel model = this.models.get(position);
                // A null entry is skipped, so the recycled row keeps whatever it showed before.
                if (model == null) {
                    return;
                }

                // With a single row the divider is hidden but still takes its space, since
                // INVISIBLE rather than GONE is used.
                if (this.getItemCount() == 1) {
                    holder.bottomLine.setVisibility(View.INVISIBLE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }

                holder.contentText.setText(model.template_name);  //模板
                // Toggling the checkbox here also fires the checked-change listener set below, so
                // a tap on the name is reported like a tap on the box.
                holder.contentText.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "38628")) {
                            change1.ipc$dispatch("38628", new Object[]{this, view});
                        } else {
                            holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        }
                    }
                });
                // The old listener is removed before setting the bound state; otherwise a recycled
                // holder would report this programmatic change against the previous row's model.
                holder.checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
                holder.checkBox.setChecked(MiniAppSubscribeMessageUtil.isAccept(model.receive));
                // The new listener captures this row's model, so later taps report the model now
                // bound to the holder.
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        IpChange change1 = $ipChange;
                        if (!AndroidInstantRuntime.support(change1, "38641")) {
                            if (SubscribeMessageAdapter.this.listener != null) {
                                SubscribeMessageAdapter.this.listener.onCheckedChange(model, isChecked);
                            }

                        } else {
                            change1.ipc$dispatch("38641", new Object[]{this, compoundButton, isChecked});
                        }
                    }
                });
                // Reports the row's model so the listener can show that template's example.
                holder.exampleButton.setOnClickListener(new View.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "38687")) {
                            change1.ipc$dispatch("38687", new Object[]{this, view});
                        } else {
                            if (SubscribeMessageAdapter.this.listener != null) {
                                SubscribeMessageAdapter.this.listener.onShowExample(model);
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    @NonNull
    public SubscribeMessageAdapter.SubscribeMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38773")) {
            return (SubscribeMessageAdapter.SubscribeMessageViewHolder)change.ipc$dispatch("38773", new Object[]{this, parent, viewType});
        } else {
            // The view is not attached to parent here, because RecyclerView adds it itself.
            View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_subscribe_message, parent, false);
            return new SubscribeMessageAdapter.SubscribeMessageViewHolder(view);
        }
    }

    /**
     * Looks up the row's views once so that binding does not search the layout again.
     */
    static class SubscribeMessageViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;  //CheckBox
        public TextView contentText;  //模板名
        public ImageView exampleButton;  //示例
        public View bottomLine;  //底部线

        public SubscribeMessageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.checkBox = (CheckBox)itemView.findViewById(R.id.mini_app_subscribe_message_list_item_checkbox);
            this.exampleButton = (ImageView)itemView.findViewById(R.id.mini_app_subscribe_message_list_item_btn);
            this.contentText = (TextView)itemView.findViewById(R.id.mini_app_subscribe_message_list_item_content);
            this.bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    /**
     * Receives row actions; checked is the checkbox's new state.
     */
    interface SubscribeMessageActionListener {
        void onCheckedChange(@NonNull MiniTemplatSubModel model, boolean checked);

        void onShowExample(@NonNull MiniTemplatSubModel model);
    }
}
