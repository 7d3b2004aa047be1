/*
 * Shows mini-app search results as plain text rows: the caller fills dataList, each row is a bare
 * TextView holding the result's name, and a tap passes the activity and the tapped view to the
 * result's light-app model.
 */
package unnamed;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.search.model.idl.models.MiniAppSearchListItemModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the micro app search (MiniAppSearchActivity): each found app by its name; a tap opens
 * the app (LightAppModel.onClick).
 */
public class MiniAppSearchAdapter extends RecyclerView.Adapter<MiniAppSearchAdapter.Holder> {

    /**
     * Public and filled or replaced by the caller, who must notify the adapter afterwards.
     */
    public List<MiniAppSearchListItemModel> dataList = new ArrayList<>();
    private final Activity activity;

    public MiniAppSearchAdapter(RecyclerView recyclerView, Activity activity, LinearLayoutManager layoutManager) {
        this.activity = activity;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MiniAppSearchListItemModel item = dataList.get(position);
        holder.name.setText(item.lightAppModel.getName());
        // Set again on every bind, since rows are recycled and each row must open the result it
        // now shows.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.lightAppModel.onClick(activity, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
