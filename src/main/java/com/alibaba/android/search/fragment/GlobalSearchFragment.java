/*
 * Hosts the global search screen. onCreate reads the arguments, onActivityCreated builds the
 * presenters that showTabFlag selects, and the tab presenter's switchToTab swaps lazily created
 * result fragments into one container. Each presenter reports through an anonymous View held in a
 * field; that View forwards counts to the tab presenter and lists either to the open tab's
 * fragment or, on the ALL tab, to a SearchResultRender. startSearch2 resets the per-group load
 * flags and the query log, and startSearchRenders starts every search and chains the renders so
 * ALL-tab sections appear in a fixed order. The load flags feed checkSearchComplete, which cancels
 * the timeout alarm and may retry the message search.
 */
package com.alibaba.android.search.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.BaseSearchLogConsts;
import com.alibaba.android.dingtalk.search.base.IMsgSearchFilterView;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.model.MsgNarrowModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.views.ads.AdsBlueGuideView;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.api.ISearchAPI;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.arch.SearchViewModel;
import com.alibaba.android.search.devtools.RecommendDevActivity;
import com.alibaba.android.search.listener.GlobalSearchListener;
import com.alibaba.android.search.log.LogDebugUtils;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.param.SearchPageType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.NegativeSampleModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.model.SearchKeyWordsType;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.presenter.AllSearchContract;
import com.alibaba.android.search.presenter.AllSearchPresenter;
import com.alibaba.android.search.presenter.BaseSearchContract;
import com.alibaba.android.search.presenter.ContactSearchContract;
import com.alibaba.android.search.presenter.ContactSearchPresenter;
import com.alibaba.android.search.presenter.GeneralSearchContract;
import com.alibaba.android.search.presenter.GeneralSearchPresenter;
import com.alibaba.android.search.presenter.GlobalAssureSearchPresenter;
import com.alibaba.android.search.presenter.IGlobalAssureSearchPresenter;
import com.alibaba.android.search.presenter.MsgSearchContract;
import com.alibaba.android.search.presenter.MsgSearchPresenter;
import com.alibaba.android.search.presenter.MyGroupSearchContract;
import com.alibaba.android.search.presenter.MyGroupSearchPresenter;
import com.alibaba.android.search.presenter.NewsSearchContract;
import com.alibaba.android.search.presenter.NewsSearchPresenter;
import com.alibaba.android.search.presenter.TabContract;
import com.alibaba.android.search.presenter.TabPresenter;
import com.alibaba.android.search.service.MarketActivitySearchEntryManager;
import com.alibaba.android.search.service.SearchConfigCenter;
import com.alibaba.android.search.service.SearchQueryLogManager;
import com.alibaba.android.search.utils.SearchKeyTypeUtils;
import com.alibaba.android.search.utils.SearchTraceHelper;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.android.search.widget.MsgSearchFilterView;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.base.listener.IVoiceStateListener;
import com.calteno.open.base.model.VoicePlayState;
import com.calteno.open.base.service.IWebAudioService;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Host fragment of the global search.
 */
public class GlobalSearchFragment extends AbsSearchFragment implements ISearchAPI.DebugSearchInfoProvider, AllSearchFragment.ViewCallback {

    /**
     * Reset type handled by {@link #reset(int)}.
     */
    public static final int TYPE_RESET_SEARCH = 0;
    /**
     * Duration in milliseconds of both the fade-out and the upward slide that the timeout
     * handler's message 1 plays on networkErrorView before hiding it.
     */
    public static final int WEAK_NETWORK_VIEW_ANIMATION_DURATION = 500;
    /**
     * Checked at the top of every method: when AndroidInstantRuntime.support reports a replacement
     * for the given method id, the call is dispatched through this object and the local body is
     * skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Static, so it is shared by every instance and readable without one through
     * getCurrentSearchGroupType. switchToTab writes it; onCreate and resetSearchGroupType put it
     * back to ALL. The filter confirm handler reads it to decide whether to open the web message
     * search.
     */
    static SearchGroupType currentGroupType = SearchGroupType.ALL;
    /**
     * Current query. It comes from the "keyword" argument in onCreate and is replaced in
     * onQueryTextChange. When it is empty, the network check passes, no timeout alarm is armed,
     * and startSearchRenders does not chain renders.
     */
    protected String mKeyword;
    /**
     * When false, setTabAnimation clears the custom animations so tab switches happen without
     * transition.
     */
    boolean animationEnabled = true;
    /**
     * Read from the "choose_mode" argument. It is copied into every child fragment, the contact
     * and group presenters, and each assure model in allView.updateAssure, so all of them share
     * one selection mode.
     */
    int chooseMode;
    /**
     * Rebuilt by initQueryLog2 on every startSearch2 and handed to the presenters. Its UUID keys
     * the traces, the negative-sample sampling, the return click log and the query-log count
     * check.
     */
    SearchQueryLogModel queryLog;
    String searchUrl;
    String circleId;
    String queryType;
    boolean showGlobalHomepage;
    /**
     * Either the flat filter view supplied by SearchInterface or the layout's own
     * MsgSearchFilterView; initView chooses one depending on the filter optimize feature switch.
     */
    IMsgSearchFilterView msgFilterView;
    /**
     * Opened anew at the start of each switchToTab on the main thread and committed at its end.
     * setTabAnimation and switchToAllSearchFragment only add to it, so they must run between the
     * begin and the commit.
     */
    FragmentTransaction fragmentTransaction;
    GlobalSearchHomepageFragment homepageFragment;
    /**
     * Assigned only through tabView.setPresenter. Most view callbacks and checkSearchComplete
     * dereference it without a null check, so they depend on initPresenters having run in
     * onActivityCreated.
     */
    TabContract.Presenter tabPresenter;
    /**
     * The result fragments are created the first time their tab is shown and reused on later
     * switches, so the setup in switchToTab runs only once per fragment.
     */
    AllSearchFragment allSearchFragment;
    ContactSearchFragment contactSearchFragment;
    GroupSearchFragment myGroupSearchFragment;
    MsgSearchFragment msgSearchFragment;
    NewsSearchFragment newsSearchFragment;
    GeneralSearchFragment generalSearchFragment;
    /**
     * Fragment most recently put in the container. commitNegativeSamples, showWeakNetworkStat and
     * onFragmentBackPress act on it depending on whether it is an AllSearchFragment or a
     * BaseSearchFragment.
     */
    DingtalkBaseFragment currentFragment;
    /**
     * Each presenter field is assigned only in the matching view's setPresenter. It stays null
     * when initPresenters does not construct that group, and many paths test for null to skip a
     * group.
     */
    IGlobalAssureSearchPresenter.Presenter assurePresenter;
    ContactSearchContract.Presenter contactPresenter;
    MyGroupSearchContract.Presenter myGroupPresenter;
    MsgSearchContract.Presenter msgPresenter;
    NewsSearchContract.Presenter newsPresenter;
    GeneralSearchContract.Presenter generalPresenter;
    AllSearchContract.Presenter allSearchPresenter;
    /**
     * Built lazily by getVoiceStateListener and kept, so registering in onCreate and unregistering
     * in onDestroy pass the same instance.
     */
    IVoiceStateListener voiceStateListener;
    /**
     * Per-group completion flags. startSearch2 resets them (true for groups without a presenter),
     * each view's dismissLoading sets its own flag, and checkSearchComplete reads them after every
     * change.
     */
    boolean contactLoadFinished;
    boolean myGroupLoadFinished;
    boolean msgLoadFinished;
    boolean newsLoadFinished;
    boolean generalLoadFinished;
    boolean assureLoadFinished;
    /*
     * Intent params
     */
    private int entryCode = BaseSearchLogConsts.SearchEntryCode.HP.getValue();
    /**
     * Enterprise id from the "choose_enterprise_oid" argument, 0 when absent; passed to the
     * contact presenter in contactView.setPresenter.
     */
    private long chooseEnterpriseOid;
    /**
     * Bit mask of enabled groups from the arguments. A value of 0 is replaced by
     * TabPresenter.getDefaultShowTabFlag in onCreate, and initPresenters tests it bit by bit.
     */
    private int showTabFlag;
    /**
     * When set, tabView.updateResultCount drops counts tagged with any other uid. getReceiverUid
     * returns it, and together with debugSearchOff it decides isDebugSearchOn.
     */
    private String debugReceiverUid;
    /**
     * Cleared on every query change in onQueryTextChange; isDebugSearchOn reports on only while it
     * is false.
     */
    private boolean debugSearchOff;
    /**
     * Wall-clock start of the current search, set in startSearch2. renderData subtracts it to
     * trace how long each group took to render.
     */
    private long searchStartTime;
    private GlobalSearchListener searchListener;
    /**
     * Renders of the current search keyed by group, filled by startSearchRenders and cleared by
     * startSearchSearch2's reset in startSearch2. When a group has a render here, the view
     * callbacks hand data to it; otherwise they update allSearchFragment directly.
     */
    Map<SearchGroupType, SearchResultRender> renderMap = new HashMap<>();
    /**
     * Carries each render's timeout task, posted with the render's groupType as token so
     * applyDataList can cancel exactly that group's task.
     */
    private Handler delayHandler = new Handler();
    /**
     * Wait in milliseconds before a render times out: a preference (default 1000) on the ALL tab
     * and 0 on other tabs, set in startSearchRenders.
     */
    private int renderDelayTime;
    /**
     * False when the arguments gave no tab flag and the default mask was used instead.
     */
    boolean tabFlagSpecified = true;
    /**
     * Set when checkSearchComplete starts the fallback message search. No code in this class
     * clears it, so that fallback runs at most once per fragment instance.
     */
    boolean serverMsgSearchStarted;
    /**
     * Instance copy of the selected tab, written by switchToTab. isCurrentNewsPage, onBackPress,
     * startSearch2's early returns and the message table name all read it.
     */
    SearchGroupType searchGroupType = SearchGroupType.ALL;
    /**
     * Message 1 hides the network error banner; showNetworkError posts it 3000 ms after each
     * error. Message 2 is a search-timeout alarm posted 25000 ms after a keyword search starts,
     * removed by checkSearchComplete when the core groups finish.
     */
    private Handler timeoutHandler = new Handler() {
        private static transient IpChange $ipChange;

        @Override
        public void handleMessage(Message msg) {
            if (AndroidInstantRuntime.support($ipChange, "37756")) {
                $ipChange.ipc$dispatch("37756", new Object[]{this, msg});
                return;
            }
            switch (msg.what) {
                case 1:
                    // The animation needs networkErrorView from a live view tree, so a detached
                    // fragment ignores the message.
                    if (!AndTools.isFragmentAttached(GlobalSearchFragment.this)) {
                        return;
                    }
                    AnimationSet animationSet = new AnimationSet(false);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(WEAK_NETWORK_VIEW_ANIMATION_DURATION);
                    // Slides the banner from its place to minus its own height, i.e. up out of
                    // sight. setFillAfter keeps it there until onAnimationEnd hides it.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -networkErrorView.getHeight());
                    translateAnimation.setDuration(WEAK_NETWORK_VIEW_ANIMATION_DURATION);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (AndroidInstantRuntime.support($ipChange, "37740")) {
                                $ipChange.ipc$dispatch("37740", new Object[]{this, animation});
                                return;
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (AndroidInstantRuntime.support($ipChange, "37722")) {
                                $ipChange.ipc$dispatch("37722", new Object[]{this, animation});
                                return;
                            }
                            // Clearing the animation before hiding drops the filled-after offset,
                            // so the next showNetworkError shows the banner in its normal place.
                            networkErrorView.clearAnimation();
                            networkErrorView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            if (AndroidInstantRuntime.support($ipChange, "37736")) {
                                $ipChange.ipc$dispatch("37736", new Object[]{this, animation});
                                return;
                            }

                        }
                    });
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    networkErrorView.startAnimation(animationSet);
                    break;

                // Reached only when message 2 was not removed within the 25000 ms set by
                // startSearch2, meaning the contact, group or message search never reported
                // completion. It raises an alarm with a fixed code and message.
                case 2:
                    Map<String, String> attr = new HashMap<>();
                    attr.put("code", "-405");
                    attr.put("message", "Search RT timeout");
                    SearchStatisticUtils.vipAlarmSearch(attr);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private View networkErrorView;
    private TextView networkErrorText;
    private AdsBlueGuideView msgGuideView;
    /**
     * Receives the tab presenter's callbacks: tab switches, per-group result counts and clearing
     * of the message count.
     */
    private TabContract.View tabView = new TabContract.View() {
        @Override
        public boolean isActive() {
            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void setPresenter(TabContract.Presenter presenter) {
            tabPresenter = presenter;
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        // Shows the fragment for the chosen tab. It creates the fragment and replaces the
        // container on first use, or shows the existing one, then records it as currentFragment.
        @Override
        public void switchToTab(SearchGroupType groupType) {
            // Fragment transactions and view changes have to run on the main thread, so a call
            // from another thread re-posts itself through MainLooperHandler with the same group.
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                MainLooperHandler.instance().post(() -> switchToTab(groupType));
            } else {
                LogDebugUtils.log("switchToTab groupType = " + groupType);
                // Each switch gets a new transaction. Every branch below adds to it, and the
                // commit at the end of the method applies it.
                fragmentTransaction = getChildFragmentManager().beginTransaction();
                searchGroupType = groupType;
                currentGroupType = groupType;
                // searchGroupType was just set, so this is true exactly when switching to NEWS,
                // and only then is the log page switched to the news page.
                if (isCurrentNewsPage()) {
                    SearchLogManager.getInstance().setCurrentPage(SearchPageType.NEWS.getPage());
                }
                switch (groupType) {
                    case ALL:
                        switchToAllSearchFragment();
                        break;
                    case MSG:
                        // setTabAnimation compares the tab presenter's current tab with the
                        // target, and it must be called before replace or show because custom
                        // animations apply only to operations added after them.
                        setTabAnimation(groupType);
                        if (msgSearchFragment == null) {
                            msgSearchFragment = new MsgSearchFragment();
                            msgSearchFragment.setChooseMode(chooseMode);
                            msgSearchFragment.setArguments(mFragmentArgs);
                            msgSearchFragment.setHostViewCallback(GlobalSearchFragment.this);
                            msgSearchFragment.setChooseControl(mChooseControl);
                            try {
                                // A replace that throws IllegalArgumentException is traced and the
                                // method goes on, so the fragment is still recorded as current and
                                // the transaction is still committed.
                                fragmentTransaction.replace(R.id.ll_search_result_fragment_container, msgSearchFragment);
                            } catch (IllegalArgumentException e) {
                                SearchTraceUtils.trace("switchToMsgSearchFragment error: " + Log.getStackTraceString(e));
                            }
                            // Reuses messages the presenter already loaded, for example during an
                            // ALL-tab search; with none loaded it asks the presenter for more.
                            // This branch dereferences msgPresenter, so the MSG tab requires the
                            // message presenter to exist.
                            if (msgPresenter.getDataList() != null && !msgPresenter.getDataList().isEmpty()) {
                                msgSearchFragment.setList(msgPresenter.getDataList());
                            } else {
                                msgPresenter.triggerLoadMore();
                            }
                        } else {
                            // Later visits refresh the list from the presenter before showing,
                            // because the search may have changed while the fragment was hidden.
                            msgSearchFragment.setList(msgPresenter.getDataList());
                            fragmentTransaction.show(msgSearchFragment);
                        }
                        currentFragment = msgSearchFragment;
                        // The guide depends on the selected tab, so it is re-evaluated after each
                        // switch to MSG.
                        updateMsgNarrowGuide();
                        break;
                    case CONTACT:
                        setTabAnimation(groupType);
                        if (contactSearchFragment == null) {
                            contactSearchFragment = new ContactSearchFragment();
                            contactSearchFragment.setChooseControl(mChooseControl);
                            contactSearchFragment.setGroupChooseControl(mGroupChooseControl);
                            contactSearchFragment.setArguments(mFragmentArgs);
                            contactSearchFragment.setPresenter(contactPresenter);
                            contactSearchFragment.setHostViewCallback(GlobalSearchFragment.this);
                            // The feedback view appears only when the
                            // "intent_key_search_show_feedback" argument is true; it defaults to
                            // false.
                            contactSearchFragment.showFeedbackView(getArguments().getBoolean("intent_key_search_show_feedback", false));
                            try {
                                fragmentTransaction.replace(R.id.ll_search_result_fragment_container, contactSearchFragment);
                            } catch (IllegalArgumentException e) {
                                SearchTraceUtils.trace("switchToContactSearchFragment error: " + Log.getStackTraceString(e));
                            }
                            contactSearchFragment.setChooseMode(chooseMode);
                            contactSearchFragment.setList(contactPresenter.getDataList());
                        } else {
                            contactSearchFragment.setList(contactPresenter.getDataList());
                            fragmentTransaction.show(contactSearchFragment);
                        }
                        currentFragment = contactSearchFragment;
                        break;
                    case MY_GROUP:
                        setTabAnimation(groupType);
                        if (myGroupSearchFragment == null) {
                            myGroupSearchFragment = new GroupSearchFragment();
                            myGroupSearchFragment.setHostViewCallback(GlobalSearchFragment.this);
                            myGroupSearchFragment.setChooseMode(chooseMode);
                            myGroupSearchFragment.setArguments(mFragmentArgs);
                            myGroupSearchFragment.showFeedbackView(getArguments().getBoolean("intent_key_search_show_feedback", false));
                            myGroupSearchFragment.setGroupChooseControl(mGroupChooseControl);
                            myGroupSearchFragment.setChooseControl(mChooseControl);
                            try {
                                fragmentTransaction.replace(R.id.ll_search_result_fragment_container, myGroupSearchFragment);
                            } catch (IllegalArgumentException e) {
                                SearchTraceUtils.trace("switchToMyGroupSearchFragment error: " + Log.getStackTraceString(e));
                            }
                            myGroupSearchFragment.setList(myGroupPresenter.getDataList());
                            myGroupSearchFragment.setPresenter(myGroupPresenter);
                        } else {
                            myGroupSearchFragment.setList(myGroupPresenter.getDataList());
                            fragmentTransaction.show(myGroupSearchFragment);
                        }
                        currentFragment = myGroupSearchFragment;
                        break;
                    // NEWS skips setTabAnimation; that method also returns early for NEWS, so news
                    // switches keep the transaction's default animation.
                    case NEWS:
                        if (newsSearchFragment == null) {
                            // The activity intent may be unavailable when the fragment is
                            // detached, so null is passed on in that case.
                            Intent intent = getActivity() != null ? getActivity().getIntent() : null;
                            newsSearchFragment = NewsSearchFragment.newInstance(intent, circleId, searchUrl, queryType);
                            newsSearchFragment.setKeyword(mKeyword);
                            try {
                                fragmentTransaction.replace(R.id.ll_search_result_fragment_container, newsSearchFragment);
                            } catch (IllegalArgumentException e) {
                                SearchTraceUtils.trace("switchToNewsSearchFragment error: " + Log.getStackTraceString(e));
                            }
                        } else {
                            fragmentTransaction.show(newsSearchFragment);
                        }
                        currentFragment = newsSearchFragment;
                        // Every switch to NEWS, first or repeated, re-runs the news search with
                        // the current keyword when a news presenter exists.
                        if (newsPresenter != null) {
                            newsPresenter.searchNews(mKeyword, false);
                        }
                        break;
                    case GENERAL:
                        if (generalSearchFragment == null) {
                            String bizType = GeneralSearchFragment.BusinessType.FULL.getUrl();
                            generalSearchFragment = GeneralSearchFragment.newInstance(bizType);
                            generalSearchFragment.setHostViewCallback(GlobalSearchFragment.this);
                            try {
                                fragmentTransaction.replace(R.id.ll_search_result_fragment_container, generalSearchFragment);
                            } catch (IllegalArgumentException e) {
                                SearchTraceUtils.trace("switchToGeneralSearchFragment error: " + Log.getStackTraceString(e));
                            }
                            generalSearchFragment.setKeyword(mKeyword);
                            // The general presenter is created here on first visit rather than in
                            // initPresenters for this path. generalPresenter, read on the next
                            // line, is assigned only by generalView.setPresenter.
                            new GeneralSearchPresenter(((DingtalkBaseActivity) getActivity()), generalView);
                            generalSearchFragment.setPresenter(generalPresenter);
                        } else {
                            fragmentTransaction.show(generalSearchFragment);
                        }
                        currentFragment = generalSearchFragment;
                        break;
                    default:
                        break;
                }
                fragmentTransaction.commit();
            }
        }

        @Override
        public void updateResultCount(SearchGroupType type, int count, String uid) {
            if (!TextUtils.isEmpty(uid) && debugReceiverUid != null && !uid.equals(debugReceiverUid)) {
                SearchTraceUtils.trace(String.format("update debugReceiverUid not equal: %s %s == %s", type.getName(), uid, debugReceiverUid));
                return;
            }
            tabPresenter.updateTabResultCount(type, count);
        }

        @Override
        public void clearMsgCount() {
            tabPresenter.clearMsgCount();
        }
    };
    /**
     * View for the assure presenter; its results go to the ALL tab's ASSURE section or to the
     * contact tab.
     */
    private IGlobalAssureSearchPresenter.View assureView = new IGlobalAssureSearchPresenter.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "38588")) {
                return (boolean) $ipChange.ipc$dispatch("38588", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void updateAllFragment(SearchGroupType type, List<BaseModel> assureList) {
            if (AndroidInstantRuntime.support($ipChange, "38624")) {
                $ipChange.ipc$dispatch("38624", new Object[]{this, type, assureList});
                return;
            }

            if (type == SearchGroupType.ASSURE) {
                allSearchPresenter.setAssureContactList(assureList);
            }
        }

        @Override
        public void update(final List<BaseModel> models) {
            if (AndroidInstantRuntime.support($ipChange, "38616")) {
                $ipChange.ipc$dispatch("38616", new Object[]{this, models});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38547")) {
                        $ipChange.ipc$dispatch("38547", new Object[]{this});
                        return;
                    }

                    if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                        if (SearchInterface.getInterfaceImpl().isAssureAreaOpen() && ContactDetailSearchFragment.isCurrentSearchPermited(getActivity()) && null != renderMap.get(SearchGroupType.ASSURE)) {
                            renderMap.get(SearchGroupType.ASSURE).setDataList(models);
                        } else {
                            allSearchFragment.update(SearchGroupType.ASSURE, models);
                        }
                    } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.CONTACT && contactSearchFragment != null) {
                        contactSearchFragment.setList(models);
                    }
                }
            });
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "38607")) {
                $ipChange.ipc$dispatch("38607", new Object[]{this, errorCode, errorMsg});
                return;
            }

            // Assure errors are only traced; unlike the contact, group and message views, no
            // weak-network view is shown.
            SearchTraceUtils.oopsTrace(StringUtils.getAppendString(errorCode, errorMsg));
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38576")) {
                $ipChange.ipc$dispatch("38576", new Object[]{this});
                return;
            }

            // Completion of the assure search is one of the six flags checkSearchComplete needs on
            // the ALL tab.
            assureLoadFinished = true;
            checkSearchComplete();
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38612")) {
                $ipChange.ipc$dispatch("38612", new Object[]{this});
                return;
            }

        }

        @Override
        public void setPresenter(IGlobalAssureSearchPresenter.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "38597")) {
                $ipChange.ipc$dispatch("38597", new Object[]{this, presenter});
                return;
            }

            assurePresenter = presenter;
        }
    };
    /**
     * View for the contact presenter; it drives the contact tab fragment and the ALL tab's CONTACT
     * section.
     */
    private ContactSearchContract.View contactView = new ContactSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "38711")) {
                return (boolean) $ipChange.ipc$dispatch("38711", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void updateAllFragment(SearchGroupType type, List<BaseModel> contactList) {
            if (AndroidInstantRuntime.support($ipChange, "38770")) {
                $ipChange.ipc$dispatch("38770", new Object[]{this, type, contactList});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38673")) {
                        $ipChange.ipc$dispatch("38673", new Object[]{this});
                        return;
                    }

                    if (type == SearchGroupType.RECOMMEND) {
                        allSearchPresenter.setRecommendContactList(contactList);
                    } else if (type == SearchGroupType.CONTACT) {
                        allSearchPresenter.setContactList(contactList);
                    }
                }
            });
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "38740")) {
                $ipChange.ipc$dispatch("38740", new Object[]{this, errorCode, errorMsg});
                return;
            }

            // Only the error code "-408" triggers a reaction, the weak-network view on the current
            // fragment; every other code is ignored.
            if ("-408".equals(errorCode)) {
                showWeakNetworkStat();
            }
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38700")) {
                $ipChange.ipc$dispatch("38700", new Object[]{this});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38640")) {
                        $ipChange.ipc$dispatch("38640", new Object[]{this});
                        return;
                    }

                    if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                        allSearchFragment.updateLoadingProgress();
                        // onLoadFinished gives the CONTACT render an empty list if no data came,
                        // so the render chain can move past this section instead of waiting for
                        // its timeout.
                        if (null != contactPresenter && null != renderMap.get(SearchGroupType.CONTACT)) {
                            renderMap.get(SearchGroupType.CONTACT).onLoadFinished();
                        }
                    } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.CONTACT && contactSearchFragment != null) {
                        contactSearchFragment.showFooterLoadingView(View.GONE);
                    }
                }
            });

            contactLoadFinished = true;
            checkSearchComplete();
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38748")) {
                $ipChange.ipc$dispatch("38748", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.CONTACT && contactSearchFragment != null) {
                contactSearchFragment.showFooterLoadingView(View.VISIBLE);
            }
        }

        @Override
        public void update(final List<BaseModel> models) {
            if (AndroidInstantRuntime.support($ipChange, "38764")) {
                $ipChange.ipc$dispatch("38764", new Object[]{this, models});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38655")) {
                        $ipChange.ipc$dispatch("38655", new Object[]{this});
                        return;
                    }

                    tabPresenter.updateTabResultCount(SearchGroupType.CONTACT, models != null ? models.size() : 0);
                    if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.CONTACT && contactSearchFragment != null) {
                        contactSearchFragment.setList(models);
                    }
                }
            });
        }

        @Override
        public void setPresenter(ContactSearchContract.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "38729")) {
                $ipChange.ipc$dispatch("38729", new Object[]{this, presenter});
                return;
            }

            contactPresenter = presenter;
            contactPresenter.setChooseMode(chooseMode);
            contactPresenter.setChooseOid(chooseEnterpriseOid);
            if (getArguments().containsKey("intent_key_contact_search_kind_flag")) {
                contactPresenter.setSearchKindFlag(getArguments().getInt("intent_key_contact_search_kind_flag", 0));
            }
        }

        @Override
        public boolean isBlockSearchUnion() {
            if (AndroidInstantRuntime.support($ipChange, "38720")) {
                return (boolean) $ipChange.ipc$dispatch("38720", new Object[]{this});
            }

            return true;
        }
    };
    /**
     * View for the group presenter; it follows the same pattern as contactView for the MY_GROUP
     * tab and section.
     */
    private MyGroupSearchContract.View myGroupView = new MyGroupSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "38864")) {
                return (boolean) $ipChange.ipc$dispatch("38864", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void updateAllFragment(final SearchGroupType type, final List<BaseModel> list) {
            if (AndroidInstantRuntime.support($ipChange, "38908")) {
                $ipChange.ipc$dispatch("38908", new Object[]{this, type, list});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38825")) {
                        $ipChange.ipc$dispatch("38825", new Object[]{this});
                        return;
                    }

                    if (type == SearchGroupType.RECOMMEND) {
                        allSearchPresenter.setRecommendMyGroupList(list);
                    } else if (type == SearchGroupType.MY_GROUP) {
                        allSearchPresenter.setMyGroupList(list);
                    }
                }
            });
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "38880")) {
                $ipChange.ipc$dispatch("38880", new Object[]{this, errorCode, errorMsg});
                return;
            }

            if ("-408".equals(errorCode)) {
                showWeakNetworkStat();
            }
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38855")) {
                $ipChange.ipc$dispatch("38855", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
                if (null != myGroupPresenter && null != renderMap.get(SearchGroupType.MY_GROUP)) {
                    renderMap.get(SearchGroupType.MY_GROUP).onLoadFinished();
                }
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MY_GROUP && myGroupSearchFragment != null) {
                myGroupSearchFragment.showFooterLoadingView(View.GONE);
            }

            myGroupLoadFinished = true;
            checkSearchComplete();
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38889")) {
                $ipChange.ipc$dispatch("38889", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MY_GROUP && myGroupSearchFragment != null) {
                myGroupSearchFragment.showFooterLoadingView(View.VISIBLE);
            }
        }

        @Override
        public void update(final List<BaseModel> models) {
            if (AndroidInstantRuntime.support($ipChange, "38895")) {
                $ipChange.ipc$dispatch("38895", new Object[]{this, models});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38805")) {
                        $ipChange.ipc$dispatch("38805", new Object[]{this});
                        return;
                    }

                    tabPresenter.updateTabResultCount(SearchGroupType.MY_GROUP, models != null ? models.size() : 0);
                    if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MY_GROUP && myGroupSearchFragment != null) {
                        myGroupSearchFragment.setList(models);
                    }
                }
            });
        }

        @Override
        public void setPresenter(MyGroupSearchContract.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "38874")) {
                $ipChange.ipc$dispatch("38874", new Object[]{this, presenter});
                return;
            }

            myGroupPresenter = presenter;
            myGroupPresenter.setChooseMode(chooseMode);
        }
    };
    /**
     * View for the message presenter. It also owns the narrow-view visibility, delegated to the
     * outer showNarrowView.
     */
    MsgSearchContract.View msgView = new MsgSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "37820")) {
                return (boolean) $ipChange.ipc$dispatch("37820", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "37833")) {
                $ipChange.ipc$dispatch("37833", new Object[]{this, errorCode, errorMsg});
                return;
            }

            if ("-408".equals(errorCode)) {
                showWeakNetworkStat();
            }
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "37811")) {
                $ipChange.ipc$dispatch("37811", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
                if (null != msgPresenter && null != renderMap.get(SearchGroupType.MSG)) {
                    renderMap.get(SearchGroupType.MSG).onLoadFinished();
                }
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MSG && msgSearchFragment != null) {
                msgSearchFragment.showFooterLoadingView(View.GONE);
            }

            msgLoadFinished = true;
            checkSearchComplete();
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "37842")) {
                $ipChange.ipc$dispatch("37842", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MSG && msgSearchFragment != null) {
                msgSearchFragment.showFooterLoadingView(View.VISIBLE);
            }
        }

        @Override
        public void update(final List<BaseModel> models) {
            if (AndroidInstantRuntime.support($ipChange, "37863")) {
                $ipChange.ipc$dispatch("37863", new Object[]{this, models});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "37783")) {
                        $ipChange.ipc$dispatch("37783", new Object[]{this});
                        return;
                    }

                    tabPresenter.updateTabResultCount(SearchGroupType.MSG, models != null ? models.size() : 0);
                    if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                        if (null != renderMap.get(SearchGroupType.MSG)) {
                            renderMap.get(SearchGroupType.MSG).setDataList(models);
                        } else {
                            allSearchFragment.update(SearchGroupType.MSG, models);
                        }
                    } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MSG && msgSearchFragment != null) {
                        msgSearchFragment.setList(models);
                    }

                    updateMsgNarrowGuide();
                }
            });
        }

        @Override
        public void setPresenter(MsgSearchContract.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "37826")) {
                $ipChange.ipc$dispatch("37826", new Object[]{this, presenter});
                return;
            }

            msgPresenter = presenter;
        }

        @Override
        public void showNarrowView(int visibility) {
            if (AndroidInstantRuntime.support($ipChange, "37850")) {
                $ipChange.ipc$dispatch("37850", new Object[]{this, visibility});
                return;
            }

            GlobalSearchFragment.this.showNarrowView(visibility);
        }
    };
    /**
     * View for the general presenter. Keyboard and page status calls go straight to
     * generalSearchFragment when it exists.
     */
    private GeneralSearchContract.View generalView = new GeneralSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "37909")) {
                return (boolean) $ipChange.ipc$dispatch("37909", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void hideSoftKeyboard() {
            if (AndroidInstantRuntime.support($ipChange, "37903")) {
                $ipChange.ipc$dispatch("37903", new Object[]{this});
                return;
            }

            if (null != generalSearchFragment) {
                generalSearchFragment.hideSoftKeyboard();
            }
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "37925")) {
                $ipChange.ipc$dispatch("37925", new Object[]{this, errorCode, errorMsg});
                return;
            }

            LogDebugUtils.log("showError, s = " + errorCode + " s1 = " + errorMsg);
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "37890")) {
                $ipChange.ipc$dispatch("37890", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
                if (null != newsPresenter && null != renderMap.get(SearchGroupType.NEWS)) {
                    renderMap.get(SearchGroupType.NEWS).onLoadFinished();
                }
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.GENERAL && generalSearchFragment != null) {
                generalSearchFragment.showFooterLoadingView(View.GONE);
            }

            generalLoadFinished = true;
            checkSearchComplete();
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "37932")) {
                $ipChange.ipc$dispatch("37932", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.GENERAL && generalSearchFragment != null) {
                generalSearchFragment.showFooterLoadingView(View.VISIBLE);
            }
        }

        @Override
        public void showSoftKeyboard() {
            if (AndroidInstantRuntime.support($ipChange, "37937")) {
                $ipChange.ipc$dispatch("37937", new Object[]{this});
                return;
            }

            if (null != generalSearchFragment) {
                generalSearchFragment.showSoftKeyboard();
            }
        }

        @Override
        public void update(List<BaseModel> dataList) {
            if (AndroidInstantRuntime.support($ipChange, "37941")) {
                $ipChange.ipc$dispatch("37941", new Object[]{this, dataList});
                return;
            }

            LogDebugUtils.log("update dataList = " + dataList);
        }

        @Override
        public void setPresenter(GeneralSearchContract.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "37919")) {
                $ipChange.ipc$dispatch("37919", new Object[]{this, presenter});
                return;
            }

            generalPresenter = presenter;
        }

        @Override
        public void updatePageStatus(int status) {
            if (AndroidInstantRuntime.support($ipChange, "37949")) {
                $ipChange.ipc$dispatch("37949", new Object[]{this, status});
                return;
            }

            if (null != generalSearchFragment) {
                generalSearchFragment.updatePageStatus(status);
            }
        }
    };
    /**
     * View for the news presenter; the ALL tab's NEWS section and the news tab fragment receive
     * its results.
     */
    private NewsSearchContract.View newsView = new NewsSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "38005")) {
                return (boolean) $ipChange.ipc$dispatch("38005", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "38020")) {
                $ipChange.ipc$dispatch("38020", new Object[]{this, errorCode, errorMsg});
            }
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "37998")) {
                $ipChange.ipc$dispatch("37998", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
                if (null != newsPresenter && null != renderMap.get(SearchGroupType.NEWS)) {
                    renderMap.get(SearchGroupType.NEWS).onLoadFinished();
                }
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.NEWS && newsSearchFragment != null) {
                newsSearchFragment.showFooterLoadingView(View.GONE);
            }

            newsLoadFinished = true;
            checkSearchComplete();
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38022")) {
                $ipChange.ipc$dispatch("38022", new Object[]{this});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                allSearchFragment.updateLoadingProgress();
            } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.NEWS && newsSearchFragment != null) {
                newsSearchFragment.showFooterLoadingView(View.VISIBLE);
            }
        }

        @Override
        public void update(final List<BaseModel> models) {
            if (AndroidInstantRuntime.support($ipChange, "38028")) {
                $ipChange.ipc$dispatch("38028", new Object[]{this, models});
                return;
            }

            MainLooperHandler.instance().post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "37967")) {
                        $ipChange.ipc$dispatch("37967", new Object[]{this});
                        return;
                    }

                    tabPresenter.updateTabResultCount(SearchGroupType.NEWS, models != null ? models.size() : 0);
                    if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                        if (null != renderMap.get(SearchGroupType.NEWS)) {
                            renderMap.get(SearchGroupType.NEWS).setDataList(models);
                        } else {
                            allSearchFragment.update(SearchGroupType.NEWS, models);
                        }
                    } else if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.NEWS && newsSearchFragment != null) {
                        newsSearchFragment.setList(models);
                    }
                }
            });
        }

        @Override
        public void setPresenter(NewsSearchContract.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "38013")) {
                $ipChange.ipc$dispatch("38013", new Object[]{this, presenter});
                return;
            }

            newsPresenter = presenter;
        }
    };
    /**
     * View for the all-search presenter. Its loading and error callbacks do nothing; the update
     * methods route merged lists into the ALL tab's sections.
     */
    private AllSearchContract.View allView = new AllSearchContract.View() {
        private static transient IpChange $ipChange;

        @Override
        public boolean isActive() {
            if (AndroidInstantRuntime.support($ipChange, "38069")) {
                return (boolean) $ipChange.ipc$dispatch("38069", new Object[]{this});
            }

            return AndTools.isActivityActive(getActivity());
        }

        @Override
        public void showError(String errorCode, String errorMsg) {
            if (AndroidInstantRuntime.support($ipChange, "38084")) {
                $ipChange.ipc$dispatch("38084", new Object[]{this, errorCode, errorMsg});
            }
        }

        @Override
        public void dismissLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38056")) {
                $ipChange.ipc$dispatch("38056", new Object[]{this});
            }
        }

        @Override
        public void showLoading() {
            if (AndroidInstantRuntime.support($ipChange, "38093")) {
                $ipChange.ipc$dispatch("38093", new Object[]{this});
            }
        }

        @Override
        public void updateRecommend(List<BaseModel> contacts) {
            if (AndroidInstantRuntime.support($ipChange, "38125")) {
                $ipChange.ipc$dispatch("38125", new Object[]{this, contacts});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                if (null != renderMap.get(SearchGroupType.RECOMMEND)) {
                    renderMap.get(SearchGroupType.RECOMMEND).setDataList(contacts);
                } else {
                    allSearchFragment.update(SearchGroupType.RECOMMEND, contacts);
                }
            }
        }

        @Override
        public void updateAssure(List<BaseModel> assureList) {
            if (AndroidInstantRuntime.support($ipChange, "38100")) {
                $ipChange.ipc$dispatch("38100", new Object[]{this, assureList});
                return;
            }

            if (Lists.isNullOrEmpty(assureList)) {
                return;
            }
            for (BaseModel model : assureList) {
                if (model == null) {
                    continue;
                }
                model.setChooseMode(chooseMode);
            }
            if (allSearchFragment == null) {
                switchToAllSearchFragment();
            }
            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                if (SearchInterface.getInterfaceImpl().isAssureAreaOpen() && ContactDetailSearchFragment.isCurrentSearchPermited(getActivity()) && null != renderMap.get(SearchGroupType.ASSURE)) {
                    // The state is set to RENDERED before the data is handed over. applyDataList
                    // then calls process(RENDERED), which re-renders at once instead of parking
                    // the list in DATA_READY until the chain reaches the ASSURE section.
                    renderMap.get(SearchGroupType.ASSURE).renderState = SearchResultRender.STATE_RENDERED;
                    renderMap.get(SearchGroupType.ASSURE).setDataList(assureList);
                } else {
                    allSearchFragment.update(SearchGroupType.ASSURE, assureList);
                }
            }
        }

        @Override
        public void updateMyGroup(List<BaseModel> myGroupList) {
            if (AndroidInstantRuntime.support($ipChange, "38116")) {
                $ipChange.ipc$dispatch("38116", new Object[]{this, myGroupList});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                if (null != renderMap.get(SearchGroupType.MY_GROUP)) {
                    renderMap.get(SearchGroupType.MY_GROUP).setDataList(myGroupList);
                } else {
                    allSearchFragment.update(SearchGroupType.MY_GROUP, myGroupList);
                }
            }
        }

        @Override
        public void updateContact(List<BaseModel> updateList) {
            if (AndroidInstantRuntime.support($ipChange, "38110")) {
                $ipChange.ipc$dispatch("38110", new Object[]{this, updateList});
                return;
            }

            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && allSearchFragment != null) {
                if (null != renderMap.get(SearchGroupType.CONTACT)) {
                    renderMap.get(SearchGroupType.CONTACT).setDataList(updateList);
                } else {
                    allSearchFragment.update(SearchGroupType.CONTACT, updateList);
                }
            }
        }

        @Override
        public void setPresenter(AllSearchContract.Presenter presenter) {
            if (AndroidInstantRuntime.support($ipChange, "38081")) {
                $ipChange.ipc$dispatch("38081", new Object[]{this, presenter});
                return;
            }

            allSearchPresenter = presenter;
        }
    };

    /**
     * Looks up a market activity config for the current keyword; without one nothing happens. With
     * one, a query log with the market-activity type code is committed. The web view opens only
     * when the config has a jump URL and no banner media id.
     */
    private void handleMarketActivity() {
        if (AndroidInstantRuntime.support($ipChange, "39299")) {
            $ipChange.ipc$dispatch("39299", new Object[]{this});
            return;
        }

        MarketActivitySearchEntryManager.ActivityConfig config = MarketActivitySearchEntryManager.getInstance().getActivityKeywordsConfig(mKeyword);
        if (config == null) {
            return;
        }

        SearchStatisticUtils.commitQueryLog(queryLog, SearchLogConsts.SearchTypeCode.SEARCH_MARKET_ACTIVITY.getValue(), 1, 0, false);

        if (!TextUtils.isEmpty(config.jumpUrl) && TextUtils.isEmpty(config.bannerMediaId)) {
            WebViewInterface.getInterfaceImpl().nav2WebView(getActivity(), config.jumpUrl, null);
        }
    }

    /***************
     * 搜索前网络检测
     *******************************************************************************/
    final boolean checkNetworkBeforeSearch() {
        // Fails only for a non-empty keyword when the network is unavailable or not connected; an
        // empty keyword passes even offline. On success it hides the error banner and removes
        // every pending timeoutHandler message, including a running search-timeout alarm.
        if (AndroidInstantRuntime.support($ipChange, "39319")) {
            return (boolean) $ipChange.ipc$dispatch("39319", new Object[]{this});
        }

        if (!TextUtils.isEmpty(mKeyword) && (!AndTools.isNetworkAvailable(getContext()) || !AndTools.isNetworkConnected(getContext()))) {
            showNetworkError(R.string.dt_search_no_network_hint);
            return false;
        }

        networkErrorView.setVisibility(View.GONE);
        timeoutHandler.removeCallbacksAndMessages(null);
        return true;
    }

    private void checkSearchComplete() {
        // Runs after each group finishes and does two things. First, it cancels the timeout alarm
        // once contact, group and message (each finished or absent) are done. Second, once all six
        // flags are true on the ALL tab, it looks at whether any results exist.
        if (AndroidInstantRuntime.support($ipChange, "39343")) {
            $ipChange.ipc$dispatch("39343", new Object[]{this});
            return;
        }

        if (!TextUtils.isEmpty(mKeyword) && (null == contactPresenter || contactLoadFinished) && (null == myGroupPresenter || myGroupLoadFinished) && (null == msgPresenter || msgLoadFinished)) {
            timeoutHandler.removeMessages(2);
        }

        if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL && !TextUtils.isEmpty(mKeyword) && contactLoadFinished && myGroupLoadFinished && msgLoadFinished
                && newsLoadFinished && generalLoadFinished && assureLoadFinished) {
            // Only contact, group and message results count here; news and assure results do not.
            // A presenter still loading counts as having no results.
            boolean result = hasResults(contactPresenter) || hasResults(myGroupPresenter) || hasResults(msgPresenter);
            if (!result) {
                // With no results, the message search is run once more with server-merged messages
                // allowed. The previous allow value is restored after onSearch returns, and the
                // flag keeps this fallback from running again.
                if (!serverMsgSearchStarted && msgPresenter != null && tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL) {
                    boolean oldServerMerged = msgPresenter.isAllowServerMergeMsg();
                    msgPresenter.setAllowServerMergedMsg(true);
                    if (searchGroupType != null) {
                        msgPresenter.setTableName(searchGroupType.name());
                    }
                    msgPresenter.onSearch(mKeyword, false);
                    msgPresenter.setAllowServerMergedMsg(oldServerMerged);
                    serverMsgSearchStarted = true;
                    SearchTraceUtils.trace("start server msg search");
                } else {
                    SearchTraceUtils.trace("zero search: %s %s %d", SearchUtils.md5(mKeyword), queryLog.getUUID(), queryLog.getTab());
                }
            } else {
                // With results present but no query log recorded under this search's UUID, an
                // alarm is raised with the keyword and UUID.
                int count = SearchStatisticUtils.getQuerylogCount(queryLog.getUUID());
                if (count == 0) {
                    SearchStatisticUtils.vipAlarmSearch("Query log count 0", queryLog.getKeyword(), queryLog.getUUID(), null);
                }
            }
        }
    }

    private boolean hasResults(BaseSearchContract.Presenter presenter) {
        // True only for a presenter that exists, is not loading, and holds a non-empty list.
        if (AndroidInstantRuntime.support($ipChange, "39571")) {
            return (boolean) $ipChange.ipc$dispatch("39571", new Object[]{this, presenter});
        }

        return presenter == null || presenter.isLoading() || presenter.getDataList() == null || presenter.getDataList().isEmpty() ? false : true;
    }

    private void resetMsgNarrow() {
        // Clears any message narrowing when a keyword search runs from a tab other than MSG, so
        // filters chosen on the MSG tab do not carry into searches started elsewhere. The filter
        // view is reset without the argument startMsgNarrowSearch uses.
        if (AndroidInstantRuntime.support($ipChange, "39361")) {
            $ipChange.ipc$dispatch("39361", new Object[]{this});
            return;
        }

        if (!TextUtils.isEmpty(mKeyword) && tabPresenter.getCurrentSelectedTab() != SearchGroupType.MSG) {
            if (msgFilterView != null && msgPresenter != null) {
                msgFilterView.reset(false);
                msgPresenter.setNarrowModel(null);
            }
        }
    }

    final void commitNegativeSamples() {
        // Samples roughly rate in ten searches: |hash(UUID) % 10| lies in 0..9 and must be below
        // rate. With the default rate 1 only UUIDs whose hash gives 0 are sent; 10 sends all; 0
        // sends none.
        if (AndroidInstantRuntime.support($ipChange, "39378")) {
            $ipChange.ipc$dispatch("39378", new Object[]{this});
            return;
        }

        if (!AndTools.isActivityActive(getActivity()) || queryLog == null || TextUtils.isEmpty(queryLog.getUUID())) {
            return;
        }

        int rate = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), "pref_key_search_negative_sample_rate", 1);
        if (Math.abs(queryLog.getUUID().hashCode() % 10) >= rate) {
            return;
        }

        // The sample list comes from whichever fragment is current. Any other fragment type, or an
        // empty list, ends the method without logging.
        List<BaseModel> models = null;
        DingtalkBaseFragment fragment = currentFragment;
        if (fragment instanceof AllSearchFragment) {
            models = ((AllSearchFragment) fragment).getNegativeSampleModels();
        } else if (fragment instanceof BaseSearchFragment) {
            models = ((BaseSearchFragment)fragment).getNegativeSampleModels();
        }

        if (models == null || models.isEmpty()) {
            return;
        }

        List<NegativeSampleModel> sampleModels = new ArrayList<>();
        for (int i = 0; i < models.size(); i++) {
            BaseModel model = models.get(i);
            if (model != null) {
                sampleModels.add(new NegativeSampleModel(getActivity(), model, queryLog.getUUID(), String.valueOf(queryLog.getTab())));
            }
        }

        SearchStatisticUtils.commitNegativeSampleLog(sampleModels);
    }

    private void startMsgNarrowSearch(MsgNarrowModel msgNarrowModel) {
        // Installs the narrow model (null clears it) and re-runs the message search with the
        // current keyword and the current table name, then asks the tab presenter to attach its
        // fragment. This path dereferences msgPresenter.
        if (AndroidInstantRuntime.support($ipChange, "39397")) {
            $ipChange.ipc$dispatch("39397", new Object[]{this, msgNarrowModel});
            return;
        }

        msgPresenter.setNarrowModel(msgNarrowModel);
        if (searchGroupType != null) {
            msgPresenter.setTableName(searchGroupType.name());
        }
        msgPresenter.onSearch(mKeyword, false);
        tabPresenter.attachFragment();
    }

    private IVoiceStateListener getVoiceStateListener() {
        // The listener is created once and reused, so unregisterVoiceListener removes the same
        // object registerVoiceListener added.
        if (AndroidInstantRuntime.support($ipChange, "39549")) {
            return (IVoiceStateListener) $ipChange.ipc$dispatch("39549", new Object[]{this});
        }

        if (voiceStateListener == null) {
            voiceStateListener = new IVoiceStateListener() {
                private static transient IpChange $ipChange;

                // Last key and state forwarded; starts as an empty pair so the first non-empty key
                // always passes.
                private Pair<String, VoicePlayState> lastState = new Pair<>(null, null);

                @Override
                public void onStateChanged(String key, VoicePlayState state) {
                    if (AndroidInstantRuntime.support($ipChange, "38151")) {
                        $ipChange.ipc$dispatch("38151", new Object[]{this, key, state});
                        return;
                    }

                    // Skips empty keys and repeats of the same key and state. Each change goes to
                    // the news and general fragments, but only to those currently visible.
                    if (!TextUtils.isEmpty(key) && (!key.equals(lastState.first) || state != lastState.second)) {
                        lastState = new Pair<String, VoicePlayState>(key, state);
                        if (newsSearchFragment != null && newsSearchFragment.isVisible()) {
                            newsSearchFragment.handleSegmentSetH5Audio(state, key);
                        }
                        if (generalSearchFragment != null && generalSearchFragment.isVisible()) {
                            generalSearchFragment.handleSegmentSetH5Audio(state, key);
                        }
                    }
                }
            };
        }
        return voiceStateListener;
    }

    /***************
     * Presenters 搜索引擎
     *******************************************************************************/
    private void initPresenters() {
        // Every constructor receives the activity cast to its base activity type, so the host must
        // be one. Tab and all-search presenters are always created. News and general are created
        // only when the mask equals the default exactly; for example a default mask plus one extra
        // bit gets neither.
        if (AndroidInstantRuntime.support($ipChange, "39585")) {
            $ipChange.ipc$dispatch("39585", new Object[]{this});
            return;
        }

        // Bits of showTabFlag select which result presenters are created.
        if ((showTabFlag & 0x100) != 0) {
            new GlobalAssureSearchPresenter(((DingtalkBaseActivity) getActivity()), assureView);
        }
        if ((showTabFlag & 2) != 0) {
            new ContactSearchPresenter(((DingtalkBaseActivity) getActivity()), contactView);
        }
        if ((showTabFlag & 4) != 0) {
            new MyGroupSearchPresenter(((DingtalkBaseActivity) getActivity()), myGroupView);
        }
        if ((showTabFlag & 8) != 0) {
            new MsgSearchPresenter(((DingtalkBaseActivity) getActivity()), msgView, true);
        }
        new TabPresenter(((DingtalkBaseActivity) getActivity()), tabView, showTabFlag);
        new AllSearchPresenter(((DingtalkBaseActivity) getActivity()), allView);
        if (showTabFlag == TabPresenter.getDefaultShowTabFlag()) {
            new NewsSearchPresenter(((DingtalkBaseActivity) getActivity()), newsView);
        }
        if (showTabFlag == TabPresenter.getDefaultShowTabFlag()) {
            new GeneralSearchPresenter(((DingtalkBaseActivity) getActivity()), generalView);
        }
    }

    private void initQueryLog2() {
        // Creates the query log for the new search, tagged with the selected tab's code. The
        // search log manager gets its id and keyword only when a news fragment exists. Contact,
        // group, message and news presenters share the log; assure and general do not receive it
        // here.
        if (AndroidInstantRuntime.support($ipChange, "39601")) {
            $ipChange.ipc$dispatch("39601", new Object[]{this});
            return;
        }

        queryLog = SearchQueryLogManager.getInstance().initQueryLog(mKeyword, entryCode, SearchLogConsts.getSearchTabCode(tabPresenter.getCurrentSelectedTab()));
        if (newsSearchFragment != null) {
            SearchLogManager.getInstance().setHid(queryLog.getUUID());
            SearchLogManager.getInstance().setKeyWord(mKeyword);
        }
        if (null != contactPresenter) {
            contactPresenter.setQueryLog(queryLog);
        }
        if (null != myGroupPresenter) {
            myGroupPresenter.setQueryLog(queryLog);
        }
        if (null != msgPresenter) {
            msgPresenter.setQueryLog(queryLog);
        }
        if (null != newsPresenter) {
            newsPresenter.setQueryLog(queryLog);
        }
    }

    final boolean isShowSuggest(SearchKeyWordsType searchKeyWordsType) {
        // Delegates to SearchKeyTypeUtils, adding whether the news page is the current tab.
        if (AndroidInstantRuntime.support($ipChange, "39670")) {
            return (boolean) $ipChange.ipc$dispatch("39670", new Object[]{this, searchKeyWordsType});
        }

        return SearchKeyTypeUtils.isShowSuggest(searchKeyWordsType, isCurrentNewsPage());
    }

    private boolean handleDebugCommand() {
        // The keyword ":debugRec" opens the recommendation dev screen for whitelisted users only;
        // returning true makes startSearch2 stop without searching.
        if (AndroidInstantRuntime.support($ipChange, "39678")) {
            return (boolean) $ipChange.ipc$dispatch("39678", new Object[]{this});
        }

        if (!TextUtils.isEmpty(mKeyword) && mKeyword.equals(":debugRec") && SearchConfigCenter.getInstance().userInDebugWhitelist()) {
            startActivity(new Intent(getActivity(), RecommendDevActivity.class));
            return true;
        }

        return false;
    }

    private void startSearchRenders() {
        // Builds the render list in display order: ASSURE (when open, permitted and present), then
        // CONTACT, MY_GROUP, MSG and NEWS for the presenters that exist. The recommend render is
        // added and then removed, so it never joins the chain or the map.
        if (AndroidInstantRuntime.support($ipChange, "39841")) {
            $ipChange.ipc$dispatch("39841", new Object[]{this});
            return;
        }

        LogDebugUtils.log("onSearch :" + mKeyword);
        List<SearchResultRender> renderList = new ArrayList<>();
        if (SearchInterface.getInterfaceImpl().isAssureAreaOpen() && ContactDetailSearchFragment.isCurrentSearchPermited(getActivity()) && null != assurePresenter) {
            allSearchPresenter.getAssureList().clear();
            renderList.add(new SearchResultRender(SearchGroupType.ASSURE, assurePresenter));
        }
        SearchResultRender recommendRender = new SearchResultRender(SearchGroupType.RECOMMEND);
        renderList.add(recommendRender);
        if (null != contactPresenter) {
            renderList.add(new SearchResultRender(SearchGroupType.CONTACT, contactPresenter));
        }
        if (null != myGroupPresenter) {
            renderList.add(new SearchResultRender(SearchGroupType.MY_GROUP, myGroupPresenter));
        }
        if (null != msgPresenter) {
            renderList.add(new SearchResultRender(SearchGroupType.MSG, msgPresenter));
        }
        if (null != newsPresenter) {
            renderList.add(new SearchResultRender(SearchGroupType.NEWS, newsPresenter));
        }
        renderList.remove(recommendRender);
        // Requires at least one render in the list; the first one starts the chain below.
        SearchResultRender firstRender = renderList.get(0);
        if (!TextUtils.isEmpty(mKeyword)) {
            // The ALL tab waits up to a preference value (default 1000 ms) per section before
            // timing it out; other tabs use 0, so a section there times out on the next main-loop
            // turn unless data is already in.
            if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.ALL) {
                renderDelayTime = PreferenceUtils.getInt(getContext(), "pref_key_search_search_render_delay_time", 1000);
            } else {
                renderDelayTime = 0;
            }
            // Each render is registered and linked to the next. With CONTACT, MY_GROUP and MSG
            // present the chain is CONTACT→MY_GROUP→MSG, and MSG's next is null, so its completion
            // calls allSearchFragment.onRenderComplete.
            for (int i = 0; i < renderList.size(); i++) {
                SearchResultRender currentRender = renderList.get(i);
                renderMap.put(currentRender.groupType, currentRender);
                if (i + 1 == renderList.size()) {
                    currentRender.nextRender = null;
                } else {
                    currentRender.nextRender = renderList.get(i + 1);
                }
                if (currentRender.getPresenter() != null) {
                    BaseSearchContract.Presenter presenter = currentRender.getPresenter();
                    // The message presenter gets the selected tab's name as table name, or null
                    // when no tab is recorded, before its search starts.
                    if (presenter instanceof MsgSearchContract.Presenter) {
                        MsgSearchContract.Presenter msgPresenter = (MsgSearchContract.Presenter) presenter;
                        if (searchGroupType != null) {
                            msgPresenter.setTableName(searchGroupType.name());
                        } else {
                            msgPresenter.setTableName(null);
                        }
                    }
                    currentRender.getPresenter().onSearch(mKeyword, false);
                }
            }
            // Started after every presenter has been launched. CONTACT moves from INIT to AWAITING
            // with a timeout; if its data comes at 300 ms of a 1000 ms wait, applyDataList cancels
            // the timeout, renders it and starts MY_GROUP.
            firstRender.process(SearchResultRender.STATE_INIT);
        } else {
            // With an empty keyword the presenters are still searched, but no render is
            // registered, so results reach the fragments through the direct update paths.
            for (SearchResultRender currentRender : renderList) {
                if (currentRender != null && currentRender.getPresenter() != null) {
                    currentRender.getPresenter().onSearch(mKeyword, false);
                }
            }
        }
    }

    private void registerVoiceListener() {
        // Registers only when the audio service is available from ServiceHub; otherwise voice
        // state changes are never forwarded.
        if (AndroidInstantRuntime.support($ipChange, "39856")) {
            $ipChange.ipc$dispatch("39856", new Object[]{this});
            return;
        }

        IWebAudioService service = ServiceHub.getService(IWebAudioService.class);
        if (service != null) {
            service.registerGlobalStateListener(getVoiceStateListener());
        }

    }

    final void setTabAnimation(SearchGroupType groupType) {
        // Writes the slide direction into the open fragmentTransaction, so it must be called after
        // switchToTab begins it. A NEWS target sets nothing; an old NEWS tab is compared as
        // FUNCTION.
        if (AndroidInstantRuntime.support($ipChange, "39898")) {
            $ipChange.ipc$dispatch("39898", new Object[]{this, groupType});
            return;
        }

        SearchGroupType oldTab = tabPresenter.getCurrentSelectedTab();
        if (groupType == SearchGroupType.NEWS) {
            return;
        } else if (oldTab == SearchGroupType.NEWS) {
            oldTab = SearchGroupType.FUNCTION;
        }

        if (!animationEnabled) {
            fragmentTransaction.setCustomAnimations(0, 0);
        } else {
            // Direction follows the group values: a target whose value is lower than the old tab's
            // (say 1 after 3) slides in from the left; equal, higher or unknown tabs slide in from
            // the right.
            if (oldTab != null && groupType != null && groupType.getValue() < oldTab.getValue()) {
                fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out);
            } else {
                fragmentTransaction.setCustomAnimations(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    final void updateMsgNarrowGuide() {
        // The guide shows only on the MSG tab and only when the message presenter is a
        // MsgSearchPresenter that reports the guide should show; every other case hides it.
        if (AndroidInstantRuntime.support($ipChange, "39941")) {
            $ipChange.ipc$dispatch("39941", new Object[]{this});
            return;
        }

        boolean showNarrowGuide = false;
        if (msgPresenter instanceof MsgSearchPresenter) {
            showNarrowGuide = ((MsgSearchPresenter)msgPresenter).isShowMsgNarrowGuide();
        }
        if (tabPresenter.getCurrentSelectedTab() == SearchGroupType.MSG && showNarrowGuide) {
            msgGuideView.setVisibility(View.VISIBLE);
        } else {
            msgGuideView.setVisibility(View.GONE);
        }
    }

    private void showNetworkError(int message) {
        // Each call re-arms the 3000 ms hide message even when the banner is already visible, so
        // repeated errors keep it on screen longer. The text is set only when the banner becomes
        // visible.
        if (AndroidInstantRuntime.support($ipChange, "39983")) {
            $ipChange.ipc$dispatch("39983", new Object[]{this, message});
            return;
        }

        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, 3000);
        if (networkErrorView.getVisibility() == View.VISIBLE) {
            return;
        }
        networkErrorText.setText(message);
        networkErrorView.setVisibility(View.VISIBLE);
    }

    private void startSearch2() {
        // Resets the per-search state, then starts the searches. The early returns for NEWS and
        // GENERAL come after the query log is built, so those tabs get a fresh log while loading
        // their own pages. The ALL-tab render chain, market activity handling and timeout alarm
        // follow.
        if (AndroidInstantRuntime.support($ipChange, "40027")) {
            $ipChange.ipc$dispatch("40027", new Object[]{this});
            return;
        }

        if (handleDebugCommand()) {
            return;
        }

        checkNetworkBeforeSearch();

        // Counts, merged lists and renders from the previous query are cleared before any
        // presenter starts, so late callbacks find no stale render in the map.
        tabPresenter.clearCount();
        allSearchPresenter.clear();
        allSearchPresenter.setKeyword(mKeyword);
        renderMap.clear();
        // Groups that this query will not load count as finished; the others wait for it.
        contactLoadFinished = null == contactPresenter;
        myGroupLoadFinished = null == myGroupPresenter;
        msgLoadFinished = null == msgPresenter;
        newsLoadFinished = null == newsPresenter;
        // The general group is not searched from here.
        generalLoadFinished = true;
        // The assure group is awaited only under the same three conditions that make
        // startSearchRenders add an ASSURE render; otherwise it counts as already finished.
        assureLoadFinished = null == assurePresenter || !SearchInterface.getInterfaceImpl().isAssureAreaOpen() || !ContactDetailSearchFragment.isCurrentSearchPermited(getActivity());

        markRecommendSearched();

        initQueryLog2();
        SearchLogManager.getInstance().clearData();
        String message = "startSearch changePage mKeyword= " + mKeyword + " page = " + searchGroupType;
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            LogDebugUtils.logFlow(StringUtils.getAppendString(message));
        }
        SearchTraceHelper.info("GlobalSearchFragment", TOCTrackerMsgBean.builder().setInvokeInfo("startSearch").setMsg(message));

        // The news and general fragments run their own searches from onQueryTextChange, so with
        // one of them open the presenter searches below are skipped.
        if (newsSearchFragment != null && searchGroupType == SearchGroupType.NEWS) {
            return;
        } else if (generalSearchFragment != null && searchGroupType == SearchGroupType.GENERAL) {
            return;
        }
        resetMsgNarrow();
        startSearchRenders();
        tabPresenter.attachFragment();

        handleMarketActivity();
        // The 25000 ms timeout alarm is armed only for a non-empty keyword with a query log;
        // checkSearchComplete removes it when the core groups finish.
        if (!TextUtils.isEmpty(mKeyword) && queryLog != null) {
            SearchTraceUtils.trace(StringUtils.getAppendString("search for ", queryLog.getUUID()));
            searchStartTime = System.currentTimeMillis();
            timeoutHandler.removeMessages(2);
            timeoutHandler.sendEmptyMessageDelayed(2, 25000);
        }
    }

    private void switchToAllSearchFragment() {
        // Adds the ALL fragment to the open fragmentTransaction without committing; switchToTab
        // commits it. The first call builds the fragment with the presenters and controls that
        // exist at that moment, so presenters created later are not passed to it.
        if (AndroidInstantRuntime.support($ipChange, "40038")) {
            $ipChange.ipc$dispatch("40038", new Object[]{this});
            return;
        }

        SearchLogManager.getInstance().setCurrentPage(SearchPageType.ALL.getPage());

        Bundle bundle = new Bundle();
        bundle.putString("keyword", mKeyword);
        setTabAnimation(SearchGroupType.ALL);
        if (allSearchFragment == null) {
            allSearchFragment = new AllSearchFragment();
            allSearchFragment.setKeyword(mKeyword);

            bundle.putInt("choose_mode", chooseMode);
            bundle.putBoolean("intent_key_show_activity_banner", true);
            allSearchFragment.setArguments(bundle);
            allSearchFragment.setTabPresenter(tabPresenter);
            allSearchFragment.setAllSearchPresenter(allSearchPresenter);
            allSearchFragment.setContactSearchPresenter(contactPresenter);
            allSearchFragment.setMyGroupSearchPresenter(myGroupPresenter);
            allSearchFragment.setMsgSearchPresenter(msgPresenter);
            allSearchFragment.setChooseControl(mChooseControl);
            allSearchFragment.setGroupChooseControl(mGroupChooseControl);
            allSearchFragment.showFeedbackView(getArguments().getBoolean("intent_key_search_show_feedback", false));
            allSearchFragment.setHostViewCallback(this);
            try {
                fragmentTransaction.replace(R.id.ll_search_result_fragment_container, allSearchFragment);
            } catch (IllegalArgumentException e) {
                SearchTraceUtils.trace("switchToAllSearchFragment error: " + Log.getStackTraceString(e));
            }
        } else {
            // Later calls only refresh the keyword and add and show the existing fragment in the
            // container.
            allSearchFragment.setKeyword(mKeyword);
            try {
                fragmentTransaction.add(R.id.ll_search_result_fragment_container, allSearchFragment);
                fragmentTransaction.show(allSearchFragment);
            } catch (IllegalArgumentException e) {
                SearchTraceUtils.oopsTrace("switchToAllSearchFragment error: " + Log.getStackTraceString(e));
            }
        }
        currentFragment = allSearchFragment;
    }

    private void unregisterVoiceListener() {
        if (AndroidInstantRuntime.support($ipChange, "40091")) {
            $ipChange.ipc$dispatch("40091", new Object[]{this});
            return;
        }

        IWebAudioService service = ServiceHub.getService(IWebAudioService.class);
        if (service != null) {
            service.unregisterGlobalStateListener(getVoiceStateListener());
        }
    }

    private void markRecommendSearched() {
        // Marks recommend sections as already searched in AllSearchPresenter when they will get no
        // data: groups when there is no group presenter, contacts when there is no contact
        // presenter or it does not show recommended contacts.
        if (AndroidInstantRuntime.support($ipChange, "40106")) {
            $ipChange.ipc$dispatch("40106", new Object[]{this});
            return;
        }

        if (myGroupPresenter == null && allSearchPresenter instanceof AllSearchPresenter) {
            ((AllSearchPresenter) allSearchPresenter).markRecommendGroupSearched();
        }
        if (contactPresenter == null || !contactPresenter.showRecommendContacts()) {
            if (allSearchPresenter instanceof AllSearchPresenter) {
                ((AllSearchPresenter) allSearchPresenter).markRecommendContactSearched();
            }
        }
    }

    /***************
     * Interaction 搜索交互
     *******************************************************************************/
    private void showWeakNetworkStat() {
        // Shows the weak-network view on the current fragment when it is an AllSearchFragment or a
        // BaseSearchFragment; other fragments are left alone.
        if (AndroidInstantRuntime.support($ipChange, "40118")) {
            $ipChange.ipc$dispatch("40118", new Object[]{this});
            return;
        }

        DingtalkBaseFragment fragment = currentFragment;
        if (fragment instanceof AllSearchFragment) {
            ((AllSearchFragment) fragment).showWeakNetworkStatView();
        } else if (fragment instanceof BaseSearchFragment) {
            ((BaseSearchFragment)fragment).showWeakNetworkStatView();
        }
    }

    public static SearchGroupType getCurrentSearchGroupType() {
        if (AndroidInstantRuntime.support($ipChange, "39417")) {
            return (SearchGroupType) $ipChange.ipc$dispatch("39417", new Object[0]);
        }

        return currentGroupType;
    }

    private void initView() {
        // Wires the filter view, the network error banner and the narrow guide. All three are
        // looked up in mFragmentView, so this must run after the base class created it in
        // onCreateView.
        if (AndroidInstantRuntime.support($ipChange, "39609")) {
            $ipChange.ipc$dispatch("39609", new Object[]{this});
            return;
        }

        final Activity activity = getActivity();
        // With the optimize feature on, the layout's filter view is removed and the flat view is
        // added to the same parent. addView without an index appends it as the parent's last
        // child.
        if (SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(activity)) {
            msgFilterView = SearchInterface.getInterfaceImpl().getMsgSearchFilterFlatViewFromGlobalSearch(activity);
            View originView = mFragmentView.findViewById(R.id.ll_search_filter);
            ViewParent parent = originView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(originView);

                View filterView = (View) msgFilterView;
                viewGroup.addView(filterView);
                filterView.setVisibility(View.VISIBLE);

                msgFilterView.setOnMenuChangedListener(new IMsgSearchFilterView.OnMenuChangedListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onMenuChanged(String name) {
                        if (AndroidInstantRuntime.support($ipChange, "38171")) {
                            $ipChange.ipc$dispatch("38171", new Object[]{this, name});
                            return;
                        }

                        // Menu changes are forwarded only when the host activity implements
                        // IMenuWatcher.
                        if (activity instanceof IMenuWatcher) {
                            ((IMenuWatcher)activity).onMenuWatch(name);
                        }
                    }
                });
            }
        } else {
            msgFilterView = (MsgSearchFilterView) mFragmentView.findViewById(R.id.ll_search_filter);
        }

        msgFilterView.setCallback(new IMsgSearchFilterView.ViewCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onRequestCollapse() {
                if (AndroidInstantRuntime.support($ipChange, "38237")) {
                    $ipChange.ipc$dispatch("38237", new Object[]{this});
                    return;
                }

                if (msgFilterView == null) {
                    return;
                }

                List<Long> userIds = msgFilterView.getFilterUsers();
                List<String> conversationIds = msgFilterView.getFilterConversations();
                if ((userIds == null || userIds.isEmpty()) && (conversationIds == null || conversationIds.isEmpty()) && msgFilterView.getFilterTimeSpan() <= 0 && TextUtils.isEmpty(mKeyword)) {
                    AndTools.showToast(R.string.dt_search_narrow_lack_conditions);
                    return;
                }


                msgFilterView.collapse();
            }

            @Override
            public void onConfirmClicked() {
                if (AndroidInstantRuntime.support($ipChange, "38221")) {
                    $ipChange.ipc$dispatch("38221", new Object[]{this});
                    return;
                }

                if (msgPresenter == null || msgFilterView == null) {
                    return;
                }

                MsgNarrowModel narrow = new MsgNarrowModel();
                narrow.setUids(msgFilterView.getFilterUsers());
                narrow.setCids(msgFilterView.getFilterConversations());
                narrow.setFromTime(msgFilterView.getFilterTimeSpan());

                if (SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(activity) && !TextUtils.isEmpty(msgFilterView.getSelectedMenuName()) && GlobalSearchFragment.getCurrentSearchGroupType() == SearchGroupType.MSG) {
                    final Bundle extraBundle = new Bundle();
                    extraBundle.putSerializable("MsgNarrowModel", narrow);

                    String msgSearchWebUrl = "https://search.app.example/search/search_global_new.html";
                    ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(activity).to(msgSearchWebUrl, new IntentRewriter() {
                        private static transient IpChange $ipChange;

                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            if (AndroidInstantRuntime.support($ipChange, "38199")) {
                                return (Intent) $ipChange.ipc$dispatch("38199", new Object[]{this, intent});
                            }

                            intent.putExtras(extraBundle);
                            // CLEAR_TOP and NEW_TASK are added to the rewritten intent together
                            // with the bundle holding the narrow model.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return intent;
                        }
                    });
                    return;
                }

                startMsgNarrowSearch(narrow);
            }

            @Override
            public void onExpanded() {
                if (AndroidInstantRuntime.support($ipChange, "38227")) {
                    $ipChange.ipc$dispatch("38227", new Object[]{this});
                    return;
                }

                // Expanding the filter clears the first-show preference and hides the guide if it
                // is visible.
                PreferenceUtils.setUserBoolean("pref_key_first_show_msg_narrow_guide", false);

                if (msgGuideView != null && msgGuideView.getVisibility() == View.VISIBLE) {
                    msgGuideView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCollapsed() {
                if (AndroidInstantRuntime.support($ipChange, "38214")) {
                    $ipChange.ipc$dispatch("38214", new Object[]{this});
                }
            }
        });

        // Tapping the error banner retries the whole search through startSearch2.
        networkErrorView = mFragmentView.findViewById(R.id.network_error_view);
        networkErrorText = networkErrorView.findViewById(R.id.tv_network_error_content);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (AndroidInstantRuntime.support($ipChange, "38253")) {
                    $ipChange.ipc$dispatch("38253", new Object[]{this, view});
                    return;
                }

                startSearch2();
            }
        });

        // Tapping the guide clears the same first-show preference as onExpanded, hides the guide
        // and opens the filter.
        msgGuideView = mFragmentView.findViewById(R.id.msg_guide_layout);
        msgGuideView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "38266")) {
                    $ipChange.ipc$dispatch("38266", new Object[]{this, v});
                    return;
                }

                PreferenceUtils.setUserBoolean("pref_key_first_show_msg_narrow_guide", false);

                msgGuideView.setVisibility(View.GONE);
                msgFilterView.expand();
            }
        });
    }

    public static void resetSearchGroupType() {
        // Lets callers outside an instance put the shared static tab back to ALL.
        if (AndroidInstantRuntime.support($ipChange, "39888")) {
            $ipChange.ipc$dispatch("39888", new Object[]{});
            return;
        }

        currentGroupType = SearchGroupType.ALL;
    }

    final void showNarrowView(int visibility) {
        // The filter view is cast to LinearLayout, so either implementation must be one. While it
        // is visible the result container gets a top margin of search_narrow_header_height, so
        // results sit below the filter; when hidden the margin is 0.
        if (AndroidInstantRuntime.support($ipChange, "39958")) {
            $ipChange.ipc$dispatch("39958", new Object[]{this, visibility});
            return;
        }

        LinearLayout filterView = (LinearLayout) msgFilterView;
        if (filterView == null) {
            return;
        }

        filterView.setVisibility(visibility);

        View containerView = mFragmentView.findViewById(R.id.ll_search_result_fragment_container);
        // The container's layout params must be FrameLayout params; full-size params are created
        // only when it has none.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) containerView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        lp.setMargins(0, visibility == View.VISIBLE ? getResources().getDimensionPixelSize(R.dimen.search_narrow_header_height) : 0, 0, 0);
        containerView.setLayoutParams(lp);
    }

    public void commitReturnClickLog() {
        // Commits a return click with the current search's UUID; before the first search no UUID
        // is set.
        if (AndroidInstantRuntime.support($ipChange, "39387")) {
            $ipChange.ipc$dispatch("39387", new Object[]{this});
            return;
        }

        SearchClickLogModel model = new SearchClickLogModel();
        if (queryLog != null) {
            model.setUUID(queryLog.getUUID());
        }
        model.setPositionCode(SearchLogConsts.SearchPositionCode.HP_RETURN.getValue());
        SearchStatisticUtils.commitClickLog(model);
    }

    public GlobalSearchListener getGlobalSearchListener() {
        if (AndroidInstantRuntime.support($ipChange, "39433")) {
            return (GlobalSearchListener) $ipChange.ipc$dispatch("39433", new Object[]{this});
        }

        return searchListener;
    }

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "39448")) {
            return (int) $ipChange.ipc$dispatch("39448", new Object[]{this});
        }

        return R.layout.activity_global_search;
    }

    @Override
    public String getReceiverUid() {
        if (AndroidInstantRuntime.support($ipChange, "39461")) {
            return (String) $ipChange.ipc$dispatch("39461", new Object[]{this});
        }

        return debugReceiverUid;
    }

    @Override
    public int getRenderState(SearchGroupType groupType) {
        if (AndroidInstantRuntime.support($ipChange, "39507")) {
            return (int) $ipChange.ipc$dispatch("39507", new Object[]{this, groupType});
        }

        SearchResultRender render = renderMap.get(groupType);
        if (render != null) {
            return render.renderState;
        } else {
            return -1;
        }
    }

    public SearchViewModel getSearchViewMode() {
        // ViewModelProviders.of(activity) scopes the model to the host activity, so every fragment
        // of that activity gets the same instance.
        if (AndroidInstantRuntime.support($ipChange, "39537")) {
            return (SearchViewModel) $ipChange.ipc$dispatch("39537", new Object[]{this});
        }

        return ViewModelProviders.of(getActivity()).get(SearchViewModel.class);
    }

    public TabContract.Presenter getTabPresenter() {
        if (AndroidInstantRuntime.support($ipChange, "39562")) {
            return (TabContract.Presenter) $ipChange.ipc$dispatch("39562", new Object[]{this});
        }

        return tabPresenter;
    }

    public boolean isCurrentNewsPage() {
        if (AndroidInstantRuntime.support($ipChange, "39634")) {
            return (boolean) $ipChange.ipc$dispatch("39634", new Object[]{this});
        }

        return searchGroupType == SearchGroupType.NEWS;
    }

    @Override
    public boolean isDebugSearchOn() {
        if (AndroidInstantRuntime.support($ipChange, "39648")) {
            return (boolean) $ipChange.ipc$dispatch("39648", new Object[]{this});
        }

        return !debugSearchOff && !TextUtils.isEmpty(debugReceiverUid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "39694")) {
            $ipChange.ipc$dispatch("39694", new Object[]{this, savedInstanceState});
            return;
        }

        super.onActivityCreated(savedInstanceState);

        initPresenters();

        SearchAPIImpl.getInstance().setDebugSearchInfoProvider(this);

        if (!TextUtils.isEmpty(mKeyword)) {
            startSearch2();
        }

        if (searchListener != null) {
            searchListener.finishInit();
        }
    }

    public boolean onBackPress() {
        // Returns true on the ALL and GENERAL tabs. On any other tab it switches back to ALL and
        // returns false.
        if (AndroidInstantRuntime.support($ipChange, "39707")) {
            return (boolean) $ipChange.ipc$dispatch("39707", new Object[]{this});
        }

        if (searchGroupType == SearchGroupType.ALL) {
            return true;
        } else if (searchGroupType == SearchGroupType.GENERAL) {
            return true;
        } else {
            tabPresenter.switchTab(SearchGroupType.ALL);
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "39728")) {
            $ipChange.ipc$dispatch("39728", new Object[]{this, savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);

        chooseEnterpriseOid = getArguments().getLong("choose_enterprise_oid", 0);
        chooseMode = getArguments().getInt("choose_mode");
        showTabFlag = getArguments().getInt("intent_key_search_tab_show_flag", 0);
        mKeyword = getArguments().getString("keyword");
        searchUrl = getArguments().getString("intent_key_search_url");
        circleId = getArguments().getString("circle_id");
        queryType = getArguments().getString("query_type");
        debugReceiverUid = getArguments().getString("intent_key_search_debug_receiver_uid");
        showGlobalHomepage = getArguments().getBoolean("intent_key_search_show_global_homepage", true);

        if (showTabFlag == 0) {
            showTabFlag = TabPresenter.getDefaultShowTabFlag();
            tabFlagSpecified = false;
        }

        // Read from mFragmentArgs rather than getArguments, with -1 marking a missing entry. A
        // missing entry, or the HP entry from a host other than GlobalSearchActivity, is only
        // traced as an exception; execution continues.
        entryCode = mFragmentArgs.getInt("intent_key_search_entry", -1);
        if (entryCode == -1) {
            SearchTraceUtils.traceException(GlobalSearchFragment.class.getSimpleName(), mKeyword, "", new RuntimeException("Invalid entry code for " + getActivity()));
        }
        if (entryCode == BaseSearchLogConsts.SearchEntryCode.HP.getValue() && !(getActivity() instanceof GlobalSearchActivity)) {
            SearchTraceUtils.traceException(GlobalSearchFragment.class.getSimpleName(), mKeyword, "", new RuntimeException("Unexpected entry code 101 for " + getActivity()));
        }

        // Every new instance starts with the shared static tab at ALL, whatever a previous
        // instance left there.
        currentGroupType = SearchGroupType.ALL;

        registerVoiceListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "39743")) {
            return (View) $ipChange.ipc$dispatch("39743", new Object[]{this, inflater, container, savedInstanceState});
        }

        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "39757")) {
            $ipChange.ipc$dispatch("39757", new Object[]{this});
            return;
        }

        SearchLogManager.getInstance().clearData();
        SearchAPIImpl.getInstance().setDebugSearchInfoProvider(null);
        if (null != msgPresenter) {
            msgPresenter.destroy();
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);

        unregisterVoiceListener();

        super.onDestroy();
    }

    public void onEidtClick(String keyword) {
        // Passes the edited keyword to the news and general fragments that exist, whichever tab is
        // open.
        if (AndroidInstantRuntime.support($ipChange, "39780")) {
            $ipChange.ipc$dispatch("39780", new Object[]{this, keyword});
            return;
        }

        if (newsSearchFragment != null) {
            newsSearchFragment.loadPageWithSuggest(keyword, true, null);
        }
        if (generalSearchFragment != null) {
            generalSearchFragment.search(keyword, true);
        }
    }

    public boolean onFragmentBackPress(boolean fromUser) {
        // Only BaseSearchFragment children handle back presses; any other current fragment, or
        // none, yields false.
        if (AndroidInstantRuntime.support($ipChange, "39791")) {
            return (boolean) $ipChange.ipc$dispatch("39791", new Object[]{this, fromUser});
        }

        if (currentFragment != null && currentFragment instanceof BaseSearchFragment) {
            return ((BaseSearchFragment) currentFragment).onBackPressed(fromUser);
        } else {
            return false;
        }
    }

    public void onQueryTextChange(String keyword) {
        // On the news page with no search type set, a default type is installed first. The news
        // fragment consumes the type once and it is cleared after use. The keyword is then stored,
        // passed to the tab presenter and searched through startSearch2.
        if (AndroidInstantRuntime.support($ipChange, "39807")) {
            $ipChange.ipc$dispatch("39807", new Object[]{this, keyword});
            return;
        }

        LogDebugUtils.logFlow("GlobalFragment onQueryTextChange = " + keyword);
        if (getTabPresenter().getCurrentSearchType() == null && isCurrentNewsPage()) {
            SearchKeyWordsType searchKeyWordsType = new SearchKeyWordsType("2", 0);
            getTabPresenter().setCurrentSearchType(searchKeyWordsType);
        }
        if (newsSearchFragment != null && searchGroupType == SearchGroupType.NEWS) {
            SearchKeyWordsType searchKeyWordsType = getTabPresenter().getCurrentSearchType();
            newsSearchFragment.loadPageWithSuggest(keyword, isShowSuggest(searchKeyWordsType), searchKeyWordsType);
            getTabPresenter().setCurrentSearchType(null);
        }
        if (generalSearchFragment != null && searchGroupType == SearchGroupType.GENERAL) {
            generalSearchFragment.search(keyword, false);
        }
        debugSearchOff = false;
        mKeyword = keyword;
        if (tabPresenter != null) {
            tabPresenter.setKeyword(mKeyword);
        }
        startSearch2();

        // With the optimize feature on, a non-empty keyword collapses the filter and an empty one
        // expands it.
        if (SearchInterface.getInterfaceImpl().isSearchFilterOptimizeFeatureOpen(getActivity())) {
            if (!TextUtils.isEmpty(keyword)) {
                msgFilterView.collapse();
            } else {
                msgFilterView.expand();
            }
        }
    }

    @Override
    public void onResume() {
        if (AndroidInstantRuntime.support($ipChange, "39820")) {
            $ipChange.ipc$dispatch("39820", new Object[]{this});
            return;
        }

        super.onResume();
    }

    @Override
    public void requestReload() {
        if (AndroidInstantRuntime.support($ipChange, "39861")) {
            $ipChange.ipc$dispatch("39861", new Object[]{this});
            return;
        }

        startSearch2();
    }

    public void reset(int flag) {
        // Only TYPE_RESET_SEARCH is handled: the filter is reset and the message search re-runs
        // with the narrowing removed.
        if (AndroidInstantRuntime.support($ipChange, "39867")) {
            $ipChange.ipc$dispatch("39867", new Object[]{this, flag});
            return;
        }

        if (flag == TYPE_RESET_SEARCH) {
            msgFilterView.reset(true);
            startMsgNarrowSearch(null);
        }
    }

    public void setGlobalSearchListener(GlobalSearchListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "39915")) {
            $ipChange.ipc$dispatch("39915", new Object[]{this, listener});
            return;
        }

        this.searchListener = listener;
    }

    @Override
    public void setSearchKeyword(String searchKeyword) {
        if (AndroidInstantRuntime.support($ipChange, "39925")) {
            $ipChange.ipc$dispatch("39925", new Object[]{this, searchKeyword});
            return;
        }

        if (AndTools.isFragmentAttached(this)) {
            onQueryTextChange(searchKeyword);
        }
    }

    public void startSearch(MsgNarrowModel model) {
        // A null model is ignored here, unlike reset, which passes null to clear the narrowing.
        if (AndroidInstantRuntime.support($ipChange, "40014")) {
            $ipChange.ipc$dispatch("40014", new Object[]{this, model});
            return;
        }

        if (model == null) {
            return;
        }

        startMsgNarrowSearch(model);
    }

    /**************
     * SearchResultRender
     **************************************************************************/
    public class SearchResultRender {
        /**
         * State of one ALL-tab section. INIT posts a timeout and waits (AWAITING); data that comes
         * first parks in DATA_READY. When the chain reaches the section or its data or timeout
         * arrives, it renders, and the first such event also starts the next render.
         */
        public static final int STATE_INIT = 0;
        public static final int STATE_DATA_READY = 1;
        public static final int STATE_RENDERED = 2;
        public static final int STATE_TIMEOUT = 3;
        public static final int STATE_AWAITING = 4;
        private static transient IpChange $ipChange;
        /**
         * Every render starts in INIT; processState's first call moves it to AWAITING.
         */
        int renderState = STATE_INIT;
        private List<BaseModel> dataList;
        private SearchGroupType groupType;
        private BaseSearchContract.Presenter presenter;
        /**
         * Fires after renderDelayTime and drives process(STATE_TIMEOUT); it is cancelled by token
         * when data arrives.
         */
        private Runnable timeoutTask;
        /**
         * Render started after this one reaches data or timeout; null marks the last section.
         */
        private SearchResultRender nextRender;

        public SearchResultRender(SearchGroupType groupType) {
            this(groupType, null);
        }

        private void setEmptyDataList() {
            // A list that already arrived is kept. Otherwise an empty list is installed, so a
            // group that finished without data still counts as having data, renders as empty and
            // advances the chain.
            if (AndroidInstantRuntime.support($ipChange, "39008")) {
                $ipChange.ipc$dispatch("39008", new Object[]{this});
                return;
            }

            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            setDataList(dataList);
        }

        private void processState(int nextState) {
            // Branches on the current state, not on nextState. nextState is stored only when
            // renderData finds no data, for example TIMEOUT when the timeout task called.
            if (AndroidInstantRuntime.support($ipChange, "39019")) {
                $ipChange.ipc$dispatch("39019", new Object[]{this, nextState});
                return;
            }

            SearchTraceUtils.trace(StringUtils.getAppendString("[Render]process ", groupType + ",state: " + this.renderState));
            switch (renderState) {
                case STATE_INIT:
                    // The timeout is posted with groupType as token, so applyDataList can remove
                    // only this section's task.
                    delayHandler.postAtTime(timeoutTask, groupType, SystemClock.uptimeMillis() + renderDelayTime);
                    renderState = STATE_AWAITING;
                    break;
                case STATE_AWAITING:
                case STATE_DATA_READY:
                    // Reached once per render: first from AWAITING (data or timeout), or from
                    // DATA_READY when the chain arrives. Data that came at 200 ms renders when the
                    // previous section finishes; then the next render starts, or the last one
                    // reports completion.
                    if (!renderData()) {
                        renderState = nextState;
                    }

                    if (nextRender != null) {
                        nextRender.process(SearchResultRender.STATE_INIT);
                    } else if (allSearchFragment != null) {
                        allSearchFragment.onRenderComplete();
                    }
                    break;
                case STATE_RENDERED:
                case STATE_TIMEOUT:
                default:
                    // RENDERED and TIMEOUT sections are past the chain step, so later data only
                    // re-renders without starting the next render again.
                    if (!renderData()) {
                        renderState = nextState;
                    }
                    break;
            }

        }

        private void applyDataList(List<BaseModel> list) {
            // A null list skips the state change and re-renders whatever list the render already
            // holds. A non-null list cancels the pending timeout first, so a section that got data
            // never times out.
            if (AndroidInstantRuntime.support($ipChange, "39032")) {
                $ipChange.ipc$dispatch("39032", new Object[]{this, list});
                return;
            }

            if (list == null) {
                renderData();
                return;
            }
            SearchTraceUtils.trace(StringUtils.getAppendString("[Render]setDataList ", String.valueOf(groupType), ", state:" + this.renderState + ", size " + list.size()));
            delayHandler.removeCallbacksAndMessages(groupType);
            this.dataList = list;
            switch (renderState) {
                case STATE_TIMEOUT:
                case STATE_RENDERED:
                case STATE_AWAITING:
                    // Late data after a timeout goes through process(RENDERED) and the TIMEOUT
                    // branch, which renders without advancing the chain; AWAITING renders and
                    // advances.
                    process(SearchResultRender.STATE_RENDERED);
                    break;
                case STATE_INIT:
                case STATE_DATA_READY:
                    // Data that comes before the chain reaches this section is stored and waits;
                    // processState's DATA_READY branch renders it when the previous section calls
                    // process(INIT).
                    renderState = STATE_DATA_READY;
                    break;
                default:
                    break;
            }
        }

        private boolean renderData() {
            // Always pushes the current list, even null, to allSearchFragment when it exists. It
            // marks the section RENDERED only when a list is present and returns whether one was.
            if (AndroidInstantRuntime.support($ipChange, "39066")) {
                return (boolean) $ipChange.ipc$dispatch("39066", new Object[]{this});
            }

            boolean hasData = true;
            if (dataList != null) {
                renderState = STATE_RENDERED;
                SearchTraceUtils.trace(StringUtils.getAppendString("[Render]render ", String.valueOf(groupType), ", costs: ", String.valueOf(System.currentTimeMillis() - searchStartTime)));
            } else {
                hasData = false;
            }

            if (allSearchFragment != null) {
                allSearchFragment.update(groupType, dataList);
            }
            return hasData;
        }

        public BaseSearchContract.Presenter getPresenter() {
            if (AndroidInstantRuntime.support($ipChange, "39043")) {
                return (BaseSearchContract.Presenter) $ipChange.ipc$dispatch("39043", new Object[]{this});
            }

            return presenter;
        }

        public void onLoadFinished() {
            // Called from view callbacks that may run off the main thread; the empty-list fallback
            // always runs on the main thread.
            if (AndroidInstantRuntime.support($ipChange, "39052")) {
                $ipChange.ipc$dispatch("39052", new Object[]{this});
                return;
            }

            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38947")) {
                            $ipChange.ipc$dispatch("38947", new Object[]{this});
                            return;
                        }

                        setEmptyDataList();
                    }
                });
            } else {
                setEmptyDataList();
            }
        }

        public void process(int targetState) {
            // Moves all state handling to the main thread, so renderState and delayHandler are
            // touched from one thread.
            if (AndroidInstantRuntime.support($ipChange, "39057")) {
                $ipChange.ipc$dispatch("39057", new Object[]{this, targetState});
                return;
            }

            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38987")) {
                            $ipChange.ipc$dispatch("38987", new Object[]{this});
                            return;
                        }
                        processState(targetState);
                    }
                });
            } else {
                processState(targetState);
            }
        }

        public void setDataList(List<BaseModel> list) {
            // Like process, a list from any thread is applied on the main thread, keeping state
            // changes serialized with the timeout task.
            if (AndroidInstantRuntime.support($ipChange, "39074")) {
                $ipChange.ipc$dispatch("39074", new Object[]{this, list});
                return;
            }

            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "38971")) {
                            $ipChange.ipc$dispatch("38971", new Object[]{this});
                            return;
                        }
                        applyDataList(list);
                    }
                });
            } else {
                applyDataList(list);
            }
        }

        /**
         * A render with a null presenter, like the recommend render, is never searched and only
         * receives data handed to it.
         */
        public SearchResultRender(SearchGroupType type, BaseSearchContract.Presenter presenter) {
            groupType = type;
            this.presenter = presenter;
            timeoutTask = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "38930")) {
                        $ipChange.ipc$dispatch("38930", new Object[]{this});
                        return;
                    }

                    SearchTraceUtils.trace(StringUtils.getAppendString("[Render]timeout ", groupType + ""));
                    process(SearchResultRender.STATE_TIMEOUT);
                }
            };
        }
    }

}
