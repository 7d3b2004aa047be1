/*
 * Defines the search feature's shared entry point: an abstract service that callers obtain from
 * InterfaceFactory by its class. It covers opening search screens, contact, conversation and
 * message queries, feature-switch checks, search logging and search-engine lifecycle calls. Most
 * methods first ask AndroidInstantRuntime whether the static $ipChange hook supports that method's
 * key. If it does, the call goes to the hook with the receiver and arguments packed into an Object
 * array; otherwise a default body runs that returns null or false or does nothing. The only
 * instance state is the parsed direct-jump function list, which parseFunctionDirectData writes and
 * getFunctionDirectItems reads.
 */
package com.alibaba.android.dingtalk.search.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.model.ContactSearchParamsModel;
import com.alibaba.android.dingtalk.search.base.model.ContactSearchResultModel;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.runtime.DDAccountManager;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.alibaba.wukong.push.Command;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

/**
 * Abstract although it declares no abstract methods: every method has a default body, so a
 * subclass only needs to override what it changes.
 */
public abstract class SearchInterface extends BaseInterface {
    /**
     * Shared by all instances; each dispatching method copies it into a local first, so the
     * support check and the dispatch use the same reference even if the field changes between
     * them.
     */
    private static transient IpChange $ipChange;
    /**
     * Intent extra strings shared between code that builds a search intent and the screen that
     * reads it; renaming one breaks any side that still uses the old text.
     */
    public static final String INTENT_KEY_SWITCH_TAB = "search_intent_key_switch_tab";
    public static final String INTENT_VALUE_QUERY_TYPE = "query_type";
    public static final String INTENT_VALUE_SEARCH_WORD = "search_intent_value_search_word";
    public static final String INTENT_VALUE_SWITCH_TAB_GENERAL = "search_intent_value_switch_tab_general";
    public static final String INTENT_VALUE_SWITCH_TAB_NEWS = "search_intent_value_switch_tab_news";
    /**
     * Term-type codes are the strings "0" to "6", one per constant with no repeats, so a code maps
     * back to exactly one type; they are listed here by name, not by value.
     */
    public static final String TERM_TYPE_ADVISE = "2";
    public static final String TERM_TYPE_DEFAULT = "0";
    public static final String TERM_TYPE_HISTORY = "4";
    public static final String TERM_TYPE_HOT = "3";
    public static final String TERM_TYPE_INPUT = "1";
    public static final String TERM_TYPE_QUERY = "6";
    public static final String TERM_TYPE_RECOMMEND = "5";

    /**
     * What highLightString returns: the text to show plus the spans marked in it. Both fields are
     * final and set only by the constructor, and searchSpecs can be null, as the default
     * highLightString shows.
     */
    public static final class HighLightResult {
        public final CharSequence highLightResult;
        public final List<SearchSpec> searchSpecs;

        /**
         * Keeps the given list reference itself, so later changes to that list by the caller show
         * through searchSpecs.
         */
        public HighLightResult(CharSequence charSequence, List<SearchSpec> list) {
            this.highLightResult = charSequence;
            this.searchSpecs = list;
        }
    }

    /**
     * One highlighted span, held as a pair of int offsets into the highlighted text.
     */
    public static final class SearchSpec {
        public final int end;
        public final int start;

        /**
         * The first argument becomes start and the second end, although the fields are declared
         * end first; nothing here checks that start is not greater than end.
         */
        public SearchSpec(int i, int i2) {
            this.start = i;
            this.end = i2;
        }
    }

    /**
     * Because this interface extends DDAccountManager, an implementation must also supply every
     * member of that type.
     */
    public interface IFeedbackRecorder extends DDAccountManager {
        /**
         * The base getFeedbackRecorder returns null, so a caller must null-check the recorder
         * before recording an action.
         */
        void recordSearchAction(@NonNull String str, @NonNull String str2);
    }

    /**
     * Contract between a screen and its feedback button: the screen supplies an
     * IFeedbackButtonView and receives a presenter from getFeedbackButtonPresenter.
     */
    public interface IFeedbackButtonPresenter {

        /**
         * The only thing the presenter can get from its view is the Android View itself.
         */
        public interface IFeedbackButtonView {
            View getView();
        }

        void init();

        void onDestroy();

        void onShowButton(int i);
    }

    /**
     * Without the hook, returns the input text unchanged with a null span list, so callers must
     * handle searchSpecs == null and show the text unmarked.
     */
    public HighLightResult highLightString(CharSequence charSequence) {
        IpChange ipChange = $ipChange;
        // When support is true, the hook's Object result is cast to the method's return type and
        // returned, and the default below is skipped. Every value-returning method that follows
        // has this same two-step shape.
        if (AndroidInstantRuntime.support(ipChange, "3015")) {
            return (HighLightResult) ipChange.ipc$dispatch("3015", new Object[]{this, charSequence});
        }
        return new HighLightResult(charSequence, null);
    }

    /**
     * The hook can answer first; otherwise the implementation comes from the InterfaceFactory
     * singleton keyed by this class. getInstance simply forwards here.
     */
    public static SearchInterface getInterfaceImpl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2174")) {
            return (SearchInterface) ipChange.ipc$dispatch("2174", new Object[0]);
        }
        return InterfaceFactory.getInstance().getInterface(SearchInterface.class);
    }

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static SearchInterface getInstance() {
        return getInterfaceImpl();
    }

    /**
     * In void methods the hook runs when supported and nothing follows it, so the base body does
     * nothing either way. Any side effect comes only from the hook or from an override.
     */
    public void updateActivityKeywordsConfig(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6535")) {
            ipChange.ipc$dispatch("6535", new Object[]{this, str});
        }
    }

    public void clearFunctionDirectService() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1144")) {
            ipChange.ipc$dispatch("1144", new Object[]{this});
        }
    }

    /**
     * Latest parsed list of direct-jump functions, or null if nothing has been parsed or the last
     * parse failed. It is volatile so that a reader on another thread sees the array from the most
     * recent assignment.
     */
    private volatile org.json.JSONArray mFunctionDirectItems;

    /**
     * Reads the "search_function" config the server sent (saved under
     * {@link BaseSearchConsts#PREF_KEY_SEARCH_FUNCTION_DATA}): the functions a search can jump to
     * directly. The config is a JSON array, or an object holding it under "functions" or "data".
     */
    public void parseFunctionDirectData() {
        // A missing or empty stored string leaves items null, which clears any earlier list.
        String data = com.alibaba.android.dingtalkbase.utils.PreferenceUtils.getUserString(
                BaseSearchConsts.PREF_KEY_SEARCH_FUNCTION_DATA);
        org.json.JSONArray items = null;
        // TextUtils.isEmpty is true for both null and "", so both skip parsing. A string of only
        // spaces is not empty and reaches the tokener, which throws JSONException on it, so that
        // case also ends as null.
        if (!android.text.TextUtils.isEmpty(data)) {
            try {
                // nextValue reads only the first JSON value. For example, "[{...}]" yields that
                // array directly, while a top-level string or number matches neither branch and
                // leaves items null.
                Object value = new org.json.JSONTokener(data).nextValue();
                if (value instanceof org.json.JSONArray) {
                    items = (org.json.JSONArray) value;
                } else if (value instanceof org.json.JSONObject) {
                    org.json.JSONObject object = (org.json.JSONObject) value;
                    // For {"functions":[...],"data":[...]} the functions array wins. If
                    // "functions" is missing or is not an array, optJSONArray returns null and
                    // "data" is tried instead.
                    items = object.optJSONArray("functions");
                    if (items == null) {
                        items = object.optJSONArray("data");
                    }
                }
            } catch (org.json.JSONException e) {
                // Malformed text such as "{functions:" lands here and clears the list rather than
                // keeping the previous one.
                items = null;
            }
        }
        // The field is assigned once, after parsing, so readers see either the old array or the
        // finished new one, never a half-filled value. Every call replaces it, null included.
        mFunctionDirectItems = items;
    }

    /** The direct-jump functions last parsed by {@link #parseFunctionDirectData()}, or null. */
    public org.json.JSONArray getFunctionDirectItems() {
        // Returns the shared JSONArray itself, so any change a caller makes to it is seen by every
        // other reader until the next parse.
        return mFunctionDirectItems;
    }

    public void updateFunctionTable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6631")) {
            ipChange.ipc$dispatch("6631", new Object[]{this});
        }
    }

    /**
     * Start, init, reset and switch calls for the engine all act only through the hook. Without it
     * they change nothing, so no call order between them is enforced here.
     */
    public void startSearchEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6525")) {
            ipChange.ipc$dispatch("6525", new Object[]{this});
        }
    }

    public void initSearchEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3096")) {
            ipChange.ipc$dispatch("3096", new Object[]{this});
        }
    }

    /** Start-up and login name for initSearchEngine(): sets up the search engine of the signed-in user. */
    public void initOldSearchEngine() {
        // Goes through initSearchEngine, so that method's hook key, and any override of it, apply
        // to both names.
        initSearchEngine();
    }

    public void resetSearchEngine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5047")) {
            ipChange.ipc$dispatch("5047", new Object[]{this});
        }
    }

    public void saveSearchEngineSwitch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5079")) {
            ipChange.ipc$dispatch("5079", new Object[]{this});
        }
    }

    /**
     * Both log methods pass the dimension and measure sets to the hook as given; without the hook
     * nothing is committed.
     */
    public void commitClickLog(DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1269")) {
            ipChange.ipc$dispatch("1269", new Object[]{this, dimensionValueSet, measureValueSet});
        }
    }

    public void commitQueryLog(DimensionValueSet dimensionValueSet, MeasureValueSet measureValueSet) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1395")) {
            ipChange.ipc$dispatch("1395", new Object[]{this, dimensionValueSet, measureValueSet});
        }
    }

    public void searchEngineUTStatistic() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5599")) {
            ipChange.ipc$dispatch("5599", new Object[]{this});
        }
    }

    public void initSearchEngineSwitch() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3195")) {
            ipChange.ipc$dispatch("3195", new Object[]{this});
        }
    }

    /**
     * Without the hook this returns null, not the input, so callers must not assume they get a
     * converted string back.
     */
    public String convert2Pinyin(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1461")) {
            return (String) ipChange.ipc$dispatch("1461", new Object[]{this, str});
        }
        return null;
    }

    /**
     * The deprecated no-argument form has its own key and its own default of false; it does not
     * forward to isAssureAreaOpen(Activity).
     */
    @Deprecated
    public boolean isAssureAreaOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3219")) {
            // The dispatch result is cast to Boolean and unboxed to boolean; every boolean method
            // in this class returns its hook result the same way.
            return (Boolean) ipChange.ipc$dispatch("3219", new Object[]{this});
        }
        return false;
    }

    public boolean isAssureAreaOpen(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3341")) {
            return (Boolean) ipChange.ipc$dispatch("3341", new Object[]{this, activity});
        }
        return false;
    }

    /**
     * These feature checks take the current Activity and default to false, so with no hook every
     * such feature reads as off.
     */
    public boolean isPinyinOpen(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3792")) {
            return (Boolean) ipChange.ipc$dispatch("3792", new Object[]{this, activity});
        }
        return false;
    }

    public boolean isDateTokenOpen(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3496")) {
            return (Boolean) ipChange.ipc$dispatch("3496", new Object[]{this, activity});
        }
        return false;
    }

    public boolean isRedundantOpen(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3904")) {
            return (Boolean) ipChange.ipc$dispatch("3904", new Object[]{this, activity});
        }
        return false;
    }

    public boolean isCarBrandOpen(@NonNull Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3418")) {
            return (Boolean) ipChange.ipc$dispatch("3418", new Object[]{this, activity});
        }
        return false;
    }

    public boolean isFullSyncOpen(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3672")) {
            return (Boolean) ipChange.ipc$dispatch("3672", new Object[]{this, activity});
        }
        return false;
    }

    /**
     * Both converters take raw search rows as string maps plus a string. Without the hook they
     * return null rather than an empty list.
     */
    public List<LocalContactObject> getLocalContactListFromSearchMapList(List<Map<String, String>> list, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2270")) {
            return (List) ipChange.ipc$dispatch("2270", new Object[]{this, list, str});
        }
        return null;
    }

    public List<UserProfileObject> getUserProfileListFromSearchMapList(List<Map<String, String>> list, String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2984")) {
            return (List) ipChange.ipc$dispatch("2984", new Object[]{this, list, str});
        }
        return null;
    }

    /**
     * The two fullSyncIndex overloads are separate entry points with different keys and neither
     * forwards to the other; the trailing int is boxed into the argument array.
     */
    public void fullSyncIndex(String str, String str2, String str3, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1577")) {
            ipChange.ipc$dispatch("1577", new Object[]{this, str, str2, str3, i});
        }
    }

    public void fullSyncIndex(String str, String str2, String str3, String str4, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1655")) {
            ipChange.ipc$dispatch("1655", new Object[]{this, str, str2, str3, str4, i});
        }
    }

    /**
     * The login, logout and Wukong-ready callbacks do nothing unless the hook handles them.
     */
    public void onUserLoginSucceed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4665")) {
            ipChange.ipc$dispatch("4665", new Object[]{this});
        }
    }

    public void onUserLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4743")) {
            ipChange.ipc$dispatch("4743", new Object[]{this});
        }
    }

    public void onWukongInited() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4768")) {
            ipChange.ipc$dispatch("4768", new Object[]{this});
        }
    }

    public String getSearchViewQueryHint() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2945")) {
            return (String) ipChange.ipc$dispatch("2945", new Object[]{this});
        }
        return null;
    }

    public void onHomeInit() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4555")) {
            ipChange.ipc$dispatch("4555", new Object[]{this});
        }
    }

    public void onHomePageEntered() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4598")) {
            ipChange.ipc$dispatch("4598", new Object[]{this});
        }
    }

    /**
     * Without the hook this reports false for any three strings, including nulls.
     */
    public boolean parseCloudSetting(String str, String str2, String str3) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4837")) {
            return (Boolean) ipChange.ipc$dispatch("4837", new Object[]{this, str, str2, str3});
        }
        return false;
    }

    public boolean isSearchFilterOptimizeFeatureOpen(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3918")) {
            return (Boolean) ipChange.ipc$dispatch("3918", new Object[]{this, activity});
        }
        return false;
    }

    public boolean isSearchMsgUseIMStyle(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3964")) {
            return (Boolean) ipChange.ipc$dispatch("3964", new Object[]{this, activity});
        }
        return false;
    }

    public boolean isGlobalSearchMoreNewStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3729")) {
            return (Boolean) ipChange.ipc$dispatch("3729", new Object[]{this});
        }
        return false;
    }

    public boolean isUseNewSearchFeedbackStyle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4086")) {
            return (Boolean) ipChange.ipc$dispatch("4086", new Object[]{this});
        }
        return false;
    }

    /**
     * There are three overloads, each with its own key, and none calls another. A change made to
     * one does not reach the other two.
     */
    public void nav2GlobalSearchActivity(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4339")) {
            ipChange.ipc$dispatch("4339", new Object[]{this, context});
        }
    }

    public void nav2GlobalSearchActivity(Context context, View view, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4475")) {
            ipChange.ipc$dispatch("4475", new Object[]{this, context, view, bundle});
        }
    }

    public void nav2GlobalSearchActivity(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4406")) {
            ipChange.ipc$dispatch("4406", new Object[]{this, context, bundle});
        }
    }

    /**
     * Category search can be opened in two ways: with a keyword, category type and int, or with a
     * ready Bundle. The int is boxed before dispatch.
     */
    public void nav2CategorySearchActivity(Context context, String str, SearchCategoryType searchCategoryType, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4103")) {
            ipChange.ipc$dispatch("4103", new Object[]{this, context, str, searchCategoryType, i});
        }
    }

    public void nav2CategorySearchActivity(Context context, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4220")) {
            ipChange.ipc$dispatch("4220", new Object[]{this, context, bundle});
        }
    }

    /**
     * Returns null by default, as the annotation warns.
     */
    @Nullable
    public IFeedbackRecorder getFeedbackRecorder() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1907")) {
            return (IFeedbackRecorder) ipChange.ipc$dispatch("1907", new Object[]{this});
        }
        return null;
    }

    /**
     * Both arguments are marked non-null; without the hook no presenter is built and null comes
     * back.
     */
    public IFeedbackButtonPresenter getFeedbackButtonPresenter(@NonNull Activity activity, @NonNull IFeedbackButtonPresenter.IFeedbackButtonView iFeedbackButtonView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1846")) {
            return (IFeedbackButtonPresenter) ipChange.ipc$dispatch("1846", new Object[]{this, activity, iFeedbackButtonView});
        }
        return null;
    }

    /**
     * There are four factories for the message search filter view, and each returns null without
     * the hook. The flat variant's boolean is boxed and passed through unchanged.
     */
    public IMsgSearchFilterView getMsgSearchFilterFlatViewFromGlobalSearch(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2442")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("2442", new Object[]{this, context});
        }
        return null;
    }

    public IMsgSearchFilterView getMsgSearchFilterFlatView(Context context, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2289")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("2289", new Object[]{this, context, z});
        }
        return null;
    }

    public IMsgSearchFilterView getMsgSearchFilterNoMenuView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2585")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("2585", new Object[]{this, context});
        }
        return null;
    }

    public IMsgSearchFilterView getMsgSearchFilterView(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2700")) {
            return (IMsgSearchFilterView) ipChange.ipc$dispatch("2700", new Object[]{this, context});
        }
        return null;
    }

    /**
     * Fragment getters return null without the hook, so a host screen must check before adding the
     * result.
     */
    public AbsSearchFragment getLocalContactSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2275")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("2275", new Object[]{this});
        }
        return null;
    }

    public AbsSearchFragment getMsgDetailsSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2284")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("2284", new Object[]{this});
        }
        return null;
    }

    public AbsSearchFragment getGroupDetailSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2096")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("2096", new Object[]{this});
        }
        return null;
    }

    /**
     * The search of an org's external organisations for a page of the org's external contacts;
     * the listener is told how many it found.
     */
    public AbsSearchFragment createSearchFragment(long orgId, unnamed.CountListener countListener) {
        // Unlike its neighbours, this method does not consult the hook. It returns null for any
        // org id and listener, and the listener is never called here.
        return null;
    }

    public AbsSearchFragment getGlobalSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2025")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("2025", new Object[]{this});
        }
        return null;
    }

    public AbsSearchFragment getContactDetailSearchFragment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1696")) {
            return (AbsSearchFragment) ipChange.ipc$dispatch("1696", new Object[]{this});
        }
        return null;
    }

    /**
     * Local searches report through SearchTaskListener and the contact searches below report
     * through ApiEventListener. Without the hook none of them calls its listener, so a caller
     * waiting for a callback gets none.
     */
    public void searchLocalContact(int i, int i2, String str, SearchTaskListener searchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6057")) {
            ipChange.ipc$dispatch("6057", new Object[]{this, i, i2, str, searchTaskListener});
        }
    }

    public void searchUserForEmail(int i, int i2, String str, SearchTaskListener searchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6406")) {
            ipChange.ipc$dispatch("6406", new Object[]{this, i, i2, str, searchTaskListener});
        }
    }

    public void searchAliasContacts(int i, int i2, String str, ApiEventListener<ContactSearchResultModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5089")) {
            ipChange.ipc$dispatch("5089", new Object[]{this, i, i2, str, apiEventListener});
        }
    }

    public void searchRecommendContacts(int i, int i2, String str, ApiEventListener<ContactSearchResultModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6182")) {
            ipChange.ipc$dispatch("6182", new Object[]{this, i, i2, str, apiEventListener});
        }
    }

    public void searchFriendContacts(int i, int i2, String str, ApiEventListener<ContactSearchResultModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5608")) {
            ipChange.ipc$dispatch("5608", new Object[]{this, i, i2, str, apiEventListener});
        }
    }

    /**
     * Like the other contact searches, but with an extra long between the query string and the
     * listener. The hook receives the arguments in exactly this declared order.
     */
    public void searchSameOrgContacts(int i, int i2, String str, long j, ApiEventListener<ContactSearchResultModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "6264")) {
            ipChange.ipc$dispatch("6264", new Object[]{this, i, i2, str, j, apiEventListener});
        }
    }

    /**
     * Deprecated positional form; the ContactSearchParamsModel overload has its own key and is
     * never reached from here.
     */
    @Deprecated
    public void searchContactsByMobile(String str, long j, int i, int i2, ApiEventListener<ContactSearchResultModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5403")) {
            ipChange.ipc$dispatch("5403", new Object[]{this, str, j, i, i2, apiEventListener});
        }
    }

    /**
     * An Integer reaches the listener only through the hook; otherwise the listener is not called.
     */
    public void getOrgCloudSearchType(long j, ApiEventListener<Integer> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2773")) {
            ipChange.ipc$dispatch("2773", new Object[]{this, j, apiEventListener});
        }
    }

    public void searchContactsByMobile(ContactSearchParamsModel contactSearchParamsModel, ApiEventListener<ContactSearchResultModel> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5518")) {
            ipChange.ipc$dispatch("5518", new Object[]{this, contactSearchParamsModel, apiEventListener});
        }
    }

    /**
     * All eight arguments go to the hook in declared order, with the two longs and the int boxed.
     */
    public void searchContactUnionCompat(String str, String str2, long j, long j2, String str3, int i, FilterObject filterObject, ApiEventListener<OrgNodeItemWrapperObject> apiEventListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5227")) {
            ipChange.ipc$dispatch("5227", new Object[]{this, str, str2, j, j2, str3, i, filterObject, apiEventListener});
        }
    }

    public void searchConversationMsg(String str, String str2, long j, int i, int i2, SearchTaskListener searchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5534")) {
            ipChange.ipc$dispatch("5534", new Object[]{this, str, str2, j, i, i2, searchTaskListener});
        }
    }

    public void searchGroupConversation(int i, int i2, String str, SearchTaskListener searchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5656")) {
            ipChange.ipc$dispatch("5656", new Object[]{this, i, i2, str, searchTaskListener});
        }
    }

    /**
     * The wider overload takes a Long and an Integer as objects, so either can be null. It does
     * not forward to the four-argument form.
     */
    public void searchGroupConversation(int i, int i2, String str, Long l, Integer num, SearchTaskListener searchTaskListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5847")) {
            ipChange.ipc$dispatch("5847", new Object[]{this, i, i2, str, l, num, searchTaskListener});
        }
    }

    /**
     * Without the hook no conversation is built and null is returned, whatever map, id list and
     * values are passed.
     */
    public DingtalkConversation getDisplayConversationObject(Map<String, String> map, List<Long> list, String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1719")) {
            return (DingtalkConversation) ipChange.ipc$dispatch("1719", new Object[]{this, map, list, str, j});
        }
        return null;
    }

    /**
     * A push Command is handed only to the hook; the base body ignores it.
     */
    public void parseHuoyanCommand(Command command) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "4975")) {
            ipChange.ipc$dispatch("4975", new Object[]{this, command});
        }
    }

    /**
     * The profile is passed to the hook as given; otherwise nothing is deleted.
     */
    public void deleteDismissedStaff(UserProfileExtensionObject userProfileExtensionObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1521")) {
            ipChange.ipc$dispatch("1521", new Object[]{this, userProfileExtensionObject});
        }
    }
}
