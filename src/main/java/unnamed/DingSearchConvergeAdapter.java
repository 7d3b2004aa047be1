/*
 * Lists the dings of one sender found for a query as single-line text rows. setResults replaces
 * the adapter's own copy of the list and redraws. getView reuses a recycled row when the list
 * offers one, and writes the ding's text into the platform's simple list item.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the dings of one sender found for a query: each ding's text.
 */
public class DingSearchConvergeAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Owned by the adapter: setResults copies into it, so later changes to the caller's list do
     * not reach the rows.
     */
    private final List<ObjectDing> results = new ArrayList<>();

    public DingSearchConvergeAdapter(Activity activity, String query) {
        this.activity = activity;
    }

    public void setResults(List<ObjectDing> list) {
        results.clear();
        // A null list clears the rows instead of failing.
        if (list != null) {
            results.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public ObjectDing getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the ding id, so ids stay stable when the list is reloaded in another
        // order.
        return getItem(position).getDingId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; it was inflated from the same layout, so text1 is always
        // present.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        ObjectDingContent content = getItem(position).getContent();
        // Dings whose content is not plain text, or whose text is null, show an empty row rather
        // than stale text from a recycled view.
        String text = content instanceof ObjectDingContent.ContentText
                ? ((ObjectDingContent.ContentText) content).getTextContent() : null;
        ((TextView) row.findViewById(android.R.id.text1)).setText(text == null ? "" : text);
        return row;
    }
}
