/*
 * Adapter for a ding's attachment list that keeps its own copy of the list given and builds each
 * row in code as a vertical LinearLayout with a title and a detail TextView. A recycled row is
 * reused only when it has that two-child shape. titleOf picks the row title from the file name or
 * the link, and getView builds the detail line from the size, the sender and the date.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.ding.base.objects.DingAttachmentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a ding's attachment list: the file (or link) name, then its size, the sender and the
 * send date. Rows follow the order of the list given.
 */
public class AttachmentListAdapter extends BaseAdapter {
    private final Context context;
    private final String dateText;
    private final String senderName;
    /**
     * Own copy of the caller's list, replaced as a whole by setAttachmentList.
     */
    private final List<DingAttachmentObject> attachments = new ArrayList<>();

    public AttachmentListAdapter(Context context, String dateText, String senderName) {
        this.context = context;
        // Null becomes "" so getView can append and test isEmpty without null checks.
        this.dateText = dateText == null ? "" : dateText;
        this.senderName = senderName == null ? "" : senderName;
    }

    public void setAttachmentList(List<DingAttachmentObject> list) {
        attachments.clear();
        if (list != null) {
            attachments.addAll(list);
        }
        // Tells the list view to rebuild its rows from the new copy.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public DingAttachmentObject getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids; they are not stable across setAttachmentList calls.
        return position;
    }

    /**
     * Order of choice: non-empty file name, then non-empty link title, then the link url, else "".
     * Example: no file name and an empty link title gives the link url.
     */
    static String titleOf(DingAttachmentObject attachment) {
        if (attachment == null) {
            return "";
        }
        if (attachment.fileName != null && !attachment.fileName.isEmpty()) {
            return attachment.fileName;
        }
        if (attachment.linkContent != null) {
            if (attachment.linkContent.title != null && !attachment.linkContent.title.isEmpty()) {
                return attachment.linkContent.title;
            }
            if (attachment.linkContent.linkUrl != null) {
                return attachment.linkContent.linkUrl;
            }
        }
        return "";
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView title;
        TextView detail;
        // Any other recycled view is ignored and a new row is built, since the child casts below
        // assume exactly this shape.
        if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == 2) {
            row = (LinearLayout) convertView;
            title = (TextView) row.getChildAt(0);
            detail = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            // 12dp converted to pixels: at density 2 that is 24px left and right and 12px top and
            // bottom.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, context.getResources().getDisplayMetrics());
            row.setPadding(padding, padding / 2, padding, padding / 2);
            title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
            title.setSingleLine(true);
            detail = new TextView(context);
            detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            detail.setTextColor(Color.GRAY);
            row.addView(title);
            row.addView(detail);
        }
        DingAttachmentObject attachment = getItem(position);
        title.setText(titleOf(attachment));
        StringBuilder sb = new StringBuilder();
        // A size of 0 or less is left out of the detail line.
        if (attachment != null && attachment.size > 0) {
            sb.append(FileSizeFormatter.format(attachment.size)).append("  ");
        }
        sb.append(senderName);
        if (!dateText.isEmpty()) {
            sb.append("  ").append(dateText);
        }
        // trim drops the two spaces left after the size when the sender is empty and there is no
        // date.
        detail.setText(sb.toString().trim());
        return row;
    }
}
