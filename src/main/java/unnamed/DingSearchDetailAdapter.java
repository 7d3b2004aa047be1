package unnamed;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.search.model.DingSearchResultModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a ding search result list: the sender's name, and the ding's text (or attachment
 * name) with the keyword marked; with showTime, also when the ding was sent.
 */
public class DingSearchDetailAdapter extends BaseAdapter {

    private final Activity activity;
    private final boolean showTime;
    private final List<DingSearchResultModel> results = new ArrayList<>();
    /** The keyword marked in the rows; the list pages set it before each new list. */
    public String keyword;

    public DingSearchDetailAdapter(Activity activity, String keyword, boolean showTime) {
        this.activity = activity;
        this.keyword = keyword;
        this.showTime = showTime;
    }

    public void setResults(List<DingSearchResultModel> list) {
        results.clear();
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
    public DingSearchResultModel getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        DingSearchResultModel model = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(model.getDisplayName());
        TextView text = row.findViewById(android.R.id.text2);
        CharSequence content = TextUtils.isEmpty(model.content) ? ""
                : Html.fromHtml(KeywordHighlighter.highlight(model.content, keyword));
        if (showTime && model.createdAt > 0) {
            content = TextUtils.concat(content, "  ", DateUtils.getRelativeTimeSpanString(model.createdAt));
        }
        text.setText(content);
        return row;
    }
}
