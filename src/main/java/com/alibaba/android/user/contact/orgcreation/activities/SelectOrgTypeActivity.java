/*
 * Lets the user pick an industry from a two-pane list, with categories on the left and their
 * industries on the right, or from a keyword search. The pick is returned to the caller by a local
 * broadcast. onCreate first loads a JSON cache on a worker thread and posts it to the main thread.
 * It then fetches fresh data over the network and rewrites the cache. Both paths assign the shared
 * categories field and feed both adapters, so whichever result is delivered last is what the lists
 * and the search show. Scroll listeners keep the left selection and the right scroll position in
 * step, with scrollSyncEnabled stopping the two from fighting. Selecting a row, either in the
 * right pane or in the search results, goes through sendResult, which broadcasts the pick and
 * closes the page.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.IndustryCategoryObject;
import com.alibaba.android.dingtalk.userbase.model.IndustryObject;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BaseListAdapter;
import unnamed.CallbackFactory;
import unnamed.CategoryAdapter;
import unnamed.CollectionUtils;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.FileHelper;
import unnamed.IndustryAdapter;
import unnamed.IndustryService;
import unnamed.JsonListParser;
import unnamed.KeywordHighlighter;
import unnamed.LocalBroadcastHelper;
import unnamed.LogUtil;
import unnamed.MainHandler;
import unnamed.ResourceIds4;
import unnamed.StringUtils2;
import unnamed.ViewHolder;

/**
 * 选择行业分类Activity
 */
public class SelectOrgTypeActivity extends BaseContactActivity implements IndustryAdapter.OnIndustryClickListener {
    static final String TAG = SelectOrgTypeActivity.class.getSimpleName();
    private ListView searchListView;
    private ListView categoryListView, industryListView;
    private View industryContainer;
    CategoryAdapter categoryAdapter;
    IndustryAdapter industryAdapter;
    private SearchResultAdapter searchAdapter;
    List<IndustryCategoryObject> categories;
    /**
     * Opaque value from the starting intent. It is echoed back in the result broadcast so the
     * sender can tell which request the pick answers.
     */
    private String activityIdentify;
    String cachePath;
    /**
     * Cleared when a category is tapped. The next onScroll call then skips syncing and sets it
     * back to true, so the jump triggered by setSelection does not re-highlight a different
     * category.
     */
    private boolean scrollSyncEnabled = true;

    @Override
    protected final int getSearchViewId() {
        return ResourceIds4.id.ll_search;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.select_org_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化ActionBar
        setTitle(ResourceIds4.string.org_need_type_name_txt);
        // 初始化界面
        industryContainer = findViewById(ResourceIds4.id.ll_industry_container);
        categoryListView = (ListView) findViewById(ResourceIds4.id.lv_left_category);
        industryListView = (ListView) findViewById(ResourceIds4.id.lv_right_detail);
        // 搜索列表
        searchListView = (ListView) findViewById(ResourceIds4.id.list_view_search);
        searchAdapter = new SearchResultAdapter(this, null);
        searchListView.setAdapter(searchAdapter);
        // 分组列表
        categoryAdapter = new CategoryAdapter(this);
        categoryListView.setAdapter(categoryAdapter);
        // 行业列表
        industryAdapter = new IndustryAdapter(this, null);
        industryListView.setAdapter(industryAdapter);
        // 调用方标识
        activityIdentify = getIntent().getStringExtra("activity_identify");
        // 初始化事件
        industryAdapter.onIndustryClickListener = this;
        // 一级分类点击，触发行业列表滚动跳转
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scrollSyncEnabled = false;
                // The right list has one header row per section plus its items. The target row is
                // therefore the sum of (item count + 1) over all earlier sections. For example,
                // with sections of 3 and 5 items, tapping category 2 gives (3+1)+(5+1) = 10.
                int scrollPosition = 0;
                for (int i = 0; i < position; i++) {
                    scrollPosition += industryAdapter.getSectionItemCount(i) + 1;
                }
                // 选中左侧分类，右侧列表跳转到对应位置
                categoryAdapter.setSelectedPosition(position);
                industryListView.setSelection(scrollPosition);
            }
        });
        // 右侧行业列表滚动，触发左侧行业分类跳转
        industryListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int previousSection = 0;
            int currentSection = 0;

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                // 右侧列表滚动到底部时，左侧分类列表也滚动到底部
                if (scrollState == 0 && industryListView.getLastVisiblePosition() == industryListView.getCount() - 1) {
                    categoryListView.smoothScrollToPositionFromTop(130, 0);
                }

            }

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem,
                                       int visibleItemCount, int totalItemCount) {
                if (scrollSyncEnabled) {
                    // The section is worked out from the first visible row. The left highlight
                    // changes only when that section differs from the last one seen.
                    currentSection = industryAdapter.getSectionForPosition(firstVisibleItem);
                    if (currentSection != previousSection) {
                        previousSection = currentSection;
                        categoryAdapter.setSelectedPosition(previousSection);
                        // 仅当左侧列表选中项处于可视区域边缘或之外时，才滚动左侧列表
                        if (previousSection <= categoryListView.getFirstVisiblePosition()
                            || previousSection >= categoryListView.getLastVisiblePosition()) {
                            categoryListView.smoothScrollToPosition(previousSection);
                        }
                    }
                } else {
                    scrollSyncEnabled = true;
                }
            }
        });
        // 更新行业列表
        cachePath = StringUtils2.concat(getFilesDir() + File.separator + "org_type_cache.json");
        // 先从本地缓存取一次
        final com.alibaba.wukong.Callback<List<IndustryCategoryObject>> localCallback = CallbackFactory.wrap(new com.alibaba.wukong.Callback<List<IndustryCategoryObject>>() {
            @Override
            public void onSuccess(List<IndustryCategoryObject> objects) {
                // An empty or null cache, such as on a first launch before any network result has
                // been written, only logs a message and leaves the lists as they are.
                if (CollectionUtils.isEmpty(objects)) {
                    LogUtil.log("loadIndustryList", "data is empty!");
                } else {
                    categories = objects;
                    if (categories != null && !categories.isEmpty()) {
                        categoryAdapter.setCategories(categories);
                        industryAdapter.setCategories(categories);
                        industryAdapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onProgress(List<IndustryCategoryObject> industryCategoryObjects, int i) {

            }

            @Override
            public void onException(String s, String s1) {
                LogUtil.log("loadIndustryList", s, s1);
            }
        }, com.alibaba.wukong.Callback.class, this);
        if (!TextUtils.isEmpty(cachePath) && localCallback != null) {
            final String path = cachePath;
            // File reading and JSON parsing run on a worker thread. Both outcomes are posted back
            // through MainHandler, so the callback can touch the adapters.
            DisplayUtils.getWorkThread(TAG).start(new Runnable() {
                @Override
                public void run() {
                    StringBuilder content = FileHelper.readFile(path, "UTF-8");
                    String objStr;
                    // A missing or unreadable file is parsed as an empty string rather than
                    // skipped. Any parse exception is delivered to onException on the main thread.
                    if (content == null) {
                        objStr = "";
                    } else {
                        objStr = content.toString();
                    }
                    try {
                        final List<IndustryCategoryObject> objects = JsonListParser.parseList(objStr, IndustryCategoryObject.class);
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                localCallback.onSuccess(objects);
                            }
                        });
                    } catch (final Exception e) {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                localCallback.onException("", e.getMessage());
                            }
                        });
                    }
                }
            });

        }
        // 再从网络拉取最新，并缓存到本地，下次取本地
        if (!DisplayUtils.isNetworkAvailable(SelectOrgTypeActivity.this)) {
            DisplayUtils.showToast(ResourceIds4.string.network_error);
            LogUtil.log(TAG, "Net err");
        } else {
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            DataCallback<List<IndustryCategoryObject>> callback = eventButler.newCallback(new DataCallback<List<IndustryCategoryObject>>() {
                @Override
                public void onDataReceived(List<IndustryCategoryObject> objects) {
                    // Results are dropped if the activity is already destroyed. Empty results are
                    // also dropped, so they never overwrite a good list or the cache.
                    if (isDestroyed() || objects == null || objects.isEmpty()) {
                        LogUtil.log(TAG, "getIndustry activity is destroyed or result is null");
                    } else {
                        LogUtil.log(TAG, "getIndustry %d", objects.size());
                        categories = objects;
                        if (categories != null && !categories.isEmpty()) {
                            categoryAdapter.setCategories(categories);
                            industryAdapter.setCategories(categories);
                            industryAdapter.notifyDataSetChanged();
                        }
                        // Only a non-empty network result is written back. The next launch shows
                        // it from the cache before the network answers.
                        if (!TextUtils.isEmpty(cachePath) && categories != null) {
                            final String path = cachePath;
                            // The list reference is captured here, so the worker thread serializes
                            // this result even if categories is later reassigned.
                            final List<IndustryCategoryObject> cacheData = categories;
                            DisplayUtils.getWorkThread(TAG).start(new Runnable() {
                                @Override
                                public void run() {
                                    String objStr = JsonListParser.toJson(cacheData);
                                    FileHelper.writeFile(path, objStr, false);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onProgress(Object objects, int i) {

                }

                @Override
                public void onException(String s, String s1) {
                    LogUtil.log(TAG, "getIndustry code:%s reason:%s", s, s1);
                    // An error toast is shown only while the activity is alive. The failure is
                    // always logged.
                    if (!isDestroyed()) {
                        DisplayUtils.showErrorToast(s, s1);
                    }
                }
            }, DataCallback.class, this);
            IndustryService.getInstance().fetchIndustries(callback);
        }
    }

    private void sendResult(IndustryObject industryObject) {
        // A null industry is ignored and the page stays open. Otherwise the pick and the caller
        // identifier are broadcast locally, and the activity closes.
        if (industryObject != null) {
            Intent intent = new Intent("action_key_select_org_type");
            intent.putExtra("action_key_selected_org_industry", industryObject);
            intent.putExtra("activity_identify", activityIdentify);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    public final void onQueryTextChange(String keyword) {
        // An empty query brings back the two-pane view. Any other text hides it and shows the
        // search results instead.
        if (TextUtils.isEmpty(keyword)) {
            searchListView.setVisibility(View.GONE);
            industryContainer.setVisibility(View.VISIBLE);
        } else {
            // The keyword is upper-cased here. searchOrgType lower-cases both sides before
            // comparing, so matching ignores case.
            keyword = keyword.toUpperCase();
            searchListView.setVisibility(View.VISIBLE);
            industryContainer.setVisibility(View.GONE);
            // 设置搜索结果列表
            searchAdapter.updateResults(keyword, searchOrgType(keyword));
        }
    }

    @Override
    public void onBackPressed() {
        // While search results are visible, back only hides the search list and keeps the page open.
        if (searchListView.getVisibility() == View.VISIBLE) {
            searchListView.setVisibility(View.GONE);
            industryContainer.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 根据关键字搜索行业列表
     *
     * @param keyword
     * @return
     */
    private List<SearchItem> searchOrgType(String keyword) {
        // Returns an empty list when the keyword is empty or no data has loaded yet. Otherwise it
        // returns one item for each industry whose name contains the keyword, in category order.
        // Each item is tagged with its category name for the subtitle.
        List<SearchItem> result = new ArrayList<SearchItem>();
        if (TextUtils.isEmpty(keyword))
            return result;
        if (categories == null)
            return result;
        for (IndustryCategoryObject category : categories) {
            if (category.subList != null && !category.subList.isEmpty()) {
                for (IndustryObject job : category.subList) {
                    // 匹配行业名称
                    if (job.name != null && job.name.toLowerCase().contains(keyword.toLowerCase())) {
                        result.add(new SearchItem(category.name, job));
                        continue;
                    }
                }
            }

        }
        return result;
    }

    /**
     * 点击返回按钮时，关闭搜索结果列表
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unlike onBackPressed, this hides the search list and still passes the event on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            if (searchListView.getVisibility() == View.VISIBLE) {
                searchListView.setVisibility(View.GONE);
                industryContainer.setVisibility(View.VISIBLE);
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击右侧行业列表的的事件
     *
     * @param view
     * @param data
     */
    @Override
    public void onClick(View view, Object data) {
        // The adapter hands over the tapped row's data, which is expected to be an IndustryObject.
        if (data != null) {
            sendResult((IndustryObject) data);
        }
    }

    // 搜索结果项数据模型
    final class SearchItem {
        String categoryName;
        IndustryObject industry;

        public SearchItem(String categoryName, IndustryObject industry) {
            this.categoryName = categoryName;
            this.industry = industry;
        }
    }

    // 搜索结果列表的adapter
    final class SearchResultAdapter extends BaseListAdapter<SearchItem> {
        /**
         * Kept so getView can highlight the matching text in each title.
         */
        private String keyWord;

        public SearchResultAdapter(Activity context, List<SearchItem> items) {
            super(context, null);
        }

        public final void updateResults(String keyword, List<SearchItem> results) {
            this.keyWord = keyword;
            super.setList(results);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(this.context, convertView, parent,
                    ResourceIds4.layout.item_text_view, position);
            final SearchItem item = getItem(position);
            TextView titleView = (TextView) viewHolder.findView(ResourceIds4.id.tv_title);
            TextView subTitleView = (TextView) viewHolder.findView(ResourceIds4.id.tv_sub_title);
            if (item.industry != null) {
                // The title shows the industry name with the keyword highlighted, and the subtitle
                // shows the category it belongs to.
                titleView.setText(KeywordHighlighter.highlight(this.getContext(), item.industry.name, keyWord, 25));
            }
            subTitleView.setText(item.categoryName);
            // 点击事件
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a result returns its industry exactly like a tap in the right pane.
                    // A null industry is ignored by sendResult.
                    sendResult(item.industry);
                }
            });
            return viewHolder.rootView;
        }
    }
}
