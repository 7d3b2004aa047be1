/*
 * Feeds the lab settings list. setItems copies the given items into the adapter's own list and
 * refreshes the view. getView builds each row once through RowHolder, stores the holder as the
 * row's tag and reuses it for recycled rows. Item fields are resource ids where 0 means absent: a
 * 0 thumbnail hides the image, a 0 title or summary gives empty text, and an empty summary is
 * hidden.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.user.settings.model.LabItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the lab settings list: the feature's thumbnail, title and summary. Rows are built in
 * code (thumbnail on the left, texts on the right).
 */
public class LabAdapter extends BaseAdapter {

    private final Context context;
    private final List<LabItem> items = new ArrayList<>();

    public LabAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<LabItem> labItems) {
        // The list is copied rather than kept, so later changes to the caller's list do not reach
        // the adapter until setItems is called again; null clears it.
        items.clear();
        if (labItems != null) {
            items.addAll(labItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LabItem getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            convertView = holder.build(context);
            convertView.setTag(holder);
        } else {
            // Recycled rows come from this method, which tags each new row with its RowHolder.
            holder = (RowHolder) convertView.getTag();
        }
        LabItem item = getItem(position);
        if (item != null) {
            if (item.thumbIcon != 0) {
                holder.thumb.setImageResource(item.thumbIcon);
                // Visibility is set in both branches because a recycled row may have had its
                // thumbnail hidden by an earlier item.
                holder.thumb.setVisibility(View.VISIBLE);
            } else {
                holder.thumb.setVisibility(View.GONE);
            }
            holder.title.setText(item.title != 0 ? context.getString(item.title) : "");
            String summary = item.summary != 0 ? context.getString(item.summary) : "";
            holder.summary.setText(summary);
            holder.summary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }

    static final class RowHolder {
        ImageView thumb;
        TextView title;
        TextView summary;

        View build(Context context) {
            // Sizes are passed through DisplayUtils.dp2px: 16 for the padding and the gap after
            // the thumbnail, 126 for the minimum row height and 72 for the square thumbnail.
            int pad = DisplayUtils.dp2px(context, 16);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setMinimumHeight(DisplayUtils.dp2px(context, 126));

            thumb = new ImageView(context);
            int size = DisplayUtils.dp2px(context, 72);
            LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(size, size);
            thumbParams.rightMargin = pad;
            row.addView(thumb, thumbParams);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            summary = new TextView(context);
            summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            texts.addView(title);
            texts.addView(summary);
            // Width 0 with weight 1 lets the text column take all the width left after the
            // thumbnail and padding, so long titles wrap instead of widening the row.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return row;
        }
    }
}
