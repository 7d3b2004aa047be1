/*
 * Shows a scrollable list of log entries read from LogHelper, where each entry is one delimited
 * string, and opens a detail screen with one entry's content when its row is tapped. onCreate
 * splits every string into a LogInfo and fills the logs list in reverse stored order before
 * attaching LogAdapter, which reads that same list for its count and for binding rows.
 * SpaceItemDecoration puts a 1dp gap below every row and above the first one. The "lwplog" switch
 * on LogHelper is turned off in onCreate and turned back on in onDestroy, so the two calls bracket
 * the screen's life.
 */
package com.alibaba.android.user.xuexi.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.xuexi.presenter.WrapContentLinearLayoutManager;
import com.alibaba.doraemon.Doraemon;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.LogHelper;
import unnamed.ResourceIds4;

public class FloatLogActivity extends UserBaseActivity {
    private RecyclerView recyclerView;

    /**
     * Shared between onCreate, which fills it, and LogAdapter, which reads it; it is filled before
     * the adapter is set, so the first layout already sees every entry.
     */
    private List<LogInfo> logs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        LogHelper.setEnabled("lwplog", false);
        setContentView(ResourceIds4.layout.activity_float_log);
        actionBar.setTitle("日志列表");
        recyclerView = (RecyclerView) findViewById(ResourceIds4.id.rv_logs);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The gap is given as 1dp and turned into pixels here, so it keeps the same physical size
        // on every screen density.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(Doraemon.getContext(), 1f)));

        // Each entry must split on "!@#" into at least five parts: url, code, time, jsApiFlag,
        // content. Any extra parts are ignored. split keeps trailing empty strings, so an entry
        // whose content part is empty still yields five parts.
        ArrayList<String> list = LogHelper.getLogs();
        // With no logs the screen finishes, but the code still falls through and sets an adapter
        // on the empty logs list.
        if (list == null) {
            finish();
        } else {
            int count = list.size();
            // Walking from the last index down reverses the order, so stored entries [a, b, c] are
            // shown as c, b, a.
            for (int i = count - 1; i >= 0; i--) {
                String array[] = list.get(i).split("!@#", -1);
                logs.add(new LogInfo(array[0], array[1], array[2], array[3], array[4]));
            }
        }

        recyclerView.setAdapter(new LogAdapter());
    }

    @Override
    protected void onDestroy() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onDestroy();
        LogHelper.setEnabled("lwplog", true);
    }

    /**
     * Every field stays a raw string from the split, so later checks compare text, for example
     * code against "200".
     */
    final class LogInfo {
        String url;
        String code;
        String time;
        String jsApiFlag;
        String content;

        public LogInfo(String url, String code, String time, String jsApiFlag, String content) {
            this.url = url;
            this.code = code;
            this.time = time;
            this.jsApiFlag = jsApiFlag;
            this.content = content;
        }
    }

    /**
     * Binds rows straight from the outer logs list by position and adds no copy or filtering of
     * its own.
     */
    final class LogAdapter extends RecyclerView.Adapter {
        final class LogViewHolder extends RecyclerView.ViewHolder {
            public TextView urlView;
            public TextView timeView;
            public TextView jsApiView;
            public TextView codeView;
            public LinearLayout contentView;

            public LogViewHolder(View itemView) {
                super(itemView);
                urlView = (TextView) itemView.findViewById(ResourceIds4.id.floatlog_url);
                timeView = (TextView) itemView.findViewById(ResourceIds4.id.floatlog_time);
                jsApiView = (TextView) itemView.findViewById(ResourceIds4.id.floatlog_jsapi);
                codeView = (TextView) itemView.findViewById(ResourceIds4.id.floatlog_code);
                contentView = (LinearLayout) itemView.findViewById(ResourceIds4.id.floatlog_content);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            dex2jar7.mark(dex2jar7.check() ? 1 : 0);
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceIds4.layout.view_floatlog_item, viewGroup, false);
            return new LogViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            dex2jar7.mark(dex2jar7.check() ? 1 : 0);
            LogViewHolder logViewHolder = (LogViewHolder) viewHolder;
            final LogInfo info = logs.get(position);
            logViewHolder.urlView.setText(info.url);
            logViewHolder.timeView.setText(info.time);
            // A code of exactly "200" is drawn in blue; any other value, including an empty part,
            // is drawn in red.
            if ("200".equals(info.code)) {
                logViewHolder.codeView.setTextColor(getResources().getColor(ResourceIds4.color.ui_common_blue1_color));
            } else {
                logViewHolder.codeView.setTextColor(getResources().getColor(ResourceIds4.color.ui_common_red1_color));
            }
            logViewHolder.codeView.setText("respCode:" + info.code);
            // Both branches set the text because row views are recycled; without the else, a
            // reused row could keep a stale JSAPI label from an earlier entry.
            if ("h5".equals(info.jsApiFlag)) {
                logViewHolder.jsApiView.setText("JSAPI");
            } else {
                logViewHolder.jsApiView.setText("");
            }

            // A new listener is set on every bind so that it holds this position's info; only the
            // content area opens the detail screen.
            logViewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dex2jar7.mark(dex2jar7.check() ? 1 : 0);
                    Intent intent = new Intent(FloatLogActivity.this, FloatLogDetailActivity.class);
                    // The "log_detail" key must match the extra that FloatLogDetailActivity reads.
                    intent.putExtra("log_detail", info.content);
                    startActivity(intent);
                }
            });
        }

        @Override
        public final int getItemCount() {
            return logs.size();
        }
    }

    final class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int space;

        @Override
        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every row gets the gap below it, and only adapter position 0 also gets it above, so
            // the first row is not flush with the top of the list.
            outRect.bottom = space;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }

        public SpaceItemDecoration(int space) {
            this.space = space;
        }
    }
}
