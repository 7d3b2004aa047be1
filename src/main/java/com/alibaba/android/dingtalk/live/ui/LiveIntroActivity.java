/*
 * Shows a fixed three-entry guide list and a single action button for joining with the cid taken
 * from the launching intent. GuideAdapter reads the item list that onCreate assigns to it and
 * binds each row through a ViewHolder cached in the row's tag. Clicking the button first stores
 * the "intro_displayed" preference and then starts LiveJoiner. When the join reports success and
 * the activity still passes ActivityUtils.isAlive, the activity finishes.
 */
package com.alibaba.android.dingtalk.live.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar8;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityUtils;
import unnamed.CallbackProxy;
import unnamed.IntentUtils;
import unnamed.LiveJoiner;
import unnamed.PreferenceUtils;
import unnamed.R;

public class LiveIntroActivity extends DingtalkBaseActivity implements View.OnClickListener {
    /**
     * Read from the "cid" intent extra in onCreate and passed unchanged to LiveJoiner.start on
     * every button click.
     */
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_intro);

        cid = IntentUtils.getString(getIntent(), "cid");

        // The order of these three adds is the display order, because getItem returns entries by
        // list index.
        List<GuideItem> items = new ArrayList<GuideItem>();
        items.add(new GuideItem(R.drawable.guide_icon1, R.string.dt_lv_start_guide_title_1, R.string.dt_lv_start_guide_desc_1));
        items.add(new GuideItem(R.drawable.guide_icon2, R.string.dt_lv_start_guide_title_2, R.string.dt_lv_start_guide_desc_2));
        items.add(new GuideItem(R.drawable.guide_icon3, R.string.dt_lv_start_guide_title_3, R.string.dt_lv_start_guide_desc_3));

        GuideAdapter adapter = new GuideAdapter();
        // The adapter field is assigned directly instead of through a constructor, and getCount
        // treats a still-unassigned list as empty.
        adapter.items = items;
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.btn_action).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dex2jar8.b(dex2jar8.a() ? 1 : 0);
        if (v.getId() == R.id.btn_action) {
            // Only success has an effect here, and only while the activity passes
            // ActivityUtils.isAlive. Progress and exceptions are ignored, so after a failed join
            // the intro stays open and the button can be pressed again.
            Callback<Void> callback = new Callback<Void>() {
                @Override
                public void onSuccess(Void v) {
                    if (ActivityUtils.isAlive(LiveIntroActivity.this)) {
                        finish();
                    }
                }

                @Override
                public void onProgress(Void v, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                }
            };
            callback = CallbackProxy.wrap(callback, Callback.class, this);
            // The flag is written before the join starts, so it is already true even if the join
            // later fails.
            PreferenceUtils.putBoolean("intro_displayed", true);
            LiveJoiner.start(this, cid, callback);
        }
    }

    final class GuideAdapter extends BaseAdapter {
        private List<GuideItem> items;

        @Override
        public final int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public final Object getItem(int position) {
            // Out-of-range positions yield null, and getView then skips binding. For example,
            // position 3 with three items returns null.
            return position < 0 || position >= getCount() ? null : items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            dex2jar8.b(dex2jar8.a() ? 1 : 0);
            // The row id is simply the position, so ids 0, 1 and 2 for the three guide entries.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            dex2jar8.b(dex2jar8.a() ? 1 : 0);
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. A recycled view brings
            // its ViewHolder back through the tag set below.
            if (convertView == null) {
                convertView = LayoutInflater.from(LiveIntroActivity.this).inflate(R.layout.item_live_intro, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            GuideItem item = (GuideItem) getItem(position);
            if (holder != null && item != null) {
                // Any exception while binding is swallowed. A recycled row then keeps whatever
                // icon and text it showed before.
                try {
                    holder.iconView.setImageResource(item.imageResId);
                    holder.titleView.setText(item.titleResId);
                    holder.summaryView.setText(item.summaryResId);
                } catch (Exception e) {
                    // ignore
                }
            }

            return convertView;
        }
    }

    /**
     * Holds only resource ids. The drawable and strings are resolved when getView binds the row.
     */
    static final class GuideItem {
        int imageResId;
        int titleResId;
        int summaryResId;

        private GuideItem(int imageResId, int titleResId, int summaryResId) {
            this.imageResId = imageResId;
            this.titleResId = titleResId;
            this.summaryResId = summaryResId;
        }
    }

    /**
     * Looks up the three child views once per inflated row, so getView does not repeat the
     * findViewById calls on recycled rows.
     */
    static final class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView summaryView;

        private ViewHolder(View convertView) {
            iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            summaryView = (TextView) convertView.findViewById(R.id.tv_summary);
        }
    }
}
