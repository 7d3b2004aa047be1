/*
 * Lists the conversations a live stream is shared to, using a view–presenter split. The activity
 * implements ILiveShareListView and hands every user action to a LiveShareListPresenter, which
 * calls back into refreshShareList and refreshAddStatus to update the screen. onCreate builds the
 * presenter, then the views and listeners, and then asks the presenter to load data. onDestroy
 * tells the presenter to destroy itself. Deleting a row stops sharing to that conversation id,
 * while the add icon and the add button both start choosing a new target.
 */
package com.alibaba.android.livestream.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.ui.activity.iview.ILiveShareListView;
import com.alibaba.android.livestream.ui.adapter.LiveShareListAdapter;
import com.alibaba.android.livestream.ui.presenters.LiveShareListPresenter;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class LiveStreamShareListActivity extends DingtalkBaseActivity implements ILiveShareListView {
    /**
     * As in the other methods, a call is passed to ipc$dispatch when AndroidInstantRuntime.support
     * accepts it, and the body runs otherwise.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private Button addButton;
    private IconFontTextView addIcon;
    private TextView backView;
    private LinearLayout emptyLayout;
    /**
     * Created in initIntent; every use is null-checked, so actions taken before it exists are
     * ignored.
     */
    private LiveShareListPresenter presenter;
    private RecyclerView shareListView;
    private LiveShareListAdapter shareListAdapter;

    public LiveStreamShareListActivity() {
    }

    private void initIntent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34275")) {
            ipChange.ipc$dispatch("34275", new Object[]{this});
        } else {
            Bundle arguments = new Bundle();
            // The presenter receives this view and a new empty Bundle; nothing from the launching
            // Intent is passed on.
            this.presenter = new LiveShareListPresenter(this, arguments);
        }
    }

    private void initView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34280")) {
            ipChange.ipc$dispatch("34280", new Object[]{this});
        } else {
            this.backView = (TextView)this.findViewById(R.id.tv_back);
            this.addIcon = (IconFontTextView)this.findViewById(R.id.if_share_add);
            this.emptyLayout = (LinearLayout)this.findViewById(R.id.layout_none_list);
            this.addButton = (Button)this.findViewById(R.id.btn_add_share);
            this.shareListView = (RecyclerView)this.findViewById(R.id.recycler_view_share_list);
            // The default LinearLayoutManager lays the share rows out vertically.
            this.shareListView.setLayoutManager(new LinearLayoutManager(this));
            this.shareListAdapter = new LiveShareListAdapter(this);
            // A row's delete action carries the conversation cid, which is handed to
            // presenter.stopShare.
            this.shareListAdapter.setWheatActionListener(new LiveShareListAdapter.ShareListActionListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void deleteShare(String cid) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "34203")) {
                        ipChange.ipc$dispatch("34203", new Object[]{this, cid});
                    } else {
                        if (LiveStreamShareListActivity.this.presenter != null) {
                            LiveStreamShareListActivity.this.presenter.stopShare(cid);
                        }

                    }
                }
            });
            this.shareListView.setAdapter(this.shareListAdapter);
            // Back only finishes the activity; the presenter is destroyed afterwards through
            // onDestroy.
            this.backView.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "34211")) {
                        ipChange.ipc$dispatch("34211", new Object[]{this, view});
                    } else {
                        LiveStreamShareListActivity.this.finish();
                    }
                }
            });
            // The add icon and the add button below both run presenter.preNav2Choose, so either
            // one starts choosing a share target.
            this.addIcon.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "34224")) {
                        ipChange.ipc$dispatch("34224", new Object[]{this, view});
                    } else {
                        if (LiveStreamShareListActivity.this.presenter != null) {
                            LiveStreamShareListActivity.this.presenter.preNav2Choose();
                        }

                    }
                }
            });
            this.addButton.setOnClickListener(new View.OnClickListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "34240")) {
                        ipChange.ipc$dispatch("34240", new Object[]{this, view});
                    } else {
                        if (LiveStreamShareListActivity.this.presenter != null) {
                            LiveStreamShareListActivity.this.presenter.preNav2Choose();
                        }

                    }
                }
            });
        }
    }

    private void loadShareData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34269")) {
            ipChange.ipc$dispatch("34269", new Object[]{this});
        } else {
            if (this.presenter != null) {
                // Loading is left to the presenter; this activity only reacts when the presenter
                // calls its view methods.
                this.presenter.initData();
            }

        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34358")) {
            ipChange.ipc$dispatch("34358", new Object[]{this, savedInstanceState});
        } else {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_live_streaming_share_list);
            // The order matters. initIntent creates the presenter that the listeners and
            // loadShareData need, and initView sets up the views and adapter before the
            // presenter's initData can call refreshShareList or refreshAddStatus.
            this.initIntent();
            this.initView();
            this.loadShareData();
        }
    }

    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34386")) {
            ipChange.ipc$dispatch("34386", new Object[]{this});
        } else {
            super.onDestroy();
            if (this.presenter != null) {
                // Runs after super.onDestroy, and only if initIntent created a presenter.
                this.presenter.destroy();
            }

        }
    }

    public void refreshAddStatus(boolean isShow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34389")) {
            ipChange.ipc$dispatch("34389", new Object[]{this, isShow});
        } else {
            LogUtils.logD("live_stream", "LiveStreamShareListActivity refreshAddStatus isShow = " + isShow);
            // 0 and 8 are View.VISIBLE and View.GONE, so a hidden icon takes no layout space.
            this.addIcon.setVisibility(isShow ? 0 : 8);
        }
    }

    /**
     * Outside the dispatch path this method ignores status and leaves the screen unchanged.
     */
    public void refreshLiveStatus(int status) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34396")) {
            ipChange.ipc$dispatch("34396", new Object[]{this, status});
        }

    }

    /**
     * Likewise, uidList and mode are ignored outside the dispatch path.
     */
    public void refreshRecentlyMembers(List<Long> uidList, int mode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34462")) {
            ipChange.ipc$dispatch("34462", new Object[]{this, uidList, mode});
        }

    }

    public void refreshShareList(List<Conversation> shareList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34469")) {
            ipChange.ipc$dispatch("34469", new Object[]{this, shareList});
        } else {
            LogUtils.logD("live_stream", "LiveStreamShareListActivity refreshShareList");
            // A null or empty list shows emptyLayout and hides the list.
            if (shareList != null && shareList.size() != 0) {
                this.emptyLayout.setVisibility(View.GONE);
                this.shareListView.setVisibility(View.VISIBLE);
            } else {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.shareListView.setVisibility(View.GONE);
            }

            // The adapter gets the list as given, null included, and redraws in full.
            this.shareListAdapter.setData(shareList);
            this.shareListAdapter.notifyDataSetChanged();
        }
    }

    @NonNull
    public Activity getActivityContext() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "34264") ? (Activity)ipChange.ipc$dispatch("34264", new Object[]{this}) : this;
    }
}
