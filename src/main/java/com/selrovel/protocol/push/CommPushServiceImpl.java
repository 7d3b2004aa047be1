/*
 * Routes incoming push requests to registered handlers by URL. Each registration is stored twice,
 * under its exact path and as a compiled regex. Dispatch tries the exact path first and otherwise
 * runs every pattern that fully matches. All replies pass through one callback: requests flagged
 * REMOTE send each response through the RemoteAgent, and other requests reply only once the status
 * reaches 200.
 */
package com.selrovel.protocol.push;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.proxy.LWPServiceProxyImpl;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommPushServiceImpl implements ICommonPushService {

    private static transient IpChange $ipChange;
    /**
     * Keyed by Pattern objects, which compare by identity, so a path string can only be found here
     * by iterating.
     */
    private Map<Pattern, Receive<Request, Response>> handlers = new ConcurrentHashMap<>();
    /**
     * Exact path to handler, consulted before any regex.
     */
    private Map<String, Receive<Request, Response>> pathHandlers = new ConcurrentHashMap<>();
    /**
     * Used only for requests carrying the REMOTE attribute, so it must be set before such a
     * request is dispatched.
     */
    private RemoteAgent mRemoteAgent;

    @Override
    public void clear() {
      if (AndroidInstantRuntime.support($ipChange, "37697")) {
        $ipChange.ipc$dispatch("37697", new Object[]{this});
      } else {
        // Both maps are emptied together so the exact and regex views stay in step.
        handlers.clear();
        pathHandlers.clear();
      }
    }

    @Override
    public boolean dispatch(final Request request) {
      if (AndroidInstantRuntime.support($ipChange, "37705")) {
        return (boolean)$ipChange.ipc$dispatch("37705", new Object[]{this, request});
      }
        final String topic = request.url();
        Callback<Response> callback = new Callback<Response>() {
      private static transient IpChange $ipChange;
          @Override
          public void apply(Response response) {
            if (AndroidInstantRuntime.support($ipChange, "37677")) {
              $ipChange.ipc$dispatch("37677", new Object[]{this, response});
            } else {
              // Remote requests forward every response, including interim ones below 200. Local
              // requests drop the interim ones.
              if (request.booleanAttr(Attributes.REMOTE, false)) {
                mRemoteAgent.sendResponse(response);
              } else if (response.startLine().intValue() >= 200) {
                // 只有最终状态的回包才回复
                request.getReply().on(response);
              }
            }
          }
        };
        // An empty or null URL gets a BAD_REQUEST reply and a false result.
        if (TextUtils.isEmpty(topic)) {
            callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
            return false;
        }

        // An exact hit returns before the pattern scan, so a topic equal to a registered path runs
        // that handler once.
        Receive<Request, Response> directHandler = this.pathHandlers.get(topic);
        if (null != directHandler) {
            directHandler.apply(request, callback);
            return true;
        }

        boolean handled = false;
        // Every fully matching pattern runs its handler. With "a/.*" and "a/b/.*" registered, the
        // topic "a/b/c" is handled twice and may reply twice.
        for (Pattern pattern : handlers.keySet()) {
            Matcher matcher = pattern.matcher(topic);
            if (matcher.matches()) {
                Receive<Request, Response> receive = handlers.get(pattern);
                receive.apply(request, callback);
                handled = true;
            }
        }
        // An unmatched topic gets BAD_REQUEST only when the proxy is not in remote mode. In remote
        // mode nothing is replied here.
        if (!handled && !LWPServiceProxyImpl.getInstance().remote) {
            TraceLogger.w("[push] topic %s not reg", topic);
            callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
        }
        // False only for an unmatched topic in remote mode. An unmatched local topic still returns
        // true after its BAD_REQUEST reply.
        return !(!handled && LWPServiceProxyImpl.getInstance().remote);

    }

    @Override
    public boolean isPathRegister(String path) {
      if (AndroidInstantRuntime.support($ipChange, "37717")) {
        return (boolean)$ipChange.ipc$dispatch("37717", new Object[]{this, path});
      }
        // Checks exact paths only, so a topic that merely matches a registered regex returns
        // false.
        if (TextUtils.isEmpty(path)) return false;
        if (pathHandlers == null || pathHandlers.isEmpty()) return false;
        return pathHandlers.containsKey(path);
    }

    @Override
    public void register(String path, Receive<Request, Response> handler) {
        if (AndroidInstantRuntime.support($ipChange, "37734")) {
            $ipChange.ipc$dispatch("37734", new Object[]{this, path, handler});
        } else if (!TextUtils.isEmpty(path) && handler != null) {
            // The path is compiled first, so an invalid regex throws PatternSyntaxException and
            // neither map changes. Registering the same path again replaces the exact entry but
            // adds another Pattern key.
            handlers.put(Pattern.compile(path), handler);
            pathHandlers.put(path, handler);
        }
    }

    @Override
    public void setRemoteAgent(RemoteAgent mRemoteAgent) {
        if (AndroidInstantRuntime.support($ipChange, "37741")) {
            $ipChange.ipc$dispatch("37741", new Object[]{this, mRemoteAgent});
        }else {
            this.mRemoteAgent = mRemoteAgent;
        }
    }

    @Override
    public void unRegister(String path) {
        if (AndroidInstantRuntime.support($ipChange, "37747")) {
            $ipChange.ipc$dispatch("37747", new Object[]{this, path});
        }else {
            if (TextUtils.isEmpty(path)) return;
            Iterator<Map.Entry<Pattern, Receive<Request, Response>>> iterator = handlers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Pattern, Receive<Request, Response>> entry = iterator.next();
                Pattern pattern = entry.getKey();
                // Compares the regex source text, so every Pattern built from this exact string is
                // removed, including repeats from repeated registration.
                if (pattern.pattern().equals(path)) {
                    iterator.remove();
                }
            }
            pathHandlers.remove(path);
        }
    }
}
