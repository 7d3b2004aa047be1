/*
 * Lists the users a calendar is shared with and lets the user add a receiver or open an existing
 * one. onCreate attaches a ShareReceiverAdapter to the list and constructs a ShareSettingPresenter
 * with this activity as its view; presenter is assigned only through setPresenter. The presenter
 * fills the list through showReceivers, which rewrites the adapter's receivers and userIdentities
 * lists. Tapping a row hands that receiver, together with the presenter's own current privilege,
 * back to the presenter.
 */
package com.alibaba.android.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.android.calendar.data.object.ShareReceiverObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.BasePresenter;
import unnamed.R;
import unnamed.ShareReceiverAdapter;
import unnamed.ShareSettingContract;
import unnamed.ShareSettingPresenter;

public class CalendarShareSettingReceiverActivity extends DingtalkBaseActivity implements ShareSettingContract.View {
    private MotionTrackListView listView;
    private ShareReceiverAdapter adapter;
    ShareSettingContract.Presenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (ShareSettingContract.Presenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity_set_share_list);
        setTitle(getString(R.string.dt_ding_share_setting_title));
        listView = (MotionTrackListView) findViewById(R.id.lv_content);
        listView.setVerticalScrollBarEnabled(true);
        adapter = new ShareReceiverAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        findViewById(R.id.ll_add_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a receiver is delegated entirely to the presenter.
                presenter.addReceiver();
            }
        });

        new ShareSettingPresenter(this, this);
    }

    @Override
    public final void showReceivers(List<ShareReceiverObject> receivers, List<UserIdentityObject> userIdentities) {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        // Both lists are cleared first, so a null or empty argument leaves that list empty rather
        // than keeping old rows; notifyDataSetChanged then redraws the list.
        adapter.receivers.clear();
        adapter.userIdentities.clear();
        if (receivers != null && !receivers.isEmpty()) {
            adapter.receivers.addAll(receivers);
        }
        if (userIdentities != null && !userIdentities.isEmpty()) {
            adapter.userIdentities.addAll(userIdentities);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showLoading() {
        if (ActivityUtils.isActivityValid(this)) {
            showLoadingDialog();
        }
    }

    @Override
    public final void dismissLoading() {
        if (ActivityUtils.isActivityValid(this)) {
            dismissLoadingDialog();
        }
    }

    @Override
    public final void showError(String code, String msg) {
        ActivityUtils.showErrorMessage(code, msg);
    }

    @Override
    public final boolean isContextValid() {
        return ActivityUtils.isActivityValid(this);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions count header views, so the header count is subtracted. With one
            // header, position 3 maps to receiver index 2, and a tap on the header gives -1, which
            // the range check ignores.
            int actualReceiverPos = position - listView.getHeaderViewsCount();
            if (actualReceiverPos < 0 || actualReceiverPos >= adapter.getCount()) {
                return;
            }
            // A null receiver from the adapter is also ignored, so selectReceiver only ever gets a
            // non-null receiver.
            ShareReceiverObject receiver = adapter.getReceiver(actualReceiverPos);
            if (receiver == null) {
                return;
            }
            // The privilege passed along is read back from the presenter, not kept by this
            // activity.
            presenter.selectReceiver(receiver, presenter.getPrivilege());
        }
    };

    @Override
    protected void onDestroy() {
        dex2jar7.setFlag(dex2jar7.isFlagSet() ? 1 : 0);
        // Detaches the scroll listener from the list before the presenter is destroyed.
        listView.setOnScrollListener(null);
        // presenter may be null if setPresenter was never called.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }
}
