/*
 * Holds the current user's dings in one id-keyed map and keeps it in step with the server. Paged
 * list loads and single-ding reads fill the map through fromListItem and fromWrapper. Every change
 * call asks the server first and edits the map only inside its success step. Each IDL call is
 * wrapped in an Rpc, which runs a success lambda or routes the error to the DataCallback or
 * Callback the caller passed. notifyDataSet rebuilds the affected list and posts it to three kinds
 * of list listeners. The two badge counts are ValueNotifiers that setCount changes only on the
 * main thread.
 */
package unnamed;

import com.alibaba.android.ding.base.objects.IDataDingProvider;
import com.alibaba.android.ding.base.objects.ObjectDing;
import com.alibaba.android.ding.base.objects.ObjectDingContent;
import com.alibaba.android.ding.base.objects.ObjectDingReceived;
import com.alibaba.android.ding.base.objects.ObjectDingSent;
import com.alibaba.android.ding.data.idl.service.IDLDingMeetingService;
import com.alibaba.android.ding.data.idl.service.IDLDingService;
import com.alibaba.android.ding.data.object.RemindAgainObject;
import com.alibaba.android.ding.data.object.RemindAgainResultObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.sync.SyncAck;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.idl.service.ResultError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The ding data service: keeps the dings of the current user in a local cache, loads and changes
 * them through the ding IDL services ({@link IDLDingService}, {@link IDLDingMeetingService}) and
 * tells the registered lists and badges about every change.
 *
 * Work that touches the cache runs on {@link #executor}, one task at a time; results reach the
 * callers' callbacks from there (callers wrap UI callbacks with CallbackProxy2). List listeners
 * and count listeners are told on the main thread.
 *
 * No anonymous classes here: the top-level DingService$N classes of this package carry the tasks
 * callers queue on the executor.
 */
public final class DingService {

    /**
     * Prefix of every log line this class writes.
     */
    private static final String TAG = "[DingService]";
    /**
     * Rows asked for per list page. loadPage sets hasMore false when fewer than this many rows
     * with an id came back: 20 rows with one id-less row count as 19 and end paging.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Volatile so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    private static volatile DingService sInstance;

    /** Single worker that runs every cache change in order. */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(DingService::newThread);

    /** Dings by id, in arrival order. Only touched under this map's lock. */
    private final Map<Long, ObjectDing> cache = new LinkedHashMap<Long, ObjectDing>();

    /**
     * Each of the three listener maps gets a CopyOnWriteArrayList for every DataSetType in the
     * constructor, so get(type) is never null for a non-null type. Listeners may also register or
     * leave while a notification loop runs on the main thread.
     */
    private final Map<IDataDingProvider.DataSetType, List<ObjectDing.DataSetChangeListener>> changeListeners =
            new EnumMap<IDataDingProvider.DataSetType, List<ObjectDing.DataSetChangeListener>>(IDataDingProvider.DataSetType.class);
    private final Map<IDataDingProvider.DataSetType, List<ObjectDing.DataSetListener>> setListeners =
            new EnumMap<IDataDingProvider.DataSetType, List<ObjectDing.DataSetListener>>(IDataDingProvider.DataSetType.class);
    private final Map<IDataDingProvider.DataSetType, List<ObjectDing.Observer>> observers =
            new EnumMap<IDataDingProvider.DataSetType, List<ObjectDing.Observer>>(IDataDingProvider.DataSetType.class);

    /**
     * Both counts start at 0 and are only written through setCount, so their listeners always fire
     * on the main thread.
     */
    private final ValueNotifier<Integer> unconfirmedCount = new ValueNotifier<Integer>(0);
    private final ValueNotifier<Integer> commentRemindCount = new ValueNotifier<Integer>(0);
    /**
     * Remembers the one Listener made for each Observer, so a later remove passes the same object
     * that was added.
     */
    private final Map<ValueObservable.Observer<Integer>, ValueNotifier.Listener<Integer>> observerBridges =
            new HashMap<ValueObservable.Observer<Integer>, ValueNotifier.Listener<Integer>>();

    /**
     * Told only by confirmDing, after the server accepted a single confirm.
     */
    private final ListenerHolder<ConfirmStatusObject> confirmStatusListeners = new ListenerHolder<ConfirmStatusObject>();

    /** Send time of the oldest ding loaded so far; the next page starts there. */
    private volatile long oldestCursor = 0L;
    /**
     * Becomes false once a page came back short; loadTaskAndMeetingDingsToCache then answers at
     * once without calling the server. loadFirstPage and clearCacheNow set it true again.
     */
    private volatile boolean hasMore = true;
    /**
     * Set by init and by prepare; only init reads it, to load the counts at most once through that
     * path.
     */
    private volatile boolean initialized;
    /**
     * Null until the server has answered once. After that checkSupportPhoneDing answers from this
     * value without another call.
     */
    private volatile Boolean supportPhoneDing;

    /**
     * Filling every type here lets the register, notify and remove methods use get(type) without
     * null checks.
     */
    private DingService() {
        for (IDataDingProvider.DataSetType type : IDataDingProvider.DataSetType.values()) {
            changeListeners.put(type, new CopyOnWriteArrayList<ObjectDing.DataSetChangeListener>());
            setListeners.put(type, new CopyOnWriteArrayList<ObjectDing.DataSetListener>());
            observers.put(type, new CopyOnWriteArrayList<ObjectDing.Observer>());
        }
    }

    public static DingService getInstance() {
        if (sInstance == null) {
            synchronized (DingService.class) {
                if (sInstance == null) {
                    sInstance = new DingService();
                }
            }
        }
        return sInstance;
    }

    /**
     * A daemon thread, so the pending ding work never keeps the process alive on its own.
     */
    private static Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "DingService");
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Looks the proxy up from ServiceFactory on every call; nothing is held here.
     */
    static IDLDingService dingIdl() {
        return ServiceFactory.get(IDLDingService.class);
    }

    static IDLDingMeetingService meetingIdl() {
        return ServiceFactory.get(IDLDingMeetingService.class);
    }

    // ------------------------------------------------------------------ start and loading

    /** Marks the service ready and loads the unread counts once. */
    public void init() {
        // A second call returns at once. The first queues the count load with a null ack.
        if (initialized) {
            return;
        }
        initialized = true;
        executor.execute(() -> syncDingRedDot((SyncAck) null));
    }

    /** Reloads the first page and the unread counts. */
    public void sync() {
        // One executor task starts both requests. Their answers arrive through separate Rpc
        // callbacks, so the list and the counts may land in either order.
        executor.execute(() -> {
            loadFirstPage(null);
            syncDingRedDot((SyncAck) null);
        });
    }

    /** Runs on the executor (see DingService$1): the cache needs no preparation beyond init. */
    void prepare(DataCallback callback) {
        // Runs on the executor; the callback is answered there with null, so UI callers must move
        // to the main thread themselves.
        initialized = true;
        ok(callback, null);
    }

    public void prepareData(DataCallback callback) {
        executor.execute(() -> prepare(callback));
    }

    /** Loads the newest page of dings from the server into the cache. */
    public void loadDingData(DataCallback callback) {
        executor.execute(() -> loadFirstPage(callback));
    }

    /** Hands the cached lists over at once, then loads the newest page. */
    public void eagerLoad(DataCallback callback) {
        // Lists see the current cache right away; the server page then replaces it through
        // loadPage's own notifications.
        executor.execute(() -> {
            notifyDataSet(IDataDingProvider.DataSetType.DingAll);
            loadFirstPage(callback);
        });
    }

    /** Loads the next (older) page, so task and meeting dings further back are cached too. */
    public void loadTaskAndMeetingDingsToCache(DataCallback callback) {
        executor.execute(() -> {
            // A short previous page means the server has nothing older, so the callback gets null
            // without a request.
            if (!hasMore) {
                ok(callback, null);
                return;
            }
            // oldestCursor is the smallest positive send time seen so far, so this page continues
            // below it.
            loadPage(oldestCursor, callback);
        });
    }

    /**
     * Reloads a list from the newest page: each ding of it comes with its status, so the bin
     * (deleted dings) is refreshed by the same load.
     */
    public void requestRefresh(IDataDingProvider.DataSetType type, DataCallback callback) {
        // The type does not choose what is loaded: every list comes from the same first page.
        executor.execute(() -> loadFirstPage(callback));
    }

    private void loadFirstPage(DataCallback callback) {
        // Resets the cursor before the request, so loadPage's minimum search starts again from the
        // first row of the answer.
        hasMore = true;
        oldestCursor = 0L;
        loadPage(0L, callback);
    }

    private void loadPage(long cursor, DataCallback callback) {
        // Rows are merged into the cache by id. A re-put id keeps its old place in the
        // LinkedHashMap but gets the new object, so dings not on this page stay cached.
        dingIdl().pullDingListOrderBySendAt(Boolean.FALSE, cursor, PAGE_SIZE, 0,
                new Rpc<List<DingListItemModel>>(listType(DingListItemModel.class), models -> {
                    int count = 0;
                    if (models != null) {
                        synchronized (cache) {
                            for (DingListItemModel model : models) {
                                ObjectDing ding = fromListItem(model);
                                if (ding == null) {
                                    continue;
                                }
                                cache.put(ding.getDingId(), ding);
                                count++;
                                // A zero cursor takes the first ding's time whatever it is; after
                                // that only positive, smaller times move it. Send times 500, 300,
                                // 400 leave the cursor at 300.
                                if (oldestCursor == 0L || (ding.getSendAt() > 0 && ding.getSendAt() < oldestCursor)) {
                                    oldestCursor = ding.getSendAt();
                                }
                            }
                        }
                    }
                    // count holds only the rows with an id, so a full page with an id-less row
                    // still ends paging.
                    hasMore = count >= PAGE_SIZE;
                    // Both lists are told, since each row carries a status that can move a ding
                    // between the normal and deleted lists.
                    notifyDataSet(IDataDingProvider.DataSetType.DingAll);
                    notifyDataSet(IDataDingProvider.DataSetType.DingDeleted);
                    ok(callback, null);
                }, callback));
    }

    /** A cache entry for one list row; null for a row without an id. */
    static ObjectDing fromListItem(DingListItemModel model) {
        // A row without an id yields null, and loadPage skips it.
        if (model == null || model.dingId == null) {
            return null;
        }
        long senderUid = model.senderUid != null ? model.senderUid : 0L;
        // The uid check needs a non-zero sender, so a 0 sender never matches the 0 that currentUid
        // returns when the account lookup fails.
        ObjectDing ding = senderUid != 0L && senderUid == currentUid() ? new ObjectDingSent() : new ObjectDingReceived();
        ding.setDingId(model.dingId);
        ding.setSenderId(senderUid);
        ding.setSendAt(model.sendTime != null ? model.sendTime : 0L);
        // A missing status is passed to valueOf as 0.
        ding.setOperationStatus(ObjectDing.DingOperationStatus.valueOf(model.status != null ? model.status : 0));
        ding.bizType = model.bizType != null ? model.bizType : 0;
        ding.parentId = model.parentId != null ? model.parentId : 0L;
        // Content is always a ContentText, holding null when the row has no text, so textOf works
        // on every list ding.
        ding.setDingContent(textContent(model.content));
        return ding;
    }

    /** A cache entry for a ding read whole from the server; null without an id. */
    static ObjectDing fromWrapper(DingWrapperModel model) {
        if (model == null || model.dingId == null) {
            return null;
        }
        // Starts as a received ding. It is swapped for a sent one once the JSON shows the current
        // user as sender, and the id is set again on the new object. Every field below is set
        // after the swap, so it lands on the object that is returned.
        ObjectDing ding = new ObjectDingReceived();
        ding.setDingId(model.dingId);
        if (model.dingJson != null) {
            try {
                org.json.JSONObject json = new org.json.JSONObject(model.dingJson);
                // The sender is read from senderUid, then senderId, else 0; sendTime and sendAt
                // follow the same first-key-then-second pattern.
                long senderUid = json.optLong("senderUid", json.optLong("senderId", 0L));
                if (senderUid != 0L && senderUid == currentUid()) {
                    ding = new ObjectDingSent();
                    ding.setDingId(model.dingId);
                }
                ding.setSenderId(senderUid);
                ding.setSendAt(json.optLong("sendTime", json.optLong("sendAt", 0L)));
                ding.setOperationStatus(ObjectDing.DingOperationStatus.valueOf(json.optInt("status", 0)));
                ding.bizType = json.optInt("bizType", 0);
                // A missing content key gives null text rather than an empty string.
                ding.setDingContent(textContent(json.optString("content", null)));
                org.json.JSONArray receivers = json.optJSONArray("receiverUids");
                if (receivers != null) {
                    List<Long> uids = new ArrayList<Long>();
                    for (int i = 0; i < receivers.length(); i++) {
                        uids.add(receivers.optLong(i));
                    }
                    ding.setReceiverUids(uids);
                    // The receiver count is the array length, so it includes any entries that
                    // optLong read as 0.
                    ding.setReceiverCount(uids.size());
                }
                org.json.JSONObject meeting = json.optJSONObject("meeting");
                if (meeting != null) {
                    // A meeting object becomes one EventModel inside a DingEventsWrapperModel
                    // payload. checkInEnable is kept as a string and defaults to "0".
                    com.alibaba.android.ding.base.objects.idl.EventModel event = new com.alibaba.android.ding.base.objects.idl.EventModel();
                    event.subject = meeting.optString("subject", null);
                    event.startTime = meeting.optLong("startTime");
                    event.endTime = meeting.optLong("endTime");
                    event.location = meeting.optString("location", null);
                    event.extension = new java.util.HashMap<String, String>();
                    event.extension.put("checkInEnable", meeting.optString("checkInEnable", "0"));
                    com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel wrapper = new com.alibaba.android.ding.base.objects.idl.DingEventsWrapperModel();
                    wrapper.dingId = model.dingId;
                    wrapper.bizType = ding.bizType;
                    wrapper.eventModels = new ArrayList<com.alibaba.android.ding.base.objects.idl.EventModel>();
                    wrapper.eventModels.add(event);
                    ding.setPayload(wrapper);
                    ding.setCheckInCount(json.optInt("checkInCount", 0));
                }
                org.json.JSONArray attachments = json.optJSONArray("attachments");
                if (attachments != null) {
                    // Attachments are parsed by fastjson from the array's JSON text into
                    // DingAttachmentObject items.
                    ding.setAttachments(com.alibaba.fastjson.JSON.parseArray(attachments.toString(),
                            com.alibaba.android.ding.base.objects.DingAttachmentObject.class));
                }
            } catch (org.json.JSONException e) {
                // On bad JSON the error is logged and the ding is still returned with the id and
                // whatever fields were set before the failure; bad JSON at the very start gives a
                // received ding with only its id.
                Logger.log(TAG, "bad ding json, dingId:", String.valueOf(model.dingId));
            }
        }
        return ding;
    }

    private static ObjectDingContent textContent(String text) {
        ObjectDingContent.ContentText content = new ObjectDingContent.ContentText();
        content.setTextContent(text);
        return content;
    }

    /**
     * Null for a null ding and for any content that is not ContentText.
     */
    static String textOf(ObjectDing ding) {
        ObjectDingContent content = ding != null ? ding.getDingContent() : null;
        if (content instanceof ObjectDingContent.ContentText) {
            return ((ObjectDingContent.ContentText) content).getTextContent();
        }
        return null;
    }

    /**
     * A RuntimeException from the account lookup gives 0, which no sender check in this class
     * treats as the current user.
     */
    static long currentUid() {
        try {
            return AccountManager.getInstance().getCurrentUid();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    // ------------------------------------------------------------------ the cache

    ObjectDing cached(long dingId) {
        // Every access to the map locks on the map itself, whichever thread makes it.
        synchronized (cache) {
            return cache.get(dingId);
        }
    }

    void putCache(ObjectDing ding) {
        if (ding != null) {
            synchronized (cache) {
                cache.put(ding.getDingId(), ding);
            }
        }
    }

    /** Drops every cached ding and resets the counts (see DingService$22). */
    void clearCacheNow() {
        // Clearing the map, resetting paging and zeroing both counts, then telling both lists,
        // leaves every list showing empty.
        synchronized (cache) {
            cache.clear();
        }
        oldestCursor = 0L;
        hasMore = true;
        setCount(unconfirmedCount, 0);
        setCount(commentRemindCount, 0);
        notifyDataSet(IDataDingProvider.DataSetType.DingAll);
        notifyDataSet(IDataDingProvider.DataSetType.DingDeleted);
    }

    /** The dings of a list, newest first. */
    public List<ObjectDing> getDataSet(IDataDingProvider.DataSetType type) {
        // DingDeleted selects DELETED and every other type selects NORMAL, so CLEARED dings never
        // appear in any list.
        ObjectDing.DingOperationStatus wanted = type == IDataDingProvider.DataSetType.DingDeleted
                ? ObjectDing.DingOperationStatus.DELETED : ObjectDing.DingOperationStatus.NORMAL;
        List<ObjectDing> list = new ArrayList<ObjectDing>();
        synchronized (cache) {
            for (ObjectDing ding : cache.values()) {
                if (ding.getOperationStatus() == wanted) {
                    list.add(ding);
                }
            }
        }
        // Sorted on the copy outside the lock, newest first. Collections.sort is stable, so dings
        // with equal send times keep their cache order.
        Collections.sort(list, (a, b) -> Long.compare(b.getSendAt(), a.getSendAt()));
        return list;
    }

    /** Tells every listener of the list its current content, on the main thread. */
    void notifyDataSet(IDataDingProvider.DataSetType type) {
        // The list is built on the calling thread before posting, so listeners see the cache as it
        // was at the call. The same empty orderless list goes to every listener.
        final List<ObjectDing> data = getDataSet(type);
        final List<ObjectDing> orderless = new ArrayList<ObjectDing>();
        MainHandler.runOnUiThread(() -> {
            for (ObjectDing.DataSetChangeListener listener : changeListeners.get(type)) {
                // Each listener gets its own copy, so one listener changing its list cannot affect
                // the next.
                listener.onDataSetChanged(new ArrayList<ObjectDing>(data), orderless);
            }
            for (ObjectDing.DataSetListener listener : setListeners.get(type)) {
                listener.onDataSetChanged(new ArrayList<ObjectDing>(data), orderless);
            }
            for (ObjectDing.Observer observer : observers.get(type)) {
                observer.onDataSetChanged(new ArrayList<ObjectDing>(data), orderless);
            }
        });
    }

    /** Called after a ding list changed outside this service (see DingServiceTask). */
    void onDataSetChanged() {
        notifyDataSet(IDataDingProvider.DataSetType.DingAll);
    }

    public void registerDataSetListener(IDataDingProvider.DataSetType type, ObjectDing.DataSetChangeListener listener) {
        // Null arguments are ignored, and a listener already present is not added twice, so it
        // hears each change once.
        if (type != null && listener != null && !changeListeners.get(type).contains(listener)) {
            changeListeners.get(type).add(listener);
        }
    }

    public void unregisterDataSetListener(IDataDingProvider.DataSetType type, ObjectDing.DataSetChangeListener listener) {
        if (type != null) {
            // Removing a listener that is not present, or null, changes nothing.
            changeListeners.get(type).remove(listener);
        }
    }

    public void addDataSetListener(IDataDingProvider.DataSetType type, ObjectDing.DataSetListener listener) {
        if (type != null && listener != null && !setListeners.get(type).contains(listener)) {
            setListeners.get(type).add(listener);
        }
    }

    public void removeDataSetListener(IDataDingProvider.DataSetType type, ObjectDing.DataSetListener listener) {
        if (type != null) {
            setListeners.get(type).remove(listener);
        }
    }

    public void registerObserver(IDataDingProvider.DataSetType type, ObjectDing.Observer observer) {
        if (type != null && observer != null && !observers.get(type).contains(observer)) {
            observers.get(type).add(observer);
        }
    }

    public void unregisterObserver(IDataDingProvider.DataSetType type, ObjectDing.Observer observer) {
        if (type != null) {
            observers.get(type).remove(observer);
        }
    }

    // ------------------------------------------------------------------ single dings

    /** The ding from the server, stored in the cache. */
    public void retrieveDing(String dingId, DataCallback callback) {
        // An id that does not parse or is not positive fails at once with code "-1" and reaches no
        // server.
        long id = MessageUtil.parseLong(dingId, 0L);
        if (id <= 0L) {
            fail(callback, "-1", "invalid ding id");
            return;
        }
        DingWrapperRequestModel request = new DingWrapperRequestModel();
        request.dingId = id;
        // A null answer or one without an id becomes a "ding not found" failure.
        dingIdl().getDingWrapperModel(request, new Rpc<DingWrapperModel>(DingWrapperModel.class, model -> {
            ObjectDing ding = fromWrapper(model);
            if (ding == null) {
                fail(callback, "-1", "ding not found");
                return;
            }
            ObjectDing old = cached(ding.getDingId());
            // Only a fetched NORMAL status gives way to the cached one: a ding held locally as
            // DELETED stays DELETED, while any other fetched status replaces the local one.
            if (old != null && ding.getOperationStatus() == ObjectDing.DingOperationStatus.NORMAL) {
                ding.setOperationStatus(old.getOperationStatus());
            }
            // The fetched object replaces the cached one; code still holding the old object does
            // not see later changes to the new one.
            putCache(ding);
            ok(callback, ding);
        }, callback));
    }

    /** The cached ding, or the server's when it is not cached; the answer comes on the main thread (pages show it). */
    public void loadDing(String dingId, DataCallback callback) {
        // Wrapped once, so the cache hit and the server path both answer on the main thread. An
        // unparseable id looks up 0 and then fails in retrieveDing.
        DataCallback onMain = onMain(callback);
        ObjectDing ding = cached(MessageUtil.parseLong(dingId, 0L));
        if (ding != null) {
            ok(onMain, ding);
        } else {
            retrieveDing(dingId, onMain);
        }
    }

    public void getDingById(String dingId, DataCallback<ObjectDing> callback) {
        loadDing(dingId, callback);
    }

    /** Loads a ding into the cache ahead of its detail screen. */
    public static final class PreloadDingTask implements Runnable {
        private final DingService service;
        private final String dingId;
        private final DataCallback callback;

        public PreloadDingTask(DingService service, String dingId, DataCallback callback) {
            this.service = service;
            this.dingId = dingId;
            this.callback = callback;
        }

        public PreloadDingTask(DingService service, long dingId, DataCallback callback) {
            this(service, String.valueOf(dingId), callback);
        }

        @Override
        public void run() {
            // The answer comes through loadDing, so it reaches the callback on the main thread.
            service.loadDing(dingId, callback);
        }
    }

    /** Confirms a received ding; the local copy shows it confirmed once the server agreed. */
    public void confirmDing(ObjectDing ding) {
        // A null ding does nothing. There is no caller callback, so server errors are only logged
        // by Rpc.
        if (ding == null) {
            return;
        }
        final long dingId = ding.getDingId();
        dingIdl().confirmDing(dingId, new Rpc<Void>(Void.class, result -> {
            // The passed object and the cached one may differ (for example after retrieveDing
            // replaced it), so both are marked.
            ding.setConfirmationStatus(ObjectDing.ConfirmationStatus.ConfirmedFromApp);
            ObjectDing cachedDing = cached(dingId);
            if (cachedDing != null && cachedDing != ding) {
                cachedDing.setConfirmationStatus(ObjectDing.ConfirmationStatus.ConfirmedFromApp);
            }
            Integer count = unconfirmedCount.getValue();
            // The badge drops by one but never below zero: 3 becomes 2, and 0 stays 0.
            setCount(unconfirmedCount, count != null && count > 0 ? count - 1 : 0);
            List<Long> ids = new ArrayList<Long>();
            ids.add(currentUid());
            long now = System.currentTimeMillis();
            // Listeners get the ding id, the current user's uid as the only uid, and the current
            // time for both time arguments.
            confirmStatusListeners.notifyResult(new ConfirmStatusObject(dingId, ids, now, now));
            notifyDataSet(IDataDingProvider.DataSetType.DingAll);
        }, null));
    }

    /** Moves a ding between the lists (normal, deleted, cleared) on the server and here. */
    public void updateOperationStatus(ObjectDing ding, ObjectDing.DingOperationStatus status, DataCallback callback) {
        if (ding == null || status == null) {
            fail(callback, "-1", "no ding");
            return;
        }
        // Nothing changes locally until the server agrees; on failure the callback gets the error
        // and the ding keeps its old status.
        dingIdl().changeDingStatus(ding.getDingId(), status.getValue(), new Rpc<Void>(Void.class, result -> {
            ding.setOperationStatus(status);
            ObjectDing cachedDing = cached(ding.getDingId());
            if (cachedDing != null) {
                cachedDing.setOperationStatus(status);
            }
            notifyDataSet(IDataDingProvider.DataSetType.DingAll);
            notifyDataSet(IDataDingProvider.DataSetType.DingDeleted);
            ok(callback, null);
        }, callback));
    }

    /**
     * Moves dings to the deleted list. {@code dingIds} null (with type 2) means every ding of the
     * list; the cache keeps no filter of its own, so {@code filterType} does not narrow it.
     */
    public void deleteDings(List<Long> dingIds, Integer type, Integer filterType, DataCallback callback) {
        // oriStatus is the status the dings are expected to leave; with null ids, every cached
        // NORMAL ding is sent.
        changeStatus(dingIds, IDataDingProvider.DataSetType.DingAll, ObjectDing.DingOperationStatus.DELETED,
                ObjectDing.DingOperationStatus.NORMAL, callback);
    }

    /**
     * Removes dings from the deleted list for good. {@code dingIds} null means every deleted ding.
     */
    public void deleteAllDings(List<Long> dingIds, Integer type, Integer filterType, DataCallback callback) {
        // Moves DELETED dings to CLEARED; changeStatus then removes them from the cache instead of
        // keeping a CLEARED copy.
        changeStatus(dingIds, IDataDingProvider.DataSetType.DingDeleted, ObjectDing.DingOperationStatus.CLEARED,
                ObjectDing.DingOperationStatus.DELETED, callback);
    }

    private void changeStatus(List<Long> dingIds, IDataDingProvider.DataSetType from,
                              ObjectDing.DingOperationStatus status, ObjectDing.DingOperationStatus oriStatus,
                              DataCallback answer) {
        // The answer is moved to the main thread. The ids are copied, so the caller's list may
        // change after the call.
        final DataCallback callback = onMain(answer);
        final List<Long> ids = new ArrayList<Long>();
        if (dingIds != null) {
            ids.addAll(dingIds);
        } else {
            for (ObjectDing ding : getDataSet(from)) {
                ids.add(ding.getDingId());
            }
        }
        // An empty selection succeeds without a server call.
        if (ids.isEmpty()) {
            ok(callback, null);
            return;
        }
        dingIdl().changeDingStatusInBatch(ids, status.getValue(), oriStatus.getValue(), new Rpc<Void>(Void.class, result -> {
            synchronized (cache) {
                for (Long id : ids) {
                    // Ids the cache does not hold are skipped locally; the server still got them.
                    ObjectDing ding = cache.get(id);
                    if (ding == null) {
                        continue;
                    }
                    if (status == ObjectDing.DingOperationStatus.CLEARED) {
                        cache.remove(id);
                    } else {
                        ding.setOperationStatus(status);
                    }
                }
            }
            notifyDataSet(IDataDingProvider.DataSetType.DingAll);
            notifyDataSet(IDataDingProvider.DataSetType.DingDeleted);
            ok(callback, null);
        }, callback));
    }

    /** Empties the deleted list on the server and here. */
    public void clearDeletedDings(DataCallback answer) {
        // The success and error answers both reach the callback on the main thread.
        final DataCallback callback = onMain(answer);
        dingIdl().clearDeletedDingList(new Rpc<Void>(Void.class, result -> {
            synchronized (cache) {
                // The ids are gathered first and removed afterwards, because removing while
                // iterating entrySet would throw ConcurrentModificationException.
                List<Long> gone = new ArrayList<Long>();
                for (Map.Entry<Long, ObjectDing> entry : cache.entrySet()) {
                    if (entry.getValue().getOperationStatus() == ObjectDing.DingOperationStatus.DELETED) {
                        gone.add(entry.getKey());
                    }
                }
                for (Long id : gone) {
                    cache.remove(id);
                }
            }
            // Only the deleted list is told, since NORMAL dings were not touched.
            notifyDataSet(IDataDingProvider.DataSetType.DingDeleted);
            ok(callback, null);
        }, callback));
    }

    // ------------------------------------------------------------------ receivers and members

    /** A page of receiver uids of a ding, for the given role. */
    public void fetchReceivers(long dingId, int role, int offset, int count, DataCallback callback) {
        // A null answer becomes an empty list, so a successful callback never gets null.
        dingIdl().getDingReceiverUidsByRole(dingId, role, offset, count,
                new Rpc<List<Long>>(listType(Long.class), uids -> ok(callback,
                        uids != null ? uids : new ArrayList<Long>()), callback));
    }

    /** Every user a ding concerns (sender, receivers, CCs). */
    public void fetchMemberUids(String dingId, DataCallback<List<Long>> callback) {
        long id = MessageUtil.parseLong(dingId, 0L);
        // Unlike retrieveDing, an unparseable id is not rejected here; 0 goes to the server.
        dingIdl().getDingRelatedUids(id, new Rpc<List<Long>>(listType(Long.class), uids -> ok(callback,
                uids != null ? uids : new ArrayList<Long>()), callback));
    }

    /** Adds receivers to a sent ding; {@code ignoreVip} sends past the receivers' do-not-disturb. */
    public void addReceivers(long dingId, List<Long> uids, boolean ignoreVip, DataCallback callback) {
        // The server's result object is passed to the callback unchanged.
        dingIdl().addReceiversForDing(dingId, uids, ignoreVip, new Rpc<SendDingResultModel>(SendDingResultModel.class,
                result -> ok(callback, result), callback));
    }

    public void registerConfirmStatusListener(ListenerHolder.Listener<ConfirmStatusObject> listener) {
        confirmStatusListeners.register(listener);
    }

    public void unregisterConfirmStatusListener(ListenerHolder.Listener<ConfirmStatusObject> listener) {
        confirmStatusListeners.unregister(listener);
    }

    /** The JSON of confirm status names and texts the lists show. */
    public void fetchConfirmStatusInfo(DataCallback callback) {
        // The JSON string is passed on as it arrives, unparsed.
        dingIdl().getConfirmStatusInfo(new Rpc<String>(String.class, json -> ok(callback, json), callback));
    }

    // ------------------------------------------------------------------ sending

    /** Sends a new ding to the receivers (and CCs), reminding at {@code sendTime} (0 for now). */
    public void sendDing(ObjectDingSent ding, ObjectDing.TypeNotification notification, long sendTime,
                         List<Long> receivers, List<Long> ccUids, DataCallback callback) {
        if (ding == null) {
            fail(callback, "-1", "no ding");
            return;
        }
        // Receivers come first in their order, then CC uids not already present, with null CC
        // entries skipped: receivers [1, 2] and CCs [2, 3, null] give [1, 2, 3].
        List<Long> uids = new ArrayList<Long>();
        if (receivers != null) {
            uids.addAll(receivers);
        }
        if (ccUids != null) {
            for (Long uid : ccUids) {
                if (uid != null && !uids.contains(uid)) {
                    uids.add(uid);
                }
            }
        }
        if (notification != null) {
            // A null notification keeps the remind type already set on the ding.
            ding.setTypeNotification(notification);
        }
        send(ding, uids, sendTime, callback);
    }

    /** Sends a ding whose receivers and remind type were set on it already. */
    public void sendPreparedDing(ObjectDingSent ding, long sendTime, DataCallback callback) {
        if (ding == null) {
            fail(callback, "-1", "no ding");
            return;
        }
        // Uses the ding's own receiver list; send copies it, so a null list goes out as an empty
        // one.
        send(ding, ding.getReceivers(), sendTime, callback);
    }

    private void send(ObjectDingSent ding, List<Long> receivers, long sendTime, DataCallback callback) {
        SendDingModel model = new SendDingModel();
        // Only plain-text content is sent; any other content type sends null.
        model.content = textOf(ding);
        model.receiverUids = receivers != null ? new ArrayList<Long>(receivers) : new ArrayList<Long>();
        ObjectDing.TypeNotification type = ding.getTypeNotification();
        // A missing or UNKNOWN remind type is sent as APP.
        model.remindType = type != null && type != ObjectDing.TypeNotification.UNKNOWN ? type.getValue()
                : ObjectDing.TypeNotification.APP.getValue();
        // Any non-positive time is sent as 0, meaning remind now; sendAt below then takes the
        // local clock.
        model.remindTime = sendTime > 0 ? sendTime : 0L;
        model.bizType = ding.bizType;
        dingIdl().sendDing(model, new Rpc<SendDingResultModel>(SendDingResultModel.class, result -> {
            // A reply without a ding id fails with the server's failedReason, or "no result" when
            // there is no reply.
            if (result == null || result.dingId == null) {
                fail(callback, "-1", result != null ? result.failedReason : "no result");
                return;
            }
            // The caller's own object gets the new id and goes into the cache, so it is the
            // instance lists will show.
            ding.setDingId(result.dingId);
            ding.setSenderId(currentUid());
            ding.setSendAt(sendTime > 0 ? sendTime : System.currentTimeMillis());
            ding.setOperationStatus(ObjectDing.DingOperationStatus.NORMAL);
            putCache(ding);
            notifyDataSet(IDataDingProvider.DataSetType.DingAll);
            ok(callback, ding);
        }, callback));
    }

    /** Reminds receivers of a ding again (task urge, meeting call-in...). */
    public void remindAgain(RemindAgainObject remindAgainObject, DataCallback<RemindAgainResultObject> callback) {
        // A null request fails with "-1" without a server call.
        if (remindAgainObject == null) {
            fail(callback, "-1", "no request");
            return;
        }
        // The result is converted with RemindAgainResultObject.fromIdl before the callback gets
        // it.
        dingIdl().sendDingAgainV2(RemindAgainObject.toIdlModel(remindAgainObject),
                new Rpc<RemindAgainResultModel>(RemindAgainResultModel.class,
                        result -> ok(callback, RemindAgainResultObject.fromIdl(result)), callback));
    }

    // ------------------------------------------------------------------ notification center

    /** Confirms every ding waiting for the current user, here and on the server. */
    void confirmAllDings(Callback callback) {
        // The callback here is a wukong Callback; Rpc.fail recognises it and passes server errors
        // to its onException.
        dingIdl().confirmAllDing(new Rpc<Void>(Void.class, result -> {
            synchronized (cache) {
                for (ObjectDing ding : cache.values()) {
                    // Every cached ding not sent by the current user is marked, whatever list it
                    // is in.
                    if (ding.getSenderId() != currentUid()) {
                        ding.setConfirmationStatus(ObjectDing.ConfirmationStatus.ConfirmedFromApp);
                    }
                }
            }
            setCount(unconfirmedCount, 0);
            notifyDataSet(IDataDingProvider.DataSetType.DingAll);
            if (callback != null) {
                // onSuccess runs on the thread that delivered the server answer, not on the main
                // thread.
                callback.onSuccess(null);
            }
        }, callback));
    }

    /** Marks every comment remind read. */
    void readAllComments(Callback callback) {
        // Only the badge is reset; no cached ding changes, so no list is told.
        dingIdl().readAllComment(new Rpc<Void>(Void.class, result -> {
            setCount(commentRemindCount, 0);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }, callback));
    }

    // ------------------------------------------------------------------ meeting check-in

    /** The current check-in code of a meeting ding. */
    /** The answer comes on the main thread (the check-in page shows the code in it). */
    void fetchCheckInCode(long dingId, DataCallback callback) {
        // Both the code and any error reach the callback on the main thread.
        DataCallback onMain = onMain(callback);
        // The code is built from the model together with the local time at which the answer
        // arrived.
        dingIdl().getCheckInCode(dingId, new Rpc<CheckInCodeModel>(CheckInCodeModel.class,
                model -> ok(onMain, CheckInCode.fromModel(model, System.currentTimeMillis())), onMain));
    }

    /** Hands the callback's answer on to the main thread. */
    private static DataCallback onMain(DataCallback callback) {
        // A null callback stays null, so ok and fail skip it. Otherwise each answer is posted to
        // the main thread separately.
        return callback == null ? null : new DataCallback() {
            @Override
            public void onDataReceived(Object data) {
                MainHandler.runOnUiThread(() -> callback.onDataReceived(data));
            }

            @Override
            public void onException(String code, String reason) {
                MainHandler.runOnUiThread(() -> callback.onException(code, reason));
            }
        };
    }

    /** Whether people outside the meeting may check in. */
    void updateNonParticipantCheckIn(ObjectDing ding, boolean enabled, DataCallback callback) {
        // A null ding fails with "-1" without a server call.
        if (ding == null) {
            fail(callback, "-1", "no ding");
            return;
        }
        meetingIdl().setNonParticipantCheckInConfig(ding.getDingId(), enabled,
                new Rpc<Void>(Void.class, result -> ok(callback, null), callback));
    }

    /** Whether the check-in QR code rotates. */
    void updateRefreshQrCode(RefreshQrCodeRequest request, DataCallback callback) {
        if (request == null) {
            fail(callback, "-1", "no request");
            return;
        }
        // The request is turned into its wire model by toModel.
        meetingIdl().updateCheckInQRCodeTimeliness(request.toModel(),
                new Rpc<Void>(Void.class, result -> ok(callback, null), callback));
    }

    /** Asks the server whether the user can still send dings today; the answer goes to callback. */
    public void canSendDingToday(final RpcCallback<CanSendDingTodayModel> callback) {
        // RpcCallback is not a DataCallback, so errors go through the adapter below; its
        // onDataReceived does nothing because success already runs in the lambda. With a null
        // callback, errors are only logged.
        dingIdl().canSendDingToday(new Rpc<CanSendDingTodayModel>(CanSendDingTodayModel.class, result -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }, callback == null ? null : new DataCallback<Object>() {
            @Override
            public void onDataReceived(Object data) {
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }));
    }

    // ------------------------------------------------------------------ badges

    /** Reloads the unread ding and comment counts (after a sync push, or at start with no ack). */
    public void syncDingRedDot(SyncAck ack) {
        // A null answer leaves both counts unchanged, and a missing field becomes 0. There is no
        // failure callback, so errors are only logged.
        dingIdl().getDingUnreadCountModel(new Rpc<DingUnreadCountModel>(DingUnreadCountModel.class, model -> {
            if (model != null) {
                setCount(unconfirmedCount, model.unreadDingCount != null ? model.unreadDingCount : 0);
                setCount(commentRemindCount, model.unreadCommentCount != null ? model.unreadCommentCount : 0);
            }
        }, null));
    }

    private static void setCount(final ValueNotifier<Integer> notifier, final int value) {
        // Posting keeps every ValueNotifier write, and so every count listener call, on the main
        // thread.
        MainHandler.runOnUiThread(() -> notifier.setValue(value));
    }

    /**
     * Reads the last value set; a count still waiting in the main-thread queue is not seen yet.
     */
    int getUnconfirmedCount() {
        Integer value = unconfirmedCount.getValue();
        return value != null ? value : 0;
    }

    int getCommentRemindCount() {
        Integer value = commentRemindCount.getValue();
        return value != null ? value : 0;
    }

    /** Loads the counts from the server and hands one of them to the listener. */
    void loadCount(final boolean comments, final UiCallbacks.ResultListener<Integer> listener) {
        // Both badges are refreshed; the listener gets only the count chosen by comments, which is
        // true for comments and false for dings.
        dingIdl().getDingUnreadCountModel(new Rpc<DingUnreadCountModel>(DingUnreadCountModel.class, model -> {
            int dings = model != null && model.unreadDingCount != null ? model.unreadDingCount : 0;
            int comment = model != null && model.unreadCommentCount != null ? model.unreadCommentCount : 0;
            setCount(unconfirmedCount, dings);
            setCount(commentRemindCount, comment);
            if (listener != null) {
                final int value = comments ? comment : dings;
                MainHandler.runOnUiThread(() -> listener.onSuccess(value));
            }
        }, listener == null ? null : new ResultListenerCallback(listener)));
    }

    public void addUnconfirmedCountListener(ValueNotifier.Listener<Integer> listener) {
        // Registration is posted, so it happens on the main thread in order with the count writes.
        MainHandler.runOnUiThread(() -> unconfirmedCount.addListener(listener));
    }

    public void removeUnconfirmedCountListener(ValueNotifier.Listener<Integer> listener) {
        unconfirmedCount.removeListener(listener);
    }

    public void addCommentRemindCountListener(ValueNotifier.Listener<Integer> listener) {
        MainHandler.runOnUiThread(() -> commentRemindCount.addListener(listener));
    }

    public void removeCommentRemindCountListener(ValueNotifier.Listener<Integer> listener) {
        commentRemindCount.removeListener(listener);
    }

    /**
     * An Observer is wrapped in a stored Listener by bridge; unbridge returns the same Listener,
     * so the removal matches the registration.
     */
    public void addUnconfirmedCountListener(ValueObservable.Observer<Integer> observer) {
        addUnconfirmedCountListener(bridge(observer));
    }

    public void removeUnconfirmedCountListener(ValueObservable.Observer<Integer> observer) {
        removeUnconfirmedCountListener(unbridge(observer));
    }

    public void addCommentRemindCountListener(ValueObservable.Observer<Integer> observer) {
        addCommentRemindCountListener(bridge(observer));
    }

    public void removeCommentRemindCountListener(ValueObservable.Observer<Integer> observer) {
        removeCommentRemindCountListener(unbridge(observer));
    }

    private ValueNotifier.Listener<Integer> bridge(ValueObservable.Observer<Integer> observer) {
        // A null observer gives a null listener, and ValueNotifier then receives null.
        if (observer == null) {
            return null;
        }
        synchronized (observerBridges) {
            ValueNotifier.Listener<Integer> listener = observerBridges.get(observer);
            if (listener == null) {
                // One Listener per Observer, reused when the same observer is added to the other
                // count.
                listener = observer::onChanged;
                observerBridges.put(observer, listener);
            }
            return listener;
        }
    }

    private ValueNotifier.Listener<Integer> unbridge(ValueObservable.Observer<Integer> observer) {
        // The bridge stays: the same observer may sit on both counts.
        synchronized (observerBridges) {
            // For an observer never bridged, this is null, and the removal then asks to remove
            // null.
            return observerBridges.get(observer);
        }
    }

    /** Whether the current user's org may send phone-call dings (asked once). */
    void checkSupportPhoneDing(DataCallback<Boolean> callback) {
        // Once answered, the value is reused for later calls without another request.
        if (supportPhoneDing != null) {
            ok(callback, supportPhoneDing);
            return;
        }
        dingIdl().isSupportPhoneDing(new Rpc<Boolean>(Boolean.class, supported -> {
            // A null server answer counts as false, and false is stored like true.
            supportPhoneDing = supported != null && supported;
            ok(callback, supportPhoneDing);
        }, callback));
    }

    /** Ding state between the current user and {@code uid}, from the cache. */
    ReceiverDingStatus receiverStatus(long uid) {
        // Counts the NORMAL, unconfirmed dings that uid sent, and keeps the newest one. Because
        // the test is >=, a tie goes to the later cache entry: two dings sent at 100, ids 7 then 9
        // in cache order, give latestDingId 9.
        ReceiverDingStatus status = new ReceiverDingStatus();
        status.uid = uid;
        synchronized (cache) {
            for (ObjectDing ding : cache.values()) {
                if (ding.getSenderId() != uid || ding.getOperationStatus() != ObjectDing.DingOperationStatus.NORMAL
                        || ding.getConfirmationStatus() != ObjectDing.ConfirmationStatus.Unconfirmed) {
                    continue;
                }
                status.unconfirmedCount++;
                if (ding.getSendAt() >= status.latestSendAt) {
                    status.latestSendAt = ding.getSendAt();
                    status.latestDingId = ding.getDingId();
                }
            }
        }
        return status;
    }

    /** Ids of the given dings that are cached, each with its send time. */
    Map<Long, Long> cachedIds(List<String> dingIds) {
        // Unparseable ids look up 0. CLEARED dings are left out, and duplicate ids collapse into
        // one entry.
        Map<Long, Long> result = new HashMap<Long, Long>();
        if (dingIds == null) {
            return result;
        }
        synchronized (cache) {
            for (String dingId : dingIds) {
                long id = MessageUtil.parseLong(dingId, 0L);
                ObjectDing ding = cache.get(id);
                if (ding != null && ding.getOperationStatus() != ObjectDing.DingOperationStatus.CLEARED) {
                    result.put(id, ding.getSendAt());
                }
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ RPC plumbing

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void ok(DataCallback callback, Object data) {
        // Both helpers ignore a null callback, so callers may pass null to mean "no answer
        // wanted".
        if (callback != null) {
            callback.onDataReceived(data);
        }
    }

    static void fail(DataCallback<?> callback, String code, String reason) {
        if (callback != null) {
            callback.onException(code, reason);
        }
    }

    /**
     * Generic types are erased at runtime, so list results need this explicit List<element> type
     * for the decoder to build the elements.
     */
    static Type listType(final Class<?> element) {
        return new ListOf(element);
    }

    /** {@code List<element>}, for decoding list results. */
    static final class ListOf implements ParameterizedType {
        private final Class<?> element;

        ListOf(Class<?> element) {
            this.element = element;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // A new array each call, so callers cannot change the stored type.
            return new Type[]{element};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            // List is a top-level type, so it has no owner.
            return null;
        }

        @Override
        public String toString() {
            return "java.util.List<" + element.getName() + ">";
        }
    }

    /** What to do with a successful result; runs on the thread that answered. */
    interface Success<T> {
        void onResult(T result);
    }

    /** Hands the count load's error to a ResultListener. */
    static final class ResultListenerCallback implements DataCallback<Object> {
        /**
         * onDataReceived is left empty because the count load's success goes through its Rpc
         * success lambda; only errors pass through here.
         */
        private final UiCallbacks.ResultListener<Integer> listener;

        ResultListenerCallback(UiCallbacks.ResultListener<Integer> listener) {
            this.listener = listener;
        }

        @Override
        public void onDataReceived(Object data) {
        }

        @Override
        public void onException(String code, String reason) {
            MainHandler.runOnUiThread(() -> listener.onException(code, reason));
        }
    }

    /**
     * Callback of one IDL call, with the result type given explicitly: runs the success step, or
     * hands the error to the caller's callback.
     */
    static final class Rpc<T> extends LoadCallback<T> implements Callback2<T> {
        private final Type resultType;
        private final Success<T> success;
        /**
         * May be a DataCallback, a Callback, or anything else including null; for anything else,
         * errors are only logged.
         */
        private final Object failure;

        Rpc(Type resultType, Success<T> success, Object failure) {
            this.resultType = resultType;
            this.success = success;
            this.failure = failure;
        }

        @Override
        public Type getType() {
            return resultType;
        }

        @Override
        public void onSuccess(T result) {
            // A RuntimeException from the success step is logged and turned into a "-1" failure
            // for the caller.
            try {
                success.onResult(result);
            } catch (RuntimeException e) {
                Logger.log(TAG, "result handling failed:", String.valueOf(e));
                fail("-1", String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void onException(String code, String reason) {
            fail(code, reason);
        }

        @Override
        public void caught(ResultError error, Throwable throwable) {
            // Takes code and reason from the ResultError when there is one, otherwise "-1" and the
            // throwable's message, which is null when neither is given.
            fail(error != null ? error.code : "-1",
                    error != null ? error.reason : (throwable != null ? throwable.getMessage() : null));
        }

        @Override
        public void onLoadSuccess(T result) {
            // Unlike onSuccess, this path does not catch, so an exception from the step goes to
            // whoever called onLoadSuccess.
            success.onResult(result);
        }

        @Override
        public void onException(String code, String reason, Throwable throwable) {
            fail(code, reason);
        }

        private void fail(String code, String reason) {
            // Every failure is logged, even when there is no callback to tell.
            Logger.log(TAG, "call failed, code:", code, ", reason:", reason);
            // DataCallback is tested first, so an object implementing both interfaces is told
            // through onException of DataCallback.
            if (failure instanceof DataCallback) {
                ((DataCallback<?>) failure).onException(code, reason);
            } else if (failure instanceof Callback) {
                ((Callback<?>) failure).onException(code, reason);
            }
        }
    }
}
