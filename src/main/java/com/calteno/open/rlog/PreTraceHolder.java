/*
 * Buffers tracking beans recorded before a tracker adapter is ready, then replays them through
 * one. Callers add beans with pushTrace and may check containPreTrace. Once an ITOCTrackerAdapter
 * exists they call flushBuffer, which drains the shared queue and schedules one doTrace per bean.
 * The single instance comes from instance(), so every caller shares the same queue.
 */
package com.calteno.open.rlog;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.tracker.ITOCTrackerAdapter;
import com.calteno.open.tracker.bean.TOCTrackerBean;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用以存储预初始化期间的埋点数据
 * 在初始化完成后需要调用方调用{@link #flushBuffer(ITOCTrackerAdapter)}进行发送
 *
 * @see #pushTrace(TOCTrackerBean)
 */
public class PreTraceHolder {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's id, that method hands
     * its arguments to ipc$dispatch and skips its own body; the same check opens every method
     * here.
     */
    private static transient IpChange $ipChange;

    /**
     * LinkedBlockingQueue lets pushTrace and flushBuffer run on different threads. It is unbounded
     * and rejects null, so pushTrace(null) throws NullPointerException.
     */
    private final Queue<TOCTrackerBean> traceQueue = new LinkedBlockingQueue<>();

    /**
     * The holder class defers creating the instance until instance() first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        static final PreTraceHolder instance = new PreTraceHolder();
    }

    public static PreTraceHolder instance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "429")) {
            return (PreTraceHolder) ipChange.ipc$dispatch("429", new Object[0]);
        }

        return InstanceHolder.instance;
    }

    private PreTraceHolder() {
    }

    /**
     * @return true 预埋点中存在数据
     */
    public boolean containPreTrace() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "324")) {
            return ((Boolean) ipChange.ipc$dispatch("324", new Object[]{this})).booleanValue();
        }

        return traceQueue.size() > 0;
    }

    /**
     * 发送预埋点数据
     *
     * @param adapter tracker
     */
    public void flushBuffer(final ITOCTrackerAdapter adapter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "367")) {
            ipChange.ipc$dispatch("367", new Object[]{this, adapter});
            return;
        }

        // index counts the beans drained so far and sets each one's delay argument: the first gets
        // 0, the second 50, the third 100, so the sends are spread out in queue order.
        int index = 0;
        // poll removes the head or returns null once the queue is empty, so a bean pushed while
        // this loop is still running is sent too, and the buffer ends empty.
        TOCTrackerBean bean = traceQueue.poll();
        while (bean != null) {
            final TOCTrackerBean current = bean;

            ThreadManager.postDelayed(0, new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "170")) {
                        ipChange.ipc$dispatch("170", new Object[]{this});
                        return;
                    }
                    // The delayed task does not call the adapter itself; it passes the doTrace
                    // call on to ThreadManager.execute.
                    ThreadManager.execute(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "15")) {
                                ipChange.ipc$dispatch("15", new Object[]{this});
                                return;
                            }
                            adapter.doTrace(current);
                        }
                    });
                }
            }, index++ * 50L);

            bean = traceQueue.poll();
        }
    }

    /**
     * 存储预埋点
     */
    public void pushTrace(TOCTrackerBean bean) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "521")) {
            ipChange.ipc$dispatch("521", new Object[]{this, bean});
            return;
        }

        traceQueue.add(bean);
    }
}
