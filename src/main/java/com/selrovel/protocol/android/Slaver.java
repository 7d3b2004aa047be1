package com.selrovel.protocol.android;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.connection.LWPConnection;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * A transfer lane taken from the connection pool for upload/download pieces. Requests sent
 * through it travel on the long connection; cancel answers the one in flight as cancelled.
 */
public class Slaver implements Sender {

    private static final java.util.concurrent.atomic.AtomicInteger SEQ = new java.util.concurrent.atomic.AtomicInteger(1);

    private final LWPConnection.ConnectionType type;
    private final int id = SEQ.getAndIncrement();
    private volatile boolean started = false;
    private volatile Request current;

    public Slaver(LWPConnection.ConnectionType type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public LWPConnection.ConnectionType getType() {
        return type;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public void send(final Request request) {
        current = request;
        request.attr(Attributes.SEND_BY).set(this);
        LWPCore.getInstance().getController().ask(request);
    }

    /**
     * Gives up the request in flight; its reply gets REQUEST_CANCELLED.
     */
    public void cancel(int reason) {
        Request request = current;
        current = null;
        if (request == null) {
            return;
        }
        TraceLogger.i("[slaver] cancel " + request.getId() + " reason " + reason);
        Reply<Response> reply = request.getReply();
        request.setReply(null);
        if (reply != null) {
            reply.on(Response.response(request, Constants.Status.REQUEST_CANCELLED).build());
        }
    }
}
