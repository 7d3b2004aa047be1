/*
 * Runs OkHttp requests asynchronously and hands each result to a typed callback through a Handler
 * bound to the thread that built the object, which the annotations expect to be the main thread.
 * request records a RequestInfo in the lock-guarded pending list and enqueues the call. OkHttp's
 * worker thread fills in the code, message and body, then posts the info, and deliverResult
 * removes it from pending and calls the raw, string or data-object callback. cancelIf removes
 * entries and marks them cancelled, so a result already posted is dropped. createInst, getInst and
 * freeInstIf manage one shared instance.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.okhttp;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.okhttp.OkHttpDef.EasyOkHttpCb;
import com.renretra.tv.lib.ali_tvsharelib.all.okhttp.OkHttpDef.EasyOkHttpCb_do;
import com.renretra.tv.lib.ali_tvsharelib.all.okhttp.OkHttpDef.EasyOkHttpCb_raw;
import com.renretra.tv.lib.ali_tvsharelib.all.okhttp.OkHttpDef.EasyOkHttpCb_str;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class EasyOkHttp {
    private OkHttpClient client;
    /**
     * Shared instance; null before createInst and after freeInstIf.
     */
    private static EasyOkHttp inst;

    /**
     * Guarded by lock. cancelIf and delivery remove entries, so closeObj expects every request to
     * be cancelled or delivered first.
     */
    private List<RequestInfo> pending;
    /**
     * Source of the ids returned by request; only touched on the main thread, so it is not under
     * the lock.
     */
    private int nextSeq;

    /**
     * One OkHttp callback serves every call and maps a Call back to its RequestInfo by identity.
     */
    private okhttp3.Callback callback;
    private MyHandler handler;
    private final Object lock;

    public EasyOkHttp(OkHttpClient client) {
        pending = new LinkedList<>();
        handler = new MyHandler(this);
        lock = new Object();

        callback = new okhttp3.Callback() {
            @Nullable
            private RequestInfo findRequest(Call call) {
                // Runs on OkHttp's thread, so the scan holds the lock; a match is never cancelled
                // because both cancelIf methods remove the entry before marking it, under the same
                // lock.
                synchronized (lock) {
                    for (RequestInfo it : pending) {
                        if (it.call == call) {
                            AssertEx.logic(!it.isCancelled());
                            return it;
                        }
                    }
                    return null;
                }
            }

            private void notifyResult(Call call, @Nullable Response rsp) {
                RequestInfo info = findRequest(call);
                // Null means the entry was already removed by a cancel, so nothing is posted.
                if (info == null) {
                    LogEx.e(tag(), "didn't found req info, may be canceled");

                } else if (rsp != null) {
                    // code and msg are written into the callback object on the worker thread
                    // before the post.
                    info.cb.msg = rsp.message();
                    info.cb.code = rsp.code();

                    if (!rsp.isSuccessful()) {
                        LogEx.e(tag(), "invalid response code: " + rsp.code());
                        ResponseBody errBody = rsp.body();
                        // The error body is closed unread, and info.body stays null, so delivery
                        // reports a failure.
                        if (errBody != null) errBody.close();

                    } else {
                        ResponseBody body = rsp.body();
                        if (body == null) {
                            LogEx.e(tag(), "null body");

                        } else {
                            byte[] buf = null;
                            try {
                                buf = body.bytes();
                            } catch (IOException e) {
                                LogEx.e(tag(), "read with io exception: " + e.toString());
                            } // try

                            // After a read error an empty buffer is used only for the length
                            // check, and the read is still treated as a failure.
                            boolean readOk = buf != null;
                            if (buf == null) {
                                buf = new byte[0];
                            }

                            // Example: with contentLength -1 any buffer that was read is accepted;
                            // with 100, a 100-byte buffer is kept and a 99-byte one is rejected,
                            // leaving body null.
                            long len2 = body.contentLength();
                            LogEx.d(tag(), "content len: " + len2);
                            // 长度未知时为-1
                            boolean bufValid = readOk && (len2 < 0
                                    ? buf.length >= 0 : buf.length == len2);
                            if (!bufValid) {
                                LogEx.e(tag(), "invalid buf length: " + buf.length);
                            } else {
                                // 成功时
                                info.body = buf;
                            }
                        } // 非null的body
                    } // 成功的请求
                } // 请求信息存在

                if (info != null) {
                    // Every found request is posted, even a failed one, so deliverResult can
                    // remove it from pending and call onHttpFailed when body is null.
                    handler.dispatch(MyHandler.MethodType.THREAD_SWITCH, info);
                } // 可发布
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogEx.w(tag(), "request: " + call.request()
                        + ", exception: " + e.toString());

                // A failure has no response, so only the lookup and the post happen.
                notifyResult(call, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogEx.d(tag(), "request: " + call);
                notifyResult(call, response);
            }
        };

        AssertEx.logic(client != null);
        this.client = client;
    }

    public EasyOkHttp() {
        this(createDefaultOkhttpBuilder().build());
    }

    public static OkHttpClient.Builder createDefaultOkhttpBuilder() {
        // All three timeouts are DEFAULT_HTTP_TIMEOUT seconds, and the response cache is set to
        // null.
        return new OkHttpClient.Builder()
                .connectTimeout(OkHttpDef.DEFAULT_HTTP_TIMEOUT,
                        TimeUnit.SECONDS)
                .readTimeout(OkHttpDef.DEFAULT_HTTP_TIMEOUT,
                        TimeUnit.SECONDS)
                .writeTimeout(OkHttpDef.DEFAULT_HTTP_TIMEOUT,
                        TimeUnit.SECONDS)
                .cache(null);
    }

    public static void createInst() {
        // May run only once until freeInstIf clears inst.
        AssertEx.logic(inst == null);
        inst = new EasyOkHttp(createDefaultOkhttpBuilder().build());
    }

    @MainThread
    private void deliverResult(RequestInfo req) {
        AssertEx.logic(req != null);
        // Drops a result posted before cancelIf ran; cancelIf has already removed its pending
        // entry.
        if (req.isCancelled()) {
            return;
        }
        synchronized (lock) {
            // The entry is removed before the callback runs, so a cancelIf made inside the
            // callback no longer finds this request.
            pending.remove(req);
        }

        EasyOkHttpCb cb = req.cb;
        if (cb instanceof EasyOkHttpCb_raw) {
            EasyOkHttpCb_raw cbEx = (EasyOkHttpCb_raw) cb;
            // A null body means failure; an empty array is still delivered as a response.
            if (req.body == null) cbEx.onHttpFailed();
            else cbEx.onHttpResp(req.body);

        } else if (cb instanceof EasyOkHttpCb_str) {
            EasyOkHttpCb_str cbEx = (EasyOkHttpCb_str) cb;
            String str = null;
            // A null body fails, an empty body yields "", and other bodies are decoded with the
            // platform default charset.
            if (req.body == null) cbEx.onHttpFailed();
            else if (req.body.length == 0) cbEx.onHttpResp("");
            else {
                str = new String(req.body);
                LogEx.d(tag(), "text: " + str);
                cbEx.onHttpResp(str);
            } // req.body

        } else if (cb instanceof EasyOkHttpCb_do) {
            EasyOkHttpCb_do cbEx = (EasyOkHttpCb_do) cb;
            boolean ok;

            // An empty body also counts as failure here. A null parse result or a failed
            // checkValid sends onHttpFailed instead of onHttpResp.
            if (req.body == null || req.body.length == 0) {
                cbEx.onHttpFailed();
            } else {
                String str = new String(req.body);
                LogEx.d(tag(), "text: " + str);

                IDataObj resp = (IDataObj) JsonUtil.safeParseObject(new String(req.body), cbEx.getRespCls());
                if (resp == null) {
                    LogEx.e(tag(), "parse json failed: " + cbEx.getRespCls().getName());
                    ok = false;

                } else if (!resp.checkValid()) {
                    LogEx.e(tag(), "invalid data obj");
                    ok = false;

                } else {
                    ok = true;
                    LogEx.d(tag(), "resp do: " + JSON.toJSONString(resp));
                }

                if (ok) {
                    cbEx.onHttpResp(resp);
                } else {
                    cbEx.onHttpFailed();
                } // ok
            } // req.body
        }

    }

    public static void freeInstIf() {
        if (inst != null) {
            // inst is cleared before closing, so getInst fails from this point on.
            EasyOkHttp tmp = inst;
            inst = null;
            tmp.closeObj();
        }
    }
    private String tag() {
        return LogEx.tag(this);
    }

    public static EasyOkHttp getInst() {
        AssertEx.logic(inst != null);
        return inst;
    }

    @MainThread
    public void cancelIf(EasyOkHttpCb cb) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(cb != null);
        LogEx.d(tag(), "cb: " + cb.toString());

        // Removes every pending request that uses this callback object, not just the first.
        // Cancelling the Call and marking the info keeps both the OkHttp callback lookup and an
        // already posted delivery from acting on it.
        synchronized (lock) {
            Iterator<RequestInfo> it = pending.iterator();
            while (it.hasNext()) {
                RequestInfo info = it.next();
                if (info.cb == cb) {
                    // 如果删除成功表示未完成
                    it.remove();
                    info.call.cancel();
                    info.cancel();
                } // cb
            } // each request
        }
    }
    public void closeObj() {
        // Expects pending to be empty, then drops any delivery messages still queued on the
        // handler.
        AssertEx.checkEmptyArr(pending.toArray(), "should cancel all ok http req");
        handler.cancelAll();
    }

    public OkHttpClient okHttp() {
        return client;
    }

    @MainThread
    public int request(Request req,
                 EasyOkHttpCb cb, Object attachData) {
        AssertEx.logic(ThreadUtil.isMainThread());
        AssertEx.logic(req != null);
        AssertEx.logic(cb != null);
        LogEx.d(tag(), "req: " + req.toString() + ", cb: " + cb.toString());

        // These fields live on the callback object, so one callback shared by concurrent requests
        // holds only the latest request, attachment, code and msg.
        cb.request = req;
        cb.attachment = attachData;

        RequestInfo info = new RequestInfo();
        info.call = client.newCall(req);
        info.cb = cb;
        // Ids start at 0 and rise by one per request: the first three requests return 0, 1 and 2.
        info.seq = nextSeq++;

        synchronized (lock) {
            // Adding and enqueueing under one lock means findRequest, which takes the same lock,
            // cannot run before the entry is in pending.
            pending.add(info);
            info.call.enqueue(callback);
        }

        return info.seq;
    }

    @MainThread
    public void cancelIf(int seq) {
        AssertEx.logic(ThreadUtil.isMainThread());
        LogEx.d(tag(), "seq: " + seq);

        synchronized (lock) {
            Iterator<RequestInfo> it = pending.iterator();
            while (it.hasNext()) {
                RequestInfo info = it.next();
                // Ids are unique, so the loop stops at the first match; an unknown or already
                // delivered id does nothing.
                if (info.seq == seq) {
                    it.remove();
                    info.call.cancel();
                    info.cancel();
                    break;
                } // seq
            } // each request
        } // lock
    }

    // http网络请求结束后通常需要把结果切换到主线程执行
    // 此处MyHandler就起到这个作用
    private static class MyHandler extends Handler {
        enum MethodType {
            THREAD_SWITCH
        }

        private EasyOkHttp owner;

        MyHandler(EasyOkHttp owner) {
            AssertEx.logic(owner != null);
            this.owner = owner;
        }

        void dispatch(MethodType t, Object... args) {
            // The varargs array becomes msg.obj and the enum ordinal becomes msg.what;
            // handleMessage reverses both.
            sendMessage(obtainMessage(t.ordinal(), args));
        }

        void cancelAll() {
            // Removes every queued message of each type, so deliveries not yet run never happen.
            MethodType[] arr = MethodType.values();
            for (MethodType t : arr) {
                removeMessages(t.ordinal());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Object[] args = (Object[]) msg.obj;
            MethodType mt = MethodType.values()[msg.what];
            if (MethodType.THREAD_SWITCH == mt) {
                RequestInfo req = (RequestInfo) args[0];
                owner.deliverResult(req);
            }
        }
    }

    /**
     * Non-static so its methods can take the outer lock; body stays null unless the response
     * succeeded and its length checked out.
     */
    private class RequestInfo {
        okhttp3.Call call;
        EasyOkHttpCb cb;
        int seq;

        byte[] body;
        // 避免切换到主线程之后还处理这个请求
        private boolean cancelled;

        boolean isCancelled() {
            synchronized (lock) {
                return cancelled;
            }
        }

        void cancel() {
            synchronized (lock) {
                cancelled = true;
            }
        }
    }
}
