/*
 * Renders each conversation of a list as a horizontal row with a 40dp avatar and a single-line
 * title, building the row views in code instead of inflating a layout. Rows are recycled through a
 * holder stored as the view tag. A missing display title falls back to the underlying
 * conversation's own title.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.List;

/**
 * Rows of the chats in a category (avatar and title) on the category settings page. The adapter
 * shows the presenter's list itself, so notifyDataSetChanged picks up its changes.
 */
public class CategorySessionAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Not copied: the caller's list is read on every call, and a null list counts as empty.
     */
    private final List<DingtalkConversation> conversations;

    public CategorySessionAdapter(Activity activity, List<DingtalkConversation> conversations) {
        this.activity = activity;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position gives null instead of throwing, and getView then renders an
        // empty row.
        return position >= 0 && position < getCount() ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        // A recycled view is reused only when its tag is a RowHolder; any other view is replaced
        // by a newly built row.
        if (convertView == null || !(convertView.getTag() instanceof RowHolder)) {
            holder = new RowHolder();
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(8), dp(16), dp(8));
            holder.avatar = new AvatarImageView(activity);
            row.addView(holder.avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));
            holder.title = new TextView(activity);
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.title.setSingleLine(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 lets the title take all the space left after the avatar, so
            // a long title is cut with an ellipsis instead of widening the row.
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            titleParams.leftMargin = dp(12);
            row.addView(holder.title, titleParams);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        DingtalkConversation item = (DingtalkConversation) getItem(position);
        String title = null;
        String icon = null;
        if (item != null) {
            title = item.title;
            if (item.mConversation != null) {
                // The display title comes first; the conversation's own title is used only when
                // the display title is empty.
                if (TextUtils.isEmpty(title)) {
                    title = item.mConversation.title();
                }
                icon = item.mConversation.icon();
            }
        }
        // Both views are set even when the values are null, so a recycled row never keeps the
        // previous item's text or avatar.
        holder.title.setText(title);
        holder.avatar.setAvatar(title, icon);
        return convertView;
    }

    /**
     * Converts dp to pixels using the activity's display density and truncates the result. For
     * example, 16 at density 2.0 gives 32.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private static final class RowHolder {
        AvatarImageView avatar;
        TextView title;
    }
}
