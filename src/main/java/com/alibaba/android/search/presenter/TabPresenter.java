package com.alibaba.android.search.presenter;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.model.DefaultWordModel;
import com.alibaba.android.search.model.GlobalSearchTabModel;
import com.alibaba.android.search.model.SearchKeyWordsType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tabs of the global search: which result groups the page shows (from the show-tab
 * flag), which tab is selected, the result count of each, and the keyword and search type of the
 * current query. The latest instance is reachable through getInstance for the pages inside the
 * tabs.
 */
public class TabPresenter implements TabContract.Presenter {

    /** Bits of the show-tab flag, one a result group. */
    public static final int FLAG_TAB_ALL = 1;
    public static final int FLAG_TAB_CONTACT = 2;
    public static final int FLAG_TAB_MY_GROUP = 4;
    public static final int FLAG_TAB_MSG = 8;

    private static final int DEFAULT_SHOW_TAB_FLAG = FLAG_TAB_ALL | FLAG_TAB_CONTACT | FLAG_TAB_MY_GROUP | FLAG_TAB_MSG;

    private static TabPresenter sInstance;

    private final DingtalkBaseActivity mActivity;
    private final TabContract.View mView;
    private final int mShowTabFlag;
    private final List<GlobalSearchTabModel> mTabs = new ArrayList<>();
    private SearchGroupType mCurrentSelectedTab = SearchGroupType.ALL;
    private SearchKeyWordsType mCurrentSearchType;
    private DefaultWordModel mDefaultWordModel;
    private String mKeyword;

    public TabPresenter(DingtalkBaseActivity activity, TabContract.View view, int showTabFlag) {
        mActivity = activity;
        mView = view;
        mShowTabFlag = showTabFlag == 0 ? DEFAULT_SHOW_TAB_FLAG : showTabFlag;
        buildTabs();
        sInstance = this;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /** The flag used when the page is opened without one: all, contacts, groups and messages. */
    public static int getDefaultShowTabFlag() {
        return DEFAULT_SHOW_TAB_FLAG;
    }

    /** The tab presenter of the global search page created last, or null. */
    public static TabPresenter getInstance() {
        return sInstance;
    }

    private void buildTabs() {
        mTabs.clear();
        if ((mShowTabFlag & FLAG_TAB_ALL) != 0) {
            addTab(SearchGroupType.ALL, R.string.search_tab_all);
        }
        // General and news results come only with the default set of tabs.
        if (mShowTabFlag == DEFAULT_SHOW_TAB_FLAG) {
            addTab(SearchGroupType.GENERAL, R.string.search_general);
        }
        if ((mShowTabFlag & FLAG_TAB_CONTACT) != 0) {
            addTab(SearchGroupType.CONTACT, R.string.act_title_contact);
        }
        if ((mShowTabFlag & FLAG_TAB_MY_GROUP) != 0) {
            addTab(SearchGroupType.MY_GROUP, R.string.search_group_group);
        }
        if ((mShowTabFlag & FLAG_TAB_MSG) != 0) {
            addTab(SearchGroupType.MSG, R.string.search_group_message);
        }
        if (mShowTabFlag == DEFAULT_SHOW_TAB_FLAG) {
            addTab(SearchGroupType.NEWS, R.string.search_news);
        }
        if (!mTabs.isEmpty()) {
            mCurrentSelectedTab = SearchGroupType.valueOf(mTabs.get(0).getId());
        }
    }

    private void addTab(SearchGroupType type, int nameResId) {
        GlobalSearchTabModel model = new GlobalSearchTabModel();
        model.setId(type.getValue());
        model.setName(mActivity != null ? mActivity.getString(nameResId) : type.name());
        model.setCount(0);
        mTabs.add(model);
    }

    private GlobalSearchTabModel findTab(SearchGroupType type) {
        if (type == null) {
            return null;
        }
        for (GlobalSearchTabModel model : mTabs) {
            if (model.getId() == type.getValue()) {
                return model;
            }
        }
        return null;
    }

    public List<GlobalSearchTabModel> getTabs() {
        return mTabs;
    }

    /** Shows the page of the selected tab. */
    @Override
    public void attachFragment() {
        if (mView != null && mView.isActive()) {
            mView.switchToTab(mCurrentSelectedTab);
        }
    }

    @Override
    public void clearCount() {
        for (GlobalSearchTabModel model : mTabs) {
            model.setCount(0);
        }
    }

    @Override
    public void clearMsgCount() {
        updateTabResultCount(SearchGroupType.MSG, 0);
    }

    @Override
    public SearchGroupType getCurrentSelectedTab() {
        return mCurrentSelectedTab;
    }

    @Override
    public void setCurrentSelectedTab(SearchGroupType searchGroupType) {
        if (searchGroupType != null) {
            mCurrentSelectedTab = searchGroupType;
        }
    }

    @Override
    public SearchKeyWordsType getCurrentSearchType() {
        return mCurrentSearchType;
    }

    @Override
    public void setCurrentSearchType(SearchKeyWordsType searchKeyWordsType) {
        mCurrentSearchType = searchKeyWordsType;
    }

    public DefaultWordModel getDefaultWordModel() {
        return mDefaultWordModel;
    }

    @Override
    public void setDefaultWordModel(DefaultWordModel defaultWordModel) {
        mDefaultWordModel = defaultWordModel;
    }

    public String getKeyword() {
        return mKeyword;
    }

    @Override
    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /** Index of the group's tab in the bar, or -1 when the page does not show it. */
    @Override
    public int getTabPosition(SearchGroupType searchGroupType) {
        GlobalSearchTabModel model = findTab(searchGroupType);
        return model == null ? -1 : mTabs.indexOf(model);
    }

    @Override
    public int getTabResultCount(SearchGroupType searchGroupType) {
        GlobalSearchTabModel model = findTab(searchGroupType);
        return model == null ? 0 : model.getCount();
    }

    @Override
    public void updateTabResultCount(SearchGroupType searchGroupType, int count) {
        GlobalSearchTabModel model = findTab(searchGroupType);
        if (model == null) {
            return;
        }
        model.setCount(Math.max(count, 0));
    }

    /** Selects the group's tab (when the page shows it) and lets the view show its page. */
    @Override
    public void switchTab(SearchGroupType searchGroupType) {
        if (findTab(searchGroupType) == null) {
            return;
        }
        mCurrentSelectedTab = searchGroupType;
        if (mView != null && mView.isActive()) {
            mView.switchToTab(searchGroupType);
        }
    }

    @Override
    public void destroy() {
        if (sInstance == this) {
            sInstance = null;
        }
    }
}
