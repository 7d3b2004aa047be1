/*
 * Backs a filterable list of recipient suggestions. The owner sets the searcher, the count
 * listener and the destroyed flag directly as public fields. SuggestFilter runs the search on the
 * filter's worker thread. Then publish, called from publishResults on the UI thread, replaces the
 * shown list, refreshes the view and reports the new count. Once destroyed is true, no new search
 * runs and publish drops any result. Each row uses the platform two-line layout: the alias, or the
 * address when the alias is empty, over the address.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions of a recipients panel's editor: filters through the panel's
 * {@link ContactSearcher} off the main thread and shows each match as its name over its address.
 */
public class RecipientSuggestAdapter extends BaseAdapter implements Filterable {

    /** Told how many suggestions there are after each search. */
    public interface ResultCountListener {

        void onResultCountChanged(int count);
    }

    public ContactSearcher searcher;
    public Activity activity;
    public ResultCountListener resultCountListener;
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable searchRunnable;
    /**
     * Checked by both performFiltering and publish, so setting it stops new searches and discards
     * results already on their way.
     */
    public boolean destroyed;
    public Filter filter;
    public String keyword;
    public LayoutInflater inflater;

    /** What the list shows. */
    public final List<RecipientSuggestion> suggestions = new ArrayList<>();
    public final List<RecipientSuggestion> localResults = new ArrayList<>();
    public final List<RecipientSuggestion> serverResults = new ArrayList<>();
    public final List<RecipientSuggestion> historyResults = new ArrayList<>();
    public final List<RecipientSuggestion> cachedResults = new ArrayList<>();

    public RecipientSuggestAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.filter = new SuggestFilter();
    }

    /**
     * Out-of-range positions give null instead of throwing, which getItem and getView rely on.
     */
    public RecipientSuggestion getSuggestion(int position) {
        return position >= 0 && position < suggestions.size() ? suggestions.get(position) : null;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable until the next publish.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Falls back to the parent's inflater when none was given at construction.
            LayoutInflater li = inflater != null ? inflater : LayoutInflater.from(parent.getContext());
            view = li.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        RecipientSuggestion item = getSuggestion(position);
        TextView title = (TextView) view.findViewById(android.R.id.text1);
        TextView subtitle = (TextView) view.findViewById(android.R.id.text2);
        if (item != null) {
            title.setText(TextUtils.isEmpty(item.alias) ? item.address : item.alias);
            subtitle.setText(item.address);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        // Rebuilds the filter if the field was cleared, so callers always get one.
        if (filter == null) {
            filter = new SuggestFilter();
        }
        return filter;
    }

    void publish(String key, List<RecipientSuggestion> results) {
        if (destroyed) {
            return;
        }
        // Remembers the constraint whose results are now shown.
        keyword = key;
        localResults.clear();
        suggestions.clear();
        // A null result list, which publishResults passes on when FilterResults is null, leaves
        // the list empty and reports a count of 0.
        if (results != null) {
            localResults.addAll(results);
            suggestions.addAll(results);
        }
        // cachedResults keeps a copy of the list as of this publish.
        cachedResults.clear();
        cachedResults.addAll(suggestions);
        notifyDataSetChanged();
        if (resultCountListener != null) {
            resultCountListener.onResultCountChanged(suggestions.size());
        }
    }

    /** Runs the search on the filter's worker thread. */
    final class SuggestFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Reads the field once, so a change from another thread cannot null it between the
            // check and the call.
            ContactSearcher s = searcher;
            List<RecipientSuggestion> found = new ArrayList<>();
            // A missing searcher, a null constraint or a destroyed adapter gives an empty list
            // with count 0. Otherwise the trimmed text is searched with the default limit.
            if (s != null && constraint != null && !destroyed) {
                found = s.search(constraint.toString().trim(), ContactSearcher.DEFAULT_LIMIT);
            }
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores a List in values.
            publish(constraint == null ? null : constraint.toString(),
                    results == null ? null : (List<RecipientSuggestion>) results.values);
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            if (resultValue instanceof RecipientSuggestion) {
                // Choosing a suggestion puts its address into the editor, not its alias.
                return ((RecipientSuggestion) resultValue).address;
            }
            return super.convertResultToString(resultValue);
        }
    }
}
