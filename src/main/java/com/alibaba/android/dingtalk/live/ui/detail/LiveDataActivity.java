/*
 * Shows the statistics screen for one live session in a conversation: a title, a four-cell grid of
 * duration, praise count, watched people and message count, a summary line and action, share and
 * detail controls. onCreate reads the cid, live uuid, open id and optional statistics from the
 * intent and finishes at once when either id is empty. Otherwise it shows placeholder rows and
 * then either renders the passed-in statistics or fetches them through LiveService. updateViews
 * turns the shared statistics field into view state, and onClick and the two record helpers read
 * that same field. A LiveDataPresenter is created last and destroyed in onDestroy.
 */
package com.alibaba.android.dingtalk.live.ui.detail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.livebase.model.LiveStatisticsObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.taobao.taolive.sdk.utils.DingTalkUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ActivityUtils;
import unnamed.AlertDialogBuilder;
import unnamed.CallbackProxy;
import unnamed.ColorResolver;
import unnamed.IntentUtils;
import unnamed.LiveDataPresenter;
import unnamed.LiveDataPresenter$1;
import unnamed.LivePermissions;
import unnamed.LiveRouter;
import unnamed.LiveService;
import unnamed.LogUtils;
import unnamed.R;
import unnamed.StatusBarHelper;
import unnamed.StringUtils;
import unnamed.ToolbarHelper;
import unnamed.TrackUtils;

public class LiveDataActivity extends DingtalkBaseActivity implements View.OnClickListener {
    private Button actionButton;
    private Button shareButton;
    private LiveDataPresenter presenter;
    private TextView liveTitleView;
    private TextView summaryView;
    private TextView tipsView;
    private TextView viewDetailsText;
    private DataAdapter adapter;
    /**
     * Passed to the statistics fetch, to openConversation, to getConversation and to the details
     * screen.
     */
    private String cid;

    /**
     * Package-private and null until it comes from the intent extra or from a successful fetch;
     * every reader checks for null first.
     */
    LiveStatisticsObject statistics;
    private String liveUuid;
    /**
     * 0 when the extra is absent, which updateViews treats as not the owner.
     */
    private long openId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean valid = true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_data);

        cid = IntentUtils.getString(getIntent(), "cid");
        liveUuid = IntentUtils.getString(getIntent(), "intent_extra_live_uuid");
        openId = IntentUtils.getLong(getIntent(), "intent_extra_open_id", 0L);
        statistics = (LiveStatisticsObject) IntentUtils.getSerializable(getIntent(), "intent_extra_live_statistics");
        // Both ids are required because the fetch and the click handlers pass them on. When one is
        // empty the activity finishes before any view lookup, so the view fields stay null.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(liveUuid)) {
            LogUtils.log("live", null,
                    StringUtils.join("LiveDataActivity params incorrect, cid=", cid, ", uuid=", liveUuid));
            valid = false;
        }

        if (!valid) {
            finish();
            return;
        }

        ImageView vBack = (ImageView) findViewById(R.id.iv_back);
        StatusBarHelper.apply(this, vBack);
        ToolbarHelper.apply(this, vBack);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        summaryView = (TextView) findViewById(R.id.tv_summary);
        liveTitleView = (TextView) findViewById(R.id.tv_live_title);
        viewDetailsText = (TextView) findViewById(R.id.tv_view_details);
        actionButton = (Button) findViewById(R.id.btn_action);
        shareButton = (Button) findViewById(R.id.btn_share);
        viewDetailsText.setText(StringUtils.join(getString(R.string.dt_lv_view_detailed_data), " >"));

        // Placeholder rows with null values show the four titles before any numbers arrive;
        // updateViews rebuilds the rows and must keep this order.
        List<DataItem> items = new ArrayList();
        items.add(new DataItem(getString(R.string.dt_lv_live_duration), null));
        items.add(new DataItem(getString(R.string.dt_lv_live_praise_count), null));
        items.add(new DataItem(getString(R.string.dt_lv_watched_people_number), null));
        items.add(new DataItem(getString(R.string.dt_lv_live_message_count), null));
        adapter = new DataAdapter();
        adapter.items = items;

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_action).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.tv_view_details).setOnClickListener(this);

        // Statistics handed in by the caller skip the network fetch. Otherwise the callback stores
        // the result and renders it; it is wrapped through CallbackProxy together with this
        // activity.
        if (statistics != null) {
            updateViews();
        } else {
            Callback<LiveStatisticsObject> callback = CallbackProxy.getInstance().newCallback(new Callback<LiveStatisticsObject>() {
                @Override
                public void onSuccess(LiveStatisticsObject obj) {
                    statistics = obj;
                    updateViews();
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    // A failure is only logged, so the grid keeps its empty placeholder values and
                    // the buttons keep their layout state.
                    LogUtils.log("live", null, StringUtils.join("getLiveStatistics failed, code=", errCode, ", reason=", errMsg));
                }

                @Override
                public void onProgress(LiveStatisticsObject liveStatisticsObject, int i) {
                }
            }, Callback.class, this);

            LiveService.getInstance().fetchStatistics(cid, liveUuid, callback);
        }

        this.presenter = new LiveDataPresenter(this);
    }

    /**
     * Does nothing while statistics is null; called from onCreate or from the fetch callback.
     */
    final void updateViews() {
        if (statistics != null) {
            liveTitleView.setText(statistics.title);

            // The viewer counts as the owner only for a positive openId equal to the current
            // user's id. For example, a missing extra gives 0, which never matches.
            boolean isOwner = openId > 0
                    && openId == AccountManager.getInstance().getCurrentUserId();
            // Owners who may manage see share and the details link, and the action button gets the
            // level-3 style. Everyone else has both controls hidden, and the action button keeps
            // its layout style.
            if (isOwner && LivePermissions.canManage()) {
                shareButton.setVisibility(View.VISIBLE);
                viewDetailsText.setVisibility(View.VISIBLE);
                actionButton.setTextColor(ColorResolver.getColor(this, R.color.ui_common_level1_text_color));
                actionButton.setBackgroundResource(R.drawable.ui_common_level3_button_bg);
            } else {
                shareButton.setVisibility(View.GONE);
                viewDetailsText.setVisibility(View.GONE);
            }

            // Priority order: recordSeenLevel 0 wins over recordSeenLevelReason 1. For example,
            // level 0 with reason 1 shows the tips and the saved-list text, not the setting text.
            if (isRecordSeenLevelNone()) {
                tipsView.setVisibility(View.VISIBLE);
                summaryView.setText(R.string.dt_lv_saved_group_live_list);
            } else if (isRecordNotSavedBySetting()) {
                tipsView.setVisibility(View.GONE);
                summaryView.setText(R.string.dt_lv_record_not_save_by_setting);
            } else {
                tipsView.setVisibility(View.GONE);
                summaryView.setText(R.string.dt_lv_no_save_by_time_less);
            }

            actionButton.setVisibility(View.VISIBLE);
            summaryView.setVisibility(View.VISIBLE);

            // New rows in the same order as the placeholders. Counts go through String.valueOf, so
            // a zero field shows "0" and not blank.
            List<DataItem> items = new ArrayList();
            items.add(new DataItem(getString(R.string.dt_lv_live_duration), DingTalkUtils.parseAppointmentTime(statistics.duration)));
            items.add(new DataItem(getString(R.string.dt_lv_live_praise_count), String.valueOf(statistics.praiseCount)));
            items.add(new DataItem(getString(R.string.dt_lv_watched_people_number), String.valueOf(statistics.uv)));
            items.add(new DataItem(getString(R.string.dt_lv_live_message_count), String.valueOf(statistics.messageCount)));
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate finished early on bad parameters.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_action) {
            TrackUtils.track("live_stream_end_back_click");
            // Opens the conversation for the cid with no intent rewriter.
            IMInterface.getInstance().openConversation((Context) this, cid, (IntentRewriter) null);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_share) {
            TrackUtils.track("live_stream_end_share_click");
            // Sharing needs recordSeenLevel 0. Any other level, including statistics not yet
            // loaded, shows a one-button dialog explaining why and stops. The dialog uses the same
            // two texts as the summary line.
            if(!isRecordSeenLevelNone()){
                int resId = isRecordNotSavedBySetting()?R.string.dt_lv_record_not_save_by_setting:R.string.dt_lv_no_save_by_time_less;
                AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
                builder.setMessage(resId);
                builder.setPositiveButton(R.string.dt_common_confirm, null).show();
                return;
            }
            // Continues only with a non-empty uuid and a live presenter activity. The conversation
            // looked up by cid is delivered to a LiveDataPresenter$1 built from the presenter,
            // uuid and openId.
            if (!TextUtils.isEmpty(liveUuid) && ActivityUtils.isAlive(presenter.activity)) {
                Callback callback = CallbackProxy.wrap(new LiveDataPresenter$1(presenter, liveUuid, openId),
                        Callback.class, presenter.activity);
                IMEngine.getIMService(ConversationService.class).getConversation(callback, cid);
            }
        } else if (id == R.id.tv_view_details) {
            TrackUtils.track("live_stream_view_statistics_click");
            // Before statistics arrive the details screen gets a null title and keeps its own
            // toolbar title.
            String title = statistics == null ? null : statistics.title;
            LiveRouter.openDetails(this, cid, liveUuid, title, null);
        }
    }

    /**
     * False while statistics is null.
     */
    private boolean isRecordSeenLevelNone(){
        return statistics != null && 0 == statistics.recordSeenLevel;
    }

    /**
     * False while statistics is null, so the time-based text is the default reason.
     */
    private boolean isRecordNotSavedBySetting(){
        return statistics != null && 1 == statistics.recordSeenLevelReason;
    }

    /**
     * The activity replaces items wholesale and then calls notifyDataSetChanged; a null list
     * counts as empty.
     */
    final class DataAdapter extends BaseAdapter {
        List<DataItem> items;

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions yield null, which getView skips.
            return position >= 0 && position < getCount() ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Recycled rows reuse the holder stored in their tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(LiveDataActivity.this).inflate(R.layout.layout_item_live_data, parent, false);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            DataItem item = (DataItem) getItem(position);
            // A null value, as in the placeholder rows, clears the value text while the title
            // still shows.
            if (holder != null && item != null) {
                holder.valueView.setText(item.value);
                holder.titleView.setText(item.title);
            }

            return convertView;
        }
    }

    static final class DataItem {
        String title;
        String value;

        DataItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    /**
     * Maps tv_data to the value and tv_summary to the title inside the item layout.
     */
    static final class ItemViewHolder {
        TextView valueView;
        TextView titleView;

        private ItemViewHolder(View view) {
            valueView = (TextView) view.findViewById(R.id.tv_data);
            titleView = (TextView) view.findViewById(R.id.tv_summary);
        }
    }
}
