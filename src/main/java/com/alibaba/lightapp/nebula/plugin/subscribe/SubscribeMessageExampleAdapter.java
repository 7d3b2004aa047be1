/*
 * Shows one template's example messages as a RecyclerView list, with one row per entry whose title
 * shows the key and whose body shows the value. The list is kept as passed, and its size sets the
 * item count.
 */
package com.alibaba.lightapp.nebula.plugin.subscribe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.MiniTemplatSubExampleSubModel;

import java.util.List;

public class SubscribeMessageExampleAdapter extends RecyclerView.Adapter<SubscribeMessageExampleAdapter.ExampleViewHolder> {

    private final Context context;
    private final List<MiniTemplatSubExampleSubModel> models;

    public SubscribeMessageExampleAdapter(@NonNull Context context, @NonNull List<MiniTemplatSubExampleSubModel> models) {
        super();
        this.context = context;
        this.models = models;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        // Positions outside the list are skipped, leaving the holder as it was.
        if (!(position >= 0 && position < getItemCount())) {
            return;
        }
        MiniTemplatSubExampleSubModel model = models.get(position);
        // Null entries are skipped, so a recycled holder keeps the text from its previous binding.
        if (model == null) {
            return;
        }
        holder.titleView.setText(model.key);
        holder.contentView.setText(model.value);
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout params only; attachToRoot is false because RecyclerView
        // adds the row itself.
        View view =
                LayoutInflater.from(context).inflate(R.layout.list_item_subscribe_message_example, parent, false);
        return new ExampleViewHolder(view);
    }

    /**
     * Caches the two text views once per row so binding does not repeat the lookups.
     */
    static class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView contentView;

        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.mini_app_subscribe_message_example_list_item_title);
            contentView = itemView.findViewById(R.id.mini_app_subscribe_message_example_list_item_content);
        }
    }
}
