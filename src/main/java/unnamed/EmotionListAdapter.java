/*
 * Lays out two flat lists of emotions as rows. Positions below primaryRowCount read primaryItems,
 * later positions read secondaryItems, and each row is a slice of columnCount items. The row
 * counts are set by the caller and are not worked out from the list sizes, so they must match
 * them; a row past the end of the data comes back empty.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of emotions in two sections (primary, then secondary), {@code columnCount} cells a row.
 * A tapped cell is passed to the click listener.
 */
public class EmotionListAdapter extends BaseAdapter {

    public final List<EmotionGridView.EmotionItem> primaryItems = new ArrayList<>();
    public final List<EmotionGridView.EmotionItem> secondaryItems = new ArrayList<>();
    public int primaryRowCount;
    public int secondaryRowCount;
    public int columnCount = 1;
    public int itemWidth;
    public int itemHeight;

    private final Context context;
    private final EmotionGridView.EmotionClickListener clickListener;

    public EmotionListAdapter(Context context, EmotionGridView.EmotionClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return primaryRowCount + secondaryRowCount;
    }

    /** The emotions of the row. */
    @Override
    public List<EmotionGridView.EmotionItem> getItem(int position) {
        List<EmotionGridView.EmotionItem> section = position < primaryRowCount ? primaryItems : secondaryItems;
        int row = position < primaryRowCount ? position : position - primaryRowCount;
        // Example: with columnCount 7 and primaryRowCount 2, position 3 is secondary row 1, which
        // covers secondaryItems 7 to 13, with the end clamped to the list size. A columnCount of
        // zero or less is treated as 1.
        int start = row * Math.max(1, columnCount);
        int end = Math.min(section.size(), start + Math.max(1, columnCount));
        return start < end ? section.subList(start, end) : new ArrayList<EmotionGridView.EmotionItem>();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused but emptied, and its cells are built again, so no cell keeps a
        // previous item's image or listener.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.removeAllViews();
        for (final EmotionGridView.EmotionItem item : getItem(position)) {
            ImageView cell = new ImageView(context);
            cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only a positive resource id is shown; otherwise the cell stays blank but can still
            // be tapped.
            if (item.localResId > 0) {
                cell.setImageResource(item.localResId);
            }
            if (item.accessibilityInfo != null) {
                cell.setContentDescription(item.accessibilityInfo.getTalkBackDescription());
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onEmotionClick(item);
                    }
                }
            });
            // A zero or negative item size falls back to wrapping the image.
            row.addView(cell, new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                    itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return row;
    }
}
