/*
 * Implements the tab bar view of the global search screen for its owning GlobalSearchFragment, and
 * reads and writes that fragment's fields directly. switchFragment opens a fragment transaction on
 * the owner and clears the cached contact, group, message and all-results fragments along with
 * their load flags. It then lets one switchTo helper fill the result container and commits. Each
 * helper creates its fragment on demand, passes it the owner's presenters and choose controls, and
 * records it as the owner's currentFragment. Tab styling runs through highlightTab and
 * unhighlightTab inside posted runnables, and updateTabView must run first because it alone finds
 * the tab strip and builds its adapter.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.adapter.GlobalSearchTabAdapter;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.GlobalSearchTabModel;
import com.alibaba.android.search.presenter.TabContract;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.android.search.widget.DDHorizontalScrollView;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

/**
 * 全局搜索tab view实现类
 */
public class GlobalSearchFragment$6 implements TabContract.View {
        /**
         * Tab strip found in the owner's fragment view by the first updateTabView call. It is null
         * until then, so scrollList, switchTab and updateCount all depend on that call having
         * happened.
         */
        DDHorizontalScrollView tabScrollView;

        /**
         * Adapter of the tab strip, created together with tabScrollView. Its getPosition maps a
         * group type to the index used to fetch that tab's view from the strip.
         */
        GlobalSearchTabAdapter tabAdapter;

        /**
         * Models from the latest updateTabView call. The click listener indexes into this list, so
         * a click position must stay within its size.
         */
        private List<GlobalSearchTabModel> tabModels;

        /**
         * Owning search fragment. The presenters, child fragments, the open transaction and
         * currentFragment that this view changes all live on it.
         */
        final GlobalSearchFragment fragment;

        GlobalSearchFragment$6(GlobalSearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean isActive() {
            // Every fragment switch depends on this: switchFragment does nothing unless the host
            // activity passes this check and the owner is also added.
            return AndTools.isActivityActive(fragment.getActivity());
        }

        @Override
        public void scrollList() {
            // The presenter's current tab is turned into a strip index, so this scrolls to
            // whatever tab the presenter holds as selected. switchTab updates that tab only after
            // its posted runnable runs.
            tabScrollView.scrollTo(fragment.tabPresenter.getTabPosition(fragment.tabPresenter.getCurrentSelectedTab()));
        }

        /**
         * The loading and error callbacks of the contract are no-ops here, so tab state changes
         * only through the switch, count and update methods.
         */
        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void showError(String single, String multi) {

        }

        @Override
        public void setPresenter(TabContract.Presenter presenter) {
            // The presenter is stored on the owner rather than on this view, so every child
            // fragment built below receives the same tabPresenter.
            fragment.tabPresenter = presenter;
        }

        /**
         * Drops the contact, group, message and all-results fragments so the next switch builds
         * them again with the current keyword and presenters, and clears the per-source load
         * flags. The general, news and homepage fragments are kept, which is why their helpers can
         * reuse an existing instance.
         */
        private void resetFragments() {
            fragment.allSearchFragment = null;
            fragment.contactSearchFragment = null;
            fragment.myGroupSearchFragment = null;
            fragment.msgSearchFragment = null;
            fragment.contactLoadFinished = false;
            fragment.myGroupLoadFinished = false;
            fragment.msgLoadFinished = false;
            fragment.newsLoadFinished = false;
            fragment.serverMsgSearchStarted = false;
            fragment.generalLoadFinished = false;
            fragment.assureLoadFinished = false;
        }

        @Override
        public void switchFragment(SearchGroupType searchGroupType, boolean animation) {
            // Both guards must pass. Otherwise no transaction is started and nothing on the owner
            // changes.
            if (this.isActive() && fragment.isAdded()) {
                fragment.checkNetworkBeforeSearch();
                fragment.commitNegativeSamples();
                fragment.animationEnabled = animation;
                // The narrow view is shown only for the chat record tab and hidden for every other
                // group type.
                fragment.showNarrowView(searchGroupType == SearchGroupType.MSG ? View.VISIBLE : View.GONE);

                // The transaction is kept on the owner because each helper queues its replace,
                // add, show or remove steps on it. It must exist before any helper runs, and it is
                // committed once at the end.
                fragment.fragmentTransaction = fragment.getFragmentManager().beginTransaction();
                // The reset runs after beginTransaction and before the switch, so here the
                // contact, group and message helpers always take their create branch.
                this.resetFragments();

                // The page context is cleared before the chosen helper sets a new page type. The
                // homepage, news and general paths set none, so after them the page stays cleared.
                SearchLogManager.getInstance().clearCurrentPage();

                LogDebugUtils.logFlow("switchFragment type = " + searchGroupType);
                switch (searchGroupType) {
                    case CONTACT: // 联系人
                    {
                        // Each detail tab opens its result fragment only when its presenter exists
                        // and reports shouldSearch. Otherwise the homepage path runs for that tab.
                        if (fragment.contactPresenter != null && fragment.contactPresenter.shouldSearch()) {
                            this.switchToContactFragment();
                        } else {
                            switchToHomepageFragment(searchGroupType);
                        }
                        break;
                    }
                    case MY_GROUP: // 我的群
                    {
                        if (fragment.myGroupPresenter != null && fragment.myGroupPresenter.shouldSearch()) {
                            this.switchToMyGroupFragment();
                        } else {
                            switchToHomepageFragment(searchGroupType);
                        }
                        break;
                    }
                    case MSG: // 聊天记录
                    {
                        if (fragment.msgPresenter != null && fragment.msgPresenter.shouldSearch()) {
                            this.switchToMsgFragment();
                        } else {
                            switchToHomepageFragment(searchGroupType);
                        }
                        break;
                    }
                    case FUNCTION: // 常用功能
                    case EXTERNAL_CONTACT: // 外部联系人
                    case DEPT:{
                        switchToHomepageFragment(searchGroupType);
                        break;}
                    case ALL:
                    {
                        // Because && binds tighter than ||, this passes when any one of the
                        // contact, group or message presenters is present and ready. For example,
                        // a null contact presenter together with a ready message presenter still
                        // opens the all-results page.
                        if (fragment.contactPresenter != null && fragment.contactPresenter.shouldSearch()
                                || fragment.myGroupPresenter != null && fragment.myGroupPresenter.shouldSearch()
                                || fragment.msgPresenter != null && fragment.msgPresenter.shouldSearch()) {
                            this.switchToAllFragment();
                        } else {
                            switchToHomepageFragment(searchGroupType);
                        }
                        break;
                    }
                    case NEWS: // 指数新闻
                    {
                        LogDebugUtils.logFlow("switchFragment null = " + (fragment.newsPresenter == null)
                                + " shouldSearch = " + (fragment.newsPresenter != null && fragment.newsPresenter.shouldSearch())
                                + "mNewsSearchFragment =" + (fragment.newsSearchFragment == null));
                        // Unlike the other tabs, news needs only a non-null presenter.
                        // shouldSearch is logged above but is not checked here.
                        if (fragment.newsPresenter != null) {
                            this.switchToNewsFragment();
                        } else {
                            switchToHomepageFragment(searchGroupType);
                        }
                        break;
                    }
                    case GENERAL: // 模糊搜索
                    {
                        // The general page opens only if a general fragment already exists on the
                        // owner, which is possible because resetFragments keeps it. If none
                        // exists, the homepage path runs instead.
                        if (fragment.generalSearchFragment != null) {
                            this.switchToGeneralFragment();
                        } else {
                            switchToHomepageFragment(searchGroupType);
                        }
                        break;
                    }
                    default: {
                        // Any other group type falls back on the keyword: a null or empty keyword
                        // shows the homepage, and any text opens the all-results page.
                        if (TextUtils.isEmpty(fragment.mKeyword)) {
                            switchToHomepageFragment(searchGroupType);
                        } else {
                            this.switchToAllFragment();
                        }
                        break;
                    }
                }
                // Every step queued by the helper lands in this single commit. Allowing state loss
                // means the commit is not rejected when the owner's state has already been saved.
                fragment.fragmentTransaction.commitAllowingStateLoss();
            }
        }

        /**
         * Sets the page and content type to ALL for search logging. It then either builds the
         * all-results fragment with the keyword, choose mode, banner flag, every presenter, both
         * choose controls and the owner as host callback, or reuses an existing one with an
         * updated keyword.
         */
        private void switchToAllFragment() {
            SearchLogManager.getInstance().setCurrentPage(SearchPageType.ALL.getPage());
            SearchLogManager.getInstance().setSearchContentType(SearchContentType.ALL.getType());

            Bundle args = new Bundle();
            args.putString("keyword", fragment.mKeyword);

            fragment.setTabAnimation(SearchGroupType.ALL);
            if (fragment.allSearchFragment == null) {
                fragment.allSearchFragment = new AllSearchFragment();
                fragment.allSearchFragment.setKeyword(fragment.mKeyword);
                args.putInt("choose_mode", fragment.chooseMode);
                args.putBoolean("intent_key_show_activity_banner", true);
                fragment.allSearchFragment.setArguments(args);
                fragment.allSearchFragment.setTabPresenter(fragment.tabPresenter);
                // 设置全部、联系人，我的群，聊天记录，新闻的presenters
                fragment.allSearchFragment.setAllSearchPresenter(fragment.allSearchPresenter);
                fragment.allSearchFragment.setContactSearchPresenter(fragment.contactPresenter);
                fragment.allSearchFragment.setMyGroupSearchPresenter(fragment.myGroupPresenter);
                fragment.allSearchFragment.setMsgSearchPresenter(fragment.msgPresenter);
                fragment.allSearchFragment.setNewsSearchPresenter(fragment.newsPresenter);
                fragment.allSearchFragment.setChooseControl(fragment.mChooseControl);
                fragment.allSearchFragment.setGroupChooseControl(fragment.mGroupChooseControl);
                // 设置是否显示"反馈"按钮
                boolean showFeedback = fragment.getArguments().getBoolean("intent_key_search_show_feedback", false);
                fragment.allSearchFragment.showFeedbackView(showFeedback);
                // 设置host view callback
                fragment.allSearchFragment.setHostViewCallback(fragment);
                // A newly built fragment replaces whatever is in the result container, while a
                // reused one is added and then shown.
                fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.allSearchFragment);
            } else {
                fragment.allSearchFragment.setKeyword(fragment.mKeyword);
                fragment.fragmentTransaction.add(R.id.ll_search_result_fragment_container, fragment.allSearchFragment);
                fragment.fragmentTransaction.show(fragment.allSearchFragment);
            }
            // currentFragment is what the homepage path removes, and what the general and news
            // helpers compare against to skip a repeated replace.
            fragment.currentFragment = fragment.allSearchFragment;
        }

        /**
         * Logs the contact page and marks a tab change, builds the contact detail fragment if it
         * is absent, then queues a replace of the result container with it.
         */
        private void switchToContactFragment() {
            SearchLogManager.getInstance().setCurrentPage(SearchPageType.CONTACT.getPage());
            SearchLogManager.getInstance().setSearchContentType(SearchContentType.CONTACT.getType());
            SearchLogManager.getInstance().markTabChange(SearchContentType.CONTACT.getType());

            Bundle args = new Bundle();
            // Choose mode and the hidden-title flag go into the bundle only on creation. The
            // keyword is put into the same Bundle object after setArguments has been called.
            if (fragment.contactSearchFragment == null) {
                fragment.contactSearchFragment = new ContactDetailSearchFragment();
                args.putInt("choose_mode", fragment.chooseMode);
                args.putBoolean("intent_key_show_fragment_title", false);
                fragment.contactSearchFragment.setArguments(args);
                fragment.contactSearchFragment.setPresenter(fragment.contactPresenter);
                fragment.contactSearchFragment.setTabPresenter(fragment.tabPresenter);
                fragment.contactSearchFragment.setChooseControl(fragment.mChooseControl);
            }
            args.putString("keyword", fragment.mKeyword);
            fragment.setTabAnimation(SearchGroupType.CONTACT);
            // An IllegalArgumentException from replace is traced rather than thrown.
            // currentFragment is still set below, so the switch completes even if the container
            // step failed.
            try {
                fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.contactSearchFragment);
            } catch (IllegalArgumentException e) {
                SearchTraceUtils.trace(StringUtils.getAppendString("switchToContactSearchFragment error: ", Log.getStackTraceString(e)));
            }
            fragment.currentFragment = fragment.contactSearchFragment;
        }

        /**
         * Follows the same flow as the contact switch, for the group tab. It uses the group choose
         * control and sends failures to oopsTrace.
         */
        private void switchToMyGroupFragment() {
            SearchLogManager.getInstance().setCurrentPage(SearchPageType.GROUP.getPage());
            SearchLogManager.getInstance().setSearchContentType(SearchContentType.GROUP.getType());
            SearchLogManager.getInstance().markTabChange(SearchContentType.GROUP.getType());

            Bundle args = new Bundle();
            if (fragment.myGroupSearchFragment == null) {
                fragment.myGroupSearchFragment = new GroupDetailSearchFragment();
                args.putInt("choose_mode", fragment.chooseMode);
                args.putBoolean("intent_key_show_fragment_title", false);
                fragment.myGroupSearchFragment.setArguments(args);
                fragment.myGroupSearchFragment.setPresenter(fragment.myGroupPresenter);
                fragment.myGroupSearchFragment.setTabPresenter(fragment.tabPresenter);
                fragment.myGroupSearchFragment.setGroupChooseControl(fragment.mGroupChooseControl);
            }
            args.putString("keyword", fragment.mKeyword);
            fragment.setTabAnimation(SearchGroupType.MY_GROUP);
            try {
                fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.myGroupSearchFragment);
            } catch (IllegalArgumentException e) {
                SearchTraceUtils.oopsTrace(StringUtils.getAppendString("switchToMyGroupSearchFragment error: ", Log.getStackTraceString(e)));
            }
            fragment.currentFragment = fragment.myGroupSearchFragment;
        }

        /**
         * Follows the same flow as the contact switch, for the chat record tab, and sends failures
         * to oopsTrace.
         */
        private void switchToMsgFragment() {
            SearchLogManager.getInstance().setCurrentPage(SearchPageType.CHAT.getPage());
            SearchLogManager.getInstance().setSearchContentType(SearchContentType.CHAT.getType());
            SearchLogManager.getInstance().markTabChange(SearchContentType.CHAT.getType());

            Bundle args = new Bundle();
            if (fragment.msgSearchFragment == null) {
                fragment.msgSearchFragment = new MsgDetailSearchFragment();
                args.putInt("choose_mode", fragment.chooseMode);
                args.putBoolean("intent_key_show_fragment_title", false);
                fragment.msgSearchFragment.setArguments(args);
                fragment.msgSearchFragment.setPresenter(fragment.msgPresenter);
                fragment.msgSearchFragment.setTabPresenter(fragment.tabPresenter);
                fragment.msgSearchFragment.setChooseControl(fragment.mChooseControl);
            }
            args.putString("keyword", fragment.mKeyword);
            fragment.setTabAnimation(SearchGroupType.MSG);
            try {
                fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.msgSearchFragment);
            } catch (IllegalArgumentException e) {
                SearchTraceUtils.oopsTrace(StringUtils.getAppendString("switchToMsgSearchFragment error: ", Log.getStackTraceString(e)));
            }
            fragment.currentFragment = fragment.msgSearchFragment;
        }

        /**
         * Builds the general fragment once, putting its listener, search URL, circle id and query
         * type into its arguments, and reuses it on later calls. A replace is queued only when it
         * is not already the current fragment, so a repeated switch to it queues nothing.
         */
        final void switchToGeneralFragment() {
            if (fragment.generalSearchFragment == null) {
                fragment.generalSearchFragment = new GeneralSearchFragment();
                // 设置Listener
                fragment.generalSearchFragment.setGlobalSearchListener(fragment.getGlobalSearchListener());

                Bundle args = new Bundle();
                args.putInt("choose_mode", fragment.chooseMode);
                args.putString("keyword", fragment.mKeyword);
                args.putBoolean("intent_key_show_fragment_title", false);
                args.putString("intent_key_search_url", fragment.searchUrl);
                args.putString("circle_id", fragment.circleId);
                args.putString("query_type", fragment.queryType);
                fragment.generalSearchFragment.setArguments(args);
                fragment.generalSearchFragment.setPresenter(fragment.generalPresenter);
                fragment.generalSearchFragment.setTabPresenter(fragment.tabPresenter);
                fragment.generalSearchFragment.setChooseControl(fragment.mChooseControl);
            }
            if (fragment.currentFragment != fragment.generalSearchFragment) {
                fragment.setTabAnimation(SearchGroupType.GENERAL);
                fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.generalSearchFragment);
                fragment.currentFragment = fragment.generalSearchFragment;
            }
        }

        /**
         * Mirrors the general switch for news. The startup-with-keyword flag is copied from the
         * owner's own arguments and defaults to false when absent.
         */
        final void switchToNewsFragment() {
            if (fragment.newsSearchFragment == null) {
                fragment.newsSearchFragment = new NewsSearchFragment();
                // 设置Listener
                fragment.newsSearchFragment.setGlobalSearchListener(fragment.getGlobalSearchListener());

                Bundle args = new Bundle();
                args.putInt("choose_mode", fragment.chooseMode);
                args.putString("keyword", fragment.mKeyword);
                args.putBoolean("intent_key_show_fragment_title", false);
                args.putBoolean("intent_key_search_startup_with_kw",
                        fragment.getArguments().getBoolean("intent_key_search_startup_with_kw", false));
                fragment.newsSearchFragment.setArguments(args);
                fragment.newsSearchFragment.setPresenter(fragment.newsPresenter);
                fragment.newsSearchFragment.setTabPresenter(fragment.tabPresenter);
                fragment.newsSearchFragment.setChooseControl(fragment.mChooseControl);
            }
            if (fragment.currentFragment != fragment.newsSearchFragment) {
                fragment.setTabAnimation(SearchGroupType.NEWS);
                fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.newsSearchFragment);
                fragment.currentFragment = fragment.newsSearchFragment;
            }
        }

        /**
         * When showGlobalHomepage is set, the homepage fragment is created once and told which tab
         * is selected. Its search channel is the host activity when that activity implements
         * ISearchChannel, and null otherwise. When the flag is unset, the current fragment is
         * removed and nothing takes its place.
         */
        private void switchToHomepageFragment(SearchGroupType searchGroupType) {
            if (fragment.showGlobalHomepage) {
                fragment.setTabAnimation(searchGroupType);
                if (fragment.homepageFragment == null) {
                    GlobalSearchHomepageFragment.ISearchChannel searchChannel = fragment.getActivity() instanceof GlobalSearchHomepageFragment.ISearchChannel ? (GlobalSearchHomepageFragment.ISearchChannel)fragment.getActivity() : null;
                    fragment.homepageFragment = new GlobalSearchHomepageFragment(searchChannel);
                    fragment.homepageFragment.setCurrentSelectedTab(searchGroupType);
                    fragment.homepageFragment.setTabPresenter(fragment.tabPresenter);
                    try {
                        fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.homepageFragment);
                    } catch (IllegalArgumentException e) {
                        SearchTraceUtils.trace(StringUtils.getAppendString("switchToHomepageFragment error: ", Log.getStackTraceString(e)));
                    }
                } else {
                    fragment.homepageFragment.setCurrentSelectedTab(searchGroupType);
                    try {
                        fragment.fragmentTransaction.replace(R.id.ll_search_result_fragment_container, fragment.homepageFragment);
                    } catch (IllegalArgumentException e) {
                        SearchTraceUtils.trace(StringUtils.getAppendString("switchToHomepageFragment error: ", Log.getStackTraceString(e)));
                    }
                    // A reused homepage is notified of a data change after its new selected tab is
                    // set and its replace is queued.
                    fragment.homepageFragment.onDataChangeNotify();
                }
                fragment.currentFragment = fragment.homepageFragment;
            } else {
                // Leaves the container empty. currentFragment becomes null, so a later general or
                // news switch always queues its replace.
                if (fragment.currentFragment != null) {
                    fragment.fragmentTransaction.remove(fragment.currentFragment);
                    fragment.currentFragment = null;
                }
            }

        }

        @Override
        public void switchTab(final SearchGroupType searchGroup) {
            // Null or already-selected tabs are ignored. This check reads the presenter now, while
            // the posted runnable reads it again when it runs.
            if (searchGroup == null || searchGroup == fragment.tabPresenter.getCurrentSelectedTab()) {
                return;
            }
            // The tab changes run later in a runnable posted through MainLooperHandler, not inside
            // this call.
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    highlightTab(searchGroup);
                    // The old tab is unstyled before setCurrentSelectedTab below, while the
                    // presenter still returns it, and a count of -1 hides its count label.
                    // Example: moving from CONTACT to MSG highlights MSG and then unhighlights
                    // CONTACT.
                    unhighlightTab(fragment.tabPresenter.getCurrentSelectedTab(), -1);
                    // 滑动到选中tab位置
                    tabScrollView.scrollTo(fragment.tabPresenter.getTabPosition(searchGroup));
                    // The presenter records the new tab only after the views change, and the next
                    // switchTab compares against this value.
                    fragment.tabPresenter.setCurrentSelectedTab(searchGroup);
                }
            });
        }

        @Override
        public void updateCount(final SearchGroupType searchGroup, final int count) {
            MainLooperHandler.instance().post(new Runnable() {
                @Override
                public void run() {
                    // The count is applied through the unselected styling path, so the tab also
                    // gets the inactive colour and the unselected indicator.
                    unhighlightTab(searchGroup, count);
                }
            });
        }

        @Override
        public void updateTabView(final List<GlobalSearchTabModel> models) {
            // The tab view and adapter are built on the first call only. The click listener is
            // created once and reads positions from the models list of the latest call.
            this.tabModels = models;
            if (this.tabScrollView == null) {
                this.tabScrollView = (DDHorizontalScrollView) ((DingtalkBaseFragment)fragment).mFragmentView.findViewById(R.id.lv_tabs);
                this.tabAdapter = new GlobalSearchTabAdapter(fragment.getActivity());
                this.tabScrollView.setAdapter(this.tabAdapter);
                this.tabAdapter.setOnItemClickListener(new DDHorizontalScrollView.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View view, int position) {
                        // 0 equals View.VISIBLE, so any tab click shows the narrow view before
                        // switching. switchFragment may hide it again for tabs other than chat
                        // records.
                        fragment.showNarrowView(0);
                        switchTab(tabModels.get(position).getGroupType());
                    }
                });
            }
            this.tabAdapter.setList(models);
            // Every call refreshes the list and passes the presenter's current tab to the adapter,
            // so the selection is kept across model updates.
            this.tabAdapter.setCurrentSelectedTab(fragment.tabPresenter.getCurrentSelectedTab());

            // Without tabFlagSpecified the strip is hidden. With it, a DingtalkBaseActivity host
            // has its toolbar divider hidden, and any other host is left unchanged.
            if (!fragment.tabFlagSpecified) {
                tabScrollView.setVisibility(View.GONE);
            } else {
                FragmentActivity activity = fragment.getActivity();
                if (activity instanceof DingtalkBaseActivity) {
                    DingtalkBaseActivity baseActivity = (DingtalkBaseActivity) activity;
                    baseActivity.hideToolbarDivide();
                }
            }
        }

        final void highlightTab(SearchGroupType currentSelectedTab) {
            // The owner's searchGroupType is updated before any check, so a null argument clears
            // it even though no view is styled.
            fragment.searchGroupType = currentSelectedTab;
            if (currentSelectedTab == null) {
                return;
            }
            // Each lookup can stop quietly: a missing view, or a view without a TabViewHolder tag,
            // leaves the tab unstyled.
            View view = tabScrollView.getView(tabAdapter.getPosition(currentSelectedTab));
            if (view == null) {
                return;
            }
            GlobalSearchTabAdapter.TabViewHolder viewHolder = (GlobalSearchTabAdapter.TabViewHolder) view.getTag();
            if (viewHolder == null) {
                return;
            }
            // In the selected style the indicator is shown, the name turns the common red colour
            // and the count label is hidden, so a selected tab never shows its count.
            viewHolder.selecetedView.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(fragment.getResources().getColor(R.color.common_default_red_color));
            viewHolder.countTv.setVisibility(View.GONE);
        }

        /**
         * 将tab置为未选中样式并设置结果数量，结果数小于等于0时，不显示countTv
         */
        final void unhighlightTab(SearchGroupType currentSelectedTab, int count) {

            // Uses the same lookup and quiet exits as highlightTab, but leaves the owner's
            // searchGroupType untouched.
            if (currentSelectedTab == null) {
                return;
            }
            View view = tabScrollView.getView(tabAdapter.getPosition(currentSelectedTab));
            if (view == null) {
                return;
            }
            GlobalSearchTabAdapter.TabViewHolder viewHolder = (GlobalSearchTabAdapter.TabViewHolder) view.getTag();
            if (viewHolder == null) {
                return;
            }

            // The selected indicator becomes INVISIBLE, so it keeps its layout space, and the
            // unselected indicator is shown in its place.
            viewHolder.selecetedView.setVisibility(View.INVISIBLE);
            viewHolder.unselecetedView.setVisibility(View.VISIBLE);
            viewHolder.nameTv.setTextColor(fragment.getResources().getColor(R.color.ui_common_tab_bar_level2_inactive_bg_color));

            if (count <= 0) {
                viewHolder.countTv.setVisibility(View.GONE);
            } else {
                // Counts above 99 are capped: 5 gives "(5)", 99 gives "(99)" and 150 gives
                // "(99+)".
                String dealedCountText = StringUtils.getAppendString((count > 99 ? "(" + "99+" : "(" + String.valueOf(count)), ")");
                viewHolder.countTv.setText(dealedCountText);
                viewHolder.countTv.setVisibility(View.VISIBLE);
            }
        }
    }
