package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.util.HashMap;
import java.util.Map;

/**
 * A non-blocking channel driven by the {@link SockEngine}. At most one operation of each kind
 * (connect, accept, read, write) is pending at a time; the engine runs it when the channel is
 * ready and hands the finished event to the owning socket on the main thread.
 */
abstract class NioDev {
    private final SelectableChannel channel;
    private final Map<Integer, NioEvent> pending = new HashMap<>();
    private AsynSockBase owner;
    private String ownerDesc = "";
    private volatile boolean closed;

    NioDev(SelectableChannel channel) throws IOException {
        this.channel = channel;
        channel.configureBlocking(false);
    }

    final SelectableChannel channel() {
        return channel;
    }

    void setOwner(AsynSockBase owner) {
        AssertEx.logic(null != owner);
        this.owner = owner;
    }

    AsynSockBase owner() {
        return owner;
    }

    void setOwnerDesc(String desc) {
        ownerDesc = null != desc ? desc : "";
    }

    String tag() {
        return LogEx.tag(getClass().getSimpleName() + "[" + ownerDesc + "]", this);
    }

    boolean isClosed() {
        return closed;
    }

    /**
     * Queues an operation and wakes the engine.
     */
    void submit(NioEvent ev) {
        AssertEx.logic("dev closed", !closed);
        synchronized (pending) {
            AssertEx.logic("duplicated op: " + ev.op, !pending.containsKey(ev.op));
            pending.put(ev.op, ev);
        }
        if (AsynSockModule.isFullLog()) {
            LogEx.d(tag(), "submit op: " + ev.op);
        }
        SockEngine.getInst().updateInterest(this);
    }

    int interestOps() {
        int ops = 0;
        synchronized (pending) {
            for (Integer op : pending.keySet()) {
                ops |= op;
            }
        }
        return ops;
    }

    NioEvent pendingOp(int op) {
        synchronized (pending) {
            return pending.get(op);
        }
    }

    void finishOp(NioEvent ev) {
        synchronized (pending) {
            pending.remove(ev.op);
        }
    }

    /**
     * Runs a ready operation on the engine thread. Returns true when it is finished (result set
     * on the event), false when it must wait for the channel again.
     */
    abstract boolean doOp(NioEvent ev) throws IOException;

    void close() {
        if (closed) {
            return;
        }
        closed = true;
        synchronized (pending) {
            pending.clear();
        }
        if (SockEngine.haveInst()) {
            SockEngine.getInst().closeDev(this);
        } else {
            closeChannel();
        }
    }

    void closeChannel() {
        try {
            channel.close();
        } catch (IOException e) {
            LogEx.w(tag(), "close failed: " + e.toString());
        }
    }

    static String opName(int op) {
        switch (op) {
            case SelectionKey.OP_CONNECT:
                return "connect";
            case SelectionKey.OP_ACCEPT:
                return "accept";
            case SelectionKey.OP_READ:
                return "read";
            case SelectionKey.OP_WRITE:
                return "write";
            default:
                return String.valueOf(op);
        }
    }
}
