/*
 * Lists shielded posts through the ShieldListView contract: the activity builds a RecyclerView
 * with a ShieldAdapter and hands loading to ShieldPresenter, which calls back showShields,
 * showEmpty, showError or refresh. Paging is driven by scrolling: when a scroll stops at the last
 * item, the presenter loads the page that follows the adapter's last createAt. The presenter is
 * started at the end of onCreate and stopped in onDestroy.
 */
package com.alibaba.android.dingtalk.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.android.dingtalk.circle.idl.objects.SNPostObject;
import com.alibaba.android.dingtalk.circle.shield.ShieldPresenter;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.ShieldAdapter;
import unnamed.ShieldListView;
import unnamed.ShieldPresenterContract;
import unnamed.UserInfoManager;

public class ShieldListActivity extends DingtalkBaseActivity implements ShieldListView {
    private View emptyView;
    ShieldAdapter adapter;
    ShieldPresenterContract presenter;
    LinearLayoutManager layoutManager;

    /**
     * The list opens only when DisplayUtils reports the given activity alive; otherwise the call
     * does nothing.
     */
    public static void start(Activity context) {
        if (DisplayUtils.isActivityAlive(context)) {
            Intent intent = new Intent(context, ShieldListActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        setTitle(R.string.dt_circle_admin_action_ignore_list);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this);
        // The adapter receives the current user's uid along with the layout manager.
        adapter = new ShieldAdapter(layoutManager, UserInfoManager.getInstance().getCurrentUid());
        // Remove requests go to the presenter; a cancel needs no action on this page.
        adapter.operationListener = new ShieldPresenter.ShieldOperation.Listener() {
            @Override
            public void onRemove(SNPostObject postObject) {
                presenter.removeShield(postObject);

            }

            @Override
            public void onCancel(SNPostObject postObject) {

            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
                super.onScrollStateChanged(recyclerView, newState);
                // The paging check runs only when scrolling stops; for example, with 20 items a
                // last visible position of 19 meets 19 and triggers a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    long lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                    if (lastVisibleIndex >= layoutManager.getItemCount() - 1) {
                        long lastCreateAt = adapter.getLastCreateAt();
                        // A value of -1 from getLastCreateAt means there is no cursor, so no
                        // request is made; a request is also skipped when the presenter reports no
                        // more pages.
                        if (lastCreateAt != -1L) {
                            if (presenter.hasMore()) {
                                presenter.loadMore(lastCreateAt);
                            }
                        }
                    }
                }
            }
        });
        //创建presenter
        presenter = new ShieldPresenter(this);
        // The listeners above read presenter only when they fire, so assigning it here, after they
        // are attached, is enough.
        presenter.start();
    }

    @Override
    protected void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void showShields(@NonNull List<SNPostObject> shieldPosts) {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        // The empty view exists only if showEmpty ran earlier; hiding it lets a later non-empty
        // list show.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setData(shieldPosts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        // A ViewStub can be inflated only once, so the inflated view is kept and later calls only
        // make it visible.
        if (emptyView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.empty_layout);
            stub.setLayoutResource(R.layout.circle_empty_layout);
            emptyView = stub.inflate();
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String reason, String detail) {
        DisplayUtils.showError(reason, detail);
    }

    @Override
    public void onItemRemoved(SNPostObject postObject) {
    }

    @Override
    public void refresh() {
        // Redraws from the adapter's current data without giving it new data.
        adapter.notifyDataSetChanged();
    }
}
