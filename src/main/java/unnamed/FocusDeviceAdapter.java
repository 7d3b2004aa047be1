/*
 * Holds a device list that setDevices replaces as a whole and then redraws. Each row is a reused
 * or new TextView showing the device's name followed by its show type, lower-cased, in brackets.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.projection.data.FocusDeviceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The projection page's extra (remote) devices: one row each, its name (or cast code) and state.
 */
public class FocusDeviceAdapter extends BaseAdapter {
    private final Context context;
    private List<FocusDeviceObject> devices = new ArrayList<>();

    public FocusDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<FocusDeviceObject> devices) {
        // Null becomes an empty list, so getCount never meets null. A non-null list is kept as
        // given, not copied.
        this.devices = devices == null ? new ArrayList<>() : devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public FocusDeviceObject getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DisplayUtils.dp2px(context, 12.0f);
        row.setPadding(padding, padding, padding, padding);
        FocusDeviceObject device = getItem(position);
        // The nick is used when it is non-empty, otherwise the cast code. Example: an empty nick,
        // cast code 123 and a show type constant A_B give the text "123 (a_b)".
        String name = device == null ? null : (TextUtils.isEmpty(device.deviceNick) ? device.deviceCastCode : device.deviceNick);
        String state = device == null || device.showType == null ? "" : " (" + device.showType.name().toLowerCase() + ")";
        // A row with no name stays blank even when a state is known. A null device shows as a
        // blank row.
        row.setText(name == null ? "" : name + state);
        return row;
    }
}
