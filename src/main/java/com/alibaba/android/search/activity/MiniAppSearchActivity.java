/*
 * Searches mini apps in a RecyclerView. Text changes from the base activity go to
 * LightAppSearchPresenter, restricted to source type 2 and tagged with a log record. The presenter
 * reports back through presenterCallback, which switches between three states: the loading view,
 * the empty-result tip and the result list. A reload click hides the list and tip and repeats the
 * search for the current keyword. mKeyword is shared between the query handler, the reload click
 * and the empty-result text.
 */
package com.alibaba.android.search.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.LightAppModel;
import com.alibaba.android.search.model.idl.models.MiniAppSearchListItemModel;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.widget.LoadingStatView;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.LightAppSearchContract;
import unnamed.LightAppSearchPresenter;
import unnamed.MiniAppSearchAdapter;
import unnamed.SearchLogRecord;

public class MiniAppSearchActivity extends BaseSearchActivity {
    private MiniAppSearchAdapter adapter;
    private View emptyTipView;
    private TextView emptyHintView;
    private LightAppSearchPresenter presenter;
    private RecyclerView recyclerView;
    /**
     * Sent with every search as the entry code of the log record.
     */
    private BaseSearchLogConsts.SearchEntryCode searchEntryCode = BaseSearchLogConsts.SearchEntryCode.MINI_APP_LIST;
    /**
     * Every UI callback first checks that the activity is still alive, because results can arrive
     * after it has been destroyed.
     */
    private LightAppSearchContract.SearchResultView presenterCallback = new LightAppSearchContract.SearchResultView() {
        @Override
        public final void setPresenter(BasePresenter basePresenter) {
        }

        @Override
        public final boolean isActive() {
            return DisplayUtils.isActivityAlive(MiniAppSearchActivity.this);
        }

        @Override
        public final void showLoading() {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            if (DisplayUtils.isActivityAlive(MiniAppSearchActivity.this)) {
                // Loading status 1 is set while hiding the empty tip, so the tip from a previous
                // empty search does not stay on screen during a new load.
                MiniAppSearchActivity.this.loadingView.updateLoadingStatus(1);
                MiniAppSearchActivity.this.emptyTipView.setVisibility(View.GONE);
            }
        }

        @Override
        public final void showResults(List<BaseModel> dataList) {
            if (DisplayUtils.isActivityAlive(MiniAppSearchActivity.this)) {
                MiniAppSearchActivity.this.loadingView.updateLoadingStatus(0);
                // For no results, the adapter's data is cleared so that old items disappear.
                if (dataList == null || dataList.isEmpty()) {
                    MiniAppSearchAdapter adapter = MiniAppSearchActivity.this.adapter;
                    if (adapter.dataList != null) {
                        adapter.dataList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // No tip is shown when the keyword is empty or a load is still running, so a
                    // cleared query never shows "no result".
                    if (TextUtils.isEmpty(MiniAppSearchActivity.this.mKeyword) || MiniAppSearchActivity.this.loadingView.isLoading()) {
                        MiniAppSearchActivity.this.emptyTipView.setVisibility(View.GONE);
                        return;
                    }
                    MiniAppSearchActivity.this.emptyTipView.setVisibility(View.VISIBLE);
                    // The tip text is formatted with the keyword and the mini-app label.
                    MiniAppSearchActivity.this.emptyHintView.setText(MiniAppSearchActivity.this.getString(AppResources3.string.dt_search_no_result_tips_AT2, MiniAppSearchActivity.this.mKeyword, MiniAppSearchActivity.this.getString(AppResources3.string.search_light_app)));
                    return;
                }
                MiniAppSearchActivity.this.emptyTipView.setVisibility(View.GONE);
                MiniAppSearchActivity.this.recyclerView.setVisibility(View.VISIBLE);
                ArrayList items = new ArrayList();
                // Only LightAppModel entries are kept. Each one is wrapped as an Item-type row,
                // and any other model in the list is dropped.
                for (BaseModel baseModel : dataList) {
                    if (baseModel instanceof LightAppModel) {
                        MiniAppSearchListItemModel miniAppSearchListItemModel = new MiniAppSearchListItemModel();
                        miniAppSearchListItemModel.itemType = MiniAppSearchListItemModel.ItemType.Item;
                        miniAppSearchListItemModel.lightAppModel = (LightAppModel) baseModel;
                        items.add(miniAppSearchListItemModel);
                    }
                }
                MiniAppSearchAdapter adapter = MiniAppSearchActivity.this.adapter;
                if (adapter.dataList != null) {
                    adapter.dataList.clear();
                    // The adapter's existing list is refilled in place rather than replaced, and
                    // then fully refreshed.
                    adapter.dataList.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public final void showError(String errorCode, String errorMsg) {
            // Only error code "-408" changes the UI, by setting loading status 2. Any other error
            // leaves the views as they are.
            if ("-408".equals(errorCode)) {
                if (MiniAppSearchActivity.this.loadingView != null && DisplayUtils.isActivityAlive(MiniAppSearchActivity.this)) {
                    MiniAppSearchActivity.this.loadingView.updateLoadingStatus(2);
                }
            }
        }

        @Override
        public final void hideLoading() {
            dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
            if (DisplayUtils.isActivityAlive(MiniAppSearchActivity.this)) {
                MiniAppSearchActivity.this.loadingView.updateLoadingStatus(0);
            }
        }
    };
    /**
     * Holds the source types that the presenter searches; onCreate adds the single value 2.
     */
    private List<Integer> sourceTypes = new ArrayList();
    private LoadingStatView loadingView;

    @Override
    protected final int getLayoutId() {
        return AppResources3.layout.activity_mini_search_layout;
    }

    @Override
    protected final int getSearchHint() {
        return AppResources3.string.dt_miniapp_search_hint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        this.sourceTypes.add(2);
        // The presenter is created before the views are looked up, so its callbacks depend on no
        // search starting until onCreate has finished.
        this.presenter = new LightAppSearchPresenter(this, this.presenterCallback).setSourceTypes(this.sourceTypes);
        this.recyclerView = (RecyclerView) findViewById(AppResources3.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new MiniAppSearchAdapter(this.recyclerView, this, layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.loadingView = (LoadingStatView) findViewById(AppResources3.id.ll_loading);
        this.loadingView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
                // The list and the tip are hidden only when both views exist. The search below
                // still runs if either is missing.
                if (!(MiniAppSearchActivity.this.recyclerView == null || MiniAppSearchActivity.this.emptyTipView == null)) {
                    MiniAppSearchActivity.this.recyclerView.setVisibility(View.GONE);
                    MiniAppSearchActivity.this.emptyTipView.setVisibility(View.GONE);
                }
                if (MiniAppSearchActivity.this.presenter != null) {
                    // Repeats the search for the keyword last accepted in onQueryTextChange.
                    MiniAppSearchActivity.this.presenter.search(MiniAppSearchActivity.this.mKeyword, false);
                }
            }
        });
        this.emptyTipView = findViewById(AppResources3.id.ll_search_empty_tip);
        this.emptyHintView = (TextView) findViewById(AppResources3.id.tv_empty_hint);
    }

    @Override
    public final void onQueryTextChange(String keyword) {
        dex2jar6.setFlag(dex2jar6.isEnabled() ? 1 : 0);
        super.onQueryTextChange(keyword);
        // Searches only when the text is non-null and differs from the last keyword. Receiving
        // "app" twice in a row sends one request.
        if (keyword != null && !keyword.equals(this.mKeyword)) {
            this.mKeyword = keyword;
            if (this.presenter == null) {
                // Rebuilt here if absent, with the same callback and source types as in onCreate.
                this.presenter = new LightAppSearchPresenter(this, this.presenterCallback).setSourceTypes(this.sourceTypes);
            }
            // A new log record is attached before each search, carrying the keyword, the entry
            // code and the server source.
            this.presenter.setLogRecord(new SearchLogRecord(this.mKeyword, this.searchEntryCode.getValue(), SearchLogConsts.SearchSource.SOURCE_SERVER.getValue()));
            this.presenter.search(this.mKeyword, false);
        }
    }
}
