/*
 * Binds a list of regions to rows of a list view. Each row shows the region's display name, an
 * arrow when the region has child regions, and a divider except on the last row. Rows are recycled
 * through a holder stored in the view tag. Each row bound to a non-null region gets a throttled
 * click handler that passes that region to the listener set through setOnRegionClickListener. The
 * listener is read when the click happens, so a listener set after binding still receives clicks.
 */
package com.alibaba.android.user.profile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.utils.RegionUtils;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.views.ArrayListAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RegionAdapter extends ArrayListAdapter<RegionUtils.Region> {
    private static transient IpChange $ipChange;
    private OnRegionClickListener listener;

    public RegionAdapter(Activity context) {
        super(context);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (AndroidInstantRuntime.support($ipChange, "72572")) {
            return (View) $ipChange.ipc$dispatch("72572", new Object[]{this, Integer.valueOf(position), convertView, parent});
        }
        ViewHolder2 viewHolder2;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the root of the layout file are
            // not applied; the lint warning for this is suppressed above.
            convertView = mContext.getLayoutInflater().inflate(R.layout.layout_text_item, null);
            viewHolder2 = new ViewHolder2();
            viewHolder2.nameView = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder2.arrowView = (IconFontTextView) convertView.findViewById(R.id.if_next_arrow);
            viewHolder2.divider = convertView.findViewById(R.id.v_divider);
            convertView.setTag(viewHolder2);
        } else {
            // A recycled view carries the holder set when it was inflated here, so the cast holds
            // as long as only this adapter supplies convert views.
            viewHolder2 = (ViewHolder2) convertView.getTag();
        }
        final RegionUtils.Region region = mList.get(position);
        if (region != null) {
            viewHolder2.nameView.setText(region.displayName);
            // Example: a region whose list() holds three sub-regions shows the arrow; an empty or
            // null list hides it with GONE, so the row keeps no space for it.
            if (region.list() != null && region.list().size() > 0) {
                viewHolder2.arrowView.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.arrowView.setVisibility(View.GONE);
            }
            // A new handler replaces the previous one each time a non-null region is bound, so a
            // recycled row reports the region it now shows.
            convertView.setOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "72566")) {
                        $ipChange.ipc$dispatch("72566", new Object[]{this, v});
                        return;
                    }
                    if (RegionAdapter.this.listener != null) {
                        RegionAdapter.this.listener.onItemClick(region);
                    }
                }
            });
        }
        // Checked even when the region is null, so the last row of the list never shows a divider.
        if (position == mList.size() - 1) {
            viewHolder2.divider.setVisibility(View.GONE);
        } else {
            viewHolder2.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void setOnRegionClickListener(OnRegionClickListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "72578")) {
            $ipChange.ipc$dispatch("72578", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    public interface OnRegionClickListener {
        void onItemClick(@NonNull RegionUtils.Region region);
    }

    private static class ViewHolder2 {
        TextView nameView;
        IconFontTextView arrowView;
        View divider;

        private ViewHolder2() {
        }
    }
}
