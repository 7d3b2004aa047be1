/*
 * Backs the industry category list with its own list of categories and a selected row index.
 * setCategories replaces the list and setSelectedPosition moves the highlight, and both refresh
 * the list. getView builds each row through ViewHolder from item_text_view and hides its subtitle.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.IndustryCategoryObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Left column of the industry picker: one row per industry category; the selected row is drawn
 * highlighted (white background, dark text), the others greyed.
 */
public class CategoryAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Filled by copying entries in, so later changes to the caller's list do not reach the rows.
     */
    private final List<IndustryCategoryObject> categories = new ArrayList<>();
    private int selectedPosition;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setCategories(List<IndustryCategoryObject> list) {
        categories.clear();
        if (list != null) {
            categories.addAll(list);
        }
        // A selection past the new list falls back to row 0; e.g. selected 5 with a 3-item list
        // becomes 0, and an empty list also resets it to 0.
        if (selectedPosition >= categories.size()) {
            selectedPosition = 0;
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // Only an actual change redraws the list.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public IndustryCategoryObject getItem(int position) {
        // An out-of-range position gives null, which getView shows as an empty title.
        return position >= 0 && position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, ResourceIds4.layout.item_text_view, position);
        TextView title = (TextView) holder.findView(ResourceIds4.id.tv_title);
        View subTitle = holder.findView(ResourceIds4.id.tv_sub_title);
        if (subTitle != null) {
            subTitle.setVisibility(View.GONE);
        }
        IndustryCategoryObject category = getItem(position);
        title.setText(category != null ? category.name : "");
        // The selected row gets a white background and dark text, the others a grey background and
        // light text; setSelected also lets state-based drawables follow.
        boolean selected = position == selectedPosition;
        holder.rootView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F2F2F6"));
        title.setTextColor(selected ? Color.parseColor("#191F25") : Color.parseColor("#A1A5AE"));
        holder.rootView.setSelected(selected);
        return holder.rootView;
    }
}
