package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The rows of a dialog's list of choices ({@link DialogMenuItem}), one line of text each. */
public final class DialogMenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<DialogMenuItem> items = new ArrayList<DialogMenuItem>();

    public DialogMenuAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DialogMenuItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        text.setPadding(padding, padding, padding, padding);
        text.setText(items.get(position).textResId);
        return text;
    }
}
