/*
 * Runs the client side of the long connection. The singleton keeps the application context and
 * Extension set by init, and its Controller owns the socket. A request passes ask and prepare
 * (message id and timeout task), then either waits in the queue or is written by write and tracked
 * in inFlight. The reader thread hands responses to onResponse and finish, which cancels the
 * timeout and calls the reply, and hands server requests to onServerRequest. connect, onBroken and
 * onRegistered move requests between the queue and inFlight and drive reconnects; the connection
 * state is guarded by the Controller's lock. init should run before start so that the address and
 * token sources exist.
 */
package com.selrovel.protocol.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.LWPConnectListener;
import com.selrovel.protocol.ResetListener;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.proxy.LWPServiceProxyImpl;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.ConnectionFactory;
import com.selrovel.protocol.connection.ConnectionPool;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.MessageID;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.push.PushDispatch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The long connection itself: one TCP socket to the server named by the settings, carrying
 * {@link LwpMessageCodec} frames both ways (inside the LWS secure channel, {@link LwsTransport},
 * when the server is named by an "lws://" URI).
 * <p>
 * Server address, first found wins: system property "lwp.server" ("host:port"), the
 * extension's fixedServerURI then defaultServerURI, manifest meta-data "lwp.server", then
 * {@link Config#serverHost}:{@link Config#serverPort}.
 * <p>
 * After connecting the client registers on the extension's authUri ("/reg") with the login token;
 * until that succeeds only requests marked no-auth (or listed in noAuthUris) are sent, the rest
 * wait. Requests time out locally (408); on a broken socket retrying requests wait for the next
 * connection and the others are answered NETWORK_BROKEN. Requests the server sends (pushes on
 * "/s/..." and "/push/...") go to {@link PushDispatch} and are answered on the same socket.
 */
public final class LWPCore {

    /**
     * Created eagerly; every caller shares this instance and its single Controller.
     */
    private static final LWPCore INSTANCE = new LWPCore();

    public static final String HEADER_MID = "mid";
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_DEVICE_TOKEN = "device-token";
    public static final String HEADER_SESSION = "sid";
    public static final String HEADER_SERVER_TIME = "server-time";
    /**
     * Heartbeat pings are ordinary requests sent to this uri, marked no-auth and no-retry.
     */
    public static final String HEARTBEAT_URI = "/!";

    /**
     * Volatile because executor tasks and the reader thread read these without the monitor that
     * init holds.
     */
    private volatile Context context;
    private volatile Extension extension;
    private final Controller controller = new Controller();
    /** Pushes of server commands to the client; the "cmd" header names the command. */
    public static final String COMMAND_URI = "/push/command";
    public static final String LOG_COMMAND = "log";
    /**
     * Guarded by init's synchronized monitor; it makes the command and log setup run once, on the
     * first init that has a context.
     */
    private boolean commandsJoined;

    private LWPCore() {
    }

    public static LWPCore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application, Context context, Extension extension) {
        // An explicit context wins over the application. The application context is stored when
        // there is one, so a short-lived context such as an Activity is not held.
        Context ctx = context != null ? context : application;
        if (ctx != null) {
            this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (application != null) {
            Foreground.init(application);
        } else if (this.context instanceof Application) {
            Foreground.init((Application) this.context);
        }
        // The pool is created only when none exists, so repeated init calls keep the current one.
        if (ConnectionFactory.getInstance().getPool() == null) {
            ConnectionFactory.getInstance().init(new ConnectionPool());
        }
        // A passed extension replaces the current one. Otherwise meta-data is consulted only while
        // no extension is set, so a later init without one keeps it.
        if (extension != null) {
            this.extension = extension;
        } else if (this.extension == null && this.context != null) {
            this.extension = loadExtension(this.context);
        }
        if (this.context != null && !commandsJoined) {
            commandsJoined = true;
            // the server's log command ("cmd: log") that uploads the connection's log file
            CommandHandler.register(LOG_COMMAND, new LogExecutor());
            PushDispatch.register(COMMAND_URI, new CommandHandler(new NamedTaskExecutor("lwp_command")));
            try {
                // The log executor's execute is passed as a method reference, so log writes are
                // handed to the "lwp_log" executor.
                TraceLogger.init(this.context, new NamedTaskExecutor("lwp_log")::execute, Config.FILE_LOG_LEVEL);
            } catch (RuntimeException e) {
                // the connection works without its log file
                android.util.Log.w("LWPCore", "no log file: " + e);
            }
        }
    }

    public Controller getController() {
        return controller;
    }

    public Context getContext() {
        return context;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public void start() {
        controller.start();
    }

    /**
     * Removes the connection's log files.
     */
    public void deleteLogs() {
        // The field is read once into a local; before init there is no context and nothing is
        // deleted. Only files directly inside lwp_logs are removed, and a failed delete is logged
        // while the loop goes on.
        Context ctx = context;
        if (ctx == null) {
            return;
        }
        File dir = new File(ctx.getFilesDir(), "lwp_logs");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.delete()) {
                    TraceLogger.w("[core] cannot delete log " + f.getName());
                }
            }
        }
    }

    /**
     * Any failure, a missing key or missing meta-data gives null; values that are not strings,
     * such as numbers, come back through String.valueOf.
     */
    static String metaData(Context ctx, String key) {
        if (ctx == null) {
            return null;
        }
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data != null ? data.get(key) : null;
            return value == null ? null : String.valueOf(value);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The extension class named by meta-data "lwp.extension", built with its (Context)
     * constructor.
     */
    static Extension loadExtension(Context ctx) {
        String name = metaData(ctx, "lwp.extension");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Needs a public constructor taking a Context. Any failure, including a class that is
            // not an Extension, is logged and gives null.
            return (Extension) Class.forName(name).getConstructor(Context.class).newInstance(ctx);
        } catch (Throwable e) {
            TraceLogger.e("[core] cannot create extension " + name, e);
            return null;
        }
    }

    /**
     * Owns the socket, the waiting and in-flight requests and the listeners.
     */
    public final class Controller {

        /**
         * Guards socket, out, the connect flags, failures, the two scheduled tasks, waiting and
         * pendingRegisterReplies. Socket writes and reply calls happen outside it.
         */
        private final Object lock = new Object();
        /**
         * Runs connects, timeouts, reconnects, heartbeats, probes and push dispatch; the socket is
         * read on a separate reader thread.
         */
        private final TaskExecutor executor = new NamedTaskExecutor("lwp-core");

        private Socket socket;
        private DataOutputStream out;
        /**
         * started allows reconnects; connecting keeps a second connect from being queued while one
         * is running.
         */
        private volatile boolean started = false;
        private volatile boolean connecting = false;
        private volatile boolean connected = false;
        private volatile boolean authenticated = false;
        private volatile String sessionId;
        private volatile String token;
        private volatile String deviceToken;
        /**
         * Counts consecutive failed connects, is reset on success, and sets the reconnect delay.
         */
        private int failures = 0;
        private TaskExecutor.StoppableTask reconnectTask;
        private TaskExecutor.StoppableTask heartbeatTask;

        /** requests waiting for a connection or for authentication, in order */
        private final LinkedList<Request> waiting = new LinkedList<Request>();
        /** answers owed to tokenChanged calls made while disconnected */
        private final List<Reply<Response>> pendingRegisterReplies = new ArrayList<Reply<Response>>();
        /** requests sent and not yet answered, by message id */
        private final Map<String, Request> inFlight = new ConcurrentHashMap<String, Request>();

        /**
         * Copy-on-write, so listeners can be added or removed while another thread is iterating to
         * notify them.
         */
        private final CopyOnWriteArrayList<NetworkListener> networkListeners = new CopyOnWriteArrayList<NetworkListener>();
        private final CopyOnWriteArrayList<ResetListener> logoutListeners = new CopyOnWriteArrayList<ResetListener>();

        private Controller() {
        }

        public boolean isConnected() {
            return connected;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public String getSessionId() {
            return sessionId;
        }

        public void start() {
            started = true;
            connectAsync();
        }

        public void addNetworkListener(NetworkListener l) {
            if (l != null) {
                networkListeners.addIfAbsent(l);
            }
        }

        public void removeNetworkListener(NetworkListener l) {
            networkListeners.remove(l);
        }

        public void addLogoutListener(ResetListener l) {
            if (l != null) {
                logoutListeners.addIfAbsent(l);
            }
        }

        /**
         * Tries one connection and reports the outcome to the listener only.
         */
        public void detect(final NetworkListener listener) {
            // Uses its own throw-away socket, so the real connection, its state and the network
            // listeners are left alone.
            if (listener == null) {
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    InetSocketAddress address = serverAddress();
                    if (address == null) {
                        listener.onConnectFailed(new IOException("no server address configured"));
                        return;
                    }
                    Socket probe = new Socket();
                    try {
                        // The probe is closed in finally whether it connected or not; only the
                        // listener passed in hears the outcome.
                        probe.connect(address, (int) DefaultTimeouts.connectTimeout());
                        listener.onConnected();
                    } catch (IOException e) {
                        listener.onConnectFailed(e);
                    } finally {
                        try {
                            probe.close();
                        } catch (IOException ignore) {
                            // probe only
                        }
                    }
                }
            });
        }

        // ------------------------------------------------------------------ requests

        public void ask(final Request request) {
            // prepare arms the timeout before the request is queued, so a request that waits for a
            // connection can still end with REQUEST_TIMEOUT.
            prepare(request);
            RequestProcessorChain.getInstance().notifyOnRequest(request);
            boolean sendNow;
            synchronized (lock) {
                // Decided under the lock that onRegistered also holds while it drains waiting. A
                // request therefore either sees authenticated and is written, or lands in waiting
                // before the drain.
                sendNow = connected && (authenticated || isNoAuth(request));
                if (!sendNow) {
                    waiting.add(request);
                }
            }
            if (sendNow) {
                write(request);
            } else {
                // Also reached when connected but not yet registered; connectAsync then returns at
                // once and the request waits for onRegistered.
                connectAsync();
            }
        }

        private void prepare(final Request request) {
            MessageID mid = request.getMessageID();
            // An existing message id is reused, so a resent request keeps its id and the mid
            // header matches it.
            if (mid == null) {
                mid = MessageID.newMid();
                request.setMessageID(mid);
            }
            request.set(HEADER_MID, mid.toString());
            request.setPendTime(System.currentTimeMillis());
            // A timeout of 0 or less means the default; for example, a getTimeout() of 0 falls
            // back to DefaultTimeouts.defaultTimeout().
            long timeout = request.getTimeout() > 0 ? request.getTimeout() : DefaultTimeouts.defaultTimeout();
            TaskExecutor.StoppableTask timeoutTask = new TaskExecutor.StoppableTask("timeout-" + mid, timeout) {
                @Override
                public void run() {
                    onTimeout(request);
                }
            };
            // Stored on the request so that finish can stop and unschedule it when the answer
            // comes first.
            request.attr(Attributes.TIMEOUT_TASK).set(timeoutTask);
            executor.schedule(timeoutTask);
        }

        private boolean isNoAuth(Request request) {
            if (request.booleanAttr(Attributes.NO_AUTH, false)) {
                return true;
            }
            Extension ext = extension;
            if (ext == null) {
                return false;
            }
            String url = request.url();
            try {
                // Compared with the extension's raw authUri, not with the "/reg" fallback that
                // authUri() gives when it is empty. Any exception from the extension counts as
                // needing auth.
                if (url != null && url.equals(ext.authUri())) {
                    return true;
                }
                List<String> uris = ext.noAuthUris();
                return uris != null && uris.contains(url);
            } catch (Throwable e) {
                return false;
            }
        }

        private void write(Request request) {
            DataOutputStream stream;
            synchronized (lock) {
                // Only the reference is read under the lock. The write itself locks the stream, so
                // concurrent writers never interleave frames and a slow write never holds the
                // lock.
                stream = out;
            }
            if (stream == null) {
                requeueOrFail(request, new IOException("not connected"));
                return;
            }
            // Registered before the write, so a response that the reader thread reads back quickly
            // already finds its request.
            inFlight.put(request.getMessageID().getId(), request);
            request.setSendTime(System.currentTimeMillis());
            try {
                synchronized (stream) {
                    LwpMessageCodec.writeFrame(stream, request);
                }
            } catch (IOException e) {
                // Removed again so that onBroken, which runs next, does not requeue or fail the
                // same request a second time.
                inFlight.remove(request.getMessageID().getId());
                requeueOrFail(request, e);
                onBroken(e);
            }
        }

        private void requeueOrFail(Request request, Exception cause) {
            if (request.booleanAttr(Attributes.RETRY, false)) {
                synchronized (lock) {
                    // addFirst puts a resent request ahead of later ones; the contains check keeps
                    // a request from being queued twice.
                    if (!waiting.contains(request)) {
                        waiting.addFirst(request);
                    }
                }
            } else {
                finish(request, localResponse(request, Constants.Status.NETWORK_BROKEN,
                        cause == null ? null : cause.getMessage()));
            }
        }

        private void onTimeout(Request request) {
            boolean known;
            synchronized (lock) {
                // The request may sit in either collection. known stays false when a response or
                // failure has already removed it, so a timeout never finishes a request a second
                // time.
                known = waiting.remove(request);
            }
            known |= inFlight.remove(request.getMessageID().getId()) != null;
            if (known) {
                finish(request, localResponse(request, Constants.Status.REQUEST_TIMEOUT, "request timeout"));
            }
        }

        private Response localResponse(Request request, Constants.Status status, String reason) {
            // Built locally for timeouts, failures and missing tokens. FROM_LOCAL marks it, so
            // notifyTraffic reports localResponse as true. The reason text, if any, becomes the
            // payload in the platform default charset.
            Response response = Response.response(request, status).build();
            response.setMessageID(request.getMessageID());
            if (reason != null) {
                response.payload(reason.getBytes());
            }
            response.attr(Attributes.FROM_LOCAL).set(true);
            return response;
        }

        /**
         * Hands the final response to the request's reply, once.
         */
        private void finish(Request request, Response response) {
            // getAndRemove hands the task to one caller only; stopping and removing it keeps a
            // late timeout from running.
            TaskExecutor.StoppableTask task = request.attr(Attributes.TIMEOUT_TASK).getAndRemove();
            if (task != null) {
                task.stop();
                executor.remove(task);
            }
            request.setEndTime(System.currentTimeMillis());
            RequestProcessorChain.getInstance().notifyOnResponse(response);
            notifyTraffic(request, response, false);
            Reply<Response> reply = request.getReply();
            if (reply != null) {
                try {
                    // A throwing reply is only logged, so it cannot stop the reader thread or
                    // executor task that delivered the response.
                    reply.on(response);
                } catch (Throwable e) {
                    TraceLogger.e("[core] reply of " + request.url() + " failed", e);
                }
            }
        }

        private void notifyTraffic(Request request, Response response, boolean push) {
            if (networkListeners.isEmpty()) {
                return;
            }
            NetworkListener.TrafficInfo info = new NetworkListener.TrafficInfo();
            info.url = request.url();
            info.responseCode = response == null ? 0 : response.startLine();
            info.isPush = push;
            info.localResponse = response != null && response.booleanAttr(Attributes.FROM_LOCAL, false);
            info.timeout = request.getTimeout();
            // Times are milliseconds from System.currentTimeMillis. With pend 1000, send 1200 and
            // end 1500, wait2Send is 200 and responseTime is 500; an unset time gives 0.
            info.wait2Send = request.getSendTime() > 0 ? request.getSendTime() - request.getPendTime() : 0;
            info.responseTime = request.getEndTime() > 0 && request.getPendTime() > 0
                    ? request.getEndTime() - request.getPendTime() : 0;
            info.requestDataLength = request.payload() == null ? 0 : request.payload().length;
            info.responseDataLength = response == null || response.payload() == null ? 0 : response.payload().length;
            info.requestForeground = Foreground.get().isForeground();
            info.connectStatus = connected ? 1 : 0;
            info.bizSource = request.attr(Attributes.REQUEST_BIZ_NAME).get();
            for (NetworkListener l : networkListeners) {
                try {
                    l.onRequest(info);
                } catch (Throwable ignore) {
                    // listeners never break the connection
                }
            }
        }

        // ------------------------------------------------------------------ connection

        private InetSocketAddress serverAddress() {
            // Checked in the order the class comment gives; a value that cannot be parsed at one
            // step falls through to the next, and an exception from the extension skips to the
            // meta-data.
            String prop = System.getProperty("lwp.server");
            InetSocketAddress fromProp = parse(prop);
            if (fromProp != null) {
                return fromProp;
            }
            Extension ext = extension;
            if (ext != null) {
                try {
                    InetSocketAddress a = fromUri(ext.fixedServerURI());
                    if (a != null) {
                        return a;
                    }
                    a = fromUri(ext.defaultServerURI());
                    if (a != null) {
                        return a;
                    }
                } catch (Throwable e) {
                    TraceLogger.e("[core] bad server uri from extension", e);
                }
            }
            InetSocketAddress fromMeta = parse(metaData(context, "lwp.server"));
            if (fromMeta != null) {
                return fromMeta;
            }
            if (!TextUtils.isEmpty(Config.serverHost)) {
                // Left unresolved here; connect resolves the host when it builds the socket
                // address.
                return InetSocketAddress.createUnresolved(Config.serverHost, Config.serverPort);
            }
            return null;
        }

        /**
         * The server named by an "lws://" URI (the app's own addresses are) speaks the LWS secure
         * channel ({@link LwsTransport}); a plain "host:port" setting carries the frames as they are.
         */
        private boolean secureChannel() {
            // Decided apart from serverAddress, only by where the setting comes from. A non-empty
            // property decides alone even if it cannot be parsed, and an exception from the
            // extension means plain frames.
            String prop = System.getProperty("lwp.server");
            if (!TextUtils.isEmpty(prop)) {
                return prop.trim().startsWith("lws://");
            }
            Extension ext = extension;
            try {
                URI uri = ext == null ? null : ext.fixedServerURI();
                if (uri == null && ext != null) {
                    uri = ext.defaultServerURI();
                }
                if (uri != null) {
                    return "lws".equals(uri.getScheme());
                }
            } catch (Throwable e) {
                return false;
            }
            String meta = metaData(context, "lwp.server");
            return meta != null && meta.trim().startsWith("lws://");
        }

        private InetSocketAddress fromUri(URI uri) {
            if (uri == null || uri.getHost() == null) {
                return null;
            }
            int port = uri.getPort() > 0 ? uri.getPort() : Config.serverPort;
            return InetSocketAddress.createUnresolved(uri.getHost(), port);
        }

        private InetSocketAddress parse(String hostPort) {
            if (TextUtils.isEmpty(hostPort)) {
                return null;
            }
            String value = hostPort.trim();
            // Values that carry a scheme go through URI parsing; malformed ones give null.
            if (value.contains("://")) {
                try {
                    return fromUri(URI.create(value));
                } catch (IllegalArgumentException e) {
                    return null;
                }
            }
            // lastIndexOf splits "srv:7000" into host srv and port 7000. With no colon, or a colon
            // at index 0, the whole value is the host with Config.serverPort; a non-numeric port
            // gives null.
            int colon = value.lastIndexOf(':');
            if (colon <= 0) {
                return InetSocketAddress.createUnresolved(value, Config.serverPort);
            }
            try {
                return InetSocketAddress.createUnresolved(value.substring(0, colon),
                        Integer.parseInt(value.substring(colon + 1)));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        private void connectAsync() {
            synchronized (lock) {
                // At most one connect runs at a time: the flag is set under the lock here and
                // cleared by connect on every path.
                if (connected || connecting) {
                    return;
                }
                connecting = true;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
        }

        private void connect() {
            // Runs on the executor. The address is looked up again on every attempt, so a changed
            // setting takes effect at the next reconnect.
            InetSocketAddress address = serverAddress();
            LWPConnectListener connectListener = LWPServiceProxyImpl.getInstance().getConnectListener();
            if (address == null) {
                synchronized (lock) {
                    connecting = false;
                }
                IOException noAddress = new IOException("no server address configured");
                // With no address there is nothing to retry. Non-retry requests and queued token
                // replies are answered NETWORK_BROKEN, and no reconnect is scheduled.
                failWaiting(noAddress);
                Reply<Response> regReplies = takePendingRegisterReplies();
                if (regReplies != null) {
                    regReplies.on(localResponse(new Request(authUri()), Constants.Status.NETWORK_BROKEN, noAddress.getMessage()));
                }
                return;
            }
            String host = address.getHostString();
            if (connectListener != null) {
                connectListener.onStartConnect(host, true);
            }
            Socket s = new Socket();
            try {
                s.setTcpNoDelay(true);
                s.setKeepAlive(true);
                // connect() gets a resolved address built from the host string, with the connect
                // timeout as its limit.
                s.connect(new InetSocketAddress(host, address.getPort()), (int) DefaultTimeouts.connectTimeout());
                InputStream rawIn = s.getInputStream();
                OutputStream rawOut = s.getOutputStream();
                if (secureChannel()) {
                    // Any socket read during the LwsTransport constructor is bounded by the
                    // connect timeout. The timeout is then cleared, so the reader thread can wait
                    // without limit between frames.
                    s.setSoTimeout((int) DefaultTimeouts.connectTimeout());
                    LwsTransport lws = new LwsTransport(rawIn, new BufferedOutputStream(rawOut), host);
                    s.setSoTimeout(0);
                    rawIn = lws.in;
                    rawOut = lws.out;
                }
                DataOutputStream o = new DataOutputStream(new BufferedOutputStream(rawOut));
                DataInputStream in = new DataInputStream(new BufferedInputStream(rawIn));
                // All connection state changes together under the lock. authenticated restarts as
                // false because each new socket must register again.
                synchronized (lock) {
                    socket = s;
                    out = o;
                    connected = true;
                    connecting = false;
                    authenticated = false;
                    failures = 0;
                }
                TraceLogger.i("[core] connected to " + host + ":" + address.getPort());
                if (connectListener != null) {
                    connectListener.onConnectSuccess(host, true);
                }
                // The reader starts before anything is written, so even the first answers are
                // read. No-auth requests go out before register, and the others wait for
                // onRegistered.
                startReader(s, in);
                scheduleHeartbeat();
                writeNoAuthWaiting();
                // Uses the last token, and answers any tokenChanged calls made while disconnected
                // with the registration's response.
                register(token, takePendingRegisterReplies());
            } catch (IOException e) {
                try {
                    s.close();
                } catch (IOException ignore) {
                    // already failed
                }
                synchronized (lock) {
                    connecting = false;
                    // Counts toward the backoff in scheduleReconnect.
                    failures++;
                }
                TraceLogger.w("[core] connect to " + host + " failed: " + e.getMessage());
                if (connectListener != null) {
                    connectListener.onConnectFailed(e.getMessage(), false, e);
                }
                for (NetworkListener l : networkListeners) {
                    l.onConnectFailed(e);
                }
                // Only non-retry requests are answered; retry requests stay queued for the
                // reconnect scheduled next.
                failWaiting(e);
                Reply<Response> regReplies = takePendingRegisterReplies();
                if (regReplies != null) {
                    regReplies.on(localResponse(new Request(authUri()), Constants.Status.NETWORK_BROKEN, e.getMessage()));
                }
                scheduleReconnect();
            }
        }

        /**
         * Requests that need no registration (log-in, for one) go out as soon as the connection
         * stands; the others wait for the registration.
         */
        private void writeNoAuthWaiting() {
            List<Request> ready = new ArrayList<Request>();
            synchronized (lock) {
                Iterator<Request> it = waiting.iterator();
                while (it.hasNext()) {
                    Request r = it.next();
                    // Calls the extension under the lock; the matched requests are written after
                    // the lock is released, in queue order.
                    if (isNoAuth(r)) {
                        it.remove();
                        ready.add(r);
                    }
                }
            }
            for (Request r : ready) {
                write(r);
            }
        }

        /**
         * Requests that may not wait for a later connection are answered now.
         */
        private void failWaiting(Exception cause) {
            List<Request> failed = new ArrayList<Request>();
            synchronized (lock) {
                Iterator<Request> it = waiting.iterator();
                while (it.hasNext()) {
                    Request r = it.next();
                    // Retry requests stay in waiting, where their own timeout can still end them.
                    if (!r.booleanAttr(Attributes.RETRY, false)) {
                        it.remove();
                        failed.add(r);
                    }
                }
            }
            for (Request r : failed) {
                finish(r, localResponse(r, Constants.Status.NETWORK_BROKEN, cause == null ? null : cause.getMessage()));
            }
        }

        private void scheduleReconnect() {
            // Returns before start or tokenChanged has set the flag, and after destroy has cleared
            // it, so no reconnect is made.
            if (!started) {
                return;
            }
            long delay;
            synchronized (lock) {
                // Exponential backoff capped at one minute: failures of 0 or 1 wait 1 s, 2 waits 2
                // s and 3 waits 4 s; from 7 on the shift gives 64 s, which the cap cuts to 60 s.
                delay = Math.min(60000L, 1000L << Math.min(6, Math.max(0, failures - 1)));
                // Only one reconnect stays scheduled; an earlier one is stopped and removed first.
                if (reconnectTask != null) {
                    reconnectTask.stop();
                    executor.remove(reconnectTask);
                }
                reconnectTask = new TaskExecutor.StoppableTask("reconnect", delay) {
                    @Override
                    public void run() {
                        connectAsync();
                    }
                };
                executor.schedule(reconnectTask);
            }
        }

        private void scheduleHeartbeat() {
            synchronized (lock) {
                if (heartbeatTask != null) {
                    heartbeatTask.stop();
                    executor.remove(heartbeatTask);
                }
                // Each run schedules the next, so pings repeat every HEARTBEAT_INTERVAL until
                // onBroken stops the task or a run finds the connection down.
                heartbeatTask = new TaskExecutor.StoppableTask("heartbeat", DefaultTimeouts.HEARTBEAT_INTERVAL) {
                    @Override
                    public void run() {
                        if (!connected) {
                            return;
                        }
                        Request ping = new Request(HEARTBEAT_URI, MessageID.newMid());
                        // No-auth lets a ping go out before registration, and no-retry makes a
                        // broken socket answer it instead of queueing it.
                        ping.attr(Attributes.NO_AUTH).set(true);
                        ping.attr(Attributes.RETRY).set(false);
                        ask(ping);
                        Extension ext = extension;
                        if (ext != null) {
                            try {
                                ext.onHeartBeat();
                            } catch (Throwable ignore) {
                                // heartbeat hooks never break the connection
                            }
                        }
                        scheduleHeartbeat();
                    }
                };
                executor.schedule(heartbeatTask);
            }
        }

        private void startReader(final Socket s, final DataInputStream in) {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads frames until the stream fails. A null frame is turned into an
                        // IOException, so both cases end the same way.
                        while (true) {
                            Message<?, ?> message = LwpMessageCodec.readFrame(in);
                            if (message == null) {
                                throw new IOException("connection closed by server");
                            }
                            if (message instanceof Response) {
                                onResponse((Response) message);
                            } else {
                                onServerRequest((Request) message);
                            }
                        }
                    } catch (IOException e) {
                        synchronized (lock) {
                            // A reader whose socket is no longer current, because onBroken cleared
                            // it or a newer connection replaced it, exits quietly so it cannot
                            // tear down the current connection.
                            if (socket != s) {
                                return;
                            }
                        }
                        onBroken(e);
                    }
                }
            }, "lwp-reader");
            // A daemon thread, so the reader alone does not keep the process alive.
            reader.setDaemon(true);
            reader.start();
        }

        private void onResponse(Response response) {
            MessageID mid = response.getMessageID();
            if (mid == null) {
                TraceLogger.w("[core] response without mid dropped");
                return;
            }
            // Every response that carries the header updates the server clock that
            // LWP.currentServerTime falls back to; a non-numeric value is ignored.
            String time = response.header(HEADER_SERVER_TIME);
            if (time != null) {
                try {
                    ServerEnv.updateServerTime(Long.parseLong(time));
                } catch (NumberFormatException ignore) {
                    // the header is optional
                }
            }
            // A PARTIAL response leaves the request in flight for the answers still to come. Any
            // other status takes it out, so a later duplicate is logged as unknown.
            Request request = Constants.Status.PARTIAL == response.status()
                    ? inFlight.get(mid.getId()) : inFlight.remove(mid.getId());
            if (request == null) {
                TraceLogger.w("[core] response for unknown request " + mid);
                return;
            }
            if (Constants.Status.PARTIAL == response.status()) {
                // Partial answers go straight to the reply without finish, so the timeout stays
                // armed and the listeners are not told yet.
                Reply<Response> reply = request.getReply();
                if (reply != null) {
                    reply.on(response);
                }
                return;
            }
            finish(request, response);
        }

        /**
         * A request sent by the server: pushed to the registered handlers, answered with the
         * handler's response unless the topic needs no ack.
         */
        private void onServerRequest(final Request request) {
            // Computed once, before dispatch, and captured by the reply below.
            final boolean noAck = isNoAckPush(request.url());
            request.setReply(new Reply<Response>() {
                @Override
                public void on(Response response) {
                    notifyTraffic(request, response, true);
                    // A no-ack topic or a null response sends nothing back, though the traffic is
                    // still reported.
                    if (noAck || response == null) {
                        return;
                    }
                    MessageID mid = request.getMessageID();
                    if (mid != null) {
                        // The answer carries the mid of the server's request.
                        response.set(HEADER_MID, mid.toString());
                    }
                    sendRaw(response);
                }
            });
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Dispatched on the executor, not the reader thread, so slow handlers do not
                    // hold up reading. With no matching handler and no common push service, the
                    // server gets BAD_REQUEST.
                    if (!PushDispatch.dispatch(request) && PushDispatch.getCommonPushService() == null) {
                        request.getReply().on(Response.response(request, Constants.Status.BAD_REQUEST).build());
                    }
                }
            });
        }

        private boolean isNoAckPush(String url) {
            Extension ext = extension;
            if (ext == null || url == null) {
                return false;
            }
            try {
                Map<Integer, String> uris = ext.noAckPushUri();
                // The map's keys are not used; a url counts when it appears among the values.
                return uris != null && uris.containsValue(url);
            } catch (Throwable e) {
                return false;
            }
        }

        /**
         * Sends the answer to a request the server pushed (handled in another process).
         */
        public void answer(Response response) {
            sendRaw(response);
        }

        private void sendRaw(Message<?, ?> message) {
            DataOutputStream stream;
            synchronized (lock) {
                stream = out;
            }
            // Without a connection the message is dropped; unlike write, there is no queueing and
            // no local answer.
            if (stream == null) {
                return;
            }
            try {
                synchronized (stream) {
                    LwpMessageCodec.writeFrame(stream, message);
                }
            } catch (IOException e) {
                onBroken(e);
            }
        }

        private void onBroken(Exception cause) {
            Socket s;
            synchronized (lock) {
                // Only the first caller for a connection tears it down; any later caller for the
                // same break returns here.
                if (!connected) {
                    return;
                }
                s = socket;
                socket = null;
                out = null;
                connected = false;
                authenticated = false;
                sessionId = null;
                if (heartbeatTask != null) {
                    heartbeatTask.stop();
                    executor.remove(heartbeatTask);
                    heartbeatTask = null;
                }
            }
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignore) {
                    // already broken
                }
            }
            TraceLogger.w("[core] connection broken: " + (cause == null ? "" : cause.getMessage()));
            // Copied and cleared first, so responses that arrive late find nothing. Reversing the
            // copy before requeueOrFail, whose addFirst inserts at the head, leaves the retry
            // requests at the front of waiting in the map's iteration order.
            List<Request> sent = new ArrayList<Request>(inFlight.values());
            inFlight.clear();
            Collections.reverse(sent);
            for (Request r : sent) {
                requeueOrFail(r, cause);
            }
            for (NetworkListener l : networkListeners) {
                l.onDisconnected(cause);
            }
            // failures was reset when this socket connected, so the first reconnect after a break
            // waits 1 s.
            scheduleReconnect();
        }

        // ------------------------------------------------------------------ authentication

        /**
         * Registers the connection with the token. The answer goes to the optional reply; success
         * releases the waiting requests.
         */
        private void register(String newToken, final Reply<Response> reply) {
            final Extension ext = extension;
            String regToken = newToken;
            // An empty token falls back to the extension's current one; a throwing extension
            // counts as no token.
            if (TextUtils.isEmpty(regToken) && ext != null) {
                try {
                    regToken = ext.token();
                } catch (Throwable ignore) {
                    regToken = null;
                }
            }
            if (TextUtils.isEmpty(regToken)) {
                if (ext != null) {
                    // With no token the extension is told that a token is needed and the caller
                    // gets UNAUTHORIZED; nothing is sent.
                    ext.tokenRequired();
                }
                if (reply != null) {
                    reply.on(localResponse(new Request(authUri()), Constants.Status.UNAUTHORIZED, "no token"));
                }
                return;
            }
            // Remembered so that later reconnects, refreshCacheHeader and deviceTokenChanged
            // register with it.
            token = regToken;
            Request reg = new Request(authUri(), MessageID.newMid());
            reg.set(HEADER_TOKEN, regToken);
            reg.set("ua", BuildInfo.get());
            if (!TextUtils.isEmpty(deviceToken)) {
                reg.set(HEADER_DEVICE_TOKEN, deviceToken);
            }
            if (ext != null) {
                // Each map is added entry by entry, skipping empty keys or values; null maps add
                // nothing.
                addHeaders(reg, ext.vhost() == null ? null : Collections.singletonMap("vhost", ext.vhost()));
                addHeaders(reg, ext.authHeaders());
                addHeaders(reg, ext.cacheHeaders());
                addHeaders(reg, ext.vipParams());
                reg.payload(ext.authSyncContext());
            }
            // No-auth lets the registration itself pass the authentication gate in ask; no-retry
            // means a broken socket answers it at once.
            reg.attr(Attributes.NO_AUTH).set(true);
            reg.attr(Attributes.RETRY).set(false);
            reg.setReply(new Reply<Response>() {
                @Override
                public void on(Response response) {
                    // onRegistered runs before the caller's reply, so the waiting requests are
                    // already on their way when the caller hears of success.
                    onRegistered(response);
                    if (reply != null) {
                        reply.on(response);
                    }
                }
            });
            ask(reg);
        }

        private String authUri() {
            Extension ext = extension;
            String uri = ext == null ? null : ext.authUri();
            // With no extension, or an extension without an authUri, "/reg" is used.
            return TextUtils.isEmpty(uri) ? "/reg" : uri;
        }

        private void addHeaders(Request request, Map<String, String> headers) {
            if (headers == null) {
                return;
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (!TextUtils.isEmpty(e.getKey()) && !TextUtils.isEmpty(e.getValue())) {
                    request.set(e.getKey(), e.getValue());
                }
            }
        }

        private void onRegistered(Response response) {
            Extension ext = extension;
            Constants.Status status = response.status();
            // Only OK releases the queue. On any other status the requests stay waiting until a
            // later registration succeeds, or until their timeouts or a destroy end them.
            if (Constants.Status.OK == status) {
                List<Request> ready;
                synchronized (lock) {
                    authenticated = true;
                    // The session id comes from the sid header and is null when the header is
                    // absent.
                    sessionId = response.header(HEADER_SESSION);
                    ready = new ArrayList<Request>(waiting);
                    waiting.clear();
                }
                TraceLogger.i("[core] registered, session " + sessionId);
                if (ext != null) {
                    ext.tokenAuthResult(new TokenListener.AuthResult(true, status.code, null));
                }
                for (NetworkListener l : networkListeners) {
                    l.onConnected();
                }
                for (Request r : ready) {
                    write(r);
                }
            } else if (Constants.Status.UNAUTHORIZED == status || Constants.Status.FORBIDDEN == status) {
                authenticated = false;
                if (ext != null) {
                    ext.tokenAuthResult(new TokenListener.AuthResult(false, status.code, null));
                    ext.tokenInvalid();
                }
            } else if (ext != null) {
                ext.tokenAuthResult(new TokenListener.AuthResult(false, status.code, null));
            }
        }

        public void tokenChanged(String newToken, Reply<Response> reply) {
            // Stored first so that the register run by connect picks up the new token.
            token = newToken;
            if (!connected) {
                boolean queued = false;
                synchronized (lock) {
                    // Checked again under the lock. The reply queued here is answered by connect,
                    // either with the registration's result or with NETWORK_BROKEN.
                    if (!connected) {
                        if (reply != null) {
                            pendingRegisterReplies.add(reply);
                        }
                        queued = true;
                    }
                }
                if (queued) {
                    // Setting started lets a token change bring up a connection that start never
                    // opened.
                    started = true;
                    connectAsync();
                    return;
                }
            }
            // Already connected, so this registers straight away with the new token.
            register(newToken, reply);
        }

        private Reply<Response> takePendingRegisterReplies() {
            final List<Reply<Response>> replies;
            synchronized (lock) {
                if (pendingRegisterReplies.isEmpty()) {
                    return null;
                }
                replies = new ArrayList<Reply<Response>>(pendingRegisterReplies);
                pendingRegisterReplies.clear();
            }
            // One reply fans the single result out, in order, to every caller queued before the
            // take.
            return new Reply<Response>() {
                @Override
                public void on(Response result) {
                    for (Reply<Response> r : replies) {
                        r.on(result);
                    }
                }
            };
        }

        public void deviceTokenChanged(String newDeviceToken, Reply<Response> reply) {
            deviceToken = newDeviceToken;
            // The device token goes out as a header of the next registration; when disconnected,
            // it rides on the connect that tokenChanged starts.
            if (connected) {
                register(token, reply);
            } else {
                tokenChanged(token, reply);
            }
        }

        public void refreshCacheHeader() {
            // Registers again so the extension's current cache and auth headers are sent once
            // more; nothing happens before a registration has succeeded.
            if (connected && authenticated) {
                register(token, null);
            }
        }

        public void refreshAladdinCaches() {
            // server access points come from the settings; nothing cached to refresh
        }

        /**
         * Drops the session: disconnects, forgets the token and tells the logout listeners.
         */
        public void logout() {
            // The tokens are cleared before the disconnect, so the reconnect that onBroken
            // schedules registers only if the extension still supplies a token.
            token = null;
            deviceToken = null;
            disconnect();
            for (ResetListener l : logoutListeners) {
                try {
                    l.onReset();
                } catch (Throwable ignore) {
                    // each listener resets on its own
                }
            }
        }

        public void disconnect() {
            Socket s;
            synchronized (lock) {
                s = socket;
            }
            // With no socket there is nothing to tear down, so no listener is told and no
            // reconnect is scheduled.
            if (s == null) {
                return;
            }
            onBroken(new IOException("disconnect"));
        }

        /**
         * Closes the connection for good: no reconnect, every waiting request answered.
         */
        public void destroy() {
            // Cleared first so that the onBroken run by disconnect schedules no reconnect.
            started = false;
            synchronized (lock) {
                if (reconnectTask != null) {
                    reconnectTask.stop();
                    executor.remove(reconnectTask);
                    reconnectTask = null;
                }
            }
            disconnect();
            List<Request> all;
            synchronized (lock) {
                all = new ArrayList<Request>(waiting);
                waiting.clear();
            }
            // Unlike a break, this answers retry requests NETWORK_BROKEN too, because no later
            // connection will come.
            for (Request r : all) {
                finish(r, localResponse(r, Constants.Status.NETWORK_BROKEN, "destroyed"));
            }
        }

        /**
         * Sends a request the server stand-in or a remote agent forwarded, answering through the
         * callback.
         */
        public void ask(Request request, final Callback<Response> callback) {
            if (callback != null) {
                // Without a callback, the request keeps whatever reply it already has.
                request.setReply(new Reply<Response>() {
                    @Override
                    public void on(Response result) {
                        callback.apply(result);
                    }
                });
            }
            ask(request);
        }
    }
}
