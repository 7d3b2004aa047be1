/*
 * Shows the job positions for an industry code and returns the one the user taps. The choice goes
 * back both as an activity result and as a local broadcast. Loading is delegated to a
 * PositionPresenter, which calls back into showPositions, showLoading and hideLoading. The current
 * choice is kept only as the checked flag on the adapter's items. The overridden finish reads that
 * flag, so every exit path reports the checked position, or none.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.TeamScaleObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.PositionData;

import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.PositionContract;
import unnamed.PositionPresenter;
import unnamed.ResourceIds4;
import unnamed.ViewHolder;

/**
 * 职位选择Activity
 */
public class SelectPositionActivity extends UserBaseActivity implements PositionContract.PositionView {

    private PositionContract.Presenter presenter;
    private ListView listView;
    private PositionAdapter adapter;
    private PositionData selectedPosition;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // This is the only place presenter is assigned, so the loadPositions call in onCreate
        // depends on the PositionPresenter constructor having registered itself here.
        this.presenter = (PositionContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.layout_select_member_position);
        // The previously chosen position, if any, is used to pre-check a matching row. A custom
        // position is also shown as the last row.
        selectedPosition = (PositionData) getIntent().getSerializableExtra("intent_key_selected_position");
        String industryCode = getIntent().getStringExtra("intent_key_industry_code");
        String defaultTitle = getString(ResourceIds4.string.dt_contact_job_position);
        String title = getIntent().getStringExtra("title");
        // An empty or missing title falls back to the default job-position string.
        if (TextUtils.isEmpty(title)) {
            title = defaultTitle;
        }
        // 设置标题栏
        actionBar.setTitle(title);
        // 设置职位列表视图
        listView = (ListView) findViewById(ResourceIds4.id.position_list_view);
        adapter = new PositionAdapter(this);
        listView.setAdapter(adapter);
        // 初始化并载入数据
        new PositionPresenter(this, this);
        presenter.loadPositions(industryCode);
    }

    @Override
    public final void showPositions(List<PositionData> positions) {
        // Rows whose code equals the previous choice's code are checked. When the previous choice
        // is custom, the last row is replaced by that object, so a custom title survives reloading
        // the list.
        if (selectedPosition != null && positions != null) {
            for (PositionData position : positions) {
                if (position != null && TextUtils.equals(selectedPosition.code, position.code)) {
                    position.checked = true;
                }
                // 自定义职位放到最后一项
                if (selectedPosition.custom) {
                    positions.set(positions.size() - 1, selectedPosition);
                }
            }
        }
        adapter.setList(positions);
    }


    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every close goes through here, whether from a row tap or any other exit. The result
        // carries the checked position, which is null when nothing is checked.
        PositionData position = adapter.getSelectedPosition();
        intent.putExtra("intent_key_selected_position", position);
        setResult(Activity.RESULT_OK, intent);
        // 发送职位选择广播
        Intent broadcast = new Intent("action_job_title_selected");
        // When nothing is checked, the broadcast carries empty strings rather than nulls for both
        // name and code.
        broadcast.putExtra("intent_key_job_title_name", position != null ? position.name : "");
        broadcast.putExtra("intent_key_job_title_code", position != null ? position.code : "");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(broadcast);
        super.finish();
    }

    final class PositionAdapter extends BaseListAdapter<PositionData> {

        public PositionAdapter(Activity context) {
            super(context);
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            final PositionData item = list.get(position);
            ViewHolder viewHolder = ViewHolder.get(this.context, convertView, parent,
                    ResourceIds4.layout.item_position_list, position);
            TextView textView = (TextView) viewHolder.findView(ResourceIds4.id.tv_position_name);
            textView.setText(item.name);
            // The check icon is shown only on the row whose checked flag is set.
            viewHolder.findView(ResourceIds4.id.icon_position_checked).setVisibility(item.checked ? View.VISIBLE : View.GONE);

            // 点击选中职位并关闭页面
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a code do nothing when tapped. Otherwise the row is checked
                    // before finish runs, so finish reports it.
                    if (!TextUtils.isEmpty(item.code)) {
                        selectPosition(position);
                        SelectPositionActivity.this.finish();
                    }
                }
            });
            return viewHolder.rootView;
        }

        /**
         * 选中position位置职位
         * @param position 需要被选中位置的数据位置
         */
        public final void selectPosition(int position) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PositionData position1 = list.get(i);
                    if (position1 != null) {
                        // Checks the given index and clears every other row, leaving at most one
                        // checked item.
                        position1.checked = (i == position);
                    }
                }
                this.notifyDataSetChanged();
            }
        }

        /**
         * 获得当前选中的position
         */
        public final PositionData getSelectedPosition() {
            if (list != null) {
                // Returns the first checked item in list order, or null if the list is missing or
                // nothing is checked.
                for (int i = 0; i < list.size(); i++) {
                    PositionData item = list.get(i);
                    if (item != null && item.checked) {
                        return item;
                    }
                }
            }
            return null;
        }
    }

    @Override
    public final void onTeamScaleLoaded(List<TeamScaleObject> teamScales) {

    }

    @Override
    public final void showLoading() {
        showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public final void onError(String errorCode, String message) {

    }

    @Override
    public final boolean isContextValid() {
        // Lets the presenter test whether the activity can still be updated before it delivers
        // results.
        return DisplayUtils.isActivityValid(this);
    }
}
