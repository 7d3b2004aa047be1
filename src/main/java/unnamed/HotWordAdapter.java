/*
 * Feeds a list view with hot search words, one plain TextView per cell showing the word's name;
 * setHotWords replaces the whole list and tells the view to redraw.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.models.idl.HotSearchWordObject;

import java.util.ArrayList;
import java.util.List;

/** The hot search words above the emotion search's results, one word a cell. */
public final class HotWordAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds its own copy, so later changes to the caller's list don't show until setHotWords runs
     * again.
     */
    private final List<HotSearchWordObject> words = new ArrayList<>();

    public HotWordAdapter(Context context) {
        this.context = context;
    }

    public void setHotWords(List<HotSearchWordObject> objects) {
        words.clear();
        // A null list just empties the adapter.
        if (objects != null) {
            words.addAll(objects);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public HotSearchWordObject getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across a new word list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, any other view is replaced by a new TextView; a null word
        // leaves the cell empty.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        HotSearchWordObject word = getItem(position);
        view.setText(word == null ? null : word.name);
        return view;
    }
}
