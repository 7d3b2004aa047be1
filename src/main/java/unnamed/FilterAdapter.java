/*
 * Feeds a list view from the caller's list of FilterModel objects. The adapter keeps that list by
 * reference, without copying it, so changes the caller makes appear once the adapter is notified.
 * Each row is one TextView. A recycled TextView is reused when one is offered, and every row is
 * styled again on each bind.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The rows of the sender filter: each sender's name, bold when chosen, with a dot for new messages. */
public class FilterAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<FilterModel> models;

    public FilterAdapter(Activity activity, List<FilterModel> models) {
        this.activity = activity;
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public FilterModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any recycled TextView is reused. Padding, text and typeface are all set again below, so
        // a reused row keeps nothing from the sender it showed before.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        int padding = DisplayUtils.dip2px(activity, 12f);
        row.setPadding(padding, padding, padding, padding);
        FilterModel model = getItem(position);
        // A model without an app gets an empty name instead of failing. It still gets the dot when
        // hasNew is set.
        String name = model.appModel == null ? "" : model.appModel.name;
        row.setText(model.hasNew ? name + " \u2022" : name);
        row.setTypeface(model.selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return row;
    }
}
