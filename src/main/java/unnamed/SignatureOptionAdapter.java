/*
 * Binds SignatureConfig items to platform multiple-choice rows and turns a tap into a toggle
 * request for the OnToggleListener. setItems replaces the rows' content. A tap sends the item with
 * the opposite of its current flag, but it does not change item.checked itself, so the row keeps
 * its old mark until new items are set. Before the listener runs, pendingItem is set to the tapped
 * item. setEnabled controls both how the rows look and whether taps are handled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/** The admin's signature options as switch rows; a tapped row reports its new state. */
public class SignatureOptionAdapter extends BaseAdapter {

    public interface OnToggleListener {
        void onToggle(SignatureConfig.Item item, boolean isChecked);
    }

    private final Context context;
    private final OnToggleListener listener;
    /**
     * The adapter's own list of references; setItems clears and refills it, so later changes to
     * the caller's list do not show here.
     */
    private final List<SignatureConfig.Item> items = new ArrayList<>();
    /** The option whose change waits for the server's answer. */
    public SignatureConfig.Item pendingItem;
    private boolean enabled = true;

    public SignatureOptionAdapter(Context context, OnToggleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A null list leaves the adapter empty instead of failing.
     */
    public void setItems(List<SignatureConfig.Item> options) {
        items.clear();
        if (options != null) {
            items.addAll(options);
        }
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
        final SignatureConfig.Item item = items.get(position);
        row.setText(item.title);
        row.setChecked(item.checked);
        row.setEnabled(enabled);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the adapter disabled, taps are dropped even though the row still gets the
                // click. pendingItem is set before the listener runs, so the listener can already
                // read it.
                if (enabled && listener != null) {
                    pendingItem = item;
                    // Sends the wanted state; for example a checked item sends false. item.checked
                    // is left as it was.
                    listener.onToggle(item, !item.checked);
                }
            }
        });
        return row;
    }
}
