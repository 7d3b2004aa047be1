/*
 * Runs the "all" search tab, which shows every result group of one query on a single scrolling
 * page. The host injects presenters through the setters and pushes each group's results through
 * update; onAttach also renders whatever the presenters already hold. Each list goes through
 * renderGroup into a child fragment placed in that group's container. A posted follow-up then sets
 * the group's visibility, records its result count and schedules exposure logging. The counts,
 * resultMap and exposure flags are shared state that resetSearchState clears on each resume or
 * keyword change, and updateLoadingProgress derives the loading indicator and empty tip from
 * presenters and container visibility.
 */
package com.alibaba.android.search.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.listener.FragmentListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.AllSearchContract;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.presenter.ContactSearchContract;
import com.alibaba.android.search.presenter.MsgSearchContract;
import com.alibaba.android.search.presenter.TabContract;
import com.alibaba.android.search.service.MarketActivitySearchEntryManager;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.android.search.widget.LoadingStatView;
import com.alibaba.android.search.widget.SearchBaseFragment;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.selrovel.protocol.media.MediaIdManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部tab主页面
 *
 */
public class AllSearchFragment extends SearchBaseFragment implements View.OnClickListener {
    private TextView emptyHintView;
    private View emptyTipView;
    private View feedbackView;
    private LoadingStatView loadingView;
    private ImageView activityBannerImage;

    /**
     * A null contact, my-group, message or news presenter keeps that group's child fragment from
     * being created and its result count from being recorded. allPresenter supplies the assure,
     * recommend, contact and my-group lists in renderAllGroups.
     */
    private AllSearchContract.Presenter allPresenter;
    private ContactSearchContract.Presenter contactPresenter;
    private BaseSearchContract.Presenter myGroupPresenter;
    private BaseSearchContract.Presenter newsPresenter;
    private MsgSearchContract.Presenter msgPresenter;
    private TabContract.Presenter tabPresenter;

    /**
     * resetSearchState sets these to -1, which means nothing has been recorded yet for this
     * search. recordResultCount then stores each group's item count here. hasResultCounts needs
     * all three to be set, and hasZeroResultCounts needs all three to be zero.
     */
    private int contactResultCount;
    private int myGroupResultCount;
    private int msgResultCount;

    private String keyword;
    /**
     * Derived in onCreate as true whenever choose_mode is not 2. When true, the head fragment is
     * skipped; news results can only be shown when it is true.
     */
    private boolean isMultiChoose = false;
    private boolean feedbackVisible = true;
    private boolean emptyHintEnabled = true;
    private boolean headContainerEnabled = true;
    /**
     * Makes sure the zero-result query event is scheduled at most once per search; cleared by
     * resetSearchState.
     */
    private boolean exposureLogged = false;
    /**
     * True from onCreate or a reset until the first exposure fires, either early through
     * allGroupsHaveResults or from the 2 second fallback in scheduleFirstExposure.
     */
    private boolean pendingFirstExposure = false;
    /**
     * Keeps scheduleFirstExposure from posting more than one fallback timer per search.
     */
    private boolean delayedExposureScheduled = false;
    /**
     * Carries keyword and choose_mode to the children. Contact, my-group and host-group fragments
     * receive copies made with putAll. The message and news fragments are given this same Bundle
     * instance.
     */
    private Bundle searchArgs;
    private ViewCallback hostViewCallback;
    private AssureSearchFragment assureFragment;
    private ContactSearchFragment contactFragment;
    private GroupSearchFragment groupFragment;
    private MsgSearchFragment msgFragment;
    private NewsSearchFragment newsFragment;
    private ContentHeadFragment headFragment;


    private View scrollLayout;
    private View activityBannerView;

    /**
     * Mirrors choose_mode with a default of 2. In mode 2, updateLoadingProgress may hide the
     * empty-hint text line.
     */
    private int chooseMode = 2;
    /** Set by a host page that has no tab bar or search history of its own to show. */
    public boolean showTabs = true;
    public boolean showHistory = true;
    /**
     * The groups that a host page searches itself and hands over through update (the more-list
     * page): each is shown in its own container by its summary page.
     */
    private static final java.util.Set<SearchGroupType> enabledGroups = new java.util.HashSet<>();
    /**
     * Filled lazily by hostGroupFragment and kept per fragment instance, whereas enabledGroups is
     * static and so shared by every instance in the process.
     */
    private final Map<SearchGroupType, BaseSearchFragment> hostGroupFragments = new HashMap<>();

    /**
     * Each enable method adds one group to the static set. No shown code removes an entry, so a
     * group enabled once stays enabled for every later instance.
     */
    public static void enableExternalContactGroup() {
        enabledGroups.add(SearchGroupType.EXTERNAL_CONTACT);
    }

    public static void enableDingGroup() {
        enabledGroups.add(SearchGroupType.DING);
    }

    public static void enablePublicGroupGroup() {
        enabledGroups.add(SearchGroupType.PUBLIC_GROUP);
    }

    public static void enableLightAppGroup() {
        enabledGroups.add(SearchGroupType.LIGHT_APP);
    }

    public static void enableMailGroup() {
        enabledGroups.add(SearchGroupType.MAIL);
    }

    public static void enableSpaceGroup() {
        enabledGroups.add(SearchGroupType.SPACE);
    }

    public static void enableOrgHomepageGroup() {
        enabledGroups.add(SearchGroupType.ORG_HOMEPAGE);
    }

    /** The summary page of an enabled host group, added to its container on first use. */
    private BaseSearchFragment hostGroupFragment(SearchGroupType groupType) {
        // Returns the cached child if there is one; a group that was never enabled returns null
        // here. For example, RECOMMEND has no enable method and stops at this check.
        BaseSearchFragment fragment = hostGroupFragments.get(groupType);
        if (fragment != null || !enabledGroups.contains(groupType)) {
            return fragment;
        }
        // Maps each group with an enable method to its fragment class and its container in the
        // layout. Any other type leaves through the default branch with null.
        int containerId;
        switch (groupType) {
            case EXTERNAL_CONTACT:
                fragment = new ExternalContactSearchFragment();
                containerId = R.id.ll_external_contacts_container;
                break;
            case DING:
                fragment = new DingSearchFragment();
                containerId = R.id.ll_ding_container;
                break;
            case PUBLIC_GROUP:
                fragment = new PublicGroupSearchFragment();
                containerId = R.id.ll_public_group_container;
                break;
            case LIGHT_APP:
                fragment = new LightAppSearchFragment();
                containerId = R.id.ll_lightapp_container;
                break;
            case MAIL:
                fragment = new MailSearchFragment();
                containerId = R.id.ll_mail_container;
                break;
            case SPACE:
                fragment = new SpaceSearchFragment();
                containerId = R.id.ll_space_container;
                break;
            case ORG_HOMEPAGE:
                fragment = new OrgHomepageSearchFragment();
                containerId = R.id.ll_org_homepage_container;
                break;
            default:
                return null;
        }
        // Builds a fresh Bundle so this child gets its own copy of keyword and choose_mode.
        Bundle args = new Bundle();
        if (searchArgs != null) {
            args.putAll(searchArgs);
        }
        fragment.setArguments(args);
        fragment.setTabPresenter(tabPresenter);
        // The add is committed, not run immediately, and with state loss allowed, so it can also
        // happen after the host saved its state.
        getChildFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
        // Caching here means the next render of this group reuses the fragment instead of adding a
        // second one to the same container.
        hostGroupFragments.put(groupType, fragment);
        return fragment;
    }

    /**
     * Child fragments call this to report whether their group is visible. It maps each SubPager to
     * its container view, and update forwards to the page-wide adapter refresh.
     */
    public class VisiableListener implements FragmentListener {
        @Override
        public void onVisible(SubPager subPager, boolean visiable) {
            onVisible(subPager, visiable, null);
        }

        @Override
        public void update() {
            AllSearchFragment.this.notifyDataSetChanged();
        }

        @Override
        public void onVisible(SubPager subPager, boolean visiable, Fragment fragment) {

            // Visibility tracing runs only outside release mode.
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                SearchTraceUtils.trace(StringUtils.getAppendString("[Render] visibility ", String.valueOf(subPager), ", ", String.valueOf(visiable)));
            }

            switch (subPager) {
                case PAGER_CONTACT:
                    if (null != contactFragment) {
                        // A fragment added to a container reports that container's id, so this
                        // finds the contact container the fragment currently sits in, either the
                        // regular one or the fuzzy one.
                        View view = mFragmentView.findViewById(contactFragment.getId());
                        if (null == view) {
                            return;
                        }
                        // The contact container is shown only when the child reports visible and,
                        // in addition, isShowSearch is set or the child shows its footer network
                        // search view.
                        visiable = (isShowSearch || contactFragment.showFooterNetworkSearchView())
                                && visiable;
                        view.setVisibility(visiable ? View.VISIBLE : View.GONE);
                    }
                    break;
                case PAGER_MY_GROUP:
                    // This case only ever makes the my-group container visible. A false report
                    // leaves it as it is.
                    if (visiable) {
                        myGroupContainer.setVisibility(View.VISIBLE);
                    }
                    break;
                // These cases hide their container whatever the child reports. For a host group
                // enabled on this instance, the runnable in renderGroup then sets the container
                // again from the child's visibility.
                case PAGER_RECOMMEND_SEARCH:
                    recommendContainer.setVisibility(View.GONE);
                    break;
                case PAGER_ASSUME_SEARCH:
                    assureContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
                    break;
                case PAGER_MSG:
                    msgContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
                    break;
                case PAGER_DEPT_SEARCH:
                    deptContainer.setVisibility(View.GONE);
                    break;
                case PAGER_FUNCTION:
                    functionContainer.setVisibility(View.GONE);
                    break;
                case PAGER_DING:
                    dingContainer.setVisibility(View.GONE);
                    break;
                case PAGER_EXTERNAL_CONTACT:
                    externalContactsContainer.setVisibility(View.GONE);
                    break;
                case PAGER_PUBLIC_GROUP:
                    publicGroupContainer.setVisibility(View.GONE);
                    break;
                case PAGER_SPACE:
                    spaceContainer.setVisibility(View.GONE);
                    break;
                case PAGER_LIGHTAPP:
                    lightAppContainer.setVisibility(View.GONE);
                    break;
                case PAGER_ORG_HOMEPAGE:
                    orgHomepageContainer.setVisibility(View.GONE);
                    break;
                case PAGER_NEWS:
                    newsContainer.setVisibility(visiable ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Collects samples for getNegativeSampleModels from the assure, contact, my-group and message
     * children. With input false, the list is walked bottom-up, and nothing is taken until some
     * group has clicked negative models or an empty negative list. After that, every group above
     * it contributes its negatives, or its full list if it has none. With input true, every group
     * contributes from the top.
     */
    private List<BaseModel> collectModels(boolean input) {
        List<BaseModel> models = new ArrayList<>();
        List<BaseSearchFragment> fragments = new ArrayList<>();
        if (null != assureFragment) {
            fragments.add(assureFragment);
        }
        if (null != contactFragment) {
            fragments.add(contactFragment);
        }
        if (null != groupFragment) {
            fragments.add(groupFragment);
        }
        if (null != msgFragment) {
            fragments.add(msgFragment);
        }
        boolean reverse = false;
        if (!input) {
            // Example: contact holds c1 to c3 with no negatives, my-group has negatives [g1],
            // message has none. Reversed, message adds nothing, my-group adds g1 and switches
            // input on, and contact then adds c1, c2, c3.
            Collections.reverse(fragments);
            reverse = true;
        }
        for (BaseSearchFragment fragment : fragments) {
            boolean isEnd = appendFragmentModels(models, fragment, input);
            // Keeps skipping until a group ends the scan or has added models. From then on, input
            // is forced true, so every later group is taken in full.
            if ((!isEnd && models.isEmpty()) || input) {
                continue;
            }
            // 之后的分组加入全部结果
            input = true;
        }
        if (reverse) {
            // Restores top-to-bottom order by reversing the whole list, items inside each group
            // included. The example above comes out as c3, c2, c1, g1.
            Collections.reverse(models);
        }
        if (!models.isEmpty()) {
            for (int i = 0; i < models.size(); i++) {
                if (null != models.get(i)) {
                    // Numbers each collected model 0, 1, 2 and so on by its place in the final
                    // list.
                    models.get(i).setListPosition(i);
                }
            }
        }
        return models;
    }

    /**
     * Returns true only when the adapter reports an empty, non-null list of clicked negatives,
     * which marks the end of the bottom-up scan. A child with no data or no adapter adds nothing
     * and returns false.
     */
    private boolean appendFragmentModels(List<BaseModel> models, BaseSearchFragment fragment, boolean input) {
        if (fragment == null || fragment.getDataList() == null || fragment.getDataList().isEmpty() || fragment.getAdapter() == null) {
            return false;
        }
        List<BaseModel> negativeModels = fragment.getAdapter().getClickedNegativeModels();
        // With no negative list at all, the child adds its whole adapter list, but only once input
        // is on.
        if (negativeModels == null) {
            if (input) {
                models.addAll(fragment.getAdapter().getList());
            }
            return false;
        } else if (negativeModels.isEmpty()) {
            return true;
        } else {
            models.addAll(negativeModels);
        }
        return false;
    }

    /**
     * 重置结果计数和曝光状态
     */
    private void resetSearchState() {
        // -1 stands for "not yet recorded". Because of it, onExposure and the zero-result check
        // wait for fresh counts from the new search instead of reusing the previous search's
        // numbers.
        contactResultCount = -1;
        myGroupResultCount = -1;
        msgResultCount = -1;
        exposureLogged = false;
        pendingFirstExposure = true;
        delayedExposureScheduled = false;
        clearResultMap();
        LogDebugUtils.log("ALL clearCount ");
    }

    /**
     * Called by the scroll poll once the scroll position stops changing. Exposure is requested
     * with no delay but is still gated by hasResultCounts.
     */
    private void onScrollStopped(View scrollView) {
        LogDebugUtils.log("all 滚动暂停");
        onExposure(0);
    }

    private void showActivityBanner() {
        // The banner is considered only when the host passes this flag and the keyword's activity
        // config has a jump URL and a banner media id and matches the OS and version. Otherwise
        // the banner view keeps its layout visibility.
        if (!mFragmentArgs.getBoolean("intent_key_show_activity_banner", false)) {
            return;
        }
        MarketActivitySearchEntryManager.ActivityConfig activityConfig = MarketActivitySearchEntryManager.getInstance().getActivityKeywordsConfig(keyword);
        if (activityConfig == null || TextUtils.isEmpty(activityConfig.jumpUrl) || TextUtils.isEmpty(activityConfig.bannerMediaId) || !activityConfig.isOsMatch() || !activityConfig.isVerMatch()) {
            return;
        }
        try {
            final String bannerUrl = MediaIdManager.transferToHttpUrl(activityConfig.bannerMediaId);
            if (!TextUtils.isEmpty(bannerUrl)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) activityBannerImage.getLayoutParams();
                if (params != null) {
                    int screenWidth = AndTools.getScreenWidth(getContext());
                    int activityBannerMargin = 2 * AndTools.dp2px(getContext(), 16.0f);
                    int width = screenWidth - activityBannerMargin;
                    // Sizes the banner to the screen width minus 16dp on each side, at a 14:5
                    // width-to-height ratio. Example: a 1080px screen at density 3 gives 1080 - 96
                    // = 984 wide and 984 * 5 / 14 = 351 high, using integer division.
                    int height = (width * 5) / 14;
                    params.width = width;
                    params.height = height;
                    activityBannerImage.setLayoutParams(params);
                    mFragmentView.requestLayout();
                }
                activityBannerView.setVisibility(View.VISIBLE);
                // The two image calls differ only in their fourth argument, which is chosen by
                // whether the URL ends in .gif.
                if (bannerUrl.endsWith(".gif")) {
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(activityBannerImage, bannerUrl, null,
                            2, true, false, null);
                } else {
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).setImageDrawable(activityBannerImage, bannerUrl, null,
                            0, true, false, null);
                }
                activityBannerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click log uses the contact presenter's query UUID, or "-1" when that
                        // presenter or its query log is missing. The same fallback is used for the
                        // feedback click.
                        String activityQueryId = (contactPresenter != null && contactPresenter.getQueryLog() != null) ? contactPresenter.getQueryLog().getUUID() : "-1";
                        SearchClickLogModel logModel = new SearchClickLogModel();
                        logModel.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                        logModel.setUUID(activityQueryId);
                        logModel.setTab(SearchLogConsts.SearchTabCode.ALL.getValue());
                        logModel.setType(SearchLogConsts.SearchTypeCode.SEARCH_MARKET_ACTIVITY.getValue());
                        SearchStatisticUtils.commitClickLog(logModel);
                        WebViewInterface.getInterfaceImpl().nav2WebView(getActivity(), activityConfig.jumpUrl, null);
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception in the block, including one from the media id conversion, is traced
            // and swallowed, and the remaining banner steps are skipped.
            SearchTraceUtils.trace("Exception parse mediaId " + activityConfig.bannerMediaId);
        }
    }

    private void checkAssureArea() {
        if (SearchInterface.getInterfaceImpl().isAssureAreaOpen()) {
            ContactDetailSearchFragment.isCurrentSearchPermited(getActivity());
        }
    }

    /**
     * Puts the contact child in the regular contacts container.
     */
    private void resetContactFragment() {
        replaceContactFragment(false);
    }

    /**
     * The contact child lives either in the regular container or in the fuzzy-search container,
     * and groupSmartEnabled picks which. A child already in the requested container is kept
     * unchanged. One in the other container is removed and replaced by a new child whose arguments
     * carry the same flag under intent_key_recall_search_results.
     */
    private void replaceContactFragment(boolean groupSmartEnabled) {
        if (contactPresenter == null) {
            return;
        }
        int frameLayoutId;
        if (groupSmartEnabled) {
            if (contactFragment != null) {
                if (contactFragment.getId() == R.id.ll_contacts_container) {
                    getChildFragmentManager().beginTransaction().remove(contactFragment).commitAllowingStateLoss();
                    contactFragment = null;
                } else {
                    return;
                }
            }
            frameLayoutId = R.id.ll_fuzzy_search_contacts_container;
        } else {
            if (contactFragment != null) {
                if (contactFragment.getId() == R.id.ll_fuzzy_search_contacts_container) {
                    getChildFragmentManager().beginTransaction().remove(contactFragment).commitAllowingStateLoss();
                    contactFragment = null;
                } else {
                    return;
                }
            }
            frameLayoutId = R.id.ll_contacts_container;
        }

        // The new child shares this page's visibility listener, choose controls, tab presenter and
        // contact presenter before it is added to the chosen container.
        contactFragment = new ContactSearchFragment();
        Bundle args = new Bundle();
        if (searchArgs != null) {
            args.putAll(searchArgs);
        }
        args.putBoolean("intent_key_recall_search_results", groupSmartEnabled);
        contactFragment.setArguments(args);
        contactFragment.setVisiableListener(visiableListener);
        contactFragment.setChooseControl(mChooseControl);
        contactFragment.setGroupChooseControl(mGroupChooseControl);
        contactFragment.setTabPresenter(tabPresenter);
        contactFragment.setPresenter(contactPresenter);
        getChildFragmentManager().beginTransaction().add(frameLayoutId, contactFragment).commitAllowingStateLoss();
    }

    /**
     * Looks up the container views once per view creation. VisiableListener, isAllContainersHidden
     * and showHeadContainer read these fields afterwards.
     */
    private void bindContainerViews() {
        newsHeadContainer = mFragmentView.findViewById(R.id.ll_news_head_search_container);
        assureContainer = mFragmentView.findViewById(R.id.ll_assure_search_container);
        recommendContainer = mFragmentView.findViewById(R.id.ll_recommend_search_container);
        myGroupContainer = mFragmentView.findViewById(R.id.ll_my_group_container);
        msgContainer = mFragmentView.findViewById(R.id.ll_msg_container);
        functionContainer = mFragmentView.findViewById(R.id.ll_function_container);
        deptContainer = mFragmentView.findViewById(R.id.ll_dept_container);
        dingContainer = mFragmentView.findViewById(R.id.ll_ding_container);
        externalContactsContainer = mFragmentView.findViewById(R.id.ll_external_contacts_container);
        publicGroupContainer = mFragmentView.findViewById(R.id.ll_public_group_container);
        spaceContainer = mFragmentView.findViewById(R.id.ll_space_container);
        lightAppContainer = mFragmentView.findViewById(R.id.ll_lightapp_container);
        orgHomepageContainer = mFragmentView.findViewById(R.id.ll_org_homepage_container);
        newsContainer = mFragmentView.findViewById(R.id.ll_news_container);
    }

    /**
     * Skipped in multi-choose mode. An existing head only gets the current keyword. A new head is
     * created only for a non-empty keyword and is added to its container by attachChildFragments.
     */
    private void initHeadFragment() {
        if (isMultiChoose) {
            return;
        }
        if (headFragment != null) {
            headFragment.setKeyWords(keyword);
        } else if (!TextUtils.isEmpty(keyword)) {
            headFragment = new ContentHeadFragment();
            headFragment.setTabPresenter(tabPresenter);
            headFragment.setKeyWords(keyword);
        }
    }

    /**
     * The contact and my-group children add themselves inside their replace methods. The head,
     * assure, message and news children are only constructed by their init methods, so they are
     * added to their containers here.
     */
    private void attachChildFragments() {
        initHeadFragment();
        checkAssureArea();
        resetContactFragment();
        resetGroupFragment();
        initMsgSearchFragment();
        initNewsFragment();
        if (null != headFragment) {
            getChildFragmentManager().beginTransaction().add(R.id.ll_news_head_search_container, headFragment).commitAllowingStateLoss();
        }
        if (null != assureFragment) {
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.ll_assure_search_container, assureFragment)
                    .commitAllowingStateLoss();
        }
        if (null != msgFragment) {
            getChildFragmentManager().beginTransaction().add(R.id.ll_msg_container, msgFragment).commitAllowingStateLoss();
        }
        if (null != newsFragment) {
            getChildFragmentManager().beginTransaction().add(R.id.ll_news_container, newsFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Puts the my-group child in the regular my-group container.
     */
    private void resetGroupFragment() {
        replaceGroupFragment(false);
    }

    private void replaceGroupFragment(boolean groupSmartEnabled) {
        // Same container switching as replaceContactFragment, but it also needs isShowSearch.
        // Without isShowSearch or a my-group presenter, no child is made.
        if (isShowSearch && myGroupPresenter != null) {
            int frameLayoutId;
            if (groupSmartEnabled) {
                if (groupFragment != null) {
                    if (groupFragment.getId() == R.id.ll_my_group_container) {
                        getChildFragmentManager().beginTransaction().remove(groupFragment).commitAllowingStateLoss();
                        groupFragment = null;
                    } else {
                        return;
                    }
                }
                frameLayoutId = R.id.ll_fuzzy_search_my_group_container;
            } else {
                if (groupFragment != null) {
                    if (groupFragment.getId() == R.id.ll_fuzzy_search_my_group_container) {
                        getChildFragmentManager().beginTransaction().remove(groupFragment).commitAllowingStateLoss();
                        groupFragment = null;
                    } else {
                        return;
                    }
                }
                frameLayoutId = R.id.ll_my_group_container;
            }

            groupFragment = new GroupSearchFragment();
            Bundle args = new Bundle();
            if (searchArgs != null) {
                args.putAll(searchArgs);
            }
            args.putBoolean("intent_key_recall_search_results", groupSmartEnabled);
            groupFragment.setArguments(args);
            groupFragment.setVisiableListener(visiableListener);
            groupFragment.setChooseControl(mChooseControl);
            groupFragment.setGroupChooseControl(mGroupChooseControl);
            groupFragment.setTabPresenter(tabPresenter);
            groupFragment.setPresenter(myGroupPresenter);
            getChildFragmentManager().beginTransaction().add(frameLayoutId, groupFragment).commitAllowingStateLoss();
        }

    }

    private void initNewsFragment() {
        // The news child is built only in multi-choose mode, only once, and only with a news
        // presenter. It receives searchArgs itself rather than a copy.
        if (isShowSearch && isMultiChoose && null == newsFragment && null != newsPresenter) {
            newsFragment = new NewsSearchFragment();
            newsFragment.setArguments(searchArgs);
            newsFragment.setVisiableListener(visiableListener);
            newsFragment.setChooseControl(mChooseControl);
            newsFragment.setGroupChooseControl(mGroupChooseControl);
            newsFragment.setTabPresenter(tabPresenter);
            newsFragment.setPresenter(newsPresenter);
        }
    }

    /**
     * Detects the end of a scroll by polling. ACTION_UP posts message 100 after 5ms, and each
     * message compares the view's scrollY with the last value seen, re-posting every 100ms until
     * they match. Example: readings of 400, then 620, then 620 report a stop on the third check.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View view = (View) msg.obj;
            if (msg.what == 100) {
                if (lastScrollY == view.getScrollY()) {
                    onScrollStopped(view);
                } else {
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(100, view), 100);
                    lastScrollY = view.getScrollY();
                }
            }
        }
    };
    /**
     * Keeps its value between gestures. If the view has not moved since the last poll, the very
     * first check already reports a stop.
     */
    private int lastScrollY = 0;



    private VisiableListener visiableListener = new VisiableListener();
    /**
     * Maps a group value to every count recorded for it since the last reset, one entry per
     * recordResultCount call, so a list's length counts renders rather than items.
     */
    Map<Integer, List<Integer>> resultMap = new HashMap<>();

    /**
     * Runs updateLoadingProgress on the main thread.
     */
    protected Handler mHandler = MainLooperHandler.instance();
    private View recommendContainer;
    private View myGroupContainer;
    private View newsHeadContainer;
    private View assureContainer;
    private View msgContainer;
    private View functionContainer;
    private View deptContainer;
    private View dingContainer;
    private View externalContactsContainer;
    private View publicGroupContainer;
    private View spaceContainer;
    private View lightAppContainer;
    private View orgHomepageContainer;
    private View newsContainer;

    /**
     * Gate for onExposure: contact, my-group and message must each have recorded a count since the
     * last reset. News is not part of it.
     */
    private boolean hasResultCounts() {
        return contactResultCount != -1 && myGroupResultCount != -1 && msgResultCount != -1;
    }

    private boolean hasZeroResultCounts() {
        return contactResultCount == 0 && myGroupResultCount == 0 && msgResultCount == 0;
    }

    /** 全tab下如果联系人和消息均没有结果, 底部弹出空版页 */
    private boolean isAllContainersHidden() {
        if (recommendContainer.getVisibility() == View.VISIBLE) return false;
        if (contactFragment != null) {
            View view = mFragmentView.findViewById(contactFragment.getId());
            if (view != null && view.getVisibility() == View.VISIBLE) return false;
        }
        if (groupFragment != null) {
            View view = mFragmentView.findViewById(groupFragment.getId());
            if (view != null && view.getVisibility() == View.VISIBLE) return false;
        }
        if (msgContainer.getVisibility() == View.VISIBLE) return false;
        if (externalContactsContainer.getVisibility() == View.VISIBLE) return false;
        if (publicGroupContainer.getVisibility() == View.VISIBLE) return false;
        if (dingContainer.getVisibility() == View.VISIBLE) return false;
        if (functionContainer.getVisibility() == View.VISIBLE) return false;
        if (deptContainer.getVisibility() == View.VISIBLE) return false;
        if (lightAppContainer.getVisibility() == View.VISIBLE) return false;
        if (spaceContainer.getVisibility() == View.VISIBLE) return false;
        if (orgHomepageContainer.getVisibility() == View.VISIBLE) return false;
        if (newsContainer.getVisibility() == View.VISIBLE) return false;
        return true;
    }

    /**
     * Uses resultMap list lengths, so this is true only after each of the four groups has been
     * recorded more than once since the reset. Example: a contact group rendered once has length
     * 1, which gives false.
     */
    private boolean allGroupsHaveResults() {
        return getResultMap(SearchGroupType.CONTACT.getValue()) > 1
                && getResultMap(SearchGroupType.MSG.getValue()) > 1
                && getResultMap(SearchGroupType.NEWS.getValue()) > 1
                && getResultMap(SearchGroupType.MY_GROUP.getValue()) > 1;
    }

    /**
     * Only the contact, my-group and news presenters are consulted. A loading message or all-tab
     * presenter does not keep the loading state up.
     */
    private boolean isAnyPresenterLoading() {
        if (contactPresenter != null && contactPresenter.isLoading()) return true;
        if (myGroupPresenter != null && myGroupPresenter.isLoading()) return true;
        if (newsPresenter != null && newsPresenter.isLoading()) return true;
        return false;
    }

    private void scheduleFirstExposure() {
        // Runs after every group render. If the first exposure is still pending and
        // allGroupsHaveResults holds, exposure fires after 200ms, and the flag is cleared so this
        // happens once per search.
        if (pendingFirstExposure && allGroupsHaveResults()) {
            pendingFirstExposure = false;
            LogDebugUtils.log("ALL 首次曝光");
            onExposure(200);
            return;
        }
        // Otherwise a single fallback per search waits 2 seconds and, if the first exposure is
        // still pending and the page is visible, requests exposure at once.
        if (!delayedExposureScheduled) {
            delayedExposureScheduled = true;
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    if (pendingFirstExposure && isVisible()) {
                        pendingFirstExposure = false;
                        LogDebugUtils.log("ALL 超时首次曝光");
                        onExposure(0);
                    }
                }
            }, 2000);
        }
    }

    private void renderAllGroups() {
        // Asks the host for the recommend group's render state, using 2 when there is no host.
        // onRenderComplete runs only when the state is 2 or 3.
        int requestState = hostViewCallback != null
                ? hostViewCallback.getRenderState(SearchGroupType.RECOMMEND)
                : 2;
        boolean isEmpty = (requestState != 2 && requestState != 3);

        if (allPresenter != null) {
            // The assure group is rendered only when the assure area is open and the current
            // search is permitted.
            boolean assureOpen = SearchInterface.getInterfaceImpl().isAssureAreaOpen()
                    && ContactDetailSearchFragment.isCurrentSearchPermited(getActivity());
            if (assureOpen) {
                renderGroup(SearchGroupType.ASSURE, allPresenter.getAssureList(), isEmpty);
            }
            renderGroup(SearchGroupType.RECOMMEND, allPresenter.getRecommendList(), isEmpty);
            renderGroup(SearchGroupType.CONTACT, allPresenter.getContactList(), isEmpty);
            renderGroup(SearchGroupType.MY_GROUP, allPresenter.getMyGroupList(), isEmpty);
        }
        if (msgPresenter != null) {
            renderGroup(SearchGroupType.MSG, msgPresenter.getDataList(), isEmpty);
        }
        if (newsPresenter != null) {
            renderGroup(SearchGroupType.NEWS, newsPresenter.getDataList(), isEmpty);
        }
        if (!isEmpty) {
            onRenderComplete();
        }
    }

    private void initView() {
        emptyHintView = (TextView) mFragmentView.findViewById(R.id.tv_empty_hint);
        emptyTipView = mFragmentView.findViewById(R.id.ll_search_empty_tip);
        // The empty tip starts hidden; updateLoadingProgress decides when to show it.
        emptyTipView.setVisibility(View.GONE);
        emptyTipView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch continue to other listeners after the keyboard is
                // hidden; the scroll layout listener below does the same.
                AndTools.hideKeyboard(getActivity(), v);
                return false;
            }
        });
        feedbackView = mFragmentView.findViewById(R.id.feedback_view);
        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyQueryId;
                keyQueryId = (contactPresenter != null && contactPresenter.getQueryLog() != null) ? contactPresenter.getQueryLog().getUUID() : "-1";
                SearchClickLogModel model = new SearchClickLogModel();
                model.setEntry(BaseSearchLogConsts.SearchEntryCode.HP.getValue());
                model.setUUID(keyQueryId);
                model.setTab(SearchLogConsts.SearchTabCode.ALL.getValue());
                model.setPositionCode(SearchLogConsts.SearchPositionCode.HP_SERACH_FEEDBACK.getValue());
                model.setValue(keyQueryId);
                SearchStatisticUtils.commitClickLog(model);

            }
        });
        loadingView = (LoadingStatView) mFragmentView.findViewById(R.id.ll_loading);
        loadingView.setReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostViewCallback != null) {
                    // Retry is handled by the host, which is expected to run the search again and
                    // call update with new results.
                    hostViewCallback.requestReload();
                }
            }
        });
        scrollLayout = mFragmentView.findViewById(R.id.vertical_scroll_layout);
        scrollLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                AndTools.hideKeyboard(getActivity(), view);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Starts the scroll-stop poll when the finger lifts.
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(100, view), 5);
                }
                return false;
            }
        });
        activityBannerView = mFragmentView.findViewById(R.id.ll_activity_banner);
        activityBannerImage = (ImageView) mFragmentView.findViewById(R.id.iv_activity_banner);
    }

    private void recordResultCount(SearchGroupType groupType, List<BaseModel> models) {
        // Counts the list's items, with null and empty both giving 0. A count lands in a counter
        // field and in resultMap only when that group's presenter is set. News has no counter
        // field and goes only into resultMap.
        int count = models == null || models.isEmpty() ? 0 : models.size();
        SearchQueryLogModel queryModel = null;
        switch (groupType) {
            case CONTACT:
                if (contactPresenter != null) {
                    queryModel = contactPresenter.getQueryLog();
                    contactResultCount = count;
                    putResultMap(groupType.getValue(), count);
                }
                break;
            case MY_GROUP:
                if (myGroupPresenter != null) {
                    queryModel = myGroupPresenter.getQueryLog();
                    myGroupResultCount = count;
                    putResultMap(groupType.getValue(), count);
                }
                break;
            case MSG:
                if (msgPresenter != null) {
                    queryModel = msgPresenter.getQueryLog();
                    msgResultCount = count;
                    putResultMap(groupType.getValue(), count);
                }
                break;
            case NEWS:
                if (newsPresenter != null) {
                    queryModel = newsPresenter.getQueryLog();
                    putResultMap(groupType.getValue(), count);
                }
                break;
            default:
                break;
        }
        if (count != 0) {
            // Any non-empty group asks for exposure after 200ms, which still waits until all three
            // counts are known. This happens even for groups that have no query log.
            onExposure(200);
        }
        // A group that a host page searches (or one without its presenter) has no query log here.
        if (queryModel == null) {
            return;
        }
        LogDebugUtils.log("*** markLog type = " + groupType + "logModel =" + queryModel.getUUID() + "count =" + count);

        // Once contact, my-group and message have all recorded 0 items, the zero-result query
        // event is scheduled with the UUID of the group recorded last. Example: counts 0, 0, 0
        // trigger it on the third call; any count above 0 means it never fires for this search.
        if (!exposureLogged && hasZeroResultCounts()) {
            exposureLogged = true;
            final String uuid = queryModel.getUUID();
            logQueryExposure(uuid, keyword);
        }
    }

    private void logQueryExposure(final String uuid, final String keyword) {
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                // Checks again 200ms later, because the user may have left the ALL page or a later
                // render may have changed a count in the meantime.
                if (!SearchLogManager.getInstance().getCurrentPage().equals(SearchPageType.ALL.getPage())) {
                    return;
                }
                if (hasZeroResultCounts()) {
                    SearchLogManager.getInstance().queryEvent(uuid, 0L, keyword, SearchPageType.ALL.getPage());
                }
            }
        }, 200);
    }

    /**
     * Only ever shows the news-head container; nothing here hides it.
     */
    private void showHeadContainer() {
        if (headContainerEnabled && newsHeadContainer != null && newsHeadContainer.getVisibility() != View.VISIBLE) {
            newsHeadContainer.setVisibility(View.VISIBLE);
        }
    }

    private void renderGroup(SearchGroupType groupType, List<BaseModel> models, boolean showEmptyTips) {
        if (!AndTools.isFragmentAttached(this)) {
            return;
        }

        // The incoming flag is replaced. It becomes true when the list is empty or when every
        // non-null model is a recall-search tip or recall result. Example: [tip, recall result]
        // gives true and moves contact or my-group into the fuzzy container, while one ordinary
        // contact gives false.
        if (models == null || models.isEmpty()) {
            showEmptyTips = true;
        } else {
            showEmptyTips = true;
            for (BaseModel model : models) {
                if (model != null && model.getModelType() != BaseModel.ModelType.RecallSearchTip && !model.isRecallSearchResult()) {
                    showEmptyTips = false;
                    break;
                }
            }
        }
        showHeadContainer();
        BaseSearchFragment subFragment = null;
        switch (groupType) {
            case CONTACT:
                replaceContactFragment(showEmptyTips);
                if (contactFragment != null) {
                    contactFragment.setList(models);
                    subFragment = contactFragment;
                }
                break;
            case MY_GROUP:
                replaceGroupFragment(showEmptyTips);
                if (groupFragment != null) {
                    groupFragment.setList(models);
                    subFragment = groupFragment;
                }
                break;
            case MSG:
                initMsgSearchFragment();
                if (msgFragment != null) {
                    msgFragment.setList(models);
                    subFragment = msgFragment;
                }
                break;
            case ASSURE:
                checkAssureArea();
                if (assureFragment != null) {
                    assureFragment.setList(models);
                    subFragment = assureFragment;
                }
                break;
            case NEWS:
                initNewsFragment();
                if (newsFragment != null) {
                    newsFragment.setList(models);
                    subFragment = newsFragment;
                }
                break;
            default:
                // Any other group goes to the host group's summary page, which exists only for
                // groups enabled on this fragment. For other groups it is null and nothing is
                // shown.
                subFragment = hostGroupFragment(groupType);
                if (subFragment != null) {
                    subFragment.setList(models);
                }
                break;
        }

        // A null list or a missing child skips the follow-up, so no count is recorded for that
        // render and hasResultCounts can stay false.
        if (null != subFragment && models != null) {
            final SubPager subPager = SubPager.fromSearchGroupType(groupType);
            final BaseSearchFragment target = subFragment;
            if (hostViewCallback != null) {
                hostViewCallback.getRenderState(groupType);
            }
            if (visiableListener != null && subPager != null) {
                final List<BaseModel> finalModels = models;
                // Posted to the main looper, so the visibility update, count recording and
                // exposure scheduling run after this render call has returned.
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports the child's own visibility flag to the listener, which sets the
                        // group's container as shown above.
                        visiableListener.onVisible(subPager, target.getVisibility());
                        // The ALL page keeps these groups' containers hidden; a host page that
                        // enabled the group shows its container with the group.
                        if (hostGroupFragments.containsValue(target) && target.getView() != null
                                && target.getView().getParent() instanceof View) {
                            ((View) target.getView().getParent()).setVisibility(target.getVisibility() ? View.VISIBLE : View.GONE);
                        }
                        recordResultCount(groupType, finalModels);
                        scheduleFirstExposure();
                    }
                });
            }
        }

    }

    /**
     * Returns how many counts were recorded for the type, not the item count, and -1 when none
     * were recorded.
     */
    public int getResultMap(int type) {
        List<Integer> temp = resultMap.get(type);
        if (temp != null) {
            return temp.size();
        }
        return -1;
    }

    public void clearResultMap() {
        if (resultMap != null) {
            resultMap.clear();
        } else {
            resultMap = new HashMap<>();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_search;
    }

    /**
     * 获取负反馈样本列表
     */
    protected List<BaseModel> getNegativeSampleModels() {
        List<BaseModel> models = collectModels(false);
        if (models != null && !models.isEmpty()) {
            return models;
        }
        models = collectModels(true);
        if (models == null || models.isEmpty()) {
            return null;
        }
        Rect rect = new Rect();
        scrollLayout.getWindowVisibleDisplayFrame(rect);

        // Usable height is the visible window frame minus the tab bar height and 48dp.
        int maxVisibility = rect.height()
                - getContext().getResources().getDimensionPixelSize(R.dimen.global_search_tab_height)
                - AndTools.dp2px(getContext(), 48);
        int maxCount = 0;
        // When the scroll layout is at least 155px taller than that height, one 27dp and one 45dp
        // block are subtracted before dividing by a 70dp row; otherwise two of each. Example at
        // density 3: usable 1706 and tall content give (1706 - 81 - 135) / 210 = 7.
        int delta = scrollLayout.getHeight() - maxVisibility;
        if (delta >= 155) {
            maxCount = (maxVisibility
                    - AndTools.dp2px(getContext(), 27)
                    - AndTools.dp2px(getContext(), 45)) / AndTools.dp2px(getContext(),
                    70);
        } else {
            maxCount = (maxVisibility
                    - 2 * AndTools.dp2px(getContext(), 27)
                    - 2 * AndTools.dp2px(getContext(), 45)) / AndTools.dp2px(getContext(), 70);
        }
        if (maxCount >= models.size()) {
            // The count is clamped to one less than the list size, so the full list is never
            // returned. Example: 7 rows against 5 models gives the first 4. A count of 0 returns
            // an empty list, and a negative count returns null.
            maxCount = models.size() - 1;
        }
        if (maxCount < 0 || maxCount >= models.size()) {
            return null;
        }
        return models.subList(0, maxCount);
    }

    public void initMsgSearchFragment() {
        // Built once and only with isShowSearch and a message presenter. It receives searchArgs
        // itself and is added to its container in attachChildFragments.
        if (isShowSearch && msgFragment == null && msgPresenter != null) {
            msgFragment = new MsgSearchFragment();
            msgFragment.setArguments(searchArgs);
            msgFragment.setVisiableListener(visiableListener);
            msgFragment.setChooseControl(mChooseControl);
            msgFragment.setGroupChooseControl(mGroupChooseControl);
            msgFragment.setTabPresenter(tabPresenter);
            msgFragment.setPresenter(msgPresenter);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (contactFragment != null) {
            contactFragment.notifyDataSetChanged();
        }
        if (groupFragment != null) {
            groupFragment.notifyDataSetChanged();
        }
        if (msgFragment != null) {
            msgFragment.notifyDataSetChanged();
        }
        if (newsFragment != null) {
            newsFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Posted so the first render runs after attachment completes, drawing whatever the
        // presenters already hold and refreshing the loading state.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run() {
                renderAllGroups();
                updateLoadingProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads keyword and choose_mode, with a default of 2, from the fragment arguments into
        // searchArgs before any child is built.
        keyword = mFragmentArgs.getString("keyword");
        if (searchArgs == null) {
            searchArgs = new Bundle();
        }
        searchArgs.putString("keyword", keyword);
        int searchChooseType = mFragmentArgs.getInt("choose_mode", 2);
        searchArgs.putInt("choose_mode", searchChooseType);
        // Marks ALL as the current log page. onExposure and logQueryExposure compare against this
        // and do nothing once another page has taken over.
        SearchLogManager.getInstance().setCurrentPage(SearchPageType.ALL.getPage());
        pendingFirstExposure = true;
        if (searchChooseType == 2) {
            isMultiChoose = false;
        } else {
            isMultiChoose = true;
        }
        this.chooseMode = searchChooseType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView looks up the views, bindContainerViews the group containers, the
        // children are then attached, and the banner code uses the banner views from initView.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        bindContainerViews();
        //将所有的子fragment加入
        attachChildFragments();
        showActivityBanner();
        return mFragmentView;
    }

    @Override
    public void onDestroy() {

        // Children are removed only while this fragment is added and visible and its activity is
        // active. The commit is wrapped because it may throw during teardown.
        if (isAdded() && isVisible() && AndTools.isActivityActive(getActivity())) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (null != headFragment) {
                transaction.remove(headFragment);
                headFragment = null;
            }
            if (null != assureFragment) {
                transaction.remove(assureFragment);
                assureFragment = null;
            }
            if (contactFragment != null) {
                transaction.remove(contactFragment);
            }
            if (groupFragment != null) {
                transaction.remove(groupFragment);
            }
            if (msgFragment != null) {
                transaction.remove(msgFragment);
            }
            if (newsFragment != null) {
                transaction.remove(newsFragment);
            }
            try {
                transaction.commitAllowingStateLoss();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
        // Drops pending scroll-poll messages so no poll step runs after destruction.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacksAndMessages(null);
        }
    }

    public void onExposure(int delayMs) {
        // Nothing is logged until contact, my-group and message have all recorded a count since
        // the last reset.
        if (!hasResultCounts()) {
            return;
        }
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                if (!SearchLogManager.getInstance().getCurrentPage().equals(SearchPageType.ALL.getPage())) {
                    return;
                }
                if (!isVisible()) {
                    return;
                }
                // Each child logs exposure starting at the running offset, and the value it
                // returns is added to that offset. Example: contact returns 3 and my-group returns
                // 2, so news starts at 5. The message group comes last and its return is not
                // added.
                int previousCount = 0;
                if (null != contactFragment) {
                    previousCount += contactFragment.onAbstractListViewExposure(previousCount, SearchContentType.CONTACT.getType());
                }
                if (null != groupFragment) {
                    previousCount += groupFragment.onAbstractListViewExposure(previousCount, SearchContentType.GROUP.getType());
                }
                if (null != newsFragment) {
                    previousCount += newsFragment.onAbstractListViewExposure(previousCount, SearchContentType.CONTENT.getType());
                }
                if (null != msgFragment) {
                    msgFragment.onAbstractListViewExposure(previousCount, SearchContentType.CHAT.getType());
                }
            }
        },delayMs);
    }

    public void onRenderComplete() {
        // Shows the feedback view and refreshes the loading state once the recommend render state
        // shows the page has content.
        feedbackVisible = true;
        if (feedbackView != null) {
            feedbackView.setVisibility(View.VISIBLE);
        }
        updateLoadingProgress();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts from fresh counts, so exposure and the zero-result event wait for
        // new renders.
        resetSearchState();
    }

    /**
     * Appends the count instead of replacing it, so the list for a type grows by one on each
     * render. allGroupsHaveResults and getResultMap rely on this.
     */
    public void putResultMap(int type, int count) {
        List<Integer> temp;
        if (resultMap.containsKey(type)) {
            temp = resultMap.get(type);
        } else {
            temp = new ArrayList<>();
            resultMap.put(type, temp);
        }
        temp.add(count);
        resultMap.put(type, temp);
    }

    /**
     * Implemented by the host. It returns a render state for each group, which renderAllGroups
     * reads for RECOMMEND, and it runs the search again when the loading view's reload is tapped.
     */
    public interface ViewCallback {

        int getRenderState(SearchGroupType groupType);

        void requestReload();
    }

    public void setAllSearchPresenter(AllSearchContract.Presenter presenter) {
        this.allPresenter = presenter;
    }

    public void setContactSearchPresenter(ContactSearchContract.Presenter presenter) {
        this.contactPresenter = presenter;
    }

    public void setHostViewCallback(ViewCallback callback) {
        this.hostViewCallback = callback;
    }

    public void setKeyword(String keyword) {
        // Resets counts and exposure flags before the new keyword is stored. Only children created
        // after this call pick the keyword up from searchArgs.
        resetSearchState();
        this.keyword = keyword;
        if (searchArgs == null) {
            searchArgs = new Bundle();
        }
        searchArgs.putString("keyword", keyword);
    }

    public void setMsgSearchPresenter(MsgSearchContract.Presenter presenter) {
        this.msgPresenter = presenter;
    }

    public void setMyGroupSearchPresenter(BaseSearchContract.Presenter presenter) {
        this.myGroupPresenter = presenter;
    }

    public void setNewsSearchPresenter(BaseSearchContract.Presenter presenter) {
        this.newsPresenter = presenter;
    }

    public void setTabPresenter(TabContract.Presenter presenter) {
        this.tabPresenter = presenter;
    }

    public void showFeedbackView(boolean show) {
        feedbackVisible = show;
    }

    public void showWeakNetworkStatView() {
        if (loadingView != null && isActive()) {
            loadingView.updateLoadingStatus(2);
        }
    }

    public void update(SearchGroupType groupType, List<BaseModel> models) {
        // Entry point for the host's results. The group is rendered, and then the loading
        // indicator and empty tip are recalculated.
        renderGroup(groupType, models, true);
        updateLoadingProgress();
    }

    public void updateLoadingProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Does nothing until the views exist and the fragment is active. While any tracked
                // presenter is loading, status 1 is shown and the empty tip is hidden.
                if (loadingView != null && emptyTipView != null && isActive()) {
                    if (isAnyPresenterLoading()) {
                        loadingView.updateLoadingStatus(1);
                        emptyTipView.setVisibility(View.GONE);
                    } else {
                        loadingView.updateLoadingStatus(0);
                        if (emptyHintEnabled) {
                            // With loading done, the empty tip appears only when every group
                            // container is hidden. Its text names the keyword, or uses the generic
                            // empty text for an empty keyword.
                            boolean isReservePresenterAvailable = isAllContainersHidden();
                            if (isReservePresenterAvailable) {
                                emptyTipView.setVisibility(View.VISIBLE);
                                if (TextUtils.isEmpty(keyword)) {
                                    emptyHintView.setText(R.string.empty_search_content);
                                } else {
                                    emptyHintView.setText(getString(R.string.dt_search_empty_hint, keyword));
                                }
                                // A config value under these keys, defaulting to true, together
                                // with choose mode 2 hides the hint text while leaving the tip
                                // itself visible.
                                boolean hideEmptyTips = AguaEntry.getInstance().getDictValue("st_search_all", "hide_empty_desc", Boolean.TRUE);
                                if (hideEmptyTips && chooseMode == 2) {
                                    emptyHintView.setVisibility(View.GONE);
                                }
                            } else {
                                emptyTipView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyTipView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
}
