package com.alibaba.wukong.sync.upstream;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.sync.SyncListener;
import com.alibaba.wukong.sync.SyncResult;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends saved requests again, one at a time and in the order they were made, while the upstream
 * sync runs (SyncEngine.start with the user's key). The queue is kept in a file per key, so
 * requests survive a restart. A request that fails again for want of a connection stays at the
 * head of the queue and the dispatcher pauses until the next start; any other answer ends it, and
 * the listeners registered for its path hear the result with the decoded call arguments.
 */
public class SyncDispatcher {

    /**
     * Records older than this are dropped instead of being sent.
     */
    public static final long MAX_RECORD_AGE = 7L * 24 * 60 * 60 * 1000;
    public static final int MAX_QUEUE_SIZE = 500;
    public static final int MAX_RETRY = 20;

    private static final SyncDispatcher sInstance = new SyncDispatcher();

    private final Map<String, List<SyncListener<Object>>> mListeners =
            new ConcurrentHashMap<String, List<SyncListener<Object>>>();
    private final LinkedList<Item> mQueue = new LinkedList<Item>();
    private String mLoadedKey;
    private boolean mRunning = false;
    private boolean mSending = false;

    public static SyncDispatcher getInstance() {
        return sInstance;
    }

    /**
     * One queued request.
     */
    public static class Item {
        public final SyncRecord mRecord;

        public Item(SyncRecord record) {
            mRecord = record;
        }

        public SyncRecord getRecord() {
            return mRecord;
        }
    }

    @SuppressWarnings("unchecked")
    public void addListener(String key, SyncListener listener) {
        if (key == null || listener == null) {
            return;
        }
        List<SyncListener<Object>> list = mListeners.get(key);
        if (list == null) {
            synchronized (mListeners) {
                list = mListeners.get(key);
                if (list == null) {
                    list = new CopyOnWriteArrayList<SyncListener<Object>>();
                    mListeners.put(key, list);
                }
            }
        }
        if (!list.contains(listener)) {
            list.add((SyncListener<Object>) listener);
        }
    }

    public void removeListener(String key, SyncListener<?> listener) {
        final List<SyncListener<Object>> list = key == null ? null : mListeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Saves a request; false when its record key is already queued, or the queue is full.
     */
    public boolean enqueue(Item item) {
        if (item == null || item.mRecord == null || TextUtils.isEmpty(item.mRecord.getUrl())) {
            return false;
        }
        synchronized (this) {
            loadIfNeeded();
            for (Item queued : mQueue) {
                if (TextUtils.equals(queued.mRecord.getKey(), item.mRecord.getKey())
                        && TextUtils.equals(queued.mRecord.getUrl(), item.mRecord.getUrl())) {
                    return false;
                }
            }
            if (mQueue.size() >= MAX_QUEUE_SIZE) {
                TraceUtils.errorOnce("[TAG] Upstream", "[SYNC] upstream queue full, drop "
                        + item.mRecord.getUrl(), "base");
                return false;
            }
            mQueue.add(item);
            persist();
        }
        return true;
    }

    public synchronized int size() {
        loadIfNeeded();
        return mQueue.size();
    }

    public void start() {
        synchronized (this) {
            if (TextUtils.isEmpty(SyncRuntime.getInstance().getKey())) {
                return;
            }
            loadIfNeeded();
            mRunning = true;
        }
        sendNext();
    }

    public synchronized void stop() {
        mRunning = false;
        mLoadedKey = null;
        mQueue.clear();
    }

    private void sendNext() {
        final Item item;
        synchronized (this) {
            if (!mRunning || mSending) {
                return;
            }
            Item head = mQueue.peek();
            final long now = System.currentTimeMillis();
            while (head != null && (now - head.mRecord.getTime() > MAX_RECORD_AGE
                    || head.mRecord.getRetryCount() >= MAX_RETRY)) {
                mQueue.poll();
                notifyResult(head, new SyncResult<Object>(false, null,
                        String.valueOf(Constants.Status.REQUEST_TIMEOUT.code), "expired", null,
                        head.mRecord.getExtras()), null);
                head = mQueue.peek();
            }
            persist();
            if (head == null) {
                return;
            }
            item = head;
            mSending = true;
        }

        final SyncRecord record = item.mRecord;
        final Request request = Request.newRequest(record.getUrl());
        if (record.getHeaders() != null) {
            request.setHeaders(record.getHeaders());
        }
        request.payload(record.getPayload());

        LWP.ask(request, new Reply<Response>() {
            @Override
            public void on(Response response) {
                onAnswer(item, response);
            }
        });
    }

    private void onAnswer(final Item item, final Response response) {
        final Constants.Status status = response == null ? Constants.Status.UNKNOWN : response.status();
        final boolean offline = status == Constants.Status.REQUEST_TIMEOUT
                || status == Constants.Status.NETWORK_BROKEN;
        synchronized (this) {
            mSending = false;
            if (offline) {
                // Keep it at the head; wait for the next start.
                item.mRecord.increaseRetryCount();
                mRunning = false;
                persist();
                return;
            }
            if (!mQueue.remove(item)) {
                for (Iterator<Item> it = mQueue.iterator(); it.hasNext(); ) {
                    final Item queued = it.next();
                    if (TextUtils.equals(queued.mRecord.getKey(), item.mRecord.getKey())
                            && TextUtils.equals(queued.mRecord.getUrl(), item.mRecord.getUrl())) {
                        it.remove();
                        break;
                    }
                }
            }
            persist();
        }

        final SyncResult<Object> result = new SyncResult<Object>();
        result.mSuccess = status == Constants.Status.OK;
        result.mExtras = item.mRecord.getExtras();
        if (!result.mSuccess) {
            result.mErrorCode = String.valueOf(status.code);
            result.mErrorDesc = response == null ? null : response.header("reason");
        }
        notifyResult(item, result, result.mSuccess ? response : null);
        sendNext();
    }

    private void notifyResult(final Item item, final SyncResult<Object> template, final Response response) {
        final List<SyncListener<Object>> listeners = mListeners.get(item.mRecord.getUrl());
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (final SyncListener<Object> listener : listeners) {
            final SyncResult<Object> result = new SyncResult<Object>(template.mSuccess, null,
                    template.mErrorCode, template.mErrorDesc, null, template.mExtras);
            try {
                final Type[] paramsType = listener.getParamsType();
                if (paramsType != null && paramsType.length > 0 && item.mRecord.getPayload() != null) {
                    result.args = CastFactory.getCast("p").cast(item.mRecord.getPayload(), paramsType);
                }
                final Type resultType = listener.getResultType();
                if (response != null && response.payload() != null && resultType != null
                        && resultType != Void.class) {
                    result.mResult = CastFactory.getCast("p").cast(response.payload(), resultType);
                }
            } catch (Exception e) {
                TraceUtils.errorOnce("[TAG] Upstream", "[SYNC] upstream decode err "
                        + item.mRecord.getUrl() + " " + e.getMessage(), "base");
            }
            SyncRuntime.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(result);
                }
            });
        }
    }

    private File queueFile(String key) {
        Context context = null;
        try {
            context = AuthService.getInstance().getContext();
        } catch (Exception ignore) {
            // auth not initialised: keep the queue in memory only
        }
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        final File dir = new File(context.getFilesDir(), "wk_upstream");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, SyncKeys.generate(key.getBytes()) + ".q");
    }

    @SuppressWarnings("unchecked")
    private void loadIfNeeded() {
        final String key = SyncRuntime.getInstance().getKey();
        if (key == null || key.equals(mLoadedKey)) {
            return;
        }
        mLoadedKey = key;
        final List<Item> pending = new ArrayList<Item>(mQueue);
        mQueue.clear();
        final File file = queueFile(key);
        if (file != null && file.exists()) {
            FileInputStream fileIn = null;
            ObjectInputStream in = null;
            try {
                fileIn = new FileInputStream(file);
                in = new ObjectInputStream(fileIn);
                final List<SyncRecord> records = (List<SyncRecord>) in.readObject();
                for (SyncRecord record : records) {
                    mQueue.add(new Item(record));
                }
            } catch (Exception e) {
                TraceUtils.errorOnce("[TAG] Upstream", "[SYNC] upstream load err " + e.getMessage(), "base");
            } finally {
                closeQuietly(in);
                closeQuietly(fileIn);
            }
        }
        mQueue.addAll(pending);
    }

    private void persist() {
        final File file = queueFile(mLoadedKey);
        if (file == null) {
            return;
        }
        if (mQueue.isEmpty()) {
            file.delete();
            return;
        }
        final ArrayList<SyncRecord> records = new ArrayList<SyncRecord>();
        for (Item item : mQueue) {
            records.add(item.mRecord);
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(records);
        } catch (Exception e) {
            TraceUtils.errorOnce("[TAG] Upstream", "[SYNC] upstream save err " + e.getMessage(), "base");
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignore) {
            }
        }
    }
}
