/*
 * Sends one LWP request and fans its reply out to RequestHandler callbacks. execute builds the
 * Request from the URI, the fixed 'dt' and 'f' headers, the caller's headers and the UTF-8 body.
 * It lets the handler's filter chain run before and after the payload is set, then hands the
 * request to LWP together with a ResponseReply. When the response arrives, ResponseReply.on
 * removes its RpcKey from the shared rpcKeys list under that list's lock, and dispatchResult
 * decodes the payload according to the status for every registered handler. In debug running mode,
 * requests and responses are logged by reflection. Each method first defers to $ipChange when
 * AndroidInstantRuntime supports its id.
 */
package cn.alrebex.android.flutter.lwp;

import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.RequestContext;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LwpCall {
    private String uri;
    private String body;
    private Map<String, String> headers;
    private RequestHandler<String> handler;
    private Long timeoutMs;
    private static transient IpChange $ipChange;
    /**
     * Shared by every ResponseReply of this call. Access is synchronized on the list itself, and
     * removal matches entries through RpcKey.equals.
     */
    private final List<RpcKey> rpcKeys = new ArrayList<RpcKey>();

    /**
     * Identifies a call by method name and arguments, and can hold the ResponseReply waiting for
     * it.
     */
    public static class RpcKey {
        private static transient IpChange $ipChange;
        private String key;
        private Object[] args;
        private ResponseReply reply;

        public RpcKey(String method, Object[] arguments) {
            this.key = method;
            this.args = arguments;
        }

        @Override
        public boolean equals(Object other) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20773")) {
                return (Boolean) change.ipc$dispatch("20773", new Object[]{this, other});
            }
            // Keys are equal when method names match and either both argument arrays are null, or
            // both have the same length and agree element by element except the last. For example,
            // ("m",[1,"x",a]) equals ("m",[1,"x",b]) but not ("m",[1,"y",a]). Arrays of length one
            // compare equal whatever they hold, and a null array against a non-null one is
            // unequal.
            if (other == null) {
                return false;
            }
            if (this == other) {
                return true;
            }
            RpcKey key = (RpcKey) other;
            boolean equals = this.key.equals(key.key);
            if (equals && this.args != null && key.args != null && this.args.length == key.args.length) {
                // the last argument is not compared
                for (int i = 0; i < this.args.length - 1; i++) {
                    boolean same = this.args[i] != null ? this.args[i].equals(key.args[i]) : key.args[i] == null;
                    if (!same) {
                        return false;
                    }
                }
                return true;
            } else if (equals && key.args == null && this.args == null) {
                return true;
            } else {
                return false;
            }
        }

        public ResponseReply getReply() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20824")) {
                return (ResponseReply) change.ipc$dispatch("20824", new Object[]{this});
            }
            return this.reply;
        }

        @Override
        public int hashCode() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20826")) {
                return (Integer) change.ipc$dispatch("20826", new Object[]{this});
            }
            return super.hashCode();
        }

        public void setReply(ResponseReply reply) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20829")) {
                change.ipc$dispatch("20829", new Object[]{this, reply});
                return;
            }
            this.reply = reply;
        }
    }

    /**
     * timeoutMs is boxed here. A value of 0 later means setTimeout is skipped.
     */
    public LwpCall(String uri, String body, Map<String, String> headers, long timeoutMs, RequestHandler<String> handler) {
        this.uri = uri;
        this.body = body;
        this.headers = headers;
        this.handler = handler;
        this.timeoutMs = Long.valueOf(timeoutMs);
    }

    public void execute() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20835")) {
            change.ipc$dispatch("20835", new Object[]{this});
            return;
        }
        // Order matters. The handler receives the builder first, so filterBefore sees the headers
        // without a payload. The body is then added as UTF-8 bytes, and filterAfter sees the
        // complete builder before build().
        try {
            Request.Builder requestBuilder = Request.request(this.uri);
            // "j" matches the cast writePack used to pack the body. On the way back,
            // dispatchResult picks its decoder from the response's own 'dt' header.
            requestBuilder.header("dt", "j");
            requestBuilder.header("f", "h5");
            if (this.headers != null) {
                for (String key : this.headers.keySet()) {
                    requestBuilder.header(key, this.headers.get(key));
                }
            }
            this.handler.setRequestBuilder(requestBuilder);
            this.handler.getRequestFilterChain().filterBefore(this.handler);
            RequestContext lwpHandler = this.handler;
            lwpHandler.setRequestBuilder(lwpHandler.getRequestBuilder().payload(this.body.getBytes("utf-8")));
            this.handler.getRequestFilterChain().filterAfter(this.handler);
            Request request = this.handler.getRequestBuilder().build();
            if (this.timeoutMs.longValue() != 0) {
                request.setTimeout(this.timeoutMs);
            }
            // Passing true selects LWP.ask over askOnce. Logging happens only after the request
            // has been handed to LWP.
            sendRequest(request, new ResponseReply(this.handler), true);
            logRequest(request, this.body);
        } catch (Exception e) {
            // Any failure while building or sending, such as a null body, reaches the handler as
            // caught(null, e) instead of propagating.
            this.handler.caught(null, e);
        }
    }

    private void sendRequest(Request request, Reply<Response> reply, boolean joinActiveConn) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20833")) {
            change.ipc$dispatch("20833", new Object[]{this, request, reply, Boolean.valueOf(joinActiveConn)});
            return;
        }
        if (joinActiveConn) {
            LWP.ask(request, reply);
        } else {
            LWP.askOnce(request, reply);
        }
    }

    /**
     * Runs only in debug running mode. RpcLog is looked up by name and its static method invoked
     * with the body and "h5" passed together as one Object[] argument. Any reflective failure is
     * swallowed.
     */
    private void logRequest(Request request, String body) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "20973")) {
            change.ipc$dispatch("20973", new Object[]{this, request, body});
        } else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            try {
                Class<?> clz = Class.forName("com.selrovel.idl.client.RpcLog");
                Object[] params = {body, "h5"};
                clz.getDeclaredMethod("saveLwpRequestParam", Request.class, params.getClass()).invoke(clz, request, params);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same debug-only reflective logging, called once per handler after it has been notified in
     * dispatchResult.
     */
    private void logResponse(RequestHandler handler, Response response, Object data) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21007")) {
            change.ipc$dispatch("21007", new Object[]{this, handler, response, data});
        } else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            try {
                Class<?> clz = Class.forName("com.selrovel.idl.client.RpcLog");
                clz.getDeclaredMethod("saveLwpResp", RequestHandler.class, Response.class, Object.class).invoke(clz, handler, response, data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reply for one sent request. It holds every handler that should receive the response,
     * starting with the one given to the constructor. addHandler appends more.
     */
    public class ResponseReply implements Reply<Response> {
        private static transient IpChange $ipChange;
        private RpcKey rpcKey;
        private final List<RequestHandler<String>> handlers = new ArrayList();

        public ResponseReply(RequestHandler<String> handler) {
            this.handlers.add(handler);
        }

        /**
         * notified counts handlers already reached, so the final catch skips them. It is
         * incremented before each callback, so a handler whose own onSuccess or caught throws is
         * not called a second time.
         */
        private void dispatchResult(Response response, List<RequestHandler<String>> hdlers) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20672")) {
                change.ipc$dispatch("20672", new Object[]{this, response, hdlers});
                return;
            }
            Constants.Status status = null;
            int notified = 0;
            try {
                status = response.status();
                byte[] payload = response.payload();
                // A null status or unknown cast fails inside this try and is reported to all
                // handlers as caught(null, e).
                Cast cast = CastFactory.getCast(response.header("dt"));
                if (Constants.Status.OK == status) {
                    for (RequestHandler<String> handler : hdlers) {
                        // Handlers typed Void get onSuccess(null) without any decoding.
                        if (Void.class == handler.getType()) {
                            notified++;
                            handler.onSuccess(null);
                            LwpCall.this.logResponse(handler, response, null);
                        } else {
                            // Decoding comes before notified++. If it throws for the second of
                            // three handlers, notified is 1, so the second and third handlers both
                            // get caught(null, e).
                            Object decoded = cast.cast(payload, handler.getType());
                            notified++;
                            ((RequestHandler) handler).onSuccess(decoded);
                            LwpCall.this.logResponse(handler, response, cast.cast(payload, handler.getType()));
                        }
                    }
                } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {
                    for (RequestHandler<String> handler : hdlers) {
                        // A 500 payload is decoded as a ResultError for each handler and passed as
                        // caught(error, null).
                        ResultError serverError = cast.cast(payload, ResultError.class);
                        notified++;
                        handler.caught(serverError, null);
                        LwpCall.this.logResponse(handler, response, cast.cast(payload, ResultError.class));
                    }
                } else if (Constants.Status.BAD_REQUEST == status) {
                    // For 400, a failed decode is tolerated. The fallback ResultError carries the
                    // status code as text and the payload read as UTF-8, or "" when the payload is
                    // null.
                    ResultError result = null;
                    try {
                        result = cast.cast(payload, ResultError.class);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (result == null) {
                        result = new ResultError("" + status.code, payload == null ? "" : new String(payload, "utf-8"));
                    }
                    for (RequestHandler<String> handler : hdlers) {
                        notified++;
                        handler.caught(result, null);
                        LwpCall.this.logResponse(handler, response, result);
                    }
                } else {
                    // Any other status gets the same code-and-text ResultError, with no decode
                    // attempted.
                    for (RequestHandler<String> handler : hdlers) {
                        notified++;
                        handler.caught(new ResultError("" + status.code, payload == null ? "" : new String(payload, "utf-8")), null);
                        LwpCall.this.logResponse(handler, response, new ResultError("" + status.code, payload == null ? "" : new String(payload, "utf-8")));
                    }
                }
            } catch (Exception e) {
                // Any exception, including a null status or a failed decode, reaches every handler
                // not yet notified as caught(null, e).
                for (int i = notified; i < hdlers.size(); i++) {
                    RequestHandler<String> handler = hdlers.get(i);
                    handler.caught(null, e);
                    LwpCall.this.logResponse(handler, response, null);
                }
            }
        }

        public void addHandler(RequestHandler<String> handler) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20650")) {
                change.ipc$dispatch("20650", new Object[]{this, handler});
                return;
            }
            this.handlers.add(handler);
        }

        public void setRpcKey(RpcKey rpcKey) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20742")) {
                change.ipc$dispatch("20742", new Object[]{this, rpcKey});
                return;
            }
            this.rpcKey = rpcKey;
        }

        @Override
        public void on(Response response) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "20659")) {
                change.ipc$dispatch("20659", new Object[]{this, response});
                return;
            }
            // The key is removed before dispatching, under the list's lock. If setRpcKey was never
            // called, the key is null and remove(null) only drops a null entry.
            synchronized (LwpCall.this.rpcKeys) {
                LwpCall.this.rpcKeys.remove(this.rpcKey);
            }
            dispatchResult(response, this.handlers);
        }
    }
}
