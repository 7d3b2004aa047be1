/*
 * Shows categories and their industries in one list. setCategories flattens the categories into
 * two parallel lists, rows and rowSections, so position N in both describes the same row; it must
 * run again whenever the categories change, since every other method reads those lists. For
 * example categories A with industries a1 and a2 and B with b1 give rows [A, a1, a2, B, b1] and
 * sections [0, 0, 0, 1, 1].
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.IndustryCategoryObject;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Right column of the industry picker: for each category a header row (its name) followed by
 * one row per industry. Tapping an industry row tells the listener, with the IndustryObject.
 */
public class IndustryAdapter extends BaseAdapter {

    public interface OnIndustryClickListener {
        void onClick(View view, Object data);
    }

    /**
     * View types returned by getItemViewType; getViewTypeCount must stay at 2 to match them.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;
    private final List<IndustryCategoryObject> categories = new ArrayList<>();
    /** Flattened rows: an IndustryCategoryObject is a header, an IndustryObject an item. */
    private final List<Object> rows = new ArrayList<>();
    /** Section index of each row. */
    private final List<Integer> rowSections = new ArrayList<>();
    /**
     * Public and read only when a row is clicked, so it can be set or changed after the views are
     * bound.
     */
    public OnIndustryClickListener onIndustryClickListener;

    public IndustryAdapter(Context context, List<IndustryCategoryObject> list) {
        this.context = context;
        setCategories(list);
    }

    public void setCategories(List<IndustryCategoryObject> list) {
        // All three lists are cleared together so rows and rowSections stay the same length.
        categories.clear();
        rows.clear();
        rowSections.clear();
        if (list != null) {
            categories.addAll(list);
        }
        for (int section = 0; section < categories.size(); section++) {
            IndustryCategoryObject category = categories.get(section);
            // The header is added even when the category is null; a null row is not an
            // IndustryCategoryObject, so it is shown as an empty item row.
            rows.add(category);
            rowSections.add(section);
            if (category != null && category.subList != null) {
                for (IndustryObject industry : category.subList) {
                    rows.add(industry);
                    rowSections.add(section);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Number of industry rows in the section (its header not counted). */
    public int getSectionItemCount(int section) {
        if (section < 0 || section >= categories.size()) {
            return 0;
        }
        IndustryCategoryObject category = categories.get(section);
        // Counts from the category's own list, e.g. 2 for A in the example above.
        return category == null || category.subList == null ? 0 : category.subList.size();
    }

    /** The section a row belongs to; 0 for positions outside the list. */
    public int getSectionForPosition(int position) {
        // With the example rows, position 3 (B) returns 1 and position 10 returns 0.
        if (position < 0 || position >= rowSections.size()) {
            return 0;
        }
        return rowSections.get(position);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item (out-of-range position or null entry) counts as an item row.
        return getItem(position) instanceof IndustryCategoryObject ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows are disabled so the list does not treat them as selectable.
        return getItemViewType(position) == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.get may hand back a recycled row, so every branch below sets the text, colour
        // and click state again.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, ResourceIds4.layout.item_text_view, position);
        TextView title = (TextView) holder.findView(ResourceIds4.id.tv_title);
        View subTitle = holder.findView(ResourceIds4.id.tv_sub_title);
        if (subTitle != null) {
            subTitle.setVisibility(View.GONE);
        }
        final Object item = getItem(position);
        if (item instanceof IndustryCategoryObject) {
            title.setText(((IndustryCategoryObject) item).name);
            title.setTextColor(Color.parseColor("#A1A5AE"));
            // A recycled row may still hold an item's click listener, so it is removed for
            // headers.
            holder.rootView.setOnClickListener(null);
            holder.rootView.setClickable(false);
        } else {
            final IndustryObject industry = (IndustryObject) item;
            title.setText(industry != null ? industry.name : "");
            title.setTextColor(Color.parseColor("#191F25"));
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the row is tapped, not when it is bound.
                    if (onIndustryClickListener != null) {
                        onIndustryClickListener.onClick(v, industry);
                    }
                }
            });
        }
        return holder.rootView;
    }
}
