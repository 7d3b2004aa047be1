/*
 * Lists chat categories for the category manager in rows built in code, in three modes. Plain mode
 * shows the name only. Move mode puts a tick on selectedCategoryId and dims system categories.
 * Edit mode dims every name and shows the drag handle. setCategories records the order key, and
 * move re-orders that same list. Comparing getOrderKey with originalOrderKey then tells whether
 * the order changed.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wukong.im.category.CategoryObject;
import com.alibaba.wukong.im.category.CategoryTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the category manager: the category name, a tick on the selected category (move mode)
 * and, in edit mode, the drag handle (view id img_sort) by which the list re-orders the rows.
 * The order key (the ids in row order) tells whether the user changed the order.
 */
public class CategoryListAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Holds the caller's list itself rather than a copy, so move changes that list and
     * getCategories returns it.
     */
    private List<CategoryObject> categories = new ArrayList<>();
    private boolean editMode;
    public boolean moveMode;
    public long selectedCategoryId;
    /** The order key when the categories were set. */
    public String originalOrderKey;

    public CategoryListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCategories(List<CategoryObject> categories) {
        // Null becomes an empty list, so the rest of the adapter never checks for null.
        this.categories = categories != null ? categories : new ArrayList<CategoryObject>();
        // Taken right away so later moves can be compared against it.
        originalOrderKey = getOrderKey();
        notifyDataSetChanged();
    }

    public List<CategoryObject> getCategories() {
        return categories;
    }

    /** The ids in row order, e.g. "4,2,1001". */
    public String getOrderKey() {
        StringBuilder sb = new StringBuilder();
        for (CategoryObject category : categories) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // A null entry adds an empty id, e.g. [4, null, 1001] gives "4,,1001", so positions
            // still line up in the key.
            sb.append(category == null ? "" : String.valueOf(category.id));
        }
        return sb.toString();
    }

    /** Moves the row at from to to (both row positions of this adapter). */
    public void move(int from, int to) {
        // The same position or an out-of-range position is ignored, without a redraw.
        if (from == to || from < 0 || from >= categories.size() || to < 0 || to >= categories.size()) {
            return;
        }
        // Remove, then insert at to; e.g. moving 0 to 2 in [A, B, C] gives [B, C, A].
        CategoryObject moved = categories.remove(from);
        categories.add(to, moved);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < categories.size() ? categories.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        CategoryObject category = (CategoryObject) getItem(position);
        // The row id is the category id, so ids stay with their categories as rows move; a null
        // row falls back to its position.
        return category == null ? position : category.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // Views without a RowHolder tag are not reused, since build is what sets that tag.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();
            convertView = holder.build();
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        CategoryObject category = (CategoryObject) getItem(position);
        if (category == null) {
            holder.name.setText("");
            return convertView;
        }
        holder.name.setText(CategoryUtils.getDisplayTitle(category.title == null ? "" : category.title, category.id));
        // System categories cannot be chosen as a move target, so they are dimmed in move mode.
        boolean selectable = !CategoryTools.isSystemCategory(category.id);
        boolean dimmed = editMode || (moveMode && !selectable);
        holder.name.setTextColor(activity.getResources().getColor(dimmed
                ? ResourceIds.ColorIds.color_category_disabled : ResourceIds.ColorIds.ui_common_level1_text_color));
        // The tick shows only in move mode outside edit mode, and only on the selected category.
        holder.select.setVisibility(moveMode && !editMode && category.id == selectedCategoryId ? View.VISIBLE : View.GONE);
        holder.handle.setVisibility(editMode ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private final class RowHolder {
        TextView name;
        ImageView select;
        TextView handle;

        View build() {
            // 16dp in pixels; e.g. at density 2 this is 32 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    activity.getResources().getDisplayMetrics());
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);

            name = new TextView(activity);
            name.setId(ResourceIds.ViewIds.tv_name);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setSingleLine(true);
            // Zero width with weight 1 gives the name all the leftover width, which pushes the
            // tick and handle to the right.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            select = new ImageView(activity);
            select.setId(ResourceIds.ViewIds.img_select);
            select.setImageResource(android.R.drawable.checkbox_on_background);
            row.addView(select, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            handle = new TextView(activity);
            // The handle carries img_sort, the view id the list uses for dragging.
            handle.setId(ResourceIds.ViewIds.img_sort);
            handle.setText("\u2261");
            handle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            handle.setPadding(padding, 0, 0, 0);
            row.addView(handle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag lets getView reuse this row together with its holder.
            row.setTag(this);
            return row;
        }
    }
}
