/*
 * Runs a staged contact search for the current keyword and merges the results of many local and
 * remote sources into one deduplicated list, mDataList, which the view redraws. A stage number in
 * loadStep drives the sources: onLoadByPage starts the stage, and the source's callback either
 * asks for another page of 100 or moves loadStep to the next stage before it calls onLoadByPage
 * again. The stages run in this order: click history, recommendations, alias, common contacts,
 * friends, friends by org name, single-chat peers, org contacts, a final flush of held
 * low-credibility items, then done. Every source passes its uids through the shared mUidList map,
 * so a user is listed once and later sources only add a source tag or org data. Each batch also
 * refreshes a short contact group and a recommend group, which the view shows in its all-results
 * tab.
 */
package com.alibaba.android.search.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.search.base.SearchTaskListener;
import com.alibaba.android.dingtalk.search.base.idl.object.OrgContactObjectList;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener2;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.ISupplyListener;
import com.alibaba.android.dingtalkbase.utils.JSONUtils;
import com.alibaba.android.dingtalkbase.utils.Lists;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.search.ContactSource;
import com.alibaba.android.search.SearchConsts;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.api.impl.StudyApiImpl;
import com.alibaba.android.search.assure.AssureSearchPresenterFactory;
import com.alibaba.android.search.assure.IAssureSearchPresenter;
import com.alibaba.android.search.assure.header.AssureHeaderPresenter;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.engine.SearchHelper;
import com.alibaba.android.search.fragment.ContactDetailSearchFragment;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.log.SearchResultBean;
import com.alibaba.android.search.log.param.SearchContentType;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.ModelFactory;
import com.alibaba.android.search.model.RecommendContactModel;
import com.alibaba.android.search.model.SearchQueryLogModel;
import com.alibaba.android.search.model.idl.RecallSearchTipModel;
import com.alibaba.android.search.model.idl.objects.BaseIntimacyPushObject;
import com.alibaba.android.search.model.idl.objects.PushUserObject;
import com.alibaba.android.search.model.idl.objects.PushUserResultObject;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.IntimacyUtils;
import com.alibaba.android.search.recommend.RecommendUtils;
import com.alibaba.android.search.recommend.syn.RecommendBatch;
import com.alibaba.android.search.recommend.syn.cache.RecommendCache;
import com.alibaba.android.search.recommend.syn.datasource.entry.UserRecommendEntry;
import com.alibaba.android.search.recommend.syn.datasource.impl.UserRecommendSourceImpl;
import com.alibaba.android.search.service.SearchHistoryManager;
import com.alibaba.android.search.utils.SearchResultComparator;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchStatisticUtils;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactSearchPresenter extends BaseSearchPresenter implements ContactSearchContract.Presenter {
    /**
     * When AndroidInstantRuntime reports a registered handler for a method id, every method and
     * callback in this class forwards its arguments to that handler and skips its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Inclusive uid bounds: profiles and remote recommend items whose uid falls outside
     * MIN_UID..MAX_UID are dropped before any model is built.
     */
    private static final Long MIN_UID = 150000000000L;
    private static final Long MAX_UID = 160000000000L;
    private FilterObject filterObject;
    /**
     * Paging cursor for the cursor-based remote calls (org contacts and remote recommendations),
     * which share it. "0" means first page. It is reset whenever a cursor source reports no more
     * pages, and on clear and reset.
     */
    private String nextCursor = "0";
    /**
     * Current stage of the pipeline that onLoadByPage dispatches on. Each source callback sets it
     * to the next stage once the source returns fewer than a full page. -1 means nothing is left
     * to load.
     */
    private int loadStep = 10;
    public static final String PAGE_ORG_PAGE = "search_org_framework_page";
    /**
     * Organization the search is limited to. Zero or less means no limit and is sent as -1. A
     * positive value also makes reset start directly at the org-contact stage.
     */
    protected long mChooseOid = 0;
    protected long mDepId = 0;
    private boolean enableClickHistory = true;
    private boolean recommendEnabled = false;
    private boolean aliasSearchEnabled = true;
    private boolean commonContactEnabled = false;
    private boolean friendSearchEnabled = true;
    private boolean remoteSearchEnabled = true;
    private boolean fullSearchEnabled = false;
    private boolean friendOrgNameSearchEnabled = true;
    /**
     * Bit set chosen through setSearchKindFlag that decides which stages run. Zero is stored as 1.
     */
    private int searchKindFlag = 1;
    /**
     * Recommend models shown in the all-results recommend group, capped at
     * SearchConsts.getRecommendGroupSize. updateRecommendGroup may replace it with a new truncated
     * list, so do not keep references to it across calls.
     */
    private List<BaseModel> recommendModels = Collections.synchronizedList(new ArrayList<BaseModel>());
    /**
     * Leading slice of mDataList, without the recall tip, shown as the contact group. It is only
     * rebuilt while smaller than the target size computed in updateContactGroup.
     */
    private List<BaseModel> contactModels = Collections.synchronizedList(new ArrayList<BaseModel>());
    /**
     * Map from uid to the first source that added the user. It is the dedupe key for every source:
     * a uid already present never creates a second model. addOrgContactModels also reads the
     * stored source to decide whether org data may be merged into an existing model.
     */
    protected Map<Long, ContactSource> mUidList = new ConcurrentHashMap<>();
    /**
     * Read once from the view. When true, it blocks the full search, remote org search and
     * friends-by-org-name stages, whatever the kind flag says.
     */
    private boolean blockSearchUnion;
    /**
     * Counts how many of the two recommend sources have answered in the current round. It is reset
     * to 0 by searchRecommendContacts and is only read or changed while holding the presenter's
     * lock.
     */
    private int completedSourceCount = 0;
    private boolean hasMoreRecommend = false;
    private boolean hasMoreWukongUsers = false;
    /**
     * Recommend candidates collected from click history, the two local recommend sources and
     * remote results. addRecommendContacts is handed the whole list each time, and mUidList keeps
     * entries already shown from being added again.
     */
    private List<UserIntimacyPushObject> recommendPushObjects = new CopyOnWriteArrayList<>();
    /**
     * Read from RecommendUtils in the constructor and passed to IntimacyUtils.getDecayScore when
     * the weight of each recommend model is computed.
     */
    private double weakScore;
    /**
     * Remote recommend items whose searchCredibility is below this value are held back in
     * lowCredibilityItems instead of being recommended.
     */
    private double lowCredibilityThreshold;
    /**
     * Low-credibility remote recommend items waiting to be shown among the org-contact results,
     * either before the first recall-mode result or at the end once no more pages can be scrolled
     * in.
     */
    private List<OrgNodeItemObject> lowCredibilityItems = new CopyOnWriteArrayList<>();
    /**
     * Set once the recall tip model has been inserted for this search, so at most one tip is added
     * per keyword.
     */
    private boolean hasRecallTip;
    /**
     * Uid of the contact found in click history for this keyword, or -1. That entry is logged as a
     * clicked contact, is left out of the version check, and has its profile and extension fetched
     * separately.
     */
    private long clickedContactUid = -1;
    /**
     * Peer uids of qualifying single chats. It is filled lazily by
     * searchNonRelationByConversations, and searchUserContacts uses it to filter results.
     */
    private Set<Long> conversationPeerIds = new HashSet<>();
    /**
     * Position of the recall tip model in mDataList, or -1. getTotalCount subtracts it and
     * updateContactGroup strips it.
     */
    private int recallTipIndex = -1;

    /**
     * Binds to the activity and view, registers itself with the view and applies the default kind
     * flag 1. With flag 1, every stage except recommendations and common contacts is enabled.
     */
    public ContactSearchPresenter(DingtalkBaseActivity activity, ContactSearchContract.View view) {
        mActivity = activity;
        mView = view;
        blockSearchUnion = view.isBlockSearchUnion();
        setSearchKindFlag(1);
        mView.setPresenter(this);
        weakScore = RecommendUtils.getWeak();
        lowCredibilityThreshold = 0.6499999761581421;
    }

    /**
     * Converts raw search rows into profiles through ContactInterface, skipping rows that yield
     * null, then hands them to addUserProfiles. A null list still reaches addUserProfiles as an
     * empty list, which only redraws the view.
     */
    private void addUserProfilesFromMaps(List<Map<String, String>> maps, ContactSource type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51098")) {
            ipChange.ipc$dispatch("51098", new Object[]{this, maps, type});
            return;
        }
        List<UserProfileObject> userProfileIDLObjects = new ArrayList<>();
        if (maps != null) {
            for (Map<String, String> map : maps) {
                UserProfileObject userProfileIDLObject = ContactInterface.getInterfaceImpl().getUserProfileObjectFromMap(map);
                if (userProfileIDLObject == null) {
                    continue;
                }

                userProfileIDLObjects.add(userProfileIDLObject);
            }
        }
        addUserProfiles(userProfileIDLObjects, type);
    }

    /**
     * Turns profiles from a local source into models appended to mDataList, tagged with the given
     * source for logging. Each new model raises mIncreased, which the callers compare with 80 to
     * decide whether to pause. An empty or null input only redraws the view and leaves the contact
     * group as it is.
     */
    private void addUserProfiles(List<UserProfileObject> userProfiles, ContactSource type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51099")) {
            ipChange.ipc$dispatch("51099", new Object[]{this, userProfiles, type});
            return;
        }
        if (userProfiles != null && userProfiles.size() > 0) {
            List<BaseModel> modelList = new ArrayList<>();
            BaseModel.ModelType modelType = ModelFactory.getInstance().getModeType(mChooseMode);
            for (UserProfileObject profile : userProfiles) {
                if (profile == null) {
                    continue;
                }

                // Profiles with status 3 are never listed.
                if (profile.status == 3) {
                    continue;
                }

                // A uid is kept only if it is at least MIN_UID and at most MAX_UID. For example, a
                // uid equal to MAX_UID passes and MAX_UID + 1 is skipped. The uid <= 0 test is
                // covered by the lower bound.
                if (profile.uid <= 0 || profile.uid < MIN_UID || profile.uid > MAX_UID) {
                    continue;
                }
                profile.nick = HighlightUtil.highlightAbstract(profile.nick, mKeyWord);
                profile.alias = HighlightUtil.highlightAbstract(profile.alias, mKeyWord);
                if (type == ContactSource.OrgNameSearch) {
                    if (profile.orgInfo != null && !TextUtils.isEmpty(profile.orgInfo.orgName)) {
                        profile.orgInfo.orgName = HighlightUtil.highlightAbstract(profile.orgInfo.orgName, mKeyWord);
                    }
                }
                // extensionMap is only filled when the profile carries a non-empty extension JSON
                // string; otherwise it is left untouched.
                if(!TextUtils.isEmpty(profile.extension)){
                    profile.extensionMap = (HashMap) JSONUtils.mapFromJson(profile.extension);
                }

                // The first source to see a uid creates the model and records itself in mUidList.
                // Any later source for the same uid only tags the existing models in the else
                // branch.
                if (!mUidList.containsKey(profile.uid)) {
                    mUidList.put(profile.uid, type);
                    BaseModel model = ModelFactory.getInstance().createModelFromUserProfile(type, modelType, profile, mKeyWord);
                    model.addContactSource(type);
                    if (mQueryLog != null) {
                        model.setLogUUID(mQueryLog.getUUID());
                        model.setLogEntry(mQueryLog.getEntry());
                    }
                    model.setLogSearchType(ContactSource.getSearchLogType(type));
                    model.setLogValue(String.valueOf(profile.uid));
                    modelList.add(model);
                    ++mIncreased;
                } else {
                    // Linear scan over mDataList that adds the source to every model with this
                    // uid. The cost grows with list size times batch size.
                    for (int i = 0; i < mDataList.size(); i++) {
                        BaseModel model = mDataList.get(i);
                        if (model != null && model.getUserIdentityObject() != null
                                && model.getUserIdentityObject().uid == profile.uid) {
                            model.addContactSource(type);
                        }
                    }
                }
            }
            // New models are appended at the end, so earlier stages always keep their positions.
            // updateSearchResults then recomputes the contact group from the list's prefix.
            mDataList.addAll(modelList);
            mView.update(mDataList);
            updateSearchResults();
        } else {
            mView.update(mDataList);
        }
    }

    /**
     * Merges the held low-credibility items into an org-contact response before it is turned into
     * models. When the response is null, it is replaced with a new empty wrapper, but only if
     * items are held.
     */
    private void appendLowCredibilityContacts(OrgNodeItemWrapperObject responseWrapper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51102")) {
            ipChange.ipc$dispatch("51102", new Object[]{this, responseWrapper});
            return;
        }
        if (!lowCredibilityItems.isEmpty()) {
            SearchTraceUtils.trace("[Contact]appending low credibility contacts %d", lowCredibilityItems.size());
            if (responseWrapper == null) {
                responseWrapper = new OrgNodeItemWrapperObject();
            }
            if (responseWrapper.orgNodeItemObjectList == null) {
                responseWrapper.orgNodeItemObjectList = new ArrayList<>();
            }
            int index = -1;
            for (int i = 0; i < responseWrapper.orgNodeItemObjectList.size(); i++) {
                OrgNodeItemObject item = responseWrapper.orgNodeItemObjectList.get(i);
                if (item != null && SearchUtils.isRecallSearchResults(item.searchCallbackMode)) {
                    index = i;
                    break;
                }
            }
            // Items go in just before the first recall-mode result. For example, with results a,
            // b, r1, r2 (r1 recall), index is 2 and the list becomes a, b, held items, r1, r2. An
            // index of 0, where the recall result comes first, does not trigger the insert.
            if (index > 0) {
                responseWrapper.orgNodeItemObjectList.addAll(index, lowCredibilityItems);
                lowCredibilityItems.clear();
            }
            // If the items are still held and the org source has no more pages (mCanScrollLoadMore
            // is false), they go at the end. Otherwise they stay held for a later page or for
            // stage 11.
            if (!lowCredibilityItems.isEmpty() && !mCanScrollLoadMore) {
                responseWrapper.orgNodeItemObjectList.addAll(lowCredibilityItems);
                lowCredibilityItems.clear();
            }
        }
        if (responseWrapper != null && responseWrapper.orgNodeItemObjectList != null && responseWrapper.orgNodeItemObjectList.size() > 0) {
            addOrgContactModels(responseWrapper);
        } else {
            mView.update(mDataList);
        }
    }

    /**
     * Builds models from org search items, skipping invalid ones and uids already listed. The
     * first recall-mode result is preceded by a RecallSearchTipModel, whose index is recorded. It
     * then appends, redraws and refreshes the contact group.
     */
    private void addOrgContactModels(OrgNodeItemWrapperObject responseWrapper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51104")) {
            ipChange.ipc$dispatch("51104", new Object[]{this, responseWrapper});
            return;
        }

        BaseModel.ModelType modelType = ModelFactory.getInstance().getOrgContactModeType(mChooseMode);
        List<BaseModel> modelList = new ArrayList<>();
        for (OrgNodeItemObject item : responseWrapper.orgNodeItemObjectList) {
            if (!SearchUtils.checkDataValid(item)) {
                continue;
            }
            if (!mUidList.containsKey(item.userProfileObject.uid)) {
                BaseModel model = ModelFactory.getInstance().createModelFromOrgNodeItemObject(modelType, item, mKeyWord);
                if (mQueryLog != null) {
                    model.setLogUUID(mQueryLog.getUUID());
                    model.setLogEntry(mQueryLog.getEntry());
                }
                // recallTipIndex is the tip's future position in mDataList: the current size plus
                // the models queued before it in this batch. For example, with 12 listed and 3
                // queued, the tip lands at 15.
                if (!hasRecallTip && model.isRecallSearchResult()) {
                    hasRecallTip = true;
                    recallTipIndex = mDataList.size() + modelList.size();
                    modelList.add(new RecallSearchTipModel(mKeyWord));
                }
                model.setLogSearchType(SearchLogConsts.SearchTypeCode.ORG_CONTACT.getValue());
                modelList.add(model);
                ++mIncreased;
                // A uid of zero or less produces a model but is not recorded in mUidList, so a
                // later page could add the same item again.
                if (item.userProfileObject.uid > 0) {
                    model.setLogValue(String.valueOf(item.userProfileObject.uid));
                    mUidList.put(item.userProfileObject.uid, ContactSource.UserProfile);
                }
            } else if (mUidList.get(item.userProfileObject.uid) != ContactSource.Employee) {
                for (int i = 0; i < mDataList.size(); i++) {
                    BaseModel model = mDataList.get(i);
                    if (model != null && model.getUserIdentityObject() != null
                            && model.getUserIdentityObject().uid == item.userProfileObject.uid) {
                        if (model.getOrgNodeItemObject() == null) {
                            model.setOrgNodeItemObject(item);
                            break;
                        }
                    }
                }
            }
        }

        mDataList.addAll(modelList);
        mView.update(mDataList);
        updateSearchResults();
    }

    /**
     * Builds recommend models for push objects not yet listed, weighting each by decayed intimacy,
     * then updates the list, the recommend group and the trace log. fromTrueSearch true means
     * remote results: they keep server order and all their profiles are fetched. False means local
     * results: they are sorted and their versions are checked against the server.
     */
    private void addRecommendContacts(List<UserIntimacyPushObject> pushObjects, boolean fromTrueSearch) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51107")) {
            ipChange.ipc$dispatch("51107", new Object[]{this, pushObjects, fromTrueSearch});
            return;
        }
        if (pushObjects != null && pushObjects.size() > 0) {
            long currentTime = IMUtils.currentTime();
            List<BaseModel> modelList = new ArrayList<>();
            BaseModel.ModelType modelType = ModelFactory.getInstance().getRecommendContactModeType(mChooseMode);
            long granularity = RecommendUtils.getGranularity();
            List<Long> uidList = new ArrayList<>();
            for (UserIntimacyPushObject pushObject : pushObjects) {
                if (pushObject == null) {
                    continue;
                }
                if (pushObject.uid <= 0 || mUidList.containsKey(pushObject.uid)) {
                    continue;
                }
                mUidList.put(pushObject.uid, ContactSource.Recommend);
                uidList.add(pushObject.uid);
                BaseModel model = ModelFactory.getInstance().createModelFromUserIntimacyPushObject(modelType, pushObject, mKeyWord);
                if (mQueryLog != null) {
                    model.setLogUUID(mQueryLog.getUUID());
                    model.setLogEntry(mQueryLog.getEntry());
                }
                if (clickedContactUid == pushObject.uid) {
                    model.setLogSearchType(SearchLogConsts.SearchTypeCode.CLICKED_CONTACT.getValue());
                } else {
                    model.setLogSearchType(SearchLogConsts.SearchTypeCode.RECOMMEND_CONTACT.getValue());
                }
                model.setLogValue(String.valueOf(pushObject.uid));
                long modifyTime = pushObject.modifidTime;
                double score = pushObject.score;

                // The weight is computed from the current time, the entry's modify time,
                // weakScore, the configured granularity and the raw score. The raw score and
                // modify time are stored alongside it on the model.
                double weight = IntimacyUtils.getDecayScore(currentTime, modifyTime, weakScore, granularity, score);
                model.setModifyTime(modifyTime);
                model.setScore(score);
                model.setWeight(weight);
                modelList.add(model);
            }

            // Only local candidates are sorted with SearchResultComparator. Remote candidates keep
            // the order the server returned.
            if (!fromTrueSearch) {
                Collections.sort(modelList, new SearchResultComparator());
            }
            mDataList.addAll(modelList);
            mView.update(mDataList);
            updateRecommendGroup(modelList);
            traceRecommendResults(modelList);

            if (fromTrueSearch) {
                fetchRecommendProfiles(uidList);
            } else {
                // Maps uid to local version for every candidate except the clicked contact. The
                // server reply is compared against these versions in updateUserIntimacy.
                // Duplicated uids keep the last version seen.
                final Map<Long, Long> updateVersions = new HashMap<>();
                for (UserIntimacyPushObject pushObject : pushObjects) {
                    if (pushObject != null && pushObject.uid != clickedContactUid) {
                        updateVersions.put(pushObject.uid, pushObject.version);
                    }
                }

                if (!updateVersions.isEmpty()) {
                    ApiEventListener<List<PushUserObject>> listener = new ApiEventListener<List<PushUserObject>>() {
                        @Override
                        public void onDataReceived(List<PushUserObject> pushUserObjects) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "50241")) {
                                ipChange.ipc$dispatch("50241", new Object[]{this, pushUserObjects});
                                return;
                            }
                            // The update is only applied while the activity is active. Any
                            // exception is caught, logged and reported through a recommend alarm,
                            // so the search flow is not broken.
                            if (AndTools.isActivityActive(mActivity)) {
                                try {
                                    updateUserIntimacy(updateVersions, pushUserObjects);
                                } catch (Exception e) {
                                    Map<String, String> logData = new HashMap<>();
                                    logData.put("message", "updateUserIntimacy exception");
                                    logData.put("exception", StringUtils.getStackTraceAsString(e));
                                    SearchStatisticUtils.vipAlarmRecommend("-403", "updateUserIntimacy exception", logData);
                                    SearchTraceUtils.trace("[Contact]updateUserIntimacy exception %s ", StringUtils.getStackTraceAsString(e));
                                }
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMessage) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "50244")) {
                                ipChange.ipc$dispatch("50244", new Object[]{this, errorCode, errorMessage});
                                return;
                            }
                            SearchTraceUtils.trace("[Contact]getNewUserIntimacyPushModelData exception %s %s", errorCode, errorMessage);
                        }

                        @Override
                        public void onProgress(Object data, int progress) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "50248")) {
                                ipChange.ipc$dispatch("50248", new Object[]{this, data, Integer.valueOf(progress)});
                                return;
                            }
                        }
                    };
                    // When an activity is present, the listener is wrapped by the EVENTBUTLER
                    // artifact's newCallback with that activity before the request is sent.
                    if (mActivity != null) {
                        listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, ApiEventListener.class, mActivity);
                    }
                    SearchAPIImpl.getInstance().getNewUserIntimacyPushModelData(updateVersions, listener);
                }

                // The clicked contact was left out of the version check, so its profile is fetched
                // here instead. fetchRecommendProfiles then also loads its extension.
                if (clickedContactUid > 0) {
                    List<Long> uids = new ArrayList<>();
                    uids.add(clickedContactUid);
                    fetchRecommendProfiles(uids);
                }
            }
        } else {
            // With no candidates, the view and the current recommend group are still redrawn so
            // that earlier results show.
            mView.update(mDataList);
            if (mView instanceof ContactSearchContract.View) {
                ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.RECOMMEND, recommendModels);
            }
        }
    }

    /**
     * Searches the local user index at mOffset with pages of 100 and keeps only users who are
     * peers of the current user's single chats (see conversationPeerIds). When that source runs
     * out, it hands control to the org-contact stage, 4.
     */
    private void searchUserContacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51115")) {
            ipChange.ipc$dispatch("51115", new Object[]{this});
            return;
        }
        final String keyword = mKeyWord;
        final long startTime = System.currentTimeMillis();
        SearchTaskListener searchTaskListener = new SearchTaskListener() {
            @Override
            public void onNewDataCome(String taskType, List<Map<String, String>> datas) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50931")) {
                    ipChange.ipc$dispatch("50931", new Object[]{this, taskType, datas});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.CONTACT.getValue(),
                        datas == null ? 0 : datas.size(),
                        System.currentTimeMillis() - startTime, false);

                if (!mView.isActive()) {
                    return;
                }

                if (!"task_user".equals(taskType)) {
                    return;
                }

                if (!SearchUtils.isValid(keyword, mKeyWord)) {
                    return;
                }

                // Paging rule shared by the local sources: a page shorter than 100 means the
                // source is exhausted, so loadStep moves on and mOffset returns to 0. A full page
                // of 100 advances mOffset by 100 and leaves loadStep unchanged, so the next
                // onLoadByPage fetches the following page.
                if (datas == null || datas.size() < 100) {
                    loadStep = 4;
                    mOffset = 0;
                } else {
                    mOffset += 100;
                }

                // keep only users who have a single chat with the current user
                if (datas != null) {
                    Iterator<Map<String, String>> iterator = datas.iterator();
                    long currentUid = UserEngine.getInstance().getCurrentUid();
                    while (iterator.hasNext()) {
                        Map<String, String> map = iterator.next();
                        if (map == null) {
                            continue;
                        }
                        long uid = ConvertVoUtil.toLong(map.get("uid"));
                        // A row survives only if its uid is positive, in conversationPeerIds and
                        // not the current user. Every other row, including a null map, is removed
                        // from the list before it is converted.
                        if (uid > 0 && conversationPeerIds.contains(uid) && currentUid != uid) {
                            continue;
                        }
                        iterator.remove();
                    }
                }

                addUserProfilesFromMaps(datas, ContactSource.NonRelationO2O);
                SearchTraceUtils.trace("[Contact]doSearchNonRelationContacts %d %d %d",
                        mOffset, mIncreased, loadStep);
                // Once more than 80 models have been added since the last pause, the counter
                // resets and loading is dismissed instead of continuing. With 80 or fewer, the
                // next stage or page starts right away.
                if (mIncreased > 80) {
                    mIncreased = 0;
                    dismissLoading();
                } else {
                    onLoadByPage();
                }
            }

            @Override
            public void canLoadMore(boolean b) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50924")) {
                    ipChange.ipc$dispatch("50924", new Object[]{this, Boolean.valueOf(b)});
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> taskResults) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50929")) {
                    ipChange.ipc$dispatch("50929", new Object[]{this, taskResults});
                }
            }
        };

        SearchHelper.searchUser(mOffset, 100,
                mKeyWord, searchTaskListener);
    }

    /**
     * Recomputes the contact group as the first slots of mDataList, minus the recall tip, and
     * pushes it to the view. It does nothing once contactModels already holds the target count, so
     * later batches do not reshuffle it.
     */
    private void updateContactGroup() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51118")) {
            ipChange.ipc$dispatch("51118", new Object[]{this});
            return;
        }
        // The target is the recommend group size plus 3 + 1, and one more when a recall tip
        // exists. For example, a group size of 3 gives 7, or 8 with a tip. Because recommend
        // models are appended to mDataList first, the prefix reserves room for them.
        int contactGroupSize = SearchConsts.getRecommendGroupSize(mActivity) + 3 + 1;
        if (hasRecallTip) {
            ++contactGroupSize;
        }
        if (contactModels.size() < contactGroupSize) {
            contactModels.clear();
            List<BaseModel> modelList = new ArrayList<>(mDataList.subList(0, Math.min(contactGroupSize, mDataList.size())));
            // The tip is removed only when it actually falls inside the prefix. For example, with
            // a target of 8 and the tip at index 5, the 8 copied models become 7 contacts.
            if (recallTipIndex >= 0 && recallTipIndex < modelList.size() && modelList.get(recallTipIndex) instanceof RecallSearchTipModel) {
                modelList.remove(recallTipIndex);
            }
            contactModels.addAll(modelList);
            if (mView instanceof ContactSearchContract.View) {
                ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.CONTACT, contactModels);
            }
        }
    }

    /**
     * Refreshes the contact group, first letting the assure feature filter mDataList when its area
     * is open and the search is permitted. If the area is closed, no assure presenter exists, or
     * the snapshot is empty, it falls back to a plain updateContactGroup.
     */
    private void updateContactsWithAssure() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51121")) {
            ipChange.ipc$dispatch("51121", new Object[]{this});
            return;
        }
        if (!SearchInterface.getInterfaceImpl().isAssureAreaOpen() || !ContactDetailSearchFragment.isCurrentSearchPermited(mActivity)) {
            updateContactGroup();
            return;
        }

        IAssureSearchPresenter assureSearchPresenter = AssureSearchPresenterFactory.getAssureSearchPresenter();
        if (assureSearchPresenter == null) {
            updateContactGroup();
            return;
        }

        ISupplyListener<Collection<AssureModel>> listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ISupplyListener<Collection<AssureModel>>() {
            @Override
            public void onGetResult(@Nullable Collection<AssureModel> data) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50570")) {
                    ipChange.ipc$dispatch("50570", new Object[]{this, data});
                    return;
                }
                if (Lists.isNullOrEmpty(data)) {
                    updateContactGroup();
                    return;
                }
                // AssureHeaderPresenter.filterFromAssureModels is given mDataList and the snapshot
                // before the group is rebuilt, so the group is built from the filtered list.
                AssureHeaderPresenter.filterFromAssureModels(mDataList, data);
                updateContactGroup();
            }
        }, ISupplyListener.class, mActivity);
        assureSearchPresenter.getSnapshot(mKeyWord, listener);
    }

    /**
     * Fetches full profiles for the given uids and attaches them to matching recommend models. If
     * the clicked contact is among them, it goes on to load that contact's extension; otherwise it
     * redraws. An empty or null uid list sends no request.
     */
    private void fetchRecommendProfiles(List<Long> uidList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51193")) {
            ipChange.ipc$dispatch("51193", new Object[]{this, uidList});
            return;
        }

        if (uidList != null && uidList.size() > 0) {
            ApiEventListener<List<UserProfileObject>> profileListener = new ApiEventListener<List<UserProfileObject>>() {
                @Override
                public void onDataReceived(List<UserProfileObject> list) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50264")) {
                        ipChange.ipc$dispatch("50264", new Object[]{this, list});
                        return;
                    }
                    if (mActivity == null || mActivity.isDestroyed() || list == null || list.size() <= 0) {
                        return;
                    }
                    // Index by uid. Profiles with uid 0 are skipped, and a duplicated uid keeps
                    // the last profile.
                    HashMap<Long, UserProfileObject> map = new HashMap<>();
                    for (UserProfileObject profile : list) {
                        if (profile != null && profile.uid != 0) {
                            map.put(profile.uid, profile);
                        }
                    }
                    UserIntimacyPushObject clickedPushObject = null;
                    if (recommendModels != null && recommendModels.size() > 0) {
                        for (BaseModel model : recommendModels) {
                            if (model != null && model instanceof RecommendContactModel) {
                                RecommendContactModel contactModel = ((RecommendContactModel) model);
                                long uid = contactModel.getUid();
                                if (uid > 0 && map.containsKey(uid)) {
                                    contactModel.setUserProfileObject(map.get(uid));
                                }
                                if (clickedContactUid > 0 && clickedContactUid == uid) {
                                    clickedPushObject = contactModel.getUserIntimacyPushObject();
                                }
                            }
                        }
                    }
                    // fillRecommendUserExtension redraws when its own request finishes, so only
                    // one of the two paths redraws here.
                    if (clickedPushObject != null) {
                        fillRecommendUserExtension(clickedPushObject);
                    } else {
                        mView.update(mDataList);
                        if (mView instanceof ContactSearchContract.View) {
                            ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.RECOMMEND, recommendModels);
                        }
                    }

                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50270")) {
                        ipChange.ipc$dispatch("50270", new Object[]{this, errorCode, errorMessage});
                        return;
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50275")) {
                        ipChange.ipc$dispatch("50275", new Object[]{this, data, Integer.valueOf(progress)});
                        return;
                    }
                }
            };
            if (mActivity != null) {
                profileListener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(profileListener, ApiEventListener.class, mActivity);
            }
            ContactInterface.getInterfaceImpl().getUserProfileList(uidList, profileListener);
        }
    }

    /**
     * Copies the query log's UUID and keyword into SearchLogManager. The remote org stage and the
     * path that skips click history call it; it needs a non-null mQueryLog.
     */
    private void setSearchLogIdentity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51194")) {
            ipChange.ipc$dispatch("51194", new Object[]{this});
            return;
        }
        SearchLogManager.getInstance().setHid(mQueryLog.getUUID());
        SearchLogManager.getInstance().setKeyWord(mQueryLog.getKeyword());
    }

    /**
     * Full search needs the fullSearchEnabled flag, which only kind flag bit 1 sets, and no block
     * from the view.
     */
    private boolean isFullSearchAllowed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51197")) {
            return ((Boolean) ipChange.ipc$dispatch("51197", new Object[]{this})).booleanValue();
        }
        return fullSearchEnabled && !blockSearchUnion;
    }

    /**
     * Remote org search also needs a network connection. When any condition fails, stage 4 jumps
     * to stage 11.
     */
    private boolean isRemoteSearchAllowed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51198")) {
            return ((Boolean) ipChange.ipc$dispatch("51198", new Object[]{this})).booleanValue();
        }
        return remoteSearchEnabled && isNetworkConnected() && !blockSearchUnion;
    }

    /**
     * Records the final contact count, mDataList.size() including any recall tip, under the query
     * UUID and keyword. onLoadByPage calls it when it reaches stage 11.
     */
    private void markContactSearchResult() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51202")) {
            ipChange.ipc$dispatch("51202", new Object[]{this});
            return;
        }
        SearchContentType contentType = SearchContentType.CONTACT;
        SearchResultBean resultBean = new SearchResultBean(mQueryLog.getUUID(), mDataList.size(), mKeyWord, contentType.getType());
        SearchLogManager.getInstance().markSearchResult(contentType.getType(), resultBean);
    }

    /**
     * Handles the alias-index answer of a recommend round. It counts the source as answered,
     * parses openId values as uids, looks up local recommend entries for them and copies each
     * row's alias onto the matching entry. A result of 100 rows or more means more pages may
     * exist. For example, 100 rows sets hasMoreWukongUsers to true and 99 rows sets it to false.
     */
    private void collectWukongUserIntimacy(List<Map<String, String>> datas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51230")) {
            ipChange.ipc$dispatch("51230", new Object[]{this, datas});
            return;
        }
        // The counter is raised before the null check, so a failed or empty source still counts
        // toward the two answers the round waits for.
        ++completedSourceCount;
        if (datas == null) {
            hasMoreWukongUsers = false;
            return;
        }
        hasMoreWukongUsers = datas.size() >= 100;
        List<Long> uidList = new ArrayList<>();
        Map<Long, String> aliasMap = new HashMap<>();
        for (Map<String, String> data : datas) {
            if (data == null) {
                continue;
            }
            Long uid;
            try {
                uid = Long.valueOf(data.get("openId"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                continue;
            }
            if (ConvertVoUtil.convertLong(uid) <= 0) {
                continue;
            }
            uidList.add(uid);
            String alias = data.get("alias");
            if (!TextUtils.isEmpty(alias)) {
                aliasMap.put(uid, alias);
            }
        }
        if (uidList.size() <= 0) {
            return;
        }
        // Only uids that have a local recommend entry become candidates. Matched rows without an
        // alias get a null alias from the map.
        List<UserIntimacyPushObject> pushObjects = new UserRecommendSourceImpl().queryList(uidList);
        if (pushObjects == null) {
            return;
        }
        for (UserIntimacyPushObject pushObject : pushObjects) {
            if (pushObject == null || pushObject.uid <= 0) {
                continue;
            }
            pushObject.alias = aliasMap.get(pushObject.uid);
            recommendPushObjects.add(pushObject);
        }
    }

    /**
     * Handles the local recommend-index answer of a round. It counts the source as answered, sets
     * hasMoreRecommend from whether 100 or more rows arrived, and adds every row that converts to
     * an entry with a positive uid.
     */
    private void collectRecommendIntimacy(List<Map<String, String>> datas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51234")) {
            ipChange.ipc$dispatch("51234", new Object[]{this, datas});
            return;
        }
        ++completedSourceCount;
        if (datas == null) {
            hasMoreRecommend = false;
            return;
        }
        hasMoreRecommend = datas.size() >= 100;

        for (Map<String, String> data : datas) {
            if (data == null) {
                continue;
            }
            UserIntimacyPushObject object = UserRecommendEntry.fromMap(data);
            if (object != null && object.uid > 0) {
                recommendPushObjects.add(object);
            }
        }
    }

    /**
     * Converts remote recommend items into push objects scored at MAX_SCORE and stores all of them
     * in RecommendCache. Items at or above lowCredibilityThreshold become candidates right away;
     * lower ones are held back to be mixed into the org-contact results.
     */
    private void cacheRecommendUsers(OrgNodeItemWrapperObject wrapperObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51237")) {
            ipChange.ipc$dispatch("51237", new Object[]{this, wrapperObject});
            return;
        }
        if (wrapperObject != null && wrapperObject.orgNodeItemObjectList != null && wrapperObject.orgNodeItemObjectList.size() > 0) {
            SearchTraceUtils.trace("[Contact]lowCredibilityThreshold %f", (float) lowCredibilityThreshold);
            List<UserIntimacyPushObject> pushObjects = new ArrayList<>();
            for (OrgNodeItemObject item : wrapperObject.orgNodeItemObjectList) {
                if (!SearchUtils.checkDataValid(item)) {
                    continue;
                }
                UserIntimacyPushObject pushObject = UserIntimacyPushObject.fromOrgNodeItemObject(item, (int) BaseIntimacyPushObject.MAX_SCORE);
                if (pushObject == null || pushObject.uid <= 0) {
                    continue;
                }
                pushObjects.add(pushObject);
                // For example, with an item at 0.5 and another at 0.9, both are cached, the first
                // is held in lowCredibilityItems and only the second is recommended.
                if (item.searchCredibility < lowCredibilityThreshold) {
                    lowCredibilityItems.add(item);
                } else {
                    recommendPushObjects.add(pushObject);
                }
            }
            if (!pushObjects.isEmpty()) {
                RecommendCache.getInstance().addUserList(pushObjects);
            }
        }
    }

    /**
     * Searches the alias index at mOffset with pages of 100 under task type "wukong_user". Results
     * become alias models, and the stage moves to common contacts, 1, when the source runs out.
     */
    private void searchByAlias() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51243")) {
            ipChange.ipc$dispatch("51243", new Object[]{this});
            return;
        }

        final String keyword = mKeyWord;
        final long startTime = System.currentTimeMillis();

        SearchTaskListener searchTaskListener = new SearchTaskListener() {
            @Override
            public void onNewDataCome(String s, List<Map<String, String>> maps) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50673")) {
                    ipChange.ipc$dispatch("50673", new Object[]{this, s, maps});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.ALIAS.getValue(),
                        maps == null ? 0 : maps.size(),
                        System.currentTimeMillis() - startTime, false);

                if (!mView.isActive()) {
                    return;
                }

                if (!"wukong_user".equals(s)) {
                    SearchTraceUtils.trace("[Contact]searchAlias not wukong");
                    return;
                }

                if (!SearchUtils.isValid(keyword, mKeyWord)) {
                    return;
                }

                // When the alias source is exhausted, loadStep becomes 1 (common contacts). A full
                // page keeps the stage and advances mOffset by 100.
                if (maps == null || maps.size() < 100) {
                    loadStep = 1;
                    mOffset = 0;
                } else {
                    mOffset += 100;
                }
                addAliasModels(maps);
                SearchTraceUtils.trace("[Contact]searchAlias %d %d %d", mOffset, mIncreased, loadStep);
                if (mIncreased > 80) {
                    mIncreased = 0;
                    dismissLoading();
                } else {
                    onLoadByPage();
                }
            }

            @Override
            public void canLoadMore(boolean b) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50624")) {
                    ipChange.ipc$dispatch("50624", new Object[]{this, Boolean.valueOf(b)});
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> map) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50630")) {
                    ipChange.ipc$dispatch("50630", new Object[]{this, map});
                }
            }
        };
        SearchHelper.searchWukongUser(mOffset, 100,
                mKeyWord, searchTaskListener);

    }

    /**
     * Starts a keyword's recommend pass. It clears earlier candidates and the clicked uid, then
     * seeds the candidate list with the contact clicked for this keyword, if history has one, and
     * moves on to stage 7 right away.
     */
    private void searchClickHistory() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51244")) {
            ipChange.ipc$dispatch("51244", new Object[]{this});
            return;
        }
        // This is where candidates are reset when click history is on. searchRecommendContacts
        // only clears them itself when click history is off, so the seeded entry survives into the
        // recommend round.
        recommendPushObjects.clear();
        clickedContactUid = -1;
        long startTime = System.currentTimeMillis();
        SearchHistoryManager.HistoryItem clickHistory = SearchHistoryManager.getInstance().getClickHistory(mKeyWord);
        if (clickHistory != null && clickHistory.isContactClickHistory()) {
            SearchStatisticUtils.commitQueryLog(mQueryLog, SearchLogConsts.SearchTypeCode.CLICKED_CONTACT.getValue(), 1,
                    System.currentTimeMillis() - startTime, false);
            recommendPushObjects.add(clickHistory.userIntimacyPushObject);
            clickedContactUid = clickHistory.userIntimacyPushObject.uid;
            SearchTraceUtils.trace("[Contact]found click history");
        }
        loadStep = 7;
        onLoadByPage();
    }

    /**
     * Searches common contacts at mOffset with pages of 100 under task type "common_contact". When
     * the source runs out, the stage moves to friends, 2.
     */
    private void searchCommonContacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51246")) {
            ipChange.ipc$dispatch("51246", new Object[]{this});
            return;
        }
        final String keyword = mKeyWord;
        final long startTime = System.currentTimeMillis();

        SearchTaskListener searchTaskListener = new SearchTaskListener() {
            @Override
            public void onNewDataCome(String s, List<Map<String, String>> datas) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50713")) {
                    ipChange.ipc$dispatch("50713", new Object[]{this, s, datas});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.COMMON_CONTACT.getValue(),
                        datas == null ? 0 : datas.size(),
                        System.currentTimeMillis() - startTime, false);

                if (!mView.isActive()) {
                    return;
                }

                if (!"common_contact".equals(s)) {
                    return;
                }

                if (!SearchUtils.isValid(keyword, mKeyWord)) {
                    return;
                }

                // An exhausted source moves loadStep to 2. A full page of 100 stays on this stage
                // with mOffset advanced.
                if (datas == null || datas.size() < 100) {
                    loadStep = 2;
                    mOffset = 0;
                } else {
                    mOffset += 100;
                }
                addUserProfilesFromMaps(datas, ContactSource.CommonContact);
                SearchTraceUtils.trace("[Contact]searchCommonContacts %d %d %d", mOffset, mIncreased, loadStep);
                if (mIncreased > 80) {
                    mIncreased = 0;
                    dismissLoading();
                } else {
                    onLoadByPage();
                }

            }

            @Override
            public void canLoadMore(boolean b) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50684")) {
                    ipChange.ipc$dispatch("50684", new Object[]{this, Boolean.valueOf(b)});
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> map) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50689")) {
                    ipChange.ipc$dispatch("50689", new Object[]{this, map});
                }
            }
        };

        SearchHelper.searchCommonContact(mOffset, 100,
                mKeyWord, searchTaskListener);
    }

    /**
     * Searches friends at mOffset with pages of 100 under task type "friend". When the source runs
     * out, the stage moves to friends by org name, 12.
     */
    private void searchFriends() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51247")) {
            ipChange.ipc$dispatch("51247", new Object[]{this});
            return;
        }
        final String keyword = mKeyWord;
        final long startTime = System.currentTimeMillis();

        SearchTaskListener searchTaskListener = new SearchTaskListener() {
            @Override
            public void onNewDataCome(String s, List<Map<String, String>> datas) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50779")) {
                    ipChange.ipc$dispatch("50779", new Object[]{this, s, datas});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.FRIEND.getValue(),
                        datas == null ? 0 : datas.size(),
                        System.currentTimeMillis() - startTime, false);

                if (!mView.isActive()) {
                    return;
                }

                if (!"friend".equals(s)) {
                    return;
                }

                if (!SearchUtils.isValid(keyword, mKeyWord)) {
                    return;
                }

                // For example, 37 rows means the source is exhausted, so loadStep becomes 12 and
                // mOffset 0. If mIncreased is then 50, which is not above 80, stage 12 starts at
                // once.
                if (datas == null || datas.size() < 100) {
                    loadStep = 12;
                    mOffset = 0;
                } else {
                    mOffset += 100;
                }
                addUserProfilesFromMaps(datas, ContactSource.Friend);
                SearchTraceUtils.trace("[Contact]searchFriends %d %d %d", mOffset, mIncreased, loadStep);
                if (mIncreased > 80) {
                    mIncreased = 0;
                    dismissLoading();
                } else {
                    onLoadByPage();
                }

            }

            @Override
            public void canLoadMore(boolean b) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50725")) {
                    ipChange.ipc$dispatch("50725", new Object[]{this, Boolean.valueOf(b)});
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> map) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50730")) {
                    ipChange.ipc$dispatch("50730", new Object[]{this, map});
                }
            }
        };

        SearchHelper.searchFriend(mOffset, 100,
                mKeyWord, searchTaskListener);
    }

    /**
     * Searches friends whose organization name matches, at mOffset with pages of 100, tagging them
     * OrgNameSearch so the org name is highlighted too. When the source runs out, the stage moves
     * to full search, 9.
     */
    private void searchFriendsByOrgName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51249")) {
            ipChange.ipc$dispatch("51249", new Object[]{this});
            return;
        }
        final String keyword = mKeyWord;
        final long startTime = System.currentTimeMillis();
        SearchTaskListener searchTaskListener = new SearchTaskListener() {
            @Override
            public void onNewDataCome(String s, List<Map<String, String>> datas) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50893")) {
                    ipChange.ipc$dispatch("50893", new Object[]{this, s, datas});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.FRIEND_ORG_NAME.getValue(),
                        datas == null ? 0 : datas.size(),
                        System.currentTimeMillis() - startTime, false);

                if (!mView.isActive()) {
                    return;
                }

                if (!"friend_org_name".equals(s)) {
                    return;
                }

                if (!SearchUtils.isValid(keyword, mKeyWord)) {
                    return;
                }

                if (datas == null || datas.size() < 100) {
                    loadStep = 9;
                    mOffset = 0;
                } else {
                    mOffset += 100;
                }
                addUserProfilesFromMaps(datas, ContactSource.OrgNameSearch);
                SearchTraceUtils.trace("[Contact]searchFriendsByOrgName %d %d %d", mOffset, mIncreased, loadStep);
                if (mIncreased > 80) {
                    mIncreased = 0;
                    dismissLoading();
                } else {
                    onLoadByPage();
                }
            }

            @Override
            public void canLoadMore(boolean b) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50782")) {
                    ipChange.ipc$dispatch("50782", new Object[]{this, Boolean.valueOf(b)});
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> map) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50783")) {
                    ipChange.ipc$dispatch("50783", new Object[]{this, map});
                }
            }
        };

        SearchHelper.searchFriendOrgName(mOffset, 100, mKeyWord, searchTaskListener);
    }

    /**
     * Makes sure the single-chat peer set exists before searchUserContacts runs. When it is empty,
     * conversations are listed first; when it is already filled (a later page), the search runs
     * directly.
     */
    private void searchNonRelationByConversations() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51250")) {
            ipChange.ipc$dispatch("51250", new Object[]{this});
            return;
        }
        if (conversationPeerIds.isEmpty()) {
            ApiEventListener<List<Conversation>> conversationsListen = new ApiEventListener<List<Conversation>>() {
                @Override
                public void onDataReceived(List<Conversation> conversations) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50901")) {
                        ipChange.ipc$dispatch("50901", new Object[]{this, conversations});
                        return;
                    }

                    if (!mView.isActive()) {
                        return;
                    }

                    // With no conversations, the user search is skipped and the pipeline continues
                    // at org contacts, 4. An exception takes the same path.
                    if (conversations == null || conversations.isEmpty()) {
                        SearchTraceUtils.trace("[Contact]conversations empty");
                        loadStep = 4;
                        onLoadByPage();
                        return;
                    }
                    long peerId;
                    for (Conversation conversation : conversations) {
                        // Only conversations in NORMAL status, of type 1 and with tag 0, 4 or 9
                        // contribute a peer uid.
                        if (conversation == null || conversation.status() != Conversation.ConversationStatus.NORMAL) {
                            continue;
                        }
                        if (conversation.type() != 1) {
                            continue;
                        }

                        if (conversation.tag() == 0L || conversation.tag() == 4L
                                || conversation.tag() == 9L) {
                            peerId = conversation.getPeerId();
                            conversationPeerIds.add(peerId);
                        }
                    }
                    // If no conversation qualified, the peer set stays empty, searchUserContacts
                    // filters out every row, and the next page lists conversations again.
                    searchUserContacts();
                }

                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50907")) {
                        ipChange.ipc$dispatch("50907", new Object[]{this, s, s1});
                        return;
                    }
                    SearchTraceUtils.trace(StringUtils.getAppendString("searchNonRelationContacts exception", s, s1));
                    if (!mView.isActive()) {
                        return;
                    }
                    loadStep = 4;
                    onLoadByPage();
                }

                @Override
                public void onProgress(Object o, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50911")) {
                        ipChange.ipc$dispatch("50911", new Object[]{this, o, Integer.valueOf(i)});
                        return;
                    }

                }
            };
            ApiEventListener<List<Conversation>> listener = conversationsListen;
            if (mActivity != null) {
                listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, ApiEventListener.class, mActivity);
            }
            IMInterface.getInterfaceImpl().listConversation(1, listener);
            SearchTraceUtils.trace("[Contact]listConversations");
        } else {
            searchUserContacts();
        }
    }

    /**
     * Searches org contacts within the chosen organization, or with -1 when none is chosen.
     */
    private void searchOrgContacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51253")) {
            ipChange.ipc$dispatch("51253", new Object[]{this});
            return;
        }
        searchOrgContactsByOid(mChooseOid <= 0 ? -1L : mChooseOid);
    }

    /**
     * Runs one cursor page of the remote org search, 100 per page, for the given org and
     * department. It merges held low-credibility items into the response and continues the
     * pipeline. When no more pages remain, the stage becomes 11.
     */
    private void searchOrgContactsByOid(long oid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51255")) {
            ipChange.ipc$dispatch("51255", new Object[]{this, Long.valueOf(oid)});
            return;
        }
        final String keyword = mKeyWord;
        ApiEventListener2<OrgContactObjectList> listener2 = new ApiEventListener2<OrgContactObjectList>() {
            @Override
            public void onDataReceived(OrgContactObjectList orgContactList) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50946")) {
                    ipChange.ipc$dispatch("50946", new Object[]{this, orgContactList});
                    return;
                }
                try {
                    OrgNodeItemWrapperObject wrapperObject = OrgContactObjectList.toOrgNodeItemWrappedObject(orgContactList);

                    if (!mView.isActive()) {
                        dismissLoading();
                        return;
                    }

                    if (!SearchUtils.isValid(keyword, mKeyWord)) {
                        dismissLoading();
                        return;
                    }

                    // mCanScrollLoadMore must be cleared before appendLowCredibilityContacts runs,
                    // so that on the last page any held items still not placed are appended at the
                    // end instead of waiting.
                    if (wrapperObject == null || !wrapperObject.hasMore) {
                        loadStep = 11;
                        mOffset = 0;
                        nextCursor = "0";
                        mCanScrollLoadMore = false;
                    } else {
                        mOffset += 100;
                        nextCursor = wrapperObject.nextCursor;
                    }

                    appendLowCredibilityContacts(wrapperObject);
                    SearchTraceUtils.trace("[Contact]searchPartyContacts %d %d %d", mOffset, mIncreased, loadStep);
                    onLoadByPage();
                } catch (Exception e) {
                    SearchTraceUtils.traceException("searchPartyContacts", mKeyWord, mQueryLog != null ? mQueryLog.getUUID() : "", e);
                }
            }

            @Override
            public void onException(String s, String s1) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50958")) {
                    ipChange.ipc$dispatch("50958", new Object[]{this, s, s1});
                    return;
                }

                Map<String, String> errorInfo = new HashMap<>();
                errorInfo.put("code", s);
                errorInfo.put("message", String.format("searchPartyContacts: %s", s1));
                errorInfo.put("type", SearchLogConsts.SearchTypeCode.ORG_CONTACT.getValue());
                SearchStatisticUtils.vipAlarmSearch(errorInfo);
                SearchTraceUtils.trace("[Contact]searchPartyContacts exception %s %s", s, s1);
                if (!mView.isActive()) {
                    return;
                }
                // A remote failure is reported as an alarm and ends loading without moving on to
                // stage 11.
                dismissLoading();
            }

            @Override
            public void onLocalException(String s, String s1) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50962")) {
                    ipChange.ipc$dispatch("50962", new Object[]{this, s, s1});
                    return;
                }

                if (!mView.isActive()) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50971")) {
                    ipChange.ipc$dispatch("50971", new Object[]{this, o, Integer.valueOf(i)});
                    return;
                }
            }
        };

        // A filter set through setFilterObject is used as given. Otherwise one with appId
        // "sys.callback.visible" is created once and reused for later pages.
        if (filterObject == null) {
            filterObject = new FilterObject();
            filterObject.appId = "sys.callback.visible";
        }
        long depId = mDepId <= 0 ? -1L : mDepId;
        StudyApiImpl.getInstance().searchContactUnion(
                mQueryLog.getUUID(),
                mKeyWord, oid,
                depId, nextCursor,
                100,
                filterObject,
                listener2);
    }

    /**
     * Runs one round of local recommendations. It queries the alias index and the recommend index
     * with the same listener, waits until both have answered, then adds candidates and chooses the
     * next step: another page, a remote recommend search, or the alias stage, 0.
     */
    private void searchRecommendContacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51258")) {
            ipChange.ipc$dispatch("51258", new Object[]{this});
            return;
        }

        final String keyword = mKeyWord;
        final long startTime = System.currentTimeMillis();

        // Both more-flags start true and the answer counter at 0 each round, so a round never
        // finishes early from stale state.
        completedSourceCount = 0;
        hasMoreRecommend = true;
        hasMoreWukongUsers = true;
        if (!enableClickHistory) {
            recommendPushObjects.clear();
        }

        SearchTaskListener searchTaskListener = new SearchTaskListener() {
            @Override
            public void onNewDataCome(final String s, final List<Map<String, String>> datas) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50229")) {
                    ipChange.ipc$dispatch("50229", new Object[]{this, s, datas});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.RECOMMEND_CONTACT.getValue(),
                        datas == null ? 0 : datas.size(),
                        System.currentTimeMillis() - startTime, false);

                if (!mView.isActive()) {
                    return;
                }

                if (!SearchUtils.isValid(keyword, mKeyWord)) {
                    return;
                }

                // Each answer is handled on a new thread. Collection and counting happen under the
                // presenter's lock, so the two answers cannot both see the counter below two.
                AndTools.createThread(ContactSearchPresenter.class.getSimpleName()).start(new Runnable() {
                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50197")) {
                            ipChange.ipc$dispatch("50197", new Object[]{this});
                            return;
                        }

                        boolean bothAnswered;
                        synchronized (ContactSearchPresenter.this) {
                            if ("wukong_user".equals(s)) {
                                collectWukongUserIntimacy(datas);
                            } else if ("task_recommend_contact".equals(s)) {
                                collectRecommendIntimacy(datas);
                            }
                            // Only the answer that brings the count to exactly 2 goes on, so the
                            // round's results are added once.
                            bothAnswered = completedSourceCount == 2;
                        }

                        // both sources have answered
                        if (bothAnswered) {
                            if (!recommendPushObjects.isEmpty()) {
                                addRecommendContacts(recommendPushObjects, false);
                                SearchTraceUtils.trace("[Contact]searchRecommendContacts %d %d %d", mOffset, recommendPushObjects.size(), loadStep);
                            }
                            // If either source returned a full page, mOffset grows by 100 and
                            // loadStep stays 7, so the next onLoadByPage runs another round.
                            if (hasMoreRecommend || hasMoreWukongUsers) {
                                mOffset += 100;
                            } else {
                                // Remote recommendations are used when nothing was found locally,
                                // or when the only candidate is the clicked contact. For example,
                                // a clicked uid above 0 with a list of size 1 goes remote.
                                if (recommendPushObjects.isEmpty() || (clickedContactUid > 0 && recommendPushObjects.size() == 1)) {
                                    SearchTraceUtils.trace("[Contact]Empty contact recommends, remote search");
                                    searchRemoteRecommendContacts();
                                    return;
                                } else {
                                    loadStep = 0;
                                    mOffset = 0;
                                }
                            }
                            if (mIncreased > 80) {
                                mIncreased = 0;
                                dismissLoading();
                            } else {
                                onLoadByPage();
                            }
                        }
                    }
                });
            }

            @Override
            public void canLoadMore(boolean b) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50219")) {
                    ipChange.ipc$dispatch("50219", new Object[]{this, Boolean.valueOf(b)});
                }
            }

            @Override
            public void onAllDataCome(Map<String, List<Map<String, String>>> map) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50225")) {
                    ipChange.ipc$dispatch("50225", new Object[]{this, map});
                }
            }
        };

        SearchHelper.searchWukongUser(mOffset, 100, mKeyWord, searchTaskListener);
        SearchHelper.searchRecommendContact(mOffset, 100, mKeyWord, searchTaskListener);
    }

    /**
     * Fetches recommendations from the remote union search with its own "sys.recommend.visible"
     * filter, using the shared cursor. Offline it shows what exists and goes to the alias stage,
     * 0. Online it filters, caches and adds the results, then pages or moves to stage 0.
     */
    private void searchRemoteRecommendContacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51261")) {
            ipChange.ipc$dispatch("51261", new Object[]{this});
            return;
        }
        if (!isNetworkConnected()) {
            addRecommendContacts(null, false);
            loadStep = 0;
            onLoadByPage();
            return;
        }
        final ApiEventListener2<OrgNodeItemWrapperObject> listen2 = new ApiEventListener2<OrgNodeItemWrapperObject>() {
            @Override
            public void onDataReceived(OrgNodeItemWrapperObject wrapperObject) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50581")) {
                    ipChange.ipc$dispatch("50581", new Object[]{this, wrapperObject});
                    return;
                }
                SearchStatisticUtils.commitQueryLog(mQueryLog,
                        SearchLogConsts.SearchTypeCode.RECOMMEND_CONTACT.getValue(),
                        wrapperObject == null || wrapperObject.orgNodeItemObjectList == null ? 0 : wrapperObject.orgNodeItemObjectList.size(),
                        wrapperObject == null ? null : wrapperObject.logMap,
                        true);

                if (!mView.isActive()) {
                    return;
                }
                if (wrapperObject != null && wrapperObject.orgNodeItemObjectList != null) {
                    Iterator<OrgNodeItemObject> iterator = wrapperObject.orgNodeItemObjectList.iterator();
                    while (iterator.hasNext()) {
                        OrgNodeItemObject item = iterator.next();
                        // Items whose employee uid lies outside MIN_UID..MAX_UID are removed
                        // before caching. Items without an employee object are kept.
                        if (item != null && item.employeeObject != null) {
                            if (item.employeeObject.uid < MIN_UID || item.employeeObject.uid > MAX_UID) {
                                SearchTraceUtils.trace("searchRemoteRecommendContact remove:" + item.employeeObject.uid);
                                iterator.remove();
                            }
                        }
                    }
                }

                // Caching must come first: it appends the credible remote items to
                // recommendPushObjects, which is then passed to addRecommendContacts. Items listed
                // earlier are skipped through mUidList.
                cacheRecommendUsers(wrapperObject);
                addRecommendContacts(recommendPushObjects, true);

                // A remote page with more results only advances mOffset and nextCursor and leaves
                // loadStep unchanged at 7, so the next onLoadByPage goes through
                // searchRecommendContacts.
                if (wrapperObject == null || !wrapperObject.hasMore) {
                    loadStep = 0;
                    mOffset = 0;
                    nextCursor = "0";
                } else {
                    mOffset += 100;
                    nextCursor = wrapperObject.nextCursor;
                }
                SearchTraceUtils.trace("[Contact]searchRemoteRecommendContact %d %d %d", mOffset, mIncreased, loadStep);
                if (mIncreased > 80) {
                    mIncreased = 0;
                    dismissLoading();
                } else {
                    onLoadByPage();
                }
            }

            @Override
            public void onException(String s, String s1) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50590")) {
                    ipChange.ipc$dispatch("50590", new Object[]{this, s, s1});
                    return;
                }
                Map<String, String> errorInfo = new HashMap<>();
                errorInfo.put("code", s);
                errorInfo.put("message", String.format("searchRemoteRecommendContact: %s", s1));
                errorInfo.put("type", SearchLogConsts.SearchTypeCode.RECOMMEND_CONTACT.getValue());
                SearchStatisticUtils.vipAlarmSearch(errorInfo);
                SearchTraceUtils.trace("[Contact]remote contact recommend search exception %s %s", s, s1);

                if (!mView.isActive()) {
                    return;
                }
                // On a remote error, the views are redrawn with what is already listed, and the
                // pipeline continues at the alias stage.
                addRecommendContacts(null, true);
                loadStep = 0;
                onLoadByPage();
            }

            @Override
            public void onLocalException(String s, String s1) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50596")) {
                    ipChange.ipc$dispatch("50596", new Object[]{this, s, s1});
                    return;
                }

            }

            @Override
            public void onProgress(Object o, int i) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50601")) {
                    ipChange.ipc$dispatch("50601", new Object[]{this, o, Integer.valueOf(i)});
                    return;
                }

            }
        };

        FilterObject filterObject = new FilterObject();
        filterObject.appId = "sys.recommend.visible";

        SearchAPIImpl.getInstance().contactSearchUnionCompat(
                mQueryLog.getUUID(), mKeyWord,
                mChooseOid <= 0 ? -1 : mChooseOid,
                nextCursor, 100, filterObject, listen2);
    }

    /**
     * Writes one recommend trace line: the query UUID, then for each model its uid passed through
     * DigestUtils.getSimpleEncryptId, its modify time, score and weight.
     */
    private void traceRecommendResults(List<BaseModel> modelList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51287")) {
            ipChange.ipc$dispatch("51287", new Object[]{this, modelList});
            return;
        }
        if (modelList == null || modelList.size() <= 0) {
            return;
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        if (mQueryLog != null) {
            sb.append("uuid:").append(mQueryLog.getUUID());
        }
        sb.append(",contact:");
        for (BaseModel model : modelList) {
            if (model == null) {
                continue;
            }
            sb.append("[");
            if (model.getUserIdentityObject() != null) {
                sb.append(String.valueOf(DigestUtils.getSimpleEncryptId(model.getUserIdentityObject().uid))).append(",");
            }
            sb.append(String.valueOf(model.getModifyTime())).append(",")
                    .append(String.valueOf(model.getScore())).append(",")
                    .append(String.valueOf(model.getWeight()))
                    .append("] ");

        }
        SearchTraceUtils.traceRecommend(sb.toString());
    }

    /**
     * Loads the profile extension for a recommended user and copies nick, avatar, and name and
     * department in that user's organization onto the push object before redrawing. An error still
     * redraws, so the flow that skipped redrawing in fetchRecommendProfiles shows results.
     */
    private void fillRecommendUserExtension(final UserIntimacyPushObject userIntimacyPushObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51289")) {
            ipChange.ipc$dispatch("51289", new Object[]{this, userIntimacyPushObject});
            return;
        }
        if (userIntimacyPushObject == null) {
            return;
        }
        ContactInterface.getInterfaceImpl()
                .getUserProfileExtension(userIntimacyPushObject.uid, userIntimacyPushObject.orgId, new ApiEventListener<UserProfileExtensionObject>() {
                    @Override
                    public void onDataReceived(UserProfileExtensionObject profileExtensionObject) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50429")) {
                            ipChange.ipc$dispatch("50429", new Object[]{this, profileExtensionObject});
                            return;
                        }
                        if (mView == null || !mView.isActive() || profileExtensionObject == null) {
                            return;
                        }
                        userIntimacyPushObject.nick = profileExtensionObject.nick;
                        userIntimacyPushObject.avatar = profileExtensionObject.avatarMediaId;
                        if (profileExtensionObject.orgEmployees != null) {
                            for (OrgEmployeeExtensionObject employeeObject : profileExtensionObject.orgEmployees) {
                                // Only the first employee record whose orgId matches the push
                                // object's orgId is used; the loop breaks after it.
                                if (employeeObject == null || employeeObject.orgId != userIntimacyPushObject.orgId) {
                                    continue;
                                }
                                userIntimacyPushObject.empName = employeeObject.orgUserName;
                                // With both names present, the result is "name(nick)"; for
                                // example, orgUserName "A" and orgNickName "B" give "A(B)". An
                                // empty department name leaves depName unchanged.
                                if (!TextUtils.isEmpty(userIntimacyPushObject.empName) && !TextUtils.isEmpty(employeeObject.orgNickName)) {
                                    userIntimacyPushObject.empName = String.format("%s(%s)", employeeObject.orgUserName, employeeObject.orgNickName);
                                }
                                if (!TextUtils.isEmpty(employeeObject.deptName)) {
                                    userIntimacyPushObject.depName = employeeObject.deptName;
                                }
                                break;
                            }
                        }
                        mView.update(mDataList);
                        if (mView instanceof ContactSearchContract.View) {
                            ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.RECOMMEND, recommendModels);
                        }
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50442")) {
                            ipChange.ipc$dispatch("50442", new Object[]{this, errorCode, errorMessage});
                            return;
                        }
                        if (mView == null || !mView.isActive()) {
                            return;
                        }
                        mView.update(mDataList);
                        if (mView instanceof ContactSearchContract.View) {
                            ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.RECOMMEND, recommendModels);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "50450")) {
                            ipChange.ipc$dispatch("50450", new Object[]{this, data, Integer.valueOf(progress)});
                            return;
                        }

                    }
                });
    }

    /**
     * Single entry point for refreshing the contact group after a batch; it delegates to the
     * assure-aware update.
     */
    private void updateSearchResults() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51291")) {
            ipChange.ipc$dispatch("51291", new Object[]{this});
            return;
        }
        updateContactsWithAssure();
    }

    /**
     * Adds models to the recommend group until it reaches the configured size, then cuts it back
     * to exactly that size. For example, with size 3 and 1 held, adding 5 gives 6 and keeps the
     * first 3. A size of 0 disables the group, but the view is still told about it.
     */
    private void updateRecommendGroup(List<BaseModel> modelList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51294")) {
            ipChange.ipc$dispatch("51294", new Object[]{this, modelList});
            return;
        }
        int recommendGroupSize = SearchConsts.getRecommendGroupSize(mActivity);
        if (recommendGroupSize > 0 && recommendModels.size() < recommendGroupSize) {
            recommendModels.addAll(modelList);
            if (recommendModels.size() > recommendGroupSize) {
                List<BaseModel> list = Collections.synchronizedList(new ArrayList<BaseModel>(recommendGroupSize));
                for (int i = 0; i < recommendGroupSize; ++i) {
                    list.add(recommendModels.get(i));
                }
                recommendModels = list;
            }
        }
        if (mView instanceof ContactSearchContract.View) {
            ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.RECOMMEND, recommendModels);
        }
    }

    /**
     * Applies server intimacy data that is newer than the local versions. It commits the newer
     * entries through a RecommendBatch, then removes deleted users from both lists and swaps
     * updated entries into the matching recommend models.
     */
    private void updateUserIntimacy(Map<Long, Long> updateVersions, List<PushUserObject> objects) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51297")) {
            ipChange.ipc$dispatch("51297", new Object[]{this, updateVersions, objects});
            return;
        }
        if (objects == null) {
            return;
        }

        PushUserResultObject resultObject = new PushUserResultObject();
        resultObject.objectList = new ArrayList<>();
        for (PushUserObject object : objects) {
            if (object != null && object.obj != null && updateVersions.containsKey(object.obj.uid)) {
                // Only strictly newer versions count. For example, local 5 against server 7 is
                // kept, while server 5 is dropped. If nothing is newer, no batch is committed.
                if (updateVersions.get(object.obj.uid) < object.obj.version) {
                    resultObject.objectList.add(object);
                }
            }
        }
        if (resultObject.objectList.isEmpty()) {
            return;
        }
        resultObject.updateTime = IMUtils.currentTime();
        resultObject.size = resultObject.objectList.size();

        RecommendBatch batch = new RecommendBatch();
        batch.setUser(resultObject);
        // RecommendBatch.setAddUserWithLimitCondition(true) is set before commit. The deleted and
        // added lists read afterwards come from that commit.
        batch.setAddUserWithLimitCondition(true);
        batch.commit();

        if (batch.getPushUserInfo() == null) {
            return;
        }
        Map<Long, UserIntimacyPushObject> addedUsers = new HashMap<>();
        List<Long> deletedUids = new ArrayList<>();
        if (batch.getPushUserInfo().deletedUserList != null) {
            for (UserIntimacyPushObject object : batch.getPushUserInfo().deletedUserList) {
                if (object != null) {
                    deletedUids.add(object.uid);
                }
            }
        }
        if (batch.getPushUserInfo().addedUserList != null) {
            for (UserIntimacyPushObject object : batch.getPushUserInfo().addedUserList) {
                if (object != null) {
                    addedUsers.put(object.uid, object);
                }
            }
        }
        Iterator<BaseModel> iterator = recommendModels.iterator();
        while (iterator.hasNext()) {
            BaseModel model = iterator.next();
            if (model != null && model instanceof RecommendContactModel) {
                long uid = ((RecommendContactModel) model).getUid();
                if (deletedUids.contains(uid)) {
                    iterator.remove();
                    if (mDataList.contains(model)) {
                        mDataList.remove(model);
                    }
                } else if (addedUsers.containsKey(uid)) {
                    UserIntimacyPushObject object = addedUsers.get(uid);
                    // The replacement entry inherits the alias from the old one, because the alias
                    // comes from the alias search and not from the server.
                    if (((RecommendContactModel) model).getUserIntimacyPushObject() != null) {
                        object.alias = ((RecommendContactModel) model).getUserIntimacyPushObject().alias;
                    }
                    ((RecommendContactModel) model).setUserIntimacyPushObject(object);
                }
            }
        }
        mView.update(mDataList);
        if (mView instanceof ContactSearchContract.View) {
            ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.RECOMMEND, recommendModels);
        }
    }

    /**
     * Turns alias search rows into minimal profiles with only a uid and highlighted alias, adds
     * them as models, and starts a profile request for each new one to fill in the rest later.
     */
    private void addAliasModels(List<Map<String, String>> datas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51071")) {
            ipChange.ipc$dispatch("51071", new Object[]{this, datas});
            return;
        }
        if (datas != null && datas.size() > 0) {
            List<BaseModel> modelList = new ArrayList<>();
            BaseModel.ModelType modelType = ModelFactory.getInstance().getModeType(mChooseMode);
            for (Map<String, String> data : datas) {
                if (data == null) {
                    continue;
                }

                UserProfileObject profile = new UserProfileObject();
                try {
                    profile.uid = Long.valueOf(data.get("openId"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    continue;
                }

                // nick and alias both start as the highlighted alias, because the alias is the
                // only name the row provides.
                profile.nick = profile.alias = HighlightUtil.highlightAbstract(data.get("alias"), mKeyWord);
                // Rows are skipped when the uid is not positive, is already listed, or belongs to
                // a new retail member.
                if (profile.uid > 0 && !mUidList.containsKey(profile.uid) && !SearchUtils.isNewRetailMember(profile.uid)) {
                    mUidList.put(profile.uid, ContactSource.Alias);
                    BaseModel model = ModelFactory.getInstance().createModelFromUserProfile(modelType, profile, mKeyWord);
                    if (mQueryLog != null) {
                        model.setLogUUID(mQueryLog.getUUID());
                        model.setLogEntry(mQueryLog.getEntry());
                    }
                    model.setLogSearchType(SearchLogConsts.SearchTypeCode.ALIAS.getValue());
                    model.setLogValue(String.valueOf(profile.uid));
                    modelList.add(model);
                    ++mIncreased;

                    // The request keeps the model's identity object so the later profile reply can
                    // update the displayed names in place.
                    RequestUserProfile request = new RequestUserProfile(profile);
                    request.setUserIdentityObject(model.getUserIdentityObject());
                    request.request(profile.uid);
                }
            }
            mDataList.addAll(modelList);
            mView.update(mDataList);
            updateSearchResults();
        } else {
            mView.update(mDataList);
        }
    }

    /**
     * Empties the results and state for a keyword that should not be searched, and tells the view
     * to show nothing. Unlike reset, it does not set a starting stage.
     */
    @Override
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51067")) {
            ipChange.ipc$dispatch("51067", new Object[]{this});
            return;
        }
        super.clear();
        nextCursor = "0";
        mUidList.clear();
        recommendModels.clear();
        contactModels.clear();
        conversationPeerIds.clear();
        mView.update(null);
        hasRecallTip = false;
        recallTipIndex = -1;
        clickedContactUid = -1;
        lowCredibilityItems.clear();
    }

    public long getDepId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51123")) {
            return ((Long) ipChange.ipc$dispatch("51123", new Object[]{this})).longValue();
        }
        return mDepId;
    }

    /**
     * When a recall tip was inserted, the count is mDataList.size() - 1, so the tip is not counted
     * as a contact. For example, 21 entries including the tip gives 20.
     */
    @Override
    public int getTotalCount() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "51190") ? ((Integer) ipChange.ipc$dispatch("51190", new Object[]{this})).intValue() : (mDataList == null || recallTipIndex < 0) ? super.getTotalCount() : mDataList.size() - 1;
    }

    /**
     * Starts the stage held in loadStep. A disabled stage moves loadStep to its successor and
     * calls itself again, so a run of disabled stages is skipped at once. Each enabled stage
     * starts an async source whose callback sets the next stage and calls back in.
     */
    @Override
    public void onLoadByPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51224")) {
            ipChange.ipc$dispatch("51224", new Object[]{this});
            return;
        }
        // Stage order: 10 click history, 7 recommend, 0 alias, 1 common contacts, 2 friends, 12
        // friends by org name, 9 full search, 4 org contacts, 11 flush held items, -1 done.
        switch (loadStep) {
            case -1:
                dismissLoading();
                break;
            case 0:
                if (aliasSearchEnabled) {
                    searchByAlias();
                } else {
                    try {
                        loadStep = 1;
                        onLoadByPage();
                        break;
                    } finally {
                    }
                }
                break;
            case 1:
                if (commonContactEnabled) {
                    searchCommonContacts();
                } else {
                    loadStep = 2;
                    onLoadByPage();
                }
                break;
            case 2:
                if (friendSearchEnabled) {
                    searchFriends();
                } else {
                    loadStep = 12;
                    onLoadByPage();
                }
                break;
            case 4:
                if (isRemoteSearchAllowed()) {
                    setSearchLogIdentity();
                    searchOrgContacts();
                } else {
                    loadStep = 11;
                    onLoadByPage();
                }
                break;
            case 7:
                if (recommendEnabled) {
                    searchRecommendContacts();
                } else {
                    loadStep = 0;
                    onLoadByPage();
                }
                break;
            case 9:
                if (isFullSearchAllowed()) {
                    searchNonRelationByConversations();
                } else {
                    loadStep = 4;
                    onLoadByPage();
                }
                break;
            case 10:
                if (enableClickHistory) {
                    searchClickHistory();
                } else {
                    loadStep = 7;
                    setSearchLogIdentity();
                    onLoadByPage();
                }
                break;
            // Before finishing, any held low-credibility items are turned into one last batch.
            // Otherwise the stage becomes -1, which dismisses loading.
            case 11:
                if (!lowCredibilityItems.isEmpty()) {
                    OrgNodeItemWrapperObject responseWrapper = new OrgNodeItemWrapperObject();
                    responseWrapper.orgNodeItemObjectList = new ArrayList<>(lowCredibilityItems);
                    lowCredibilityItems.clear();
                    appendLowCredibilityContacts(responseWrapper);
                } else {
                    loadStep = -1;
                    onLoadByPage();
                }
                // The result count is recorded every time stage 11 is entered.
                markContactSearchResult();
                break;
            case 12:
                if (friendOrgNameSearchEnabled && !blockSearchUnion) {
                    searchFriendsByOrgName();
                } else {
                    loadStep = 9;
                    onLoadByPage();
                }
                break;
        }
    }

    /**
     * A new keyword resets state and starts the pipeline from its first stage, or clears
     * everything when shouldSearch rejects it. A mode change keeps the keyword and state and
     * resumes from the current loadStep, setting the query time only if it is still unset.
     */
    @Override
    public void onSearch(String keyword, boolean modeChange) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51226")) {
            ipChange.ipc$dispatch("51226", new Object[]{this, keyword, Boolean.valueOf(modeChange)});
            return;
        }
        if (modeChange) {
            if (mQueryLog.getQueryTime() == 0) {
                mQueryLog.setQueryTime(System.currentTimeMillis());
            }
            showLoading();
            onLoadByPage();
        } else {
            mKeyWord = keyword;
            if (shouldSearch()) {
                reset();
                showLoading();
                onLoadByPage();
            } else {
                clear();
            }
        }
    }

    /**
     * Prepares a fresh run: resets the cursor, dedupe map, groups, peer set, tip, clicked uid and
     * held items. With an organization chosen, it starts at org contacts and turns recommendations
     * off; otherwise it starts at click history.
     */
    @Override
    public void reset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51240")) {
            ipChange.ipc$dispatch("51240", new Object[]{this});
            return;
        }
        super.reset();
        nextCursor = "0";
        if (mChooseOid > 0) {
            loadStep = 4;
            recommendEnabled = false;
        } else {
            loadStep = 10;
        }
        mUidList.clear();
        recommendModels.clear();
        contactModels.clear();
        conversationPeerIds.clear();
        hasRecallTip = false;
        recallTipIndex = -1;
        clickedContactUid = -1;
        lowCredibilityItems.clear();
    }

    /**
     * Stores the organization that limits the search. A positive id also sets the log page to the
     * org framework page.
     */
    @Override
    public void setChooseOid(long oid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51266")) {
            ipChange.ipc$dispatch("51266", new Object[]{this, Long.valueOf(oid)});
            return;
        }
        mChooseOid = oid;
        if (oid > 0) {
            SearchLogManager.getInstance().setRefBizPage("top_ebook_btn");
            SearchLogManager.getInstance().setCurrentPage(PAGE_ORG_PAGE);
        }
    }

    /**
     * Stores the department that limits the org search; 0 or less is sent as -1. A positive id
     * also sets the log page to the branch page.
     */
    public void setDepId(long depId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51270")) {
            ipChange.ipc$dispatch("51270", new Object[]{this, Long.valueOf(depId)});
            return;
        }
        mDepId = depId;
        if (depId > 0) {
            SearchLogManager.getInstance().setRefBizPage("top_ebook_btn");
            SearchLogManager.getInstance().setCurrentPage("search_org_branch_page");
        }
    }

    /**
     * The filter given here replaces the default one searchOrgContactsByOid would create. Passing
     * null makes it create the default again.
     */
    @Override
    public void setFilterObject(FilterObject filterObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51274")) {
            ipChange.ipc$dispatch("51274", new Object[]{this, filterObject});
            return;
        }
        this.filterObject = filterObject;
    }

    /**
     * Maps the kind flag's bits to stage switches. It clears all switches first, so each call
     * fully replaces the previous setup.
     */
    @Override
    public void setSearchKindFlag(int searchKindFlag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51278")) {
            ipChange.ipc$dispatch("51278", new Object[]{this, Integer.valueOf(searchKindFlag)});
            return;
        }
        this.searchKindFlag = searchKindFlag;
        // Zero is treated as 1, so the search never ends up with every stage disabled.
        if (searchKindFlag == 0) {
            this.searchKindFlag = 1;
        }

        enableClickHistory = false;
        recommendEnabled = false;
        aliasSearchEnabled = false;
        commonContactEnabled = false;
        friendSearchEnabled = false;
        remoteSearchEnabled = false;
        friendOrgNameSearchEnabled = false;
        fullSearchEnabled = false;

        // Bit 2 turns on recommendations; click history then also needs the global switch and
        // mChooseMode 2. Bits 4, 8, 0x10 and 0x40 turn on alias, common contacts, friends plus
        // friends by org name, and remote search.
        if ((this.searchKindFlag & 2) != 0) {
            recommendEnabled = true;
            enableClickHistory = SearchUtils.enableSearchClickHistory() && mChooseMode == 2;
        }

        if ((this.searchKindFlag & 4) != 0) {
            aliasSearchEnabled = true;
        }

        if ((this.searchKindFlag & 8) != 0) {
            commonContactEnabled = true;
        }

        if ((this.searchKindFlag & 0x10) != 0) {
            friendSearchEnabled = true;
            friendOrgNameSearchEnabled = true;
        }

        if ((this.searchKindFlag & 0x40) != 0) {
            remoteSearchEnabled = true;
        }

        // Bit 1 overrides the other bits. For example, flag 3 still ends with recommendations off,
        // and flag 0x12 gives recommendations and friends but no remote or full search.
        if ((this.searchKindFlag & 1) != 0) {
            enableClickHistory = true;
            recommendEnabled = false;
            aliasSearchEnabled = true;
            commonContactEnabled = false;
            friendSearchEnabled = true;

            friendOrgNameSearchEnabled = true;
            remoteSearchEnabled = true;

            fullSearchEnabled = true;
        }
    }

    /**
     * Tells the view whether a recommend group exists for the current setup; reset turns it off
     * when an organization is chosen.
     */
    @Override
    public boolean showRecommendContacts() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51285")) {
            return ((Boolean) ipChange.ipc$dispatch("51285", new Object[]{this})).booleanValue();
        }
        return recommendEnabled;
    }

    @Override
    public void setBundle(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51265")) {
            ipChange.ipc$dispatch("51265", new Object[]{this, bundle});
        }
    }

    @Override
    public void setSelected(boolean selected) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "51281")) {
            ipChange.ipc$dispatch("51281", new Object[]{this, Boolean.valueOf(selected)});
        }
    }


    /**
     * Loads the full profile of a user found by alias and refreshes the displayed names.
     */
    public class RequestUserProfile {
        private static transient /* synthetic */ IpChange $ipChange;
        /**
         * Identity object of the model shown for this user. Its alias, nick and display name are
         * updated when the profile arrives.
         */
        private UserIdentityObject userIdentityObject;
        /**
         * The minimal profile built in addAliasModels. The full profile is copied into it.
         */
        private UserProfileObject userProfileObject;

        RequestUserProfile(UserProfileObject userProfileObject) {
            this.userProfileObject = userProfileObject;
        }

        /**
         * Requests the full profile for uid. On reply, users of type 10 are removed from the list,
         * and other users have their profile and identity names refreshed. The view and the
         * contact group are then redrawn.
         */
        public void request(long uid) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "51029")) {
                ipChange.ipc$dispatch("51029", new Object[]{this, Long.valueOf(uid)});
                return;
            }
            ApiEventListener<UserProfileObject> userProfileListen = new ApiEventListener<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject profile) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "50992")) {
                        ipChange.ipc$dispatch("50992", new Object[]{this, profile});
                        return;
                    }
                    if (profile == null) {
                        return;
                    }
                    // users of type 10 are dropped from the results
                    if (profile.userType == 10) {
                        Iterator<BaseModel> iterator = mDataList.iterator();
                        while (iterator.hasNext()) {
                            BaseModel model = iterator.next();
                            // Removes only the first model whose id string equals the uid.
                            // mUidList still holds the uid, so the user is not added again by
                            // later sources.
                            if (model != null && model.getId().equals(String.valueOf(profile.uid))) {
                                iterator.remove();
                                break;
                            }
                        }
                    } else if (userProfileObject != null) {
                        // The fetched profile is copied into the held one and then into the
                        // identity. The identity's names are then stripped of highlight markup to
                        // compute displayName, which uses the alias when it is non-empty and the
                        // nick otherwise. The profile's names are highlighted again for the
                        // current keyword.
                        UserProfileObject.copyUserProfile(profile, userProfileObject);

                        UserIdentityObject.copyFromUserProfileObject(userProfileObject, userIdentityObject);
                        if (userIdentityObject != null) {
                            userIdentityObject.alias = HighlightUtil.getRealString(userIdentityObject.alias);
                            userIdentityObject.nick = HighlightUtil.getRealString(userIdentityObject.nick);
                            userIdentityObject.displayName = TextUtils.isEmpty(userIdentityObject.alias) ? userIdentityObject.nick : userIdentityObject.alias;
                            userProfileObject.alias = HighlightUtil.highlightAbstract(userIdentityObject.alias, mKeyWord);
                            userProfileObject.nick = HighlightUtil.highlightAbstract(userIdentityObject.nick, mKeyWord);
                        }
                    }
                    // The redraw runs even when a type-10 user was removed, so the removal shows
                    // at once.
                    mView.update(mDataList);
                    if (mView instanceof ContactSearchContract.View) {
                        ((ContactSearchContract.View) mView).updateAllFragment(SearchGroupType.CONTACT, contactModels);
                    }
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51003")) {
                        ipChange.ipc$dispatch("51003", new Object[]{this, errorCode, errorMessage});
                        return;
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "51012")) {
                        ipChange.ipc$dispatch("51012", new Object[]{this, data, Integer.valueOf(progress)});
                        return;
                    }

                }
            };
            ApiEventListener<UserProfileObject> listener = userProfileListen;
            if (mActivity != null) {
                listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(listener, ApiEventListener.class, mActivity);
            }
            ContactInterface.getInterfaceImpl().getUserProfile(uid, listener);
        }

        /**
         * Must be called before request so the reply can update the displayed identity. Without
         * it, only the profile is refreshed.
         */
        public void setUserIdentityObject(UserIdentityObject userIdentityObject) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "51037")) {
                ipChange.ipc$dispatch("51037", new Object[]{this, userIdentityObject});
                return;
            }
            this.userIdentityObject = userIdentityObject;
        }
    }
}
