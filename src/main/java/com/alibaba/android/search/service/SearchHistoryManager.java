/*
 * Keeps a per-user, newest-first list of search results the user opened and a separate
 * keyword-keyed list of clicked contacts and groups, both persisted in DDCache. load reads tuning
 * preferences, starts a background thread that restores both lists under the historyList lock, and
 * registers conversation listeners; only after that thread sets loaded do the add, get and remove
 * methods act. Each write mutates the list under the historyList monitor and then hands a copy to
 * saveHistories, which writes it on a new thread. Conversation callbacks and per-item status
 * checks drop history entries whose conversation is no longer in normal state. reset undoes load,
 * but only for the token that load returned.
 */
package com.alibaba.android.search.service;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.cache.DDCache;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.HighlightUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.GroupModel;
import com.alibaba.android.search.model.MsgModel;
import com.alibaba.android.search.model.RecommendContactModel;
import com.alibaba.android.search.model.idl.objects.BaseIntimacyPushObject;
import com.alibaba.android.search.model.idl.objects.UserIntimacyPushObject;
import com.alibaba.android.search.recommend.IntimacyUtils;
import com.alibaba.android.search.recommend.RecommendUtils;
import com.alibaba.android.search.utils.SearchUtils;
import com.alibaba.android.search.utils.log.SearchLogConsts;
import com.alibaba.android.search.utils.log.SearchTraceUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.base.IMUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Used as a process-wide singleton through getInstance. The monitor of historyList guards both
 * historyList and clickHistories, so every private helper that touches them expects its caller to
 * hold that lock.
 */
public class SearchHistoryManager {
    /**
     * In each method below, when AndroidInstantRuntime.support accepts this hook for the method's
     * key, the call is forwarded with its arguments packed into an Object array and the local body
     * is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * The type constants are single bits so callers can OR them into one mask; for example
     * CONTACTS | MSG gives 5. They are also the keys of typeGroups.
     */
    public static final int SEARCH_HISTORY_TYPE_CONTACTS = 1;
    public static final int SEARCH_HISTORY_TYPE_GROUPS = 2;
    public static final int SEARCH_HISTORY_TYPE_MSG = 4;
    public static final int SEARCH_HISTORY_TYPE_FUNCTION = 8;
    /**
     * Thread name shared by the background load thread and every save thread.
     */
    private static final String threadName = SearchHistoryManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile SearchHistoryManager instance;
    /**
     * Search history sorted newest first by timestampComparator; its monitor is the lock for all
     * list state in this class.
     */
    private List<HistoryItem> historyList = new LinkedList();
    /**
     * Click history matched by keyword, sorted newest first and capped at clickHistoryLimit
     * entries by addClickHistoryItem.
     */
    private List<HistoryItem> clickHistories = new LinkedList();
    /**
     * Set on every load call and returned as a token; reset only acts when it is given the latest
     * value.
     */
    private long loadTime;
    /**
     * intimacyMin, weak and granularity are read in load and feed the decay check in
     * findClickHistory.
     */
    private float intimacyMin;
    private double weak;
    private long granularity;
    /**
     * Maps each type bit to the model types it covers; getModelTypes, getItemIdentity,
     * trimHistories and getHistoryMaxItem all read it.
     */
    private Map<Integer, List<BaseModel.ModelType>> typeGroups = new HashMap();
    /**
     * Becomes true only at the end of the background load; before that, public readers return null
     * or empty and writers do nothing.
     */
    private boolean loaded = false;
    private ConversationService conversationService;
    /**
     * Default cap that load overwrites from the preference of the same default.
     */
    private int clickHistoryLimit = 300;

    /**
     * Any status change prunes history entries whose conversation has left normal state.
     */
    private ConversationChangeListener conversationChangeListener = new ConversationChangeListener() {
        private static transient IpChange $ipChange;

        public void onStatusChanged(List<Conversation> conversations) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54628")) {
                change.ipc$dispatch("54628", new Object[]{this, conversations});
            } else {
                SearchHistoryManager.this.removeInvalidConversations(conversations);
            }
        }
    };
    /**
     * Only removals prune history; added and refreshed conversations need no local work.
     */
    private ConversationListener conversationListener = new ConversationListener() {
        private static transient IpChange $ipChange;

        public void onAdded(List<Conversation> conversations) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54644")) {
                change.ipc$dispatch("54644", new Object[]{this, conversations});
            }
        }

        public void onRemoved(List<Conversation> conversations) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54654")) {
                change.ipc$dispatch("54654", new Object[]{this, conversations});
            } else {
                SearchHistoryManager.this.removeInvalidConversations(conversations);
            }
        }

        public void onRefreshed(List<Conversation> conversations) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54650")) {
                change.ipc$dispatch("54650", new Object[]{this, conversations});
            }
        }
    };
    /**
     * Sorts by timestamp in descending order, so newer items come first: with timestamps 100 and
     * 200, the 200 item sorts ahead. Equal timestamps compare as 0 and keep their relative order,
     * since Collections.sort is stable.
     */
    private Comparator timestampComparator = new Comparator<HistoryItem>() {
        private static transient IpChange $ipChange;

        public int compare(HistoryItem lhs, HistoryItem rhs) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54668")) {
                return (Integer) change.ipc$dispatch("54668", new Object[]{this, lhs, rhs});
            } else {
                long left = lhs.timestamp;
                long right = rhs.timestamp;
                if (left > right) {
                    return -1;
                } else {
                    return left < right ? 1 : 0;
                }
            }
        }
    };

    /**
     * Builds typeGroups: five contact types under 1, Group and PublicGroup under 2, Msg under 4,
     * and Function under 8 only when isSupported passes. Key 4 is always present, and
     * getHistoryMaxItem relies on that.
     */
    private SearchHistoryManager() {
        List<BaseModel.ModelType> types = new ArrayList();
        types.add(BaseModel.ModelType.RecommendContact);
        types.add(BaseModel.ModelType.Friend);
        types.add(BaseModel.ModelType.LocalContact);
        types.add(BaseModel.ModelType.ExternalContact);
        types.add(BaseModel.ModelType.OrgContact);
        this.typeGroups.put(1, types);
        types = new ArrayList();
        types.add(BaseModel.ModelType.Group);
        types.add(BaseModel.ModelType.PublicGroup);
        this.typeGroups.put(2, types);
        types = new ArrayList();
        types.add(BaseModel.ModelType.Msg);
        this.typeGroups.put(4, types);
        if (this.isSupported()) {
            types = new ArrayList(1);
            types.add(BaseModel.ModelType.Function);
            this.typeGroups.put(8, types);
        }

        this.conversationService = IMEngine.getIMService(ConversationService.class);
    }

    /**
     * Walks historyList newest first and keeps only the leading entries of the given types. One
     * counter is shared across all the types, but each item is checked against the limit of its
     * own type. For the contact group, which has a limit of 10, the eleventh and later contact
     * entries are removed. Items without a model type are skipped and never counted. The caller
     * must hold the historyList lock.
     */
    private void trimHistories(List<BaseModel.ModelType> types) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54983")) {
            change.ipc$dispatch("54983", new Object[]{this, types});
        } else {
            int i = 0;
            Iterator iterator = this.historyList.iterator();

            while(iterator.hasNext()) {
                HistoryItem item = (HistoryItem)iterator.next();
                if (item != null) {
                    if (item.model != null && item.model.getModelType() != null) {
                        BaseModel.ModelType mType = item.model.getModelType();
                        if (types.contains(mType)) {
                            if (i >= this.getHistoryMaxItem(mType)) {
                                iterator.remove();
                            } else {
                                ++i;
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Prunes every history entry whose conversation id matches a conversation in the list that is
     * not in NORMAL status. Notifications that are null, empty, or for conversations not in
     * history change nothing.
     */
    private void removeInvalidConversations(List<Conversation> conversations) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54992")) {
            change.ipc$dispatch("54992", new Object[]{this, conversations});
        } else if (conversations != null && !conversations.isEmpty()) {
            synchronized(this.historyList) {
                boolean dirty = false;
                for (Conversation c : conversations) {
                    if (c != null && c.conversationId() != null) {
                        Iterator<HistoryItem> iterator = this.historyList.iterator();

                        while(iterator.hasNext()) {
                            HistoryItem item = iterator.next();
                            // drop history entries whose conversation is no longer in normal state
                            if (this.isValidItem(item) && c.conversationId().equals(item.model.getCid())
                                    && c.status() != Conversation.ConversationStatus.NORMAL) {
                                iterator.remove();
                                dirty = true;
                            }
                        }
                    }
                }

                // The cache is rewritten only when something was removed, so unrelated
                // conversation events cause no disk write.
                if (dirty) {
                    this.saveHistories(this.getHistoryCacheKey(), this.historyList);
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each building one.
     */
    public static SearchHistoryManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54862")) {
            return (SearchHistoryManager) change.ipc$dispatch("54862", new Object[0]);
        } else {
            if (instance == null) {
                synchronized(SearchHistoryManager.class) {
                    if (instance == null) {
                        instance = new SearchHistoryManager();
                    }
                }
            }

            return instance;
        }
    }

    /**
     * The key is prefixed with the current user id, so different accounts on one device keep
     * separate click histories.
     */
    private String getClickHistoryKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54789")) {
            return (String) change.ipc$dispatch("54789", new Object[]{this});
        } else {
            UserEngine engine = UserEngine.getInstance();
            String uid = String.valueOf(engine.getCurrentUid());
            return StringUtils.getAppendString(uid, "recent_search_click_history");
        }
    }

    /**
     * Returns the first click item whose keyword matches, provided its decayed score, computed
     * from its timestamp and the current time, is at least intimacyMin (0.5 unless the preference
     * overrides it). A match that has decayed below the threshold yields null without looking
     * further; addClickHistoryItem keeps keywords unique, so no other candidate is expected. The
     * caller holds the historyList lock.
     */
    private SearchHistoryManager.HistoryItem findClickHistory(String keyword) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54800")) {
            return (SearchHistoryManager.HistoryItem) change.ipc$dispatch("54800", new Object[]{this, keyword});
        } else {
            for (HistoryItem item : this.clickHistories) {
                if (item != null && TextUtils.equals(keyword, item.keyword)) {
                    double decayScore = IntimacyUtils.getDecayScore(IMUtils.currentTime(), item.timestamp, this.weak, this.granularity, 1.0D);
                    if (!(decayScore >= (double)this.intimacyMin)) {
                        return null;
                    }

                    return item;
                }
            }

            return null;
        }
    }

    /**
     * Asks the conversation service for the item's conversation by cid and handles the answer
     * asynchronously in the callback below.
     */
    private void checkConversationStatus(final SearchHistoryManager.HistoryItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54807")) {
            change.ipc$dispatch("54807", new Object[]{this, item});
        } else {
            this.conversationService.getConversation(new Callback<Conversation>() {
                private static transient IpChange $ipChange;

                public void onProgress(Conversation conversation, int progress) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "54706")) {
                        change.ipc$dispatch("54706", new Object[]{this, conversation, progress});
                    }

                }

                public void onSuccess(Conversation conversation) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "54712")) {
                        change.ipc$dispatch("54712", new Object[]{this, conversation});
                    } else {
                        // A missing conversation counts the same as a non-normal one. The removal
                        // takes the list lock because the callback may run on another thread. It
                        // is not persisted here; the next save of historyList writes the pruned
                        // list.
                        if (conversation == null || conversation.status() != Conversation.ConversationStatus.NORMAL) {
                            synchronized(SearchHistoryManager.this.historyList) {
                                SearchHistoryManager.this.historyList.remove(item);
                                SearchTraceUtils.trace("getConversationHistoryStatus removed " + item.model.getCid());
                            }
                        }

                    }
                }

                public void onException(String code, String reason) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "54700")) {
                        change.ipc$dispatch("54700", new Object[]{this, code, reason});
                    } else {
                        // Failures are only traced, and the item stays in history.
                        SearchTraceUtils.trace("getConversationHistoryStatus exception %s %s", new Object[]{code, reason});
                    }
                }
            }, item.model.getCid());
        }
    }

    /**
     * Collects valid items whose model type falls in the mask, in newest-first order, and stops
     * the scan once the result size reaches the limit of the item just examined. The caller holds
     * the lock and receives a new list, so changes to it do not reach historyList.
     */
    private List<SearchHistoryManager.HistoryItem> getHistoriesByType(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54818")) {
            return (List) change.ipc$dispatch("54818", new Object[]{this, type});
        } else {
            List<BaseModel.ModelType> types = this.getModelTypes(type);
            List<HistoryItem> results = new ArrayList();
            Iterator iterator = this.historyList.iterator();

            while(iterator.hasNext()) {
                HistoryItem item = (HistoryItem)iterator.next();
                if (this.isValidItem(item)) {
                    BaseModel.ModelType mType = item.model.getModelType();
                    if (types.contains(mType)) {
                        results.add(item);
                    }

                    if (results.size() >= this.getHistoryMaxItem(mType)) {
                        break;
                    }
                }
            }

            return results;
        }
    }

    /**
     * Builds a click item only for a model with a non-empty keyword whose type passes
     * isSearchableModel. A GroupModel becomes a keyword plus cid item. A contact becomes a keyword
     * plus user object at MAX_SCORE; a RecommendContactModel's own object also has its modified
     * time set to now. Otherwise the org-node object is tried, then the user identity. Highlight
     * markup is stripped from nick and empName before storing. Null means the click is ignored.
     */
    private SearchHistoryManager.HistoryItem createClickHistoryItem(BaseModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54826")) {
            return (SearchHistoryManager.HistoryItem) change.ipc$dispatch("54826", new Object[]{this, model});
        } else {
            HistoryItem item = null;
            if (model != null && !TextUtils.isEmpty(model.getKeyword()) && this.isSearchableModel(model)) {
                if (model instanceof GroupModel) {
                    item = new HistoryItem(model.getKeyword(), model.getCid());
                } else {
                    UserIntimacyPushObject userObject = null;
                    if (model instanceof RecommendContactModel) {
                        userObject = ((RecommendContactModel)model).getUserIntimacyPushObject();
                        userObject.modifidTime = IMUtils.currentTime();
                        userObject.score = (int) BaseIntimacyPushObject.MAX_SCORE;
                    } else if (model.getOrgNodeItemObject() != null) {
                        userObject = UserIntimacyPushObject.fromOrgNodeItemObject(model.getOrgNodeItemObject(), (int)BaseIntimacyPushObject.MAX_SCORE);
                    } else if (model.getUserIdentityObject() != null) {
                        userObject = UserIntimacyPushObject.fromUserIdentity(model.getUserIdentityObject(), "", (int) BaseIntimacyPushObject.MAX_SCORE);
                    }

                    if (userObject != null) {
                        userObject.nick = HighlightUtil.getRealString(userObject.nick);
                        userObject.empName = HighlightUtil.getRealString(userObject.empName);
                        item = new HistoryItem(model.getKeyword(), userObject);
                    }
                }
            }

            return item;
        }
    }

    /**
     * Returns the key that addHistoryItem uses to deduplicate: null for an invalid item or a type
     * in no group, the keyword for a MsgModel, and the model id otherwise. An empty id yields
     * null. Any exception is traced and also yields null.
     */
    private String getItemIdentity(HistoryItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54848")) {
            return (String) change.ipc$dispatch("54848", new Object[]{this, item});
        } else if (!this.isValidItem(item)) {
            return null;
        } else {
            try {
                Iterator iterator = this.typeGroups.entrySet().iterator();

                Map.Entry group;
                List types;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    group = (Map.Entry)iterator.next();
                    types = (List)group.getValue();
                } while(types == null || !types.contains(item.model.getModelType()));

                // Messages are keyed by the searched keyword, so repeated searches for the same
                // text collapse into one entry.
                if (item.model instanceof MsgModel) {
                    return item.model.getKeyword();
                }

                String id = item.model.getId();
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            } catch (Exception e) {
                SearchTraceUtils.traceException("SearchHistoryManager.getIdentity", "", "", e);
            }

            return null;
        }
    }

    /**
     * Turns a bit mask into the union of its groups' model types. For example, 3 yields the five
     * contact types plus Group and PublicGroup, and 0 yields an empty list that matches nothing.
     * Bit 8 adds nothing when the Function group was never registered.
     */
    private List<BaseModel.ModelType> getModelTypes(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54870")) {
            return (List) change.ipc$dispatch("54870", new Object[]{this, type});
        } else {
            List<BaseModel.ModelType> types = new ArrayList();
            if ((type & 1) != 0 && this.typeGroups.containsKey(1)) {
                types.addAll(this.typeGroups.get(1));
            }

            if ((type & 2) != 0 && this.typeGroups.containsKey(2)) {
                types.addAll(this.typeGroups.get(2));
            }

            if ((type & 4) != 0 && this.typeGroups.containsKey(4)) {
                types.addAll(this.typeGroups.get(4));
            }

            if ((type & 8) != 0 && this.typeGroups.containsKey(8)) {
                types.addAll(this.typeGroups.get(8));
            }

            return types;
        }
    }

    /**
     * An item counts as valid when it has a model with a type, or a non-empty cid, or a user
     * object with uid greater than 0. This covers both search items, which carry a model, and
     * click items, which carry a cid or a user object.
     */
    private boolean isValidItem(HistoryItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54895")) {
            return (Boolean) change.ipc$dispatch("54895", new Object[]{this, item});
        } else if (item != null) {
            if (item.model == null || item.model.getModelType() == null) {
                if (TextUtils.isEmpty(item.cid)) {
                    return item.userIntimacyPushObject != null && item.userIntimacyPushObject.uid > 0L;
                }

                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Restores click history from the per-user key through addClickHistoryItem, so deduplication,
     * sorting and the cap apply to cached data too. Nothing is restored when the click-history
     * switch is off. It runs inside the load thread while the lock is held.
     */
    private void loadClickHistories() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54913")) {
            change.ipc$dispatch("54913", new Object[]{this});
        } else if (SearchUtils.enableSearchClickHistory()) {
            String key = this.getClickHistoryKey();
            DDCache cache = DDCache.instance();
            Object object = cache.get(key);
            if (object instanceof List) {
                Iterator iterator = ((List)object).iterator();

                while(iterator.hasNext()) {
                    HistoryItem item = (HistoryItem)iterator.next();
                    this.addClickHistoryItem(item);
                }
            }

        }
    }

    /**
     * Loads on a new thread while holding the historyList lock for the whole restore. Readers that
     * take the lock therefore block until the lists are complete, and loaded flips only once both
     * are filled.
     */
    private void loadHistoriesAsync() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54919")) {
            change.ipc$dispatch("54919", new Object[]{this});
        } else {
            AndTools.createThread(threadName).start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "54680")) {
                        change.ipc$dispatch("54680", new Object[]{this});
                    } else {
                        synchronized(SearchHistoryManager.this.historyList) {
                            // A later load thread started before reset finds the lists already
                            // filled and exits without duplicating them.
                            if (SearchHistoryManager.this.loaded) {
                                return;
                            }

                            DDCache cache = DDCache.instance();
                            String key = SearchHistoryManager.this.getHistoryCacheKey();
                            Object object = cache.get(key);
                            if (object instanceof List) {
                                Iterator iterator = ((List)object).iterator();

                                while(iterator.hasNext()) {
                                    HistoryItem item = (HistoryItem)iterator.next();
                                    if (SearchHistoryManager.this.isValidItem(item)) {
                                        // addHistoryItem deduplicates and re-sorts each item, so
                                        // the restored list ends up newest first whatever its
                                        // order in the cache.
                                        SearchHistoryManager.this.addHistoryItem(item);
                                        if (!TextUtils.isEmpty(item.model.getCid())) {
                                            // Cached conversation entries may be stale; each one
                                            // is checked against the current conversation state in
                                            // the background.
                                            SearchHistoryManager.this.checkConversationStatus(item);
                                        }
                                    }
                                }

                                SearchTraceUtils.trace("history loaded " + SearchHistoryManager.this.historyList.size());
                            }

                            // Click history is restored under the same lock, so it is ready by the
                            // time loaded becomes true.
                            SearchHistoryManager.this.loadClickHistories();
                            SearchHistoryManager.this.loaded = true;
                            // Wakes any thread waiting on the list's monitor. The local broadcast
                            // then tells the UI that history can now be queried.
                            SearchHistoryManager.this.historyList.notifyAll();
                            Intent intent = new Intent("ACTION_SEARCH_HISTORY_LOADED");
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication());
                            localBroadcastManager.sendBroadcast(intent);
                            SearchTraceUtils.trace("search history manager, load finished");
                        }
                    }
                }
            });
        }
    }

    /**
     * Per-user key for the search history list, separate from the click-history key.
     */
    private String getHistoryCacheKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54925")) {
            return (String) change.ipc$dispatch("54925", new Object[]{this});
        } else {
            UserEngine engine = UserEngine.getInstance();
            String uid = String.valueOf(engine.getCurrentUid());
            return StringUtils.getAppendString(uid, "recent_search_history");
        }
    }

    /**
     * Replaces every stored entry with the same keyword, or appends the item when there is none,
     * then re-sorts newest first. The caller holds the lock. Invalid items are dropped.
     */
    private void addClickHistoryItem(HistoryItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54930")) {
            change.ipc$dispatch("54930", new Object[]{this, item});
        } else if (this.isValidItem(item)) {
            boolean replaced = false;

            int i;
            for(i = 0; i < this.clickHistories.size(); ++i) {
                if (this.isValidItem(this.clickHistories.get(i)) && TextUtils.equals(this.clickHistories.get(i).keyword, item.keyword)) {
                    this.clickHistories.set(i, item);
                    replaced = true;
                }
            }

            if (!replaced) {
                this.clickHistories.add(item);
            }

            Collections.sort(this.clickHistories, this.timestampComparator);

            // After sorting, index clickHistoryLimit holds the oldest entry beyond the cap. With
            // the default of 300, the 301st item is removed, so each single add keeps the size at
            // the cap.
            if (this.clickHistories.size() > this.clickHistoryLimit) {
                this.clickHistories.remove(this.clickHistoryLimit);
            }

        }
    }

    /**
     * Replaces stored entries whose identity equals the new item's, or appends the item, then
     * re-sorts newest first. TextUtils.equals treats two nulls as equal, so an item without
     * identity replaces stored items that also lack one. The caller holds the lock.
     */
    private void addHistoryItem(HistoryItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54939")) {
            change.ipc$dispatch("54939", new Object[]{this, item});
        } else if (this.isValidItem(item)) {
            String identity = this.getItemIdentity(item);
            boolean replaced = false;

            int i;
            for(i = 0; i < this.historyList.size(); ++i) {
                if (this.isValidItem(this.historyList.get(i))) {
                    String temp = this.getItemIdentity(this.historyList.get(i));
                    if (TextUtils.equals(temp, identity)) {
                        this.historyList.set(i, item);
                        replaced = true;
                    }
                }
            }

            if (!replaced) {
                this.historyList.add(item);
            }

            Collections.sort(this.historyList, this.timestampComparator);
        }
    }

    /**
     * Removes items whose model type falls in the mask. Items without a model, such as click-style
     * entries, are kept. The caller holds the lock.
     */
    private void removeHistoriesByType(int type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54953")) {
            change.ipc$dispatch("54953", new Object[]{this, type});
        } else {
            List<BaseModel.ModelType> types = this.getModelTypes(type);
            Iterator iterator = this.historyList.iterator();

            while(iterator.hasNext()) {
                HistoryItem item = (HistoryItem)iterator.next();
                if (item != null && item.model != null && item.model.getModelType() != null && types.contains(item.model.getModelType())) {
                    iterator.remove();
                }
            }

        }
    }

    /**
     * Copies the list on the calling thread, so the writer thread serializes a fixed snapshot
     * while historyList keeps changing. Every call starts its own thread.
     */
    private void saveHistories(final String key, List<HistoryItem> histories) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54968")) {
            change.ipc$dispatch("54968", new Object[]{this, key, histories});
        } else {
            final List<HistoryItem> snapshot = new LinkedList(histories);
            AndTools.createThread(threadName).start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "54723")) {
                        change.ipc$dispatch("54723", new Object[]{this});
                    } else {
                        DDCache cache = DDCache.instance();
                        cache.put(key, (Serializable)snapshot);
                    }
                }
            });
        }
    }

    /**
     * Only contacts and private groups are eligible for click history; PublicGroup, Msg and
     * Function models are not.
     */
    private boolean isSearchableModel(BaseModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54974")) {
            return (Boolean) change.ipc$dispatch("54974", new Object[]{this, model});
        } else {
            return model.getModelType() == BaseModel.ModelType.Friend || model.getModelType() == BaseModel.ModelType.LocalContact || model.getModelType() == BaseModel.ModelType.OrgContact || model.getModelType() == BaseModel.ModelType.ExternalContact || model.getModelType() == BaseModel.ModelType.RecommendContact || model.getModelType() == BaseModel.ModelType.Group;
        }
    }

    /**
     * Records a click only after loading and when the switch is on, and only for choose mode 2. A
     * null model also passes this gate, but createClickHistoryItem returns null for it, so nothing
     * is stored.
     */
    public void addClickHistory(BaseModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54770")) {
            change.ipc$dispatch("54770", new Object[]{this, model});
        } else if (this.loaded && SearchUtils.enableSearchClickHistory() && (model == null || model.getChooseMode() == 2)) {
            HistoryItem item = this.createClickHistoryItem(model);
            if (item != null) {
                synchronized(this.historyList) {
                    this.addClickHistoryItem(item);
                }

                this.saveHistories(this.getClickHistoryKey(), this.clickHistories);
            }
        }
    }

    /**
     * Records an opened search result when its click-log tab is one of All, Contact, My Group, Msg
     * or Function. Results that have no identity are ignored. After adding, every group containing
     * the type is trimmed to its limit and the list is saved.
     */
    public void addHistory(BaseModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54777")) {
            change.ipc$dispatch("54777", new Object[]{this, model});
        } else {
            if (this.loaded && model != null && model.getModelType() != null && model.getSearchClickLogModel() != null) {
                int tab = model.getSearchClickLogModel().getTab();
                if (tab != SearchLogConsts.SearchTabCode.ALL.getValue() && tab != SearchLogConsts.SearchTabCode.CONTACT.getValue() && tab != SearchLogConsts.SearchTabCode.MY_GROUP.getValue() && tab != SearchLogConsts.SearchTabCode.MSG.getValue() && tab != SearchLogConsts.SearchTabCode.FUNCTION.getValue()) {
                    return;
                }

                // The timestamp is taken now, so the new entry sorts to the front.
                HistoryItem historyItem = new HistoryItem(AndTools.getLwpOrSystemTime(), model);
                if (TextUtils.isEmpty(this.getItemIdentity(historyItem))) {
                    return;
                }

                synchronized(this.historyList) {
                    this.addHistoryItem(historyItem);
                    Iterator iterator = this.typeGroups.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Map.Entry group = (Map.Entry)iterator.next();
                        List<BaseModel.ModelType> types = (List)group.getValue();
                        if (types != null && types.contains(model.getModelType())) {
                            this.trimHistories(types);
                        }
                    }

                    this.saveHistories(this.getHistoryCacheKey(), this.historyList);
                }
            }

        }
    }

    /**
     * Returns null before loading, and otherwise runs the decay-aware lookup under the lock.
     */
    public SearchHistoryManager.HistoryItem getClickHistory(String keyword) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54795")) {
            return (SearchHistoryManager.HistoryItem) change.ipc$dispatch("54795", new Object[]{this, keyword});
        } else if (!this.loaded) {
            return null;
        } else {
            synchronized(this.historyList) {
                return this.findClickHistory(keyword);
            }
        }
    }

    /**
     * Before loading, returns an empty list rather than blocking on the background thread.
     */
    public List<SearchHistoryManager.HistoryItem> getHistories(int types) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54812")) {
            return (List) change.ipc$dispatch("54812", new Object[]{this, types});
        } else if (!this.loaded) {
            return new ArrayList();
        } else {
            synchronized(this.historyList) {
                return this.getHistoriesByType(types);
            }
        }
    }

    /**
     * Msg types keep up to 20 entries; every other type keeps 10.
     */
    public int getHistoryMaxItem(BaseModel.ModelType type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54836")) {
            return (Integer) change.ipc$dispatch("54836", new Object[]{this, type});
        } else {
            return this.typeGroups.get(4).contains(type) ? 20 : 10;
        }
    }

    /**
     * Same default of 10 as non-message types in the overload above.
     */
    public int getHistoryMaxItem() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "54845") ? (Integer) change.ipc$dispatch("54845", new Object[]{this}) : 10;
    }

    public boolean isLoaded() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "54883") ? (Boolean) change.ipc$dispatch("54883", new Object[]{this}) : this.loaded;
    }

    /**
     * Refreshes the click cap, the intimacy threshold and the decay parameters on every call, then
     * starts loading and registers listeners only while not loaded. The returned time is the token
     * reset checks, so a reset tied to an older load is ignored.
     */
    public long load() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54901")) {
            return (Long) change.ipc$dispatch("54901", new Object[]{this});
        } else {
            this.clickHistoryLimit = PreferenceUtils.getInt(DingtalkBase.getInstance().getApplication(), "pref_key_search_click_history_limit", 300);
            this.intimacyMin = PreferenceUtils.getFloat(DingtalkBase.getInstance().getApplication(), "pref_key_click_history_intimacy_min", 0.5F);
            this.weak = RecommendUtils.getWeak();
            this.granularity = RecommendUtils.getGranularity();
            this.loadTime = System.currentTimeMillis();
            synchronized(this.historyList) {
                if (!this.loaded) {
                    this.loadHistoriesAsync();
                    this.conversationService.addConversationChangeListener(this.conversationChangeListener);
                    this.conversationService.addConversationListener(this.conversationListener);
                }

                return this.loadTime;
            }
        }
    }

    /**
     * Removes the masked types under the lock, then persists. Before loading it does nothing, so
     * the cache is never overwritten with a partial list.
     */
    public void removeHistories(int types) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54944")) {
            change.ipc$dispatch("54944", new Object[]{this, types});
        } else {
            if (this.loaded) {
                synchronized(this.historyList) {
                    this.removeHistoriesByType(types);
                }

                this.saveHistories(this.getHistoryCacheKey(), this.historyList);
            }

        }
    }

    /**
     * Acts only when the token matches the latest load and loading has finished. It clears both
     * in-memory lists, which leaves the cache untouched, and drops the conversation listeners so
     * that a later load registers them again.
     */
    public void reset(long loadTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54961")) {
            change.ipc$dispatch("54961", new Object[]{this, Long.valueOf(loadTime)});
        } else if (this.loadTime == loadTime) {
            synchronized(this.historyList) {
                if (this.loaded) {
                    this.historyList.clear();
                    this.clickHistories.clear();
                    this.loaded = false;
                    this.conversationService.removeConversationChangeListener(this.conversationChangeListener);
                    this.conversationService.removeConversationListener(this.conversationListener);
                    SearchTraceUtils.trace("search history manager, reset finished");
                }

            }
        }
    }

    /**
     * Moves an existing item to the front by stamping the current time, re-sorting and saving.
     * HistoryItem does not override equals, so contains matches only the same object that
     * getHistories returned; copies are ignored.
     */
    public void touchHistory(SearchHistoryManager.HistoryItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54980")) {
            change.ipc$dispatch("54980", new Object[]{this, item});
        } else {
            synchronized(this.historyList) {
                if (item != null && this.historyList.contains(item)) {
                    item.timestamp = AndTools.getLwpOrSystemTime();
                    Collections.sort(this.historyList, this.timestampComparator);
                    this.saveHistories(this.getHistoryCacheKey(), this.historyList);
                }
            }

        }
    }

    /**
     * The local body always returns true, so the Function group is registered unless the hook
     * answers otherwise.
     */
    private boolean isSupported() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "54889") ? (Boolean) change.ipc$dispatch("54889", new Object[]{this}) : true;
    }

    /**
     * Serializable entry stored in DDCache. Search entries carry a model. Click entries carry a
     * keyword plus either a group cid or a contact user object.
     */
    public static class HistoryItem implements Serializable {
        private static transient IpChange $ipChange;
        public long timestamp;
        public String keyword;
        public String cid;
        public UserIntimacyPushObject userIntimacyPushObject;
        public BaseModel model;

        /**
         * Stamps the entry with the current time.
         */
        public HistoryItem(BaseModel model) {
            this(AndTools.getLwpOrSystemTime(), model);
        }

        public HistoryItem(long timestamp, BaseModel model) {
            this.timestamp = timestamp;
            this.model = model;
        }

        /**
         * Builds a group click entry; isGroupClickHistory reports true when cid is non-empty.
         */
        public HistoryItem(String keyword, String cid) {
            this.keyword = keyword;
            this.cid = cid;
            this.timestamp = AndTools.getLwpOrSystemTime();
        }

        /**
         * Builds a contact click entry; isContactClickHistory reports true when the object is
         * non-null.
         */
        public HistoryItem(String keyword, UserIntimacyPushObject object) {
            this.keyword = keyword;
            this.userIntimacyPushObject = object;
            this.timestamp = AndTools.getLwpOrSystemTime();
        }

        public boolean isContactClickHistory() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54734")) {
                return (Boolean) change.ipc$dispatch("54734", new Object[]{this});
            } else {
                return this.userIntimacyPushObject != null;
            }
        }

        public boolean isGroupClickHistory() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54741")) {
                return (Boolean) change.ipc$dispatch("54741", new Object[]{this});
            } else {
                return !TextUtils.isEmpty(this.cid);
            }
        }
    }
}
