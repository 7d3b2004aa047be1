package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ThreadUtil;

import java.io.IOException;

/**
 * Base of the asynchronous sockets. Operations are started on the main thread and their results
 * come back there through dispatchEvent. close() drops pending operations; no callback follows
 * it.
 */
public abstract class AsynSockBase {
    private final NioDev dev;
    private boolean closed;

    AsynSockBase() throws IOException {
        AssertEx.logic("asyn sock module not inited", SockEngine.haveInst());
        dev = createDev();
        dev.setOwner(this);
    }

    AsynSockBase(NioDev dev) {
        AssertEx.logic(null != dev);
        this.dev = dev;
        dev.setOwner(this);
    }

    abstract NioDev createDev() throws IOException;

    /**
     * @param key the finished operation, a SelectionKey.OP_* value
     */
    abstract void dispatchEvent(int key, NioEvent action);

    final NioDev dev() {
        return dev;
    }

    /**
     * Checks that an operation may start now: on the main thread, on an open socket.
     */
    final void checkCall(String what) {
        AssertEx.logic(what + " not on main thread", ThreadUtil.isMainThread());
        AssertEx.logic(what + " on closed socket", !closed);
        if (AsynSockModule.isFullLog()) {
            LogEx.d(dev.tag(), what);
        }
    }

    /**
     * Called by the engine on the main thread.
     */
    final void onEvent(NioEvent ev) {
        if (!closed) {
            dispatchEvent(ev.op, ev);
        }
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            closed = true;
            dev.close();
        }
    }
}
