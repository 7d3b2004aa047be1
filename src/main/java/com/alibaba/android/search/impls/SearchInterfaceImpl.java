/*
 * Serves as the search module's implementation of SearchInterface. It starts, initialises and
 * resets the local index through IndexBuilder, and hands out new search fragments and message
 * filter views. Contact and message searches go to SearchHelper or the remote API singletons, and
 * their callbacks are adapted to the caller's result types. Navigation to the global and category
 * search screens goes through the navigator artifact. Lifecycle hooks such as login, logout and
 * home-page entry prepare, check or reset RecommendManager and MarketActivitySearchEntryManager.
 * Apart from the static $ipChange field, the class keeps no state of its own; all lasting state
 * lives in those singletons.
 */
package com.alibaba.android.search.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.search.base.AbsSearchFragment;
import com.alibaba.android.dingtalk.search.base.IMsgSearchFilterView;
import com.alibaba.android.dingtalk.search.base.SearchCategoryType;
import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalk.search.base.idl.object.OrgContactObjectList;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchParamsModel;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener2;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.api.impl.StudyApiImpl;
import com.alibaba.android.search.datasource.SearchDataSourceFactory;
import com.alibaba.android.search.engine.IndexBuilder;
import com.alibaba.android.search.engine.SearchHelper;
import com.alibaba.android.search.feedback.FeedbackQueryRecorder;
import com.alibaba.android.search.fragment.ContactDetailSearchFragment;
import com.alibaba.android.search.fragment.ExternalContactOrgSearchFragment;
import com.alibaba.android.search.fragment.GlobalSearchFragment;
import com.alibaba.android.search.fragment.GroupDetailSearchFragment;
import com.alibaba.android.search.fragment.LocalContactSearchFragment;
import com.alibaba.android.search.fragment.MsgDetailSearchFragment;
import com.alibaba.android.search.recommend.RecommendManager;
import com.alibaba.android.search.recommend.syn.SearchWukongSyn;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.search.service.MarketActivitySearchEntryManager;
import com.alibaba.android.search.service.SearchConfigCenter;
import com.alibaba.android.search.utils.DataHelper;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.widget.MsgSearchFilterFlatView;
import com.alibaba.android.search.widget.MsgSearchFilterHideMenuView;
import com.alibaba.android.search.widget.MsgSearchFilterView;
import com.alibaba.android.searchengine.utils.SearchEngineUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.push.Command;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.List;
import java.util.Map;

/**
 * itf impl of search, part of which have been implemented
 */
public class SearchInterfaceImpl extends SearchInterface {
    /**
     * Shared by every instance and checked first in most methods. When
     * AndroidInstantRuntime.support accepts it for a method's key, the call goes to ipc$dispatch
     * with this and the boxed arguments, and the body below is skipped. Each anonymous class
     * further down declares its own field of the same name, so this one does not govern their
     * methods.
     */
    private static transient IpChange $ipChange;

    /**
     * Builds the filter that the recommend and same-org searches pass to contactSearchUnionCompat.
     * The tag becomes appId, nodeType is fixed at 0 and showSubEmp at false, so the tag is the
     * only difference between the two callers. For example, "sys.recommend.visible" gives appId
     * "sys.recommend.visible", nodeType 0 and showSubEmp false. A new object is made on every
     * call, so callers never share one.
     */
    private FilterObject createFilterObject(String tag) {
        IpChange ipChange = $ipChange;
        // Where dispatch is taken, the Object it returns is cast to the declared return type, so
        // it must be a FilterObject or null.
        if (AndroidInstantRuntime.support(ipChange, "43664")) {
            return (FilterObject) ipChange.ipc$dispatch("43664", new Object[]{this, tag});
        }
        FilterObject filterObject = new FilterObject();
        filterObject.appId = tag;
        filterObject.nodeType = 0;
        filterObject.showSubEmp = false;
        return filterObject;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void commitClickLog(DimensionValueSet dim, MeasureValueSet val) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43665")) {
            ipChange.ipc$dispatch("43665", new Object[]{this, dim, val});
            return;
        }
        // Click statistics go straight to SearchStatisticUtils with the caller's dimension and
        // measure sets, without any check or change here.
        SearchStatisticUtils.commitClickLog(dim, val);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void commitQueryLog(DimensionValueSet dim, MeasureValueSet val) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43712")) {
            ipChange.ipc$dispatch("43712", new Object[]{this, dim, val});
            return;
        }
        // Query statistics use the same utility as click logs; only the commit method called
        // differs.
        SearchStatisticUtils.commitQueryLog(dim, val);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public String convert2Pinyin(String name) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43714")) {
            return (String) ipChange.ipc$dispatch("43714", new Object[]{this, name});
        }
        // Null and empty names are not screened here, so their result is whatever
        // SearchEngineUtils.convert2Pinyin returns for them.
        return SearchEngineUtils.convert2Pinyin(name);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void deleteDismissedStaff(UserProfileExtensionObject dismissedStaff) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43719")) {
            ipChange.ipc$dispatch("43719", new Object[]{this, dismissedStaff});
            return;
        }
        // Only the RecommendCache singleton is touched by this call; nothing in the local index is
        // changed from this method.
        RecommendCache.getInstance().deleteDismissedStaff(dismissedStaff);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public AbsSearchFragment getContactDetailSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43721")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("43721", new Object[]{this});
        }
        // A new fragment is created on every call and nothing is cached. The same holds for the
        // other get...Fragment methods in this class.
        return new ContactDetailSearchFragment();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public DingtalkConversation getDisplayConversationObject(Map<String, String> name, List<Long> uidList, String cid, long uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43727")) {
            return (DingtalkConversation) ipChange.ipc$dispatch("43727", new Object[]{this, name, uidList, cid, Long.valueOf(uid)});
        }
        // The conversation object is built entirely by SearchUtils from the name map, uid list,
        // cid and uid, which are passed on unchanged.
        return SearchUtils.getDisplayConversationObject(name, uidList, cid, uid);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    @Nullable
    public SearchInterface.IFeedbackRecorder getFeedbackRecorder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43740")) {
            return (SearchInterface.IFeedbackRecorder) ipChange.ipc$dispatch("43740", new Object[]{this});
        }
        // Returns the shared recorder from FeedbackQueryRecorder.getInstance rather than a new
        // one, even though the signature allows null.
        return FeedbackQueryRecorder.getInstance();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public AbsSearchFragment getGlobalSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43743")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("43743", new Object[]{this});
        }
        return new GlobalSearchFragment();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public AbsSearchFragment getGroupDetailSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43767")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("43767", new Object[]{this});
        }
        return new GroupDetailSearchFragment();
    }

    /**
     * The summary of the external organisations found for the org (its more row opens the full
     * list), searching the keyword it is given; the listener gets each total.
     */
    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public AbsSearchFragment createSearchFragment(long orgId, unnamed.CountListener countListener) {
        // There is no dispatch check in this method, so it always builds the fragment directly.
        ExternalContactOrgSearchFragment fragment = new ExternalContactOrgSearchFragment();
        Bundle args = new Bundle();
        // The org id travels in the arguments Bundle under "org_id", which Android restores when
        // the fragment is re-created. The countListener below is set only on a field and is not
        // kept in the Bundle.
        args.putLong("org_id", orgId);
        fragment.setArguments(args);
        fragment.countListener = countListener;
        return fragment;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public List<LocalContactObject> getLocalContactListFromSearchMapList(List<Map<String, String>> tmpLocalList, String keyword) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43771")) {
            return (List) ipChange.ipc$dispatch("43771", new Object[]{this, tmpLocalList, keyword});
        }
        // Map entries from the search engine are turned into LocalContactObject items by
        // SearchUtils, with keyword passed so the helper can use it for the result.
        return SearchUtils.getLocalContactListFromSearchMapList(tmpLocalList, keyword);
    }

    /** The phone contacts found for a keyword (LocalContactSearchFragment.showLocalContacts). */
    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public AbsSearchFragment getLocalContactSearchFragment() {
        // Unlike most methods here, there is no dispatch check, so this always returns a new
        // LocalContactSearchFragment.
        return new LocalContactSearchFragment();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public AbsSearchFragment getMsgDetailsSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43777")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("43777", new Object[]{this});
        }
        return new MsgDetailSearchFragment();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    @Nullable
    public IMsgSearchFilterView getMsgSearchFilterFlatView(Context context, boolean h) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43782")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("43782", new Object[]{this, context, Boolean.valueOf(h)});
        } else if (context == null) {
            return null;
        } else {
            return new MsgSearchFilterFlatView(context, h);
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    @Nullable
    public IMsgSearchFilterView getMsgSearchFilterFlatViewFromGlobalSearch(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43787")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("43787", new Object[]{this, context});
        } else if (context == null) {
            return null;
        } else {
            return MsgSearchFilterFlatView.getFromGlobalSearch(context);
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public IMsgSearchFilterView getMsgSearchFilterNoMenuView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43794")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("43794", new Object[]{this, context});
        }
        // There is no null check on context here, unlike the two flat variants, so a null context
        // reaches the constructor.
        return new MsgSearchFilterHideMenuView(context);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public IMsgSearchFilterView getMsgSearchFilterView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43883")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("43883", new Object[]{this, context});
        }
        // Like the no-menu variant, this builds a new view on every call and does not check
        // context.
        return new MsgSearchFilterView(context);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public String getSearchViewQueryHint() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43889")) {
            return (String) ipChange.ipc$dispatch("43889", new Object[]{this});
        }
        // The hint is read from MarketActivitySearchEntryManager. That same singleton is fed by
        // updateActivityKeywordsConfig and reset in onUserLogout, so the value depends on what
        // those calls have done to it.
        return MarketActivitySearchEntryManager.getInstance().getSearchViewQueryHint();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public List<UserProfileObject> getUserProfileListFromSearchMapList(List<Map<String, String>> tmpList, String keyword) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43891")) {
            return (List) ipChange.ipc$dispatch("43891", new Object[]{this, tmpList, keyword});
        }
        // SearchUtils converts the raw map list into UserProfileObject items, with the keyword
        // passed alongside the list.
        return SearchUtils.getUserProfileListFromSearchMapList(tmpList, keyword);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public SearchInterface.HighLightResult highLightString(CharSequence content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43895")) {
            return (SearchInterface.HighLightResult) ipChange.ipc$dispatch("43895", new Object[]{this, content});
        } else if (TextUtils.isEmpty(content)) {
            return null;
        } else {
            return SearchUtils.getHighlightString(content);
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void init(Application application) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43899")) {
            ipChange.ipc$dispatch("43899", new Object[]{this, application});
            return;
        }
        // The results of these two getInstance calls are discarded, so they matter only for
        // whatever getInstance does on first use. SearchConfigCenter is then initialised
        // explicitly. The application argument is not read.
        SearchDataSourceFactory.getInstance();
        MarketActivitySearchEntryManager.getInstance();
        SearchConfigCenter.getInstance().init();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void initSearchEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43900")) {
            ipChange.ipc$dispatch("43900", new Object[]{this});
            return;
        }
        // Full engine initialisation is delegated to IndexBuilder. This class imposes no order
        // between this call and initSearchEngineSwitch.
        IndexBuilder.initSearchEngine();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void initSearchEngineSwitch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43904")) {
            ipChange.ipc$dispatch("43904", new Object[]{this});
            return;
        }
        // Only the engine switch part is set up here, as a separate IndexBuilder entry point from
        // initSearchEngine.
        IndexBuilder.initSearchEngineSwitch();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void nav2CategorySearchActivity(Context context, final String keyword, final SearchCategoryType categoryType, final int chooseMode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43926")) {
            ipChange.ipc$dispatch("43926", new Object[]{this, context, keyword, categoryType, Integer.valueOf(chooseMode)});
            return;
        }
        // The navigator is looked up by the "NAVIGATOR" artifact key and cast. The anonymous
        // IntentRewriter then fills in extras on the intent the navigator builds for the category
        // search page.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/search/category_search.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43446")) {
                    return (Intent) ipChange.ipc$dispatch("43446", new Object[]{this, intent});
                }
                // An empty or null keyword adds no "keyword" extra at all, while choose_mode is
                // always written. The category type is stored as its getValue() only when it is
                // non-null. For example, keyword "", chooseMode 1 and categoryType null give an
                // intent whose only added extra is choose_mode=1.
                if (!TextUtils.isEmpty(keyword)) {
                    intent.putExtra("keyword", keyword);
                }
                intent.putExtra("choose_mode", chooseMode);
                SearchCategoryType searchCategoryType = categoryType;
                if (searchCategoryType != null) {
                    intent.putExtra("intent_key_search_category_type", searchCategoryType.getValue());
                }
                return intent;
            }
        });
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void nav2GlobalSearchActivity(Context activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43934")) {
            ipChange.ipc$dispatch("43934", new Object[]{this, activity});
            return;
        }
        // Passes null extras to the two-argument overload, which then copies nothing onto the
        // intent.
        nav2GlobalSearchActivity(activity, (Bundle) null);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void onHomeInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43949")) {
            ipChange.ipc$dispatch("43949", new Object[]{this});
            return;
        }
        // Home initialisation starts the engine through the same IndexBuilder.startSearchEngine
        // call that startSearchEngine makes further down.
        IndexBuilder.startSearchEngine();
    }

    @Override
    public void onHomePageEntered() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44020")) {
            ipChange.ipc$dispatch("44020", new Object[]{this});
            return;
        }
        // The base class's handling runs before recommendation checking starts.
        super.onHomePageEntered();
        RecommendManager.getInstance().startChecking();
    }

    @Override
    public void onUserLoginSucceed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44025")) {
            ipChange.ipc$dispatch("44025", new Object[]{this});
            return;
        }
        super.onUserLoginSucceed();
        // prepare is called both here and in onWukongInited. When both events happen in one
        // session, RecommendManager receives it twice.
        RecommendManager.getInstance().prepare();
    }

    @Override
    public void onUserLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44030")) {
            ipChange.ipc$dispatch("44030", new Object[]{this});
            return;
        }
        super.onUserLogout();
        // After super, reset is called on both singletons that the login and config paths fill:
        // RecommendManager and the manager that supplies the query hint.
        RecommendManager.getInstance().reset();
        MarketActivitySearchEntryManager.getInstance().reset();
    }

    @Override
    public void onWukongInited() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44038")) {
            ipChange.ipc$dispatch("44038", new Object[]{this});
            return;
        }
        super.onWukongInited();
        // The Application comes from the base singleton rather than from a parameter; it is used
        // to launch the sync, and then recommendations are prepared.
        SearchWukongSyn.launch(DingtalkBase.getInstance().getApplication());
        RecommendManager.getInstance().prepare();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean parseCloudSetting(String s, String j, String switch2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44047")) {
            return ((Boolean) ipChange.ipc$dispatch("44047", new Object[]{this, s, j, switch2})).booleanValue();
        }
        // The three strings go to SearchUtils.parseCloudSetting and its boolean is returned
        // unchanged.
        return SearchUtils.parseCloudSetting(s, j, switch2);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void resetSearchEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44061")) {
            ipChange.ipc$dispatch("44061", new Object[]{this});
        } else if (!AguaEntry.getInstance().getDictValue("anr_config", "enable", Boolean.TRUE).booleanValue()) {
            IndexBuilder.resetSearchEngine();
        } else {
            // The Runnable only calls IndexBuilder.resetSearchEngine, so both paths do the same
            // work and differ only in where it runs.
            ThreadManager.execute(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43432")) {
                        ipChange.ipc$dispatch("43432", new Object[]{this});
                        return;
                    }
                    IndexBuilder.resetSearchEngine();
                }
            });
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchAliasContacts(int orgId, int mode, String keyword, ApiEventListener<ContactSearchResultModel> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44067")) {
            ipChange.ipc$dispatch("44067", new Object[]{this, Integer.valueOf(orgId), Integer.valueOf(mode), keyword, callback});
            return;
        }
        // The argument order changes on the way to SearchHelper: keyword moves to the front,
        // followed by orgId and mode. searchFriendContacts does the same.
        SearchHelper.searchAliasContacts(keyword, orgId, mode, callback);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchContactUnionCompat(String tag, String keyword, long orgId, long offset, String version, int reason, FilterObject include, final ApiEventListener<OrgNodeItemWrapperObject> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44073")) {
            ipChange.ipc$dispatch("44073", new Object[]{this, tag, keyword, Long.valueOf(orgId), Long.valueOf(offset), version, Integer.valueOf(reason), include, callback});
            return;
        }
        // The anonymous listener adapts the study API's OrgContactObjectList callbacks into the
        // caller's OrgNodeItemWrapperObject callbacks. Every forward checks callback for null
        // first, so a null callback makes the results go nowhere.
        StudyApiImpl.getInstance().searchContactUnion(tag, keyword, orgId, offset, version, reason, include, new ApiEventListener2<OrgContactObjectList>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String reason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43636")) {
                    ipChange.ipc$dispatch("43636", new Object[]{this, code, reason});
                    return;
                }
                ApiEventListener apiEventListener = callback;
                if (apiEventListener != null) {
                    apiEventListener.onException(code, reason);
                }
            }

            @Override
            public void onLocalException(String code, String reason) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43638")) {
                    ipChange.ipc$dispatch("43638", new Object[]{this, code, reason});
                    return;
                }
                // Local failures are reported through the same onException as remote ones, so the
                // caller cannot tell them apart by the method called.
                ApiEventListener apiEventListener = callback;
                if (apiEventListener != null) {
                    apiEventListener.onException(code, reason);
                }
            }

            @Override
            public void onProgress(Object object, int progress) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43641")) {
                    // Progress is dropped: after the dispatch check nothing is forwarded to the
                    // caller.
                    ipChange.ipc$dispatch("43641", new Object[]{this, object, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onDataReceived(OrgContactObjectList object) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43633")) {
                    ipChange.ipc$dispatch("43633", new Object[]{this, object});
                    return;
                }
                // Conversion runs before the null check on callback, so it happens even when
                // nobody is listening.
                OrgNodeItemWrapperObject orgOrgMixObjectWrappedObject = OrgContactObjectList.toOrgNodeItemWrappedObject(object);
                ApiEventListener apiEventListener = callback;
                if (apiEventListener != null) {
                    apiEventListener.onDataReceived(orgOrgMixObjectWrappedObject);
                }
            }
        });
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchContactsByMobile(ContactSearchParamsModel param, ApiEventListener<ContactSearchResultModel> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44147")) {
            ipChange.ipc$dispatch("44147", new Object[]{this, param, callback});
        } else if (callback != null) {
            // param is never read. A non-null callback always gets a new, empty
            // ContactSearchResultModel at once, and a null callback makes the call do nothing.
            callback.onDataReceived(new ContactSearchResultModel());
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchConversationMsg(String keyword, String searchExtension, long offset, int length, int searchType, SearchTaskListener callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44153")) {
            ipChange.ipc$dispatch("44153", new Object[]{this, keyword, searchExtension, Long.valueOf(offset), Integer.valueOf(length), Integer.valueOf(searchType), callback});
            return;
        }
        // All six arguments go unchanged to SearchHelper, which reports through the
        // SearchTaskListener.
        SearchHelper.searchConversationMsg(keyword, searchExtension, offset, length, searchType, callback);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchFriendContacts(int orgId, int mode, String keyword, ApiEventListener<ContactSearchResultModel> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44164")) {
            ipChange.ipc$dispatch("44164", new Object[]{this, Integer.valueOf(orgId), Integer.valueOf(mode), keyword, callback});
            return;
        }
        // As with the alias search, keyword is moved ahead of orgId and mode for SearchHelper.
        SearchHelper.searchFriendContacts(keyword, orgId, mode, callback);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchGroupConversation(int type, int mode, String cid, SearchTaskListener callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44173")) {
            ipChange.ipc$dispatch("44173", new Object[]{this, Integer.valueOf(type), Integer.valueOf(mode), cid, callback});
            return;
        }
        // Uses the same helper as the six-argument overload below. cid fills the keyword position,
        // and null is passed for both the session id and the query type.
        SearchHelper.searchGroupConversation(type, mode, cid, (Long) null, (Integer) null, callback);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    @Deprecated
    public void searchLocalContact(int corpId, int needSelf, String keyword, SearchTaskListener taskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44192")) {
            ipChange.ipc$dispatch("44192", new Object[]{this, Integer.valueOf(corpId), Integer.valueOf(needSelf), keyword, taskListener});
            return;
        }
        // Corp id, the needSelf flag and keyword are passed on unchanged to SearchHelper's local
        // contact search.
        SearchHelper.searchLocalContact(corpId, needSelf, keyword, taskListener);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchRecommendContacts(final int orgId, int visibility, final String keyword, final ApiEventListener<ContactSearchResultModel> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44197")) {
            ipChange.ipc$dispatch("44197", new Object[]{this, Integer.valueOf(orgId), Integer.valueOf(visibility), keyword, callback});
        } else if (TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
        } else {
            // Sends -1L in the slot where searchSameOrgContacts sends a userId, and passes orgId
            // as a String and the filter tagged "sys.recommend.visible". A new UUID from
            // SearchStatisticUtils accompanies each request.
            SearchAPIImpl.getInstance().contactSearchUnionCompat(SearchStatisticUtils.getUUID(), keyword, -1L, String.valueOf(orgId), visibility, createFilterObject("sys.recommend.visible"), new ApiEventListener2<OrgNodeItemWrapperObject>() {
                private static transient IpChange $ipChange;

                // Progress is not passed on. If the request fails, the callback receives the
                // error through onException.
                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43590")) {
                        ipChange.ipc$dispatch("43590", new Object[]{this, s, s1});
                    } else if (callback != null) {
                        callback.onException(s, s1);
                    }
                }

                @Override
                public void onLocalException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43609")) {
                        ipChange.ipc$dispatch("43609", new Object[]{this, s, s1});
                    } else if (callback != null) {
                        // Local failures arrive at the same callback.onException as remote ones.
                        callback.onException(s, s1);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43613")) {
                        ipChange.ipc$dispatch("43613", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onDataReceived(OrgNodeItemWrapperObject object) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43584")) {
                        ipChange.ipc$dispatch("43584", new Object[]{this, object});
                    } else if (callback != null) {
                        // Unlike searchContactUnionCompat, conversion happens only when a callback
                        // exists. DataHelper wraps the raw result together with the captured
                        // keyword and orgId.
                        ContactSearchResultModel contactSearchResultModel = DataHelper.createSearchResultModel(keyword, orgId, object);
                        callback.onDataReceived(contactSearchResultModel);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchSameOrgContacts(final int orgId, int visibility, final String keyword, long userId, final ApiEventListener<ContactSearchResultModel> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44204")) {
            ipChange.ipc$dispatch("44204", new Object[]{this, Integer.valueOf(orgId), Integer.valueOf(visibility), keyword, Long.valueOf(userId), callback});
        } else if (TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onDataReceived(null);
            }
        } else {
            // Differs from searchRecommendContacts only in two ways: it passes userId instead of
            // -1L, and it tags the filter "sys.callback.visible". The callbacks behave the same.
            SearchAPIImpl.getInstance().contactSearchUnionCompat(SearchStatisticUtils.getUUID(), keyword, userId, String.valueOf(orgId), visibility, createFilterObject("sys.callback.visible"), new ApiEventListener2<OrgNodeItemWrapperObject>() {
                private static transient IpChange $ipChange;

                // Progress is not passed on. If the request fails, the callback receives the
                // error through onException.
                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43619")) {
                        ipChange.ipc$dispatch("43619", new Object[]{this, s, s1});
                    } else if (callback != null) {
                        callback.onException(s, s1);
                    }
                }

                @Override
                public void onLocalException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43620")) {
                        ipChange.ipc$dispatch("43620", new Object[]{this, s, s1});
                    } else if (callback != null) {
                        callback.onException(s, s1);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43625")) {
                        ipChange.ipc$dispatch("43625", new Object[]{this, o, Integer.valueOf(i)});
                    }
                }

                @Override
                public void onDataReceived(OrgNodeItemWrapperObject object) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43617")) {
                        ipChange.ipc$dispatch("43617", new Object[]{this, object});
                    } else if (callback != null) {
                        // The model is built only when someone listens, from the captured keyword
                        // and orgId plus the received object.
                        ContactSearchResultModel contactSearchResultModel = DataHelper.createSearchResultModel(keyword, orgId, object);
                        callback.onDataReceived(contactSearchResultModel);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    @Deprecated
    public void searchUserForEmail(int departmentId, int curType, String keyword, SearchTaskListener taskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44211")) {
            ipChange.ipc$dispatch("44211", new Object[]{this, Integer.valueOf(departmentId), Integer.valueOf(curType), keyword, taskListener});
            return;
        }
        // Department id, type and keyword go unchanged to SearchHelper's email user search.
        SearchHelper.searchUserForEmail(departmentId, curType, keyword, taskListener);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void startSearchEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44216")) {
            ipChange.ipc$dispatch("44216", new Object[]{this});
            return;
        }
        // Makes the same call as onHomeInit, so invoking both runs IndexBuilder.startSearchEngine
        // twice.
        IndexBuilder.startSearchEngine();
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void updateActivityKeywordsConfig(String config) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44220")) {
            ipChange.ipc$dispatch("44220", new Object[]{this, config});
            return;
        }
        // The raw config string is parsed by MarketActivitySearchEntryManager, whose state
        // getSearchViewQueryHint later reads.
        MarketActivitySearchEntryManager.getInstance().parseConfig(config);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void nav2CategorySearchActivity(Context context, final Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43930")) {
            ipChange.ipc$dispatch("43930", new Object[]{this, context, extras});
            return;
        }
        // Unlike the other overload, every entry of extras is copied as it is, so the caller must
        // supply keys such as keyword or choose_mode itself. Null extras copy nothing.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/search/category_search.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43466")) {
                    return (Intent) ipChange.ipc$dispatch("43466", new Object[]{this, intent});
                }
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void nav2GlobalSearchActivity(Context activity, final Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43937")) {
            ipChange.ipc$dispatch("43937", new Object[]{this, activity, extras});
            return;
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // Opens global search through the navigator. The one-argument overload and every fallback
        // of the three-argument overload end up here.
        navigator.from(activity).to("https://qr.dingtalk.com/search/search_global_new.html", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "43575")) {
                    return (Intent) ipChange.ipc$dispatch("43575", new Object[]{this, intent});
                }
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchGroupConversation(int type, int mode, String keyword, Long sessionId, Integer queryType, SearchTaskListener taskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44181")) {
            ipChange.ipc$dispatch("44181", new Object[]{this, Integer.valueOf(type), Integer.valueOf(mode), keyword, sessionId, queryType, taskListener});
            return;
        }
        // Session id and query type may be null here; they are passed to SearchHelper unchanged.
        SearchHelper.searchGroupConversation(type, mode, keyword, sessionId, queryType, taskListener);
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void nav2GlobalSearchActivity(Context activity, View hotView, Bundle extras) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43939")) {
            ipChange.ipc$dispatch("43939", new Object[]{this, activity, hotView, extras});
        } else if (Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(activity, GlobalSearchActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // The share_element extra chooses the launch style. The extras have already been
            // copied in full onto the intent, so the key itself is passed along too.
            String shareElementKey = extras != null ? extras.getString("share_element") : null;
            if ("FEEDS_COMM_PROPERTY_ANIM".equals(shareElementKey)) {
                // The cast requires an Activity; any other Context throws ClassCastException. The
                // screen is launched for a result with request code 2, and
                // overridePendingTransition(0, 0) turns off the default window animation.
                Activity innerActivity = (Activity) activity;
                innerActivity.startActivityForResult(intent, 2);
                innerActivity.overridePendingTransition(0, 0);
            } else if ("IM_SHAREELEMENT".equals(shareElementKey)) {
                // Launches with a scene transition whose shared element is hotView, named by the
                // key itself, "IM_SHAREELEMENT". The context must be an Activity here as well.
                activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) activity, hotView, shareElementKey).toBundle());
                ((Activity) activity).overridePendingTransition(0, 0);
            } else {
                nav2GlobalSearchActivity(activity, extras);
            }
        } else {
            nav2GlobalSearchActivity(activity, extras);
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    @Nullable
    public SearchInterface.IFeedbackButtonPresenter getFeedbackButtonPresenter(@NonNull Activity activity, @NonNull SearchInterface.IFeedbackButtonPresenter.IFeedbackButtonView view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43735")) {
            return (SearchInterface.IFeedbackButtonPresenter) ipChange.ipc$dispatch("43735", new Object[]{this, activity, view});
        }
        // Returns null whenever dispatch is not taken, so callers get no feedback button presenter
        // from this class.
        return null;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void getOrgCloudSearchType(long corpId, ApiEventListener<Integer> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43886")) {
            // Outside the dispatch branch nothing happens, so apiEventListener is never called
            // from this method.
            ipChange.ipc$dispatch("43886", new Object[]{this, Long.valueOf(corpId), apiEventListener});
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isAssureAreaOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43907")) {
            return ((Boolean) ipChange.ipc$dispatch("43907", new Object[]{this})).booleanValue();
        }
        // The feature checks from here down return fixed values and do not read their Activity
        // arguments. All return false except isGlobalSearchMoreNewStyle.
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isCarBrandOpen(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43909")) {
            return ((Boolean) ipChange.ipc$dispatch("43909", new Object[]{this, activity})).booleanValue();
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isDateTokenOpen(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43913")) {
            return ((Boolean) ipChange.ipc$dispatch("43913", new Object[]{this, activity})).booleanValue();
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isGlobalSearchMoreNewStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43915")) {
            return ((Boolean) ipChange.ipc$dispatch("43915", new Object[]{this})).booleanValue();
        }
        // The only feature check in this class fixed at true.
        return true;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isRedundantOpen(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43917")) {
            return ((Boolean) ipChange.ipc$dispatch("43917", new Object[]{this, activity})).booleanValue();
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isSearchFilterOptimizeFeatureOpen(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43919")) {
            return ((Boolean) ipChange.ipc$dispatch("43919", new Object[]{this, activity})).booleanValue();
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isSearchMsgUseIMStyle(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43921")) {
            return ((Boolean) ipChange.ipc$dispatch("43921", new Object[]{this, activity})).booleanValue();
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public boolean isUseNewSearchFeedbackStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43923")) {
            return ((Boolean) ipChange.ipc$dispatch("43923", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void onApplicationCreate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43947")) {
            // Beyond the dispatch check this method does nothing, and neither do
            // parseHuoyanCommand and searchEngineUTStatistic below.
            ipChange.ipc$dispatch("43947", new Object[]{this});
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void parseHuoyanCommand(Command command) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44056")) {
            // The command is not read unless dispatch takes the call.
            ipChange.ipc$dispatch("44056", new Object[]{this, command});
        }
    }

    @Override // com.alibaba.android.dingtalk.search.base.SearchInterface
    public void searchEngineUTStatistic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44158")) {
            ipChange.ipc$dispatch("44158", new Object[]{this});
        }
    }
}
