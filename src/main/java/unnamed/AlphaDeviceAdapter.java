/*
 * Binds the public items list of office devices to RecyclerView rows inflated from
 * item_alpha_device, one row per entry, showing the device name and an online or offline label.
 * Callers fill or replace items themselves and must then notify the adapter, because nothing here
 * watches the list.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the office-device list: each device's name and whether it is online.
 */
public class AlphaDeviceAdapter extends RecyclerView.Adapter<AlphaDeviceAdapter.Holder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so positions index into it and it must
     * not change without a notify call.
     */
    public final List<AlphaDevice> items = new ArrayList<>();
    private final Context context;

    public AlphaDeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_alpha_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AlphaDevice device = items.get(position);
        holder.name.setText(device.name);
        // Only status 1 counts as online; any other value reads as offline, including the 0 that
        // fromIdl gives a missing status.
        holder.state.setText(device.status == 1 ? R.string.and_alpha_device_state_online : R.string.and_alpha_device_state_offline);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_device_name);
            state = (TextView) itemView.findViewById(R.id.tv_device_state);
        }
    }
}
