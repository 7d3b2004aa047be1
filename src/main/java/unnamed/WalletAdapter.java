/*
 * Turns the WalletItem list into list rows of two kinds. Section items become a padded bold
 * TextView; every other item, or a missing one, becomes a horizontal row with a 36dp icon and a
 * title/subtitle column. The view type decides both which recycled views are reused and which rows
 * can be tapped. Entry rows find their children by fixed position, so the layout built in getView
 * must keep that child order.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the wallet list: section titles in bold, and entries and ads with their icon, title and
 * comment. The rows are {@link WalletItem}s, set into {@link #items} by the screen.
 */
public class WalletAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Public and replaceable by the screen. A null list is treated as empty by getCount and
     * getItem instead of throwing.
     */
    public List<WalletItem> items = new ArrayList<>();

    public WalletAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public WalletItem getItem(int position) {
        // Positions out of range return null instead of throwing, so getItemViewType and getView
        // must handle a null item. A null item is drawn as an entry row with no text.
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two kinds of row, matching the 0 and 1 that getItemViewType returns. The list keeps a
        // separate recycle pool for each.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        WalletItem item = getItem(position);
        // Only sections are type 0. Entries, ads and null items all share type 1, so ads are laid
        // out exactly like entries.
        return item != null && item.type == WalletItem.TYPE_SECTION ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles cannot be tapped or selected; only type 1 rows fire item clicks.
        return getItemViewType(position) == 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletItem item = getItem(position);
        // One 12dp value serves as every padding and as the icon's right margin. A section gets
        // half of it, 6dp, at the bottom.
        int padding = DisplayUtils.dp2px(context, 12f);
        if (getItemViewType(position) == 0) {
            TextView section = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            section.setPadding(padding, padding, padding, padding / 2);
            section.setTypeface(null, Typeface.BOLD);
            section.setText(item != null ? item.title : null);
            return section;
        }
        // A convertView that is not a LinearLayout is dropped and a new row is built. One that is
        // a LinearLayout is taken to be a row built below.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : null;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            int iconSize = DisplayUtils.dp2px(context, 36f);
            AvatarImageView icon = new AvatarImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.rightMargin = padding;
            row.addView(icon, iconParams);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(new TextView(context));
            texts.addView(new TextView(context));
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        // Children are found by index. Child 0 is the icon and child 1 the text column, whose
        // children 0 and 1 are the title and subtitle, in the order added above.
        AvatarImageView icon = (AvatarImageView) row.getChildAt(0);
        LinearLayout texts = (LinearLayout) row.getChildAt(1);
        TextView titleView = (TextView) texts.getChildAt(0);
        TextView subtitleView = (TextView) texts.getChildAt(1);
        String title = item != null ? item.title : null;
        String subtitle = item != null ? item.subtitle : null;
        titleView.setText(title);
        subtitleView.setText(subtitle);
        // A null or empty subtitle is hidden with GONE, so the row shows the title alone instead
        // of an empty second line.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        // The icon gets the title together with the media id; both are null for a missing item.
        icon.showAvatar(title, item != null ? item.iconMediaId : null);
        return row;
    }
}
