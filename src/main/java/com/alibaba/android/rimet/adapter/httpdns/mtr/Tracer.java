/*
 * Finds the route to a target host by probing hop numbers in parallel on the Hops executor and
 * collecting the answers into a sorted set. trace schedules hops 1 to maxHop. Each TracerTask
 * reports through process into processResult, which drops the hop's pending future and may record
 * the hop in foundHops. When the highest hop gets no HIT, processResult schedules one more.
 * Callers poll isFinished, which, once nothing is pending, marks or appends the target hop, and
 * read failures through getError. The methods that touch the shared fields are synchronized on the
 * Tracer, so worker threads update them one at a time.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.Future;

public class Tracer {
    private static transient IpChange $ipChange;
    private final MTRConfig config;
    private String error = null;
    private final SortedSet<Hop> foundHops = Hops.getHops();
    private int maxHop;
    /**
     * Hops whose probe is still in flight, keyed by HopComparator; isFinished reports done only
     * once this is empty.
     */
    private final SortedMap<Hop, Future<TracerTask>> pendingFutures;

    public static class TraceException extends Exception {
        public TraceException(String message) {
            super(message);
        }
    }

    public class TracerTask extends PingTask {
        private static transient IpChange $ipChange;

        public TracerTask(Hop hop) {
            super(hop, hop.getHop(), Tracer.this.config);
        }

        @Override
        public void process(Hop hop) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36204")) {
                change.ipc$dispatch("36204", new Object[]{this, hop});
                return;
            }
            if (this.responseIp == null) {
                hop.setInetAddress(Hop.NULL_ABLE_ADDRESS);
                hop.setIcmpResponse(Hop.ICMP_RESPONSE.NO_ANSWER);
            }
            try {
                // Classification failures end up in error instead of escaping the worker task.
                Tracer.this.processResult(hop);
            } catch (TraceException e) {
                Tracer.this.setError(e.getMessage());
            }
        }

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "36221")) {
                change.ipc$dispatch("36221", new Object[]{this});
            } else {
                super.run();
            }
        }
    }

    public Tracer(MTRConfig config) {
        this.config = config;
        this.pendingFutures = new TreeMap<>(new Hop.HopComparator());
        // The first batch is capped at 15 hops: a limit of 30 schedules hops 1 to 15 first, and a
        // limit of 8 schedules 1 to 8.
        this.maxHop = config.getHopLimit() < 15 ? config.getHopLimit() : 15;
    }

    private synchronized void processResult(Hop hop) throws TraceException {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35974")) {
            change.ipc$dispatch("35974", new Object[]{this, hop});
            return;
        }
        // A failure result whose address equals our own aborts the trace. Dropping the pending
        // entries lets isFinished return true on its next call, and the exception becomes the
        // error. With nothing pending, the result is simply ignored.
        if (hop.getInetAddress().equals(this.config.getOwnAddress()) && (hop.getIcmpResponse().equals(Hop.ICMP_RESPONSE.DEST_UNREACHABLE) || hop.getIcmpResponse().equals(Hop.ICMP_RESPONSE.NO_ANSWER) || hop.getIcmpResponse().equals(Hop.ICMP_RESPONSE.PING_ERROR))) {
            if (!this.pendingFutures.isEmpty()) {
                this.pendingFutures.clear();
                throw new TraceException("target is not reachable");
            }
            return;
        }
        Hop last = this.foundHops.isEmpty() ? null : this.foundHops.last();
        this.pendingFutures.get(hop);
        this.pendingFutures.remove(hop);
        // Set when no further hop should be scheduled for this result
        boolean skipExtension = false;
        switch (hop.getIcmpResponse()) {
            case HIT:
                // A repeat of the last entry is kept at the lower hop number: if hop 9 is stored
                // and hop 7 returns an equal HIT, 9 is replaced by 7.
                if (last == null || !last.equals(hop)) {
                    MTRUtils.trace("new hit " + hop);
                    this.foundHops.add(hop);
                } else {
                    MTRUtils.trace("existing hit " + hop);
                    if (last.getHop() > hop.getHop()) {
                        MTRUtils.trace("existing hit Last removed");
                        this.foundHops.remove(last);
                        this.foundHops.add(hop);
                    }
                }
                break;
            case NO_ANSWER:
                // A silent hop is recorded only when the current last entry is a HIT.
                if (last != null && last.getIcmpResponse() == Hop.ICMP_RESPONSE.HIT) {
                    MTRUtils.trace("no answer in between: " + hop);
                    this.foundHops.add(hop);
                } else {
                    MTRUtils.trace("no answer last " + hop);
                }
                skipExtension = true;
                break;
            case TTL_EXCEEDED:
                MTRUtils.trace("normal router " + hop);
                this.foundHops.add(hop);
                break;
            case FILTERED:
            case OTHER:
                MTRUtils.trace("filtered or other " + hop);
                this.foundHops.add(hop);
                skipExtension = true;
                break;
            case DEST_UNREACHABLE:
            // Nothing is recorded, but these results can still extend the trace below.
            case PING_ERROR:
                MTRUtils.trace("dest unreachable or ping error" + hop);
                break;
        }
        // Example with a hop limit of 20: maxHop starts at 15. Hop 15 answering TTL_EXCEEDED
        // schedules 16, and so on until hop 21 is scheduled. A non-HIT there throws hop limit
        // reached.
        if (!skipExtension && hop.getHop() == this.maxHop && hop.getIcmpResponse() != Hop.ICMP_RESPONSE.HIT) {
            if (this.maxHop > this.config.getHopLimit()) {
                throw new TraceException("hop limit reached");
            }
            MTRUtils.trace("adding additional hop: " + this.maxHop + "1");
            this.maxHop = this.maxHop + 1;
            scheduleHops(this.maxHop, this.maxHop);
        }
    }

    private synchronized void scheduleHops(int firstHop, int lastHop) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35995")) {
            change.ipc$dispatch("35995", new Object[]{this, Integer.valueOf(firstHop), Integer.valueOf(lastHop)});
            return;
        }
        // Holding the lock, the whole batch is registered before any result is classified, because
        // processResult needs the same lock.
        int hopNumber = firstHop;
        while (hopNumber <= lastHop) {
            Hop hop = new Hop(hopNumber, this.config.getTargetHost());
            TracerTask tracerTask = new TracerTask(hop);
            try {
                // submit(task, task) makes the future yield the task itself. A non-null return
                // means an entry equal under HopComparator was replaced. If submit throws, the hop
                // is never registered, so isFinished does not wait for it.
                if (this.pendingFutures.put(hop, Hops.getExecutor().submit(tracerTask, tracerTask)) != null) {
                    MTRUtils.trace("Failed to insert future for hop " + hop);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hopNumber++;
        }
    }

    public synchronized String getError() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "35930") ? (String) change.ipc$dispatch("35930", new Object[]{this}) : this.error;
    }

    public synchronized boolean isFinished() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35946")) {
            return ((Boolean) change.ipc$dispatch("35946", new Object[]{this})).booleanValue();
        } else if (!this.pendingFutures.isEmpty()) {
            return false;
        } else {
            MTRUtils.trace("trace finished hops number " + this.foundHops.size());
            // With no hops, the error becomes no route to host. A last hop at the target is marked
            // as the target. Otherwise a NO_ANSWER target hop numbered one past the count is
            // added, for example hop 7 after six found hops. Every case returns true.
            if (this.foundHops.isEmpty() || this.foundHops.last().getInetAddress().equals(this.config.getTargetHost())) {
                if (this.foundHops.isEmpty()) {
                    MTRUtils.trace("hops is empty");
                    setError("no route to host");
                } else if (this.foundHops.last().getInetAddress().equals(this.config.getTargetHost())) {
                    MTRUtils.trace("last is target");
                    this.foundHops.last().setTarget(true);
                }
            } else {
                Hop lastHop = new Hop(this.foundHops.size() + 1, this.config.getTargetHost(), Hop.ICMP_RESPONSE.NO_ANSWER);
                if (!this.foundHops.add(lastHop)) {
                    MTRUtils.trace("add last hop failed");
                } else {
                    MTRUtils.trace("add last hop succeded " + lastHop.toString());
                    lastHop.setTarget(true);
                }
            }
            return true;
        }
    }

    public synchronized void setError(String error) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35964")) {
            change.ipc$dispatch("35964", new Object[]{this, error});
            return;
        }
        this.error = error;
    }

    public synchronized void trace() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35988")) {
            change.ipc$dispatch("35988", new Object[]{this});
            return;
        }
        scheduleHops(1, this.maxHop);
    }
}
