/*
 * Carries one request through a pooled Slaver. send marks retry for some types, wraps the reply
 * and stores the request, then dispatch either sends through the current slaver or calls connect
 * to acquire one; when none is free the connection is parked in the pool's pending list and
 * sendPending tries again later. The wrapped reply hands the slaver back to the pool on a final
 * response when autoRelease is set, while cancel and release undo the pending entry or the
 * acquired slaver. send, dispatch, connect, cancel and release synchronize on the connection, so
 * they do not interleave on one instance.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.android.Slaver;
import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.android.lws.AbsConfigDelegate;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

/**
 * 网络连接
 */
public class LWPConnection {
    public enum ConnectionType {
        DEFAULT(0, 2), UP_SMALL(1, 2), UP_LARGE(2, 2), DOWN_SMALL(3, 4), DOWN_LARGE(4, 2);

        private ConnectionType(int type, int max) {


            this.type = type;
            this.max = max;
        }

        public int type;
        public int max;
    }

    /** 类型 */
    public ConnectionType type = ConnectionType.DEFAULT;

    /** 连接池 */
    public ConnectionPool pool;

    /** 请求 */
    public Request request;

    /** 是否自动关闭链接 */
    public boolean autoRelease = false;

    /** slaver */
    public Slaver slaver;

    /** 是否已连接 */
    public volatile boolean connected = false;


    public LWPConnection(ConnectionPool pool, ConnectionType type) {



        this.pool = pool;
        // A null type keeps the DEFAULT set by the field initialiser.
        if (type != null) {
            this.type = type;
        }
    }

    public static Slaver getSlaver(LWPConnection conn) {



        return conn.slaver;
    }

    /**
     * 设置是否自动回收网络连接
     */
    public void setAutoRelease(boolean autoRelease) {



        this.autoRelease = autoRelease;
    }

    /**
     * 发送数据
     */
    public synchronized void send(Request request, Reply<Response> reply) {



        // DEFAULT and DOWN_LARGE requests are left without the RETRY flag.
        if (type == ConnectionType.UP_SMALL || type == ConnectionType.UP_LARGE
                || type == ConnectionType.DOWN_SMALL) {
            request.<Boolean> attr(Attributes.RETRY).set(true);
        }
        // An explicit reply wins over one already on the request; either way it is wrapped so this
        // connection's autoRelease setting applies when it answers.
        if (reply != null) {
            request.setReply(new ReplyWrapper(reply, autoRelease));
        } else {
            Reply<Response> origin = request.getReply();
            if (origin != null) {
                request.setReply(new ReplyWrapper(origin, autoRelease));
            }
        }
        // Kept so that checkConnected, sendPending and cancel can act on the last request after
        // this call returns.
        this.request = request;
        dispatch(request);
    }

    /**
     *  派发数据
     */
    public final synchronized void dispatch(Request request) {



        checkConnected();
        if (request.hasAttr(Attributes.SLAVER)) {
            if (slaver != null) {
                slaver.send(request);
                return;
            }
            // connect sets connected to true even when no slaver is free, which lets sendPending
            // proceed for this parked connection.
            connect();
            if (slaver == null) {
                TraceLogger.i("[LWPConn] no idle slaver, add pending %s", request.getId());
                ConnectionPool.addPending(this);
            } else {
                slaver.send(request);
            }
        } else {
            TraceLogger.i("[LWPConn] not slaver req %s & discard", request.getId());
            Response response = Response.response(request, Constants.Status.UNKNOWN).build();
            // Discarded requests release the connection regardless of autoRelease, since the
            // UNKNOWN status is not PARTIAL.
            new ReplyWrapper(request.getReply(), true).on(response);
        }
    }

    /**
     * 发送挂起的请求
     */
    public synchronized void sendPending() {



        // Nothing to do before connect has run or after release has cleared the request.
        if (!connected || request == null) {
            return;
        }
        if (slaver != null) {
            slaver.send(request);
            return;

        }
        connect();
        if (slaver == null) {
            TraceLogger.i("[LWPConn] no idle slaver, add pending %s", request.getId());
            ConnectionPool.addPending(this);
        } else {
            TraceLogger.i("[LWPConn] idle slaver, send silent %s", request.getId());
            slaver.send(request);
        }
    }

    /**
     * 链接状态检测
     */
    public final synchronized void checkConnected() {



        if (!connected && request != null) {
            TraceLogger.w("[LWPConn] check conn fail & local reply, connected=%s",
                    connected);
            // The caller's reply gets a locally built NETWORK_BROKEN response; the calling method
            // then carries on.
            Response response = Response.response(request, Constants.Status.NETWORK_BROKEN).build();
            if (request.getReply() != null) {
                new ReplyWrapper(request.getReply(), autoRelease).on(response);
            }
        }
    }

    /**
     * 取消请求
     */
    public synchronized void cancel() {



        TraceLogger.i("[LWPConn] cancel req %s", request == null ? null : request.getId());
        if (!connected) {
            return;
        }
        if (slaver != null) {
            // Only large transfers are cancelled on an active slaver; small and default ones are
            // left to finish.
            if (type == ConnectionType.DOWN_LARGE || type == ConnectionType.UP_LARGE) {
                slaver.cancel(AbsConfigDelegate.CANCELED);
            }
        } else {
            // Without a slaver, the connection is removed from the pool's pending list instead.
            ConnectionPool.removePending(this);
        }
    }

    /**
     * 初始化连接，获取Slaver
     */
    public synchronized void connect() {



        if (slaver == null) {
            if (pool != null) {
                slaver = pool.acquire(type);
            } else {
                // With no pool given at construction, the factory's pool is used and kept for the
                // later release.
                pool = ConnectionFactory.getInstance().getPool();
                if (pool == null) {
                    TraceLogger.e("[LWPConn] conn pool not inited");
                } else {
                    slaver = pool.acquire(type);
                }
            }
        }

        if (slaver == null) {
            TraceLogger.w("[LWPConn] conn not acquired");
        } else {
            slaver.start();
        }
        this.connected = true;
    }

    /**
     * 获取类型
     */
    public ConnectionType getType() {



        return this.type;
    }

    /**
     * 释放链接
     */
    public synchronized void release() {



        // Second and later calls return here, so the slaver goes back to the pool at most once per
        // connect.
        if (!connected) {
            return;
        }
        connected = false;
        if (null != pool) {
            pool.release(slaver);
        }
        slaver = null;
        request = null;
    }

    /**
     * Wrapper class for {@code Reply}
     */
    public class ReplyWrapper implements Reply<Response> {

        private Reply<Response> reply;
        private boolean autoRelease;

        public ReplyWrapper(Reply<Response> reply, boolean autoRelease) {



            this.reply = reply;
            this.autoRelease = autoRelease;
        }

        @Override
        public void on(Response response) {



            Constants.Status status = response.status();
            // PARTIAL responses keep the connection for the rest of the stream; release runs
            // before the caller's reply.
            if (autoRelease && status != Constants.Status.PARTIAL) {
                TraceLogger.i("[LWPConn] reply on, auto release conn %s", getSlaver(LWPConnection.this) == null ? null : getSlaver(LWPConnection.this).getId());
                release();
            }

            if (reply != null) {
                reply.on(response);
            }
        }
    }
}
