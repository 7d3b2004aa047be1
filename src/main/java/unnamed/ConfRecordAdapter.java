/*
 * Turns a list of ApmtConfRecordItem into three kinds of list row: section header (type 0), "more"
 * row (type 1) and conference record (type 2). getItemViewType decides the kind, and both getView
 * and isEnabled follow it. The same type also picks the layout to inflate and which views are
 * filled.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.teleconf.adapters.ArrayListAdapter;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem.ItemInfoType;

import java.util.List;

/**
 * Rows of the business conference list: section headers, conferences (title or caller, members,
 * start time; times in seconds) and each section's "more" row. Headers are not clickable.
 */
public class ConfRecordAdapter extends ArrayListAdapter<ApmtConfRecordItem> {

    public ConfRecordAdapter(Activity context) {
        super(context);
    }

    public void setRecords(List<ApmtConfRecordItem> records) {
        setList(records);
    }

    @Override
    public int getItemViewType(int position) {
        ApmtConfRecordItem item = (ApmtConfRecordItem) getItem(position);
        // A null item counts as a header, so its row gets the header layout and cannot be clicked,
        // and getView leaves that row unfilled.
        if (item == null || item.mType == ItemInfoType.HeaderItemInfo) {
            return 0;
        }
        return item.mType == ItemInfoType.MoreItemInfo ? 1 : 2;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType returns (0, 1, 2).
        // ListView keeps a separate recycle pool per type, so a convertView handed to getView
        // always has the layout of the same type.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows and null positions cannot be clicked or selected; "more" rows and record
        // rows can.
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        if (view == null) {
            // A new view is inflated only when nothing is recycled. A recycled view already has
            // the right layout because of the per-type pools.
            int layout = viewType == 0 ? R.layout.teleconf_business_conf_header
                    : viewType == 1 ? R.layout.teleconf_business_conf_more : R.layout.layout_conf_video_record_item;
            view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ApmtConfRecordItem item = (ApmtConfRecordItem) getItem(position);
        if (item == null) {
            // A null item returns the view untouched, so a recycled row can still show the
            // previous row's text.
            return view;
        }
        if (viewType == 0) {
            ((TextView) view.findViewById(R.id.header_title)).setText(item.mHeaderTitle);
        } else if (viewType == 1) {
            ((TextView) view.findViewById(R.id.more_title)).setText(mContext.getString(R.string.conf_txt_conference_load_more, ""));
        } else {
            // The start time is in seconds and is multiplied by 1000L into milliseconds for
            // DateFormat. For example, 1,700,000,000 becomes 1,700,000,000,000 ms, computed in
            // long arithmetic.
            String title = item.mConfTitle;
            if (TextUtils.isEmpty(title)) {
                // An empty or null title falls back to a formatted string built from the caller's
                // nick. The members line likewise falls back to a member count when there are no
                // callee nicks.
                title = mContext.getString(R.string.and_conference_who_launch_conf, item.mCallerNick);
            }
            ((TextView) view.findViewById(R.id.tv_caller)).setText(title);
            ((TextView) view.findViewById(R.id.tv_callees)).setText(!TextUtils.isEmpty(item.mCalleeNicks) ? item.mCalleeNicks
                    : mContext.getString(R.string.and_conf_txt_conference_members, String.valueOf(item.mCalleeCount)));
            ((TextView) view.findViewById(R.id.tv_video_conf_begin_time)).setText(
                    DateFormat.format("yyyy-MM-dd HH:mm", item.mStartTime * 1000L));
        }
        return view;
    }
}
