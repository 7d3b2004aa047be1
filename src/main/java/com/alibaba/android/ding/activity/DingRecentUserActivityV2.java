/*
 * Lets the user pick receivers from a recent-user list, with shortcuts to add a workmate, add
 * group members or select themselves. onCreate builds a list header holding those shortcuts and
 * routes their clicks to RecentUserPresenter. It then constructs the presenter with the intent and
 * a RecentUserView. The presenter fills the screen through that view (title, tips, shortcut
 * visibility and the list adapter) and is destroyed together with the activity.
 */
package com.alibaba.android.ding.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.ActivityUtils;
import unnamed.AppResources;
import unnamed.BasePresenter;
import unnamed.RecentUserContract;
import unnamed.RecentUserPresenter;
import unnamed.StringUtils;

public class DingRecentUserActivityV2 extends DingtalkBaseActivity {

    private ListView listView;
    private LinearLayout headerLayout;
    private LinearLayout addPersonLayout;
    private LinearLayout addGroupMemberLayout;
    private LinearLayout selfLayout;
    private LinearLayout addContainer;

    private TextView recentReceiverTip;
    private TextView selectReceiverTip;

    private View addRecipientHeader;

    private RecentUserContract.View view;
    RecentUserContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.ding_activity_ding_choose_user);

        listView = (ListView) findViewById(AppResources.id.list_view);
        // The header is a plain vertical LinearLayout added before any adapter is set, as ListView
        // requires on older platform versions. The adapter arrives later through
        // RecentUserView.setAdapter.
        headerLayout = new LinearLayout(this, null);
        headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        listView.addHeaderView(headerLayout);

        addRecipientHeader = LayoutInflater.from(this).inflate(AppResources.layout.ding_header_add_new_recipient, null);
        addContainer = (LinearLayout) addRecipientHeader.findViewById(AppResources.id.ll_add_container);
        addPersonLayout = (LinearLayout) addRecipientHeader.findViewById(AppResources.id.ll_add_person);
        addGroupMemberLayout = (LinearLayout) addRecipientHeader.findViewById(AppResources.id.ll_add_group_member);
        selfLayout = (LinearLayout) addRecipientHeader.findViewById(AppResources.id.ll_select_myself);
        recentReceiverTip = (TextView) addRecipientHeader.findViewById(AppResources.id.recent_receiver_tip_tv);
        selectReceiverTip = (TextView) addRecipientHeader.findViewById(AppResources.id.select_receiver_tip_tv);
        headerLayout.addView(addRecipientHeader);

        // The handlers read the presenter field only when tapped, so it can be assigned after they
        // are attached.
        addPersonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addWorkMate();
            }
        });

        addGroupMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.addGroupMember();
            }
        });

        selfLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.selectMySelf();
            }
        });

        // The presenter reference is taken from the constructor's return value, which is why
        // RecentUserView.setPresenter is left empty.
        view = new RecentUserView();
        presenter = new RecentUserPresenter(this, getIntent(), view);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the base class runs its own teardown.
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Most setters do nothing once the activity is no longer active. The text setters also ignore
     * empty input, so an empty title or tip keeps the previous text.
     */
    final class RecentUserView implements RecentUserContract.View {

        @Override
        public void setPresenter(BasePresenter presenter) {
        }

        @Override
        public void showLoading() {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this)) {
                DingRecentUserActivityV2.this.showLoadingDialog();
            }
        }

        @Override
        public void hideLoading() {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this)) {
                DingRecentUserActivityV2.this.dismissLoadingDialog();
            }

        }

        @Override
        public void showError(String errCode, String errMsg) {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this)) {
                ActivityUtils.showError(errCode, errMsg);
            }
        }

        @Override
        public boolean isActive() {
            return ActivityUtils.isActive(DingRecentUserActivityV2.this);
        }

        @Override
        public void close() {
           finish();
        }

        @Override
        public void setTitle(String title) {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this) && !TextUtils.isEmpty(title)) {
                DingRecentUserActivityV2.this.setTitle(title);
            }
        }

        @Override
        public void setAddContainerVisible(boolean visible) {
            addContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setSelfVisible(boolean visible) {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this)) {
                selfLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setRecentTipVisible(boolean visible) {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this)) {
                recentReceiverTip.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void setRecentTip(String content) {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this) && !TextUtils.isEmpty(content)) {
                recentReceiverTip.setText(content);
            }
        }

        @Override
        public void setSelectTip(String tip) {
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this) && !TextUtils.isEmpty(tip)) {
                // The add label comes first and the tip last. The middle piece is a single space
                // in right-to-left layouts and empty otherwise.
                selectReceiverTip.setText(StringUtils.join(new String[]{getString(AppResources.string.dt_ding_receiver_menu_add), ActivityUtils.isRtlLayout() ? " " : "", tip}));
            }
        }

        @Override
        public void setAdapter(BaseAdapter adapter) {
            // A null adapter is ignored, leaving any adapter already on the list in place.
            if (ActivityUtils.isActive(DingRecentUserActivityV2.this) && adapter != null) {
                listView.setAdapter(adapter);
            }
        }
    }
}
