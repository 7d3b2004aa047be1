/*
 * Turns business-system items into plain text rows for a list. Callers append pages with addItems.
 * For each item, getView builds or reuses a padded TextView, and a tap on it routes to the item's
 * url.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.models.BusinessItemObject;

import java.util.List;

/** The rows of a business-system list: each item's title and content; a tap opens its page. */
public class BusinessAdapter extends BaseListAdapter<BusinessItemObject> {

    public BusinessAdapter(Activity activity) {
        super(activity);
    }

    public void addItems(List<BusinessItemObject> items) {
        addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; any other view is replaced with a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DisplayUtils.dip2px(context, 12f);
        row.setPadding(padding, padding, padding, padding);
        final BusinessItemObject item = getItem(position);
        // A null content shows the title alone; otherwise the title and content go on two lines,
        // so "Leave" and "3 days" become "Leave\n3 days".
        row.setText(item.content == null ? item.title : item.title + "\n" + item.content);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty url or a missing activity makes the tap do nothing.
                if (!TextUtils.isEmpty(item.url) && activity != null) {
                    UrlRouter.openUrl(activity, item.url, "");
                }
            }
        });
        return row;
    }
}
