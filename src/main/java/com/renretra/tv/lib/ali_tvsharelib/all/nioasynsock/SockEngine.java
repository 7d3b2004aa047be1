/*
 * Runs one selector on a daemon thread shared by all devices. Other threads never touch the
 * selector directly: they post tasks into a queue and wake it, and the loop runs those tasks
 * before each select, so registration and interest changes happen on the engine thread. Ready keys
 * have their matching pending operations run through the device, and each finished event is
 * removed from the device and delivered to its owner on the main thread.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.nioasynsock;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The selector thread behind the asynchronous sockets. Devices ask for the operations they have
 * pending; when a channel is ready the engine runs the operation on its thread and posts the
 * finished event to the owning socket on the main thread.
 */
class SockEngine {
    /**
     * Null before initEngine, after freeEngine, or when opening the selector failed; NioDev.close
     * then closes its channel directly.
     */
    private static SockEngine inst;

    private final Selector selector;
    private final Thread thread;
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /**
     * Written by stop on the caller's thread and read by the loop, hence volatile; stop also wakes
     * the selector so the loop sees the change.
     */
    private volatile boolean running = true;

    private SockEngine() throws IOException {
        selector = Selector.open();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "asynsock-engine");
        thread.setDaemon(true);
        thread.start();
    }

    private String tag() {
        return LogEx.tag(this);
    }

    static void initEngine() {
        AssertEx.logic(null == inst);
        try {
            inst = new SockEngine();
            LogEx.i("", "sock engine started");
        } catch (IOException e) {
            LogEx.e("", "open selector failed: " + e.toString());
        }
    }

    static void freeEngine() {
        SockEngine prev = inst;
        if (null != prev) {
            // Cleared before stopping so haveInst turns false at once, and closing devices no
            // longer post to the stopping engine.
            inst = null;
            prev.stop();
        }
    }

    static boolean haveInst() {
        return null != inst;
    }

    static SockEngine getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    private void stop() {
        running = false;
        selector.wakeup();
        try {
            // Waits at most two seconds for the loop to close its channels; an interrupt is kept
            // on the calling thread.
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void post(Runnable r) {
        tasks.add(r);
        selector.wakeup();
    }

    /**
     * Re-registers the device with the operations it now has pending.
     */
    void updateInterest(final NioDev dev) {
        post(new Runnable() {
            @Override
            public void run() {
                applyInterest(dev);
            }
        });
    }

    void closeDev(final NioDev dev) {
        post(new Runnable() {
            @Override
            public void run() {
                SelectionKey key = dev.channel().keyFor(selector);
                if (null != key) {
                    key.cancel();
                }
                dev.closeChannel();
            }
        });
    }

    private void applyInterest(NioDev dev) {
        if (dev.isClosed() || !dev.channel().isOpen()) {
            return;
        }
        // Interest is the union of the pending kinds: a pending read and write give 1 | 4 = 5.
        int ops = dev.interestOps();

        // A connect is begun here; it may finish at once.
        NioEvent connect = dev.pendingOp(SelectionKey.OP_CONNECT);
        // A connect is started only once. After the first connect call the channel has a
        // connection pending, and later passes leave it to finishConnect.
        if (null != connect && dev instanceof NioTcpDev && !((java.nio.channels.SocketChannel) dev.channel()).isConnectionPending()) {
            try {
                if (((NioTcpDev) dev).startConnect(connect)) {
                    complete(dev, connect);
                    ops = dev.interestOps();
                }
            } catch (IOException | RuntimeException e) {
                LogEx.w(dev.tag(), "connect failed: " + e.toString());
                connect.setResult(false);
                complete(dev, connect);
                ops = dev.interestOps();
            }
        }

        try {
            SelectionKey key = dev.channel().keyFor(selector);
            if (null == key) {
                dev.channel().register(selector, ops, dev);
            } else if (key.isValid()) {
                key.interestOps(ops);
            }
        } catch (ClosedChannelException | CancelledKeyException e) {
            LogEx.w(dev.tag(), "register failed: " + e.toString());
        }
    }

    private void complete(final NioDev dev, final NioEvent ev) {
        // Removing the op before posting lets the owner's callback submit the same kind again
        // without tripping the duplicate check.
        dev.finishOp(ev);
        if (AsynSockModule.isFullLog()) {
            LogEx.d(dev.tag(), NioDev.opName(ev.op) + " done: " + ev.result());
        }
        SharelibCtx.mainHandler().post(new Runnable() {
            @Override
            public void run() {
                AsynSockBase owner = dev.owner();
                // A device closed before this runnable runs drops its event.
                if (null != owner && !dev.isClosed()) {
                    owner.onEvent(ev);
                }
            }
        });
    }

    private void loop() {
        while (running) {
            Runnable task;
            // Queued tasks run before every select so that newly submitted ops are registered
            // before the thread blocks.
            while (null != (task = tasks.poll())) {
                task.run();
            }

            try {
                selector.select();
            } catch (IOException e) {
                LogEx.e(tag(), "select failed: " + e.toString());
                break;
            }

            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
            while (it.hasNext()) {
                SelectionKey key = it.next();
                // The selector does not clear its selected set, so each key is removed as it is
                // handled.
                it.remove();
                NioDev dev = (NioDev) key.attachment();
                if (!key.isValid() || dev.isClosed()) {
                    continue;
                }
                int ready;
                try {
                    ready = key.readyOps();
                } catch (CancelledKeyException e) {
                    continue;
                }
                // Each ready bit is matched to the device's pending op of that kind; readiness
                // with nothing pending is ignored.
                for (int op : new int[] {SelectionKey.OP_CONNECT, SelectionKey.OP_ACCEPT,
                        SelectionKey.OP_READ, SelectionKey.OP_WRITE}) {
                    if (0 == (ready & op)) {
                        continue;
                    }
                    NioEvent ev = dev.pendingOp(op);
                    if (null == ev) {
                        continue;
                    }
                    boolean done;
                    try {
                        done = dev.doOp(ev);
                    } catch (IOException | RuntimeException e) {
                        LogEx.w(dev.tag(), NioDev.opName(op) + " failed: " + e.toString());
                        ev.setResult(false);
                        done = true;
                    }
                    if (done) {
                        complete(dev, ev);
                    }
                }
                // Recomputing interest after handling drops the finished kinds, so a channel that
                // stays writable does not keep waking the selector when no write is pending.
                applyInterest(dev);
            }
        }

        // Once the loop ends, whether through stop or a failed select, the channel of each key
        // still in the selector is closed before the selector itself.
        for (SelectionKey key : selector.keys()) {
            ((NioDev) key.attachment()).closeChannel();
        }
        try {
            selector.close();
        } catch (IOException e) {
            LogEx.w(tag(), "close selector failed: " + e.toString());
        }
        LogEx.i(tag(), "sock engine stopped");
    }
}
