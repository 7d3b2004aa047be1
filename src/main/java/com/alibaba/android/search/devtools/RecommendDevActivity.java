/*
 * A developer screen for the recommendation data. It shows when the user and group data were last
 * fully synced, using two per-user preference timestamps. Buttons open the user or group record
 * list, start a full fetch, or open the message-paging screen.
 */
package com.alibaba.android.search.devtools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.utils.DateUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.recommend.RecommendManager;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

public class RecommendDevActivity extends DingtalkBaseActivity implements View.OnClickListener {

    /**
     * Shows either the two sync times or the in-progress text set while a full fetch runs.
     */
    private TextView syncStatusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_dev);

        syncStatusView = (TextView) findViewById(R.id.tv_sync_status);
        refreshSyncTime();
    }

    /**
     * Reads both timestamps from per-user preferences, with 0 when a key is absent, and formats
     * each with DateUtil.getDateWithMillis into a User line and a Group line.
     */
    private void refreshSyncTime(){
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append("最近全量更新：\n");
        builder.append("User: ");
        long userTime = PreferenceUtils.getUserLong("intimacy_user_syn_time", 0L);
        builder.append(DateUtil.getDateWithMillis(userTime));
        builder.append("\n");
        long groupTime = PreferenceUtils.getUserLong("intimacy_group_syn_time", 0L);
        builder.append("Group: ");
        builder.append(DateUtil.getDateWithMillis(groupTime));
        syncStatusView.setText(builder.toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dump_rec_user){
            Intent intent = new Intent(RecommendDevActivity.this, RecommendListActivity.class);
            // RecommendListActivity treats loadType 0 as users and any other value as groups.
            intent.putExtra("loadType", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_dump_rec_group){
            Intent intent = new Intent(RecommendDevActivity.this, RecommendListActivity.class);
            intent.putExtra("loadType", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_fullsync_rec){
            // The refresh runs on a 5000 ms timer and is not tied to the fetch completing, so the
            // times shown may still be the old ones if the fetch takes longer.
            RecommendManager.getInstance().fetchFullData(0L);
            MainLooperHandler.instance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSyncTime();
                }
            }, 5000L);
            // This text stays until the delayed refreshSyncTime replaces it with the preference
            // times.
            syncStatusView.setText("更新中...");
        } else if (v.getId() == R.id.btn_msg_full_list){
            Intent intent = new Intent(RecommendDevActivity.this, MsgFullListActivity.class);
            startActivity(intent);
        }
    }
}
