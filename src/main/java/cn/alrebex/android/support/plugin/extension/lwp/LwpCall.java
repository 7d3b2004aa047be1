/*
 * Builds one request from a URI, a string body and optional headers, sends it over LWP, and turns
 * the reply into calls on RequestHandler callbacks. execute() assembles the request through the
 * handler's filter chain, lets LwpGateway take it over, and otherwise sends it with a
 * ResponseReply that holds the handlers. When the response arrives, ResponseReply.on again lets
 * LwpGateway take over, removes its key from the shared rpcKeys list under that list's lock, and
 * dispatches by status. Outside release mode an RpcInvokeInfo copy of the call is built and passed
 * to the gateway; in release mode it stays null.
 */
package cn.alrebex.android.support.plugin.extension.lwp;

import com.alibaba.doraemon.Doraemon;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.client.model.RpcInvokeInfo;
import com.selrovel.idl.service.ResultError;
import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LwpCall {

    /**
     * Boxed from the constructor's long; a value of 0 makes execute skip setTimeout on the
     * request.
     */
    private Long timeout;
    private String uri;
    private String body;

    private RpcInvokeInfo invokeInfo;

    private Map<String, String> headers;
    private RequestHandler<String> handler;

    /**
     * Shared by every ResponseReply of this call; each reply removes its own key under a lock on
     * this list when it dispatches its response.
     */
    private final List<RpcKey> rpcKeys = new ArrayList<LwpCall.RpcKey>();

    public LwpCall(String uri, String body, Map<String, String> headers, long timeout, RequestHandler<String> handler) {
        this.uri = uri;
        this.body = body;
        this.headers = headers;
        this.handler = handler;
        this.timeout = Long.valueOf(timeout);

        // Copies the call's fields for the gateway interceptors and tags the source as flutter in
        // the bundle; in release mode this is skipped and invokeInfo reaches LwpGateway as null.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            this.invokeInfo = new RpcInvokeInfo();
            this.invokeInfo.uri = uri;
            this.invokeInfo.body = body;
            this.invokeInfo.headers = headers;
            this.invokeInfo.callback = handler;
            this.invokeInfo.timeout = timeout;
            this.invokeInfo.authFlag = false;
            this.invokeInfo.isH5Invoke = false;
            this.invokeInfo.bundle.put("source", "flutter");
        }
    }

    /**
     * Identifies a call by method name and arguments, and can carry the ResponseReply serving it.
     */
    public static class RpcKey {

        private String name;
        private Object[] args;
        private ResponseReply reply;

        public RpcKey(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        public void setReply(ResponseReply reply) {
            this.reply = reply;
        }

        public ResponseReply getReply() {
            return reply;
        }

        /**
         * Keys match when names are equal and either both argument arrays are null or both have
         * the same length with equal elements; e.g. ("a", [1, x]) equals ("a", [1, y]), but ("a",
         * [1]) and ("a", null) differ.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }

            if (this == obj) {
                return true;
            }

            RpcKey key = RpcKey.class.cast(obj);

            if (name.equals(key.name)) {
                // With one-element arrays the loop runs zero times, so any two such keys with
                // equal names match.
                if (args != null && key.args != null && args.length == key.args.length) {
                    // the last argument is not compared
                    for (int i = 0; i < args.length - 1; i++) {
                        boolean equals = args[i] != null ? args[i].equals(key.args[i])
                                : key.args[i] == null;
                        if (!equals) {
                            return false;
                        }
                    }
                    return true;
                } else if (key.args == null && args == null) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

    }

    /**
     * Receives the LWP response for this call and fans it out to its handler list; the first
     * handler comes from the constructor, and only handlers added with addHandler before dispatch
     * are notified.
     */
    public class ResponseReply implements Reply<Response> {

        private RpcKey rpcKey;

        private final List<RequestHandler<String>> handlers = new ArrayList<RequestHandler<String>>();

        public void setRpcKey(RpcKey rpcKey) {
            this.rpcKey = rpcKey;
        }

        public ResponseReply(RequestHandler<String> handler) {
            handlers.add(handler);
        }

        public void addHandler(RequestHandler<String> handler) {
            handlers.add(handler);
        }

        @Override
        public void on(Response e) {
            // If a gateway response interceptor claims the response, no handler is called here and
            // the key stays in rpcKeys.
            if (LwpGateway.interceptResponse(invokeInfo, e, handlers)) {
                return;
            }

            // The list is shared by all replies of this call, so removal happens under its lock.
            synchronized (rpcKeys) {
                rpcKeys.remove(rpcKey);
            }

            dispatchResponse(e, handlers);
        }

        private void dispatchResponse(Response response, List<RequestHandler<String>> handlers) {

            // Counts handlers already called; it is bumped just before each callback, so a handler
            // whose callback throws is not told again. E.g. with three handlers and the second
            // one's onSuccess throwing, notified is 2 and only the third gets caught(null, e).
            int notified = 0;
            try {
                Constants.Status status = response.status();
                byte[] payload = response.payload();
                // The "dt" response header picks the decoder that turns the payload into each
                // handler's type.
                Cast cast = CastFactory.getCast(response.header("dt"));
                if (Constants.Status.OK == status) {
                    for (RequestHandler<String> handler : handlers) {
                        // Void-typed handlers get onSuccess(null) and the payload is not decoded
                        // for them.
                        if (handler.getType() == Void.class) {
                            notified++;
                            handler.onSuccess(null);
                            logResponse(handler, response, null);
                        } else {
                            // Decoded per handler, so handlers declaring different types each get
                            // their own result; a decode failure here happens before notified is
                            // bumped, so this handler is still told through the catch.
                            Object result = cast.cast(payload, handler.getType());
                            notified++;
                            ((RequestHandler) handler).onSuccess(result);
                            logResponse(handler, response, cast.cast(payload, handler.getType()));
                        }
                    }
                } else if (Constants.Status.INTERNAL_SERVER_ERROR == status) {

                    for (RequestHandler<String> handler : handlers) {
                        // The payload is decoded as a ResultError and passed as the error; a
                        // decode failure drops to the outer catch.
                        ResultError serverError = cast.cast(payload, ResultError.class);
                        notified++;
                        handler.caught(serverError, null);
                        logResponse(handler, response, cast.cast(payload, ResultError.class));
                    }
                } else if (Constants.Status.BAD_REQUEST == status) {

                    // Unlike the server-error branch, a payload that fails to decode or decodes to
                    // null falls back to a ResultError built from the status code as a string and
                    // the payload text; a null payload gives an empty message.
                    ResultError resultError = null;
                    try {
                        resultError = cast.cast(payload, ResultError.class);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (resultError == null) {
                        resultError = new ResultError("" + status.code,
                                payload != null ? new String(payload, LwpConstants.UTF_8) : "");
                    }
                    for (RequestHandler<String> handler : handlers) {
                        notified++;
                        handler.caught(resultError, null);
                        logResponse(handler, response, resultError);
                    }
                } else {
                    // Any other status builds a fresh ResultError per handler from the status code
                    // and the payload read as UTF-8 text.
                    for (RequestHandler<String> handler : handlers) {
                        ResultError error = new ResultError("" + status.code,
                                payload != null ? new String(payload, LwpConstants.UTF_8) : "");
                        notified++;
                        handler.caught(error, null);
                        logResponse(handler, response, error);
                    }
                }
            } catch (Exception e) {
                // Any exception, including one thrown by a handler, is reported as caught(null, e)
                // to every handler that was not already called.
                for (int i = notified; i < handlers.size(); i++) {
                    RequestHandler<String> handler = handlers.get(i);
                    handler.caught(null, e);
                    logResponse(handler, response, null);
                }
            }
        }
    }

    /**
     * Order matters: headers go on the builder before the before-filters run, the body is attached
     * only after them, and the after-filters see the builder with the payload. The request is
     * built from handler.getRequestBuilder(), so whatever builder the filters set there is the one
     * used.
     */
    public void execute() {
        try {
            Request.Builder builder = Request.request(uri);
            builder.header("dt", "j");
            builder.header("f", "h5");
            // A null headers map is allowed; only the two fixed headers are then sent.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    builder.header(key, headers.get(key));
                }
            }
            handler.setRequestBuilder(builder);
            handler.getRequestFilterChain().filterBefore(handler);
            handler.setRequestBuilder(handler.getRequestBuilder().payload(body.getBytes(LwpConstants.UTF_8)));
            handler.getRequestFilterChain().filterAfter(handler);

            final Request request = handler.getRequestBuilder().build();
            // A timeout of 0 leaves the request's timeout unset.
            if (timeout != 0) {
                request.setTimeout(timeout);
            }
            request.attr(Attributes.REQUEST_BIZ_SOURCE).set("flutter");

            ResponseReply reply = new ResponseReply(handler);

            // A request taken by a gateway interceptor is neither sent nor logged here.
            if (LwpGateway.interceptRequest(invokeInfo, request)) {
                return;
            }

            // true selects LWP.ask rather than LWP.askOnce.
            sendRequest(request, reply, true);

            logRequest(request, body);
        } catch (Exception e) {
            // Any failure while building or sending, such as a null body, reaches the handler as
            // caught(null, e).
            handler.caught(null, e);
        }
    }

    private void sendRequest(Request request, Reply<Response> reply, boolean isTriple) {
        if (!isTriple) {
            LWP.askOnce(request, reply);
        } else {
            LWP.ask(request, reply);
        }
    }

    /**
     * In debug mode only, finds RpcLog by reflection and calls saveLwpRequestParam with the
     * request and [body, "h5"]; any exception from the lookup or the call is swallowed.
     */
    private void logRequest(Request request, String body) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            try {
                Class<?> clz = Class.forName("com.selrovel.idl.client.RpcLog");
                Object[] args ={body, "h5"};
                Method m = clz.getDeclaredMethod("saveLwpRequestParam", new Class[]{Request.class, Object[].class});
                m.invoke(clz, request, args);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same reflective pattern as logRequest, calling saveLwpResp with the handler, response and
     * decoded result.
     */
    private void logResponse(RequestHandler handler, Response response, Object ret) {
        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            try {
                Class<?> clz = Class.forName("com.selrovel.idl.client.RpcLog");
                Method m = clz.getDeclaredMethod("saveLwpResp", new Class[]{RequestHandler.class, Response.class, Object.class});
                m.invoke(clz, handler, response, ret);
            } catch (Exception e) {
            }
        }
    }

}
