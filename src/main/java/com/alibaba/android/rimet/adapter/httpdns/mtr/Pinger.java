/*
 * Sends repeated probes to each hop in the set from Hops.getHops and keeps running statistics on
 * every Hop. ping walks that set once while holding this object's monitor. Between hops it waits,
 * and it hands each idle hop to the Hops executor as a ContiniousPingTask. cancel sets a flag and
 * wakes that wait, so the walk stops early. Each task's process clears the hop's busy flag, counts
 * the probe, folds any reply into the statistics and recomputes the loss.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.SortedSet;

public class Pinger {
    private static transient IpChange $ipChange;
    private boolean cancelled;
    private final MTRConfig config;
    private final SortedSet<Hop> hops;

    public Pinger(MTRConfig config) {
        this.cancelled = false;
        this.hops = Hops.getHops();
        this.config = config;
    }

    public void cancel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35819")) {
            change.ipc$dispatch("35819", new Object[]{this});
            return;
        }
        // notifyAll needs this monitor, which ping gives up while it waits, so this call cuts the
        // current pause short and the loop then sees the flag.
        this.cancelled = true;
        synchronized (this) {
            notifyAll();
        }
    }

    public synchronized void ping() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "35832")) {
            change.ipc$dispatch("35832", new Object[]{this});
        } else if (this.hops.isEmpty()) {
            MTRUtils.trace("trace failed, ping can't be started");
        } else {
            // The interval is spread evenly over all hops
            int waitPeriod = ((int) Math.ceil(this.config.getInterval())) * 1000 / this.hops.size();
            for (Hop hop : this.hops) {
                if (this.cancelled) {
                    break;
                }
                try {
                    // wait releases the monitor during the pause; an interrupt only ends the pause
                    // early.
                    wait((long) waitPeriod);
                } catch (InterruptedException e) {
                }
                // A hop whose earlier task has not reached process yet is skipped in this pass
                // rather than probed twice at once.
                if (!hop.isBeingProcessed()) {
                    hop.setBeingProcessed(true);
                    Hops.getExecutor().submit(new ContiniousPingTask(hop));
                }
            }
        }
    }

    /**
     * Built with 0 where Tracer's task passes the hop number; it uses the enclosing Pinger's
     * config.
     */
    public class ContiniousPingTask extends PingTask {
        private static transient IpChange $ipChange;

        public ContiniousPingTask(Hop hop) {
            super(hop, 0, Pinger.this.config);
        }

        // Updates running min/max/average time, variance and jitter with the latest reply
        private void updateStats(Hop hop) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37163")) {
                change.ipc$dispatch("37163", new Object[]{this, hop});
                return;
            }
            hop.setRecvCount(hop.getRecvCount() + 1);
            double currentTime = hop.getCurrentTime();
            if (hop.getMaxTime() < currentTime) {
                hop.setMaxTime(currentTime);
            }
            if (hop.getMinTime() > currentTime) {
                hop.setMinTime(currentTime);
            }
            double avgTime = hop.getAvgTime();
            double recvCount = (double) hop.getRecvCount();
            // Running update: d is the new average, and variance accumulates (x - oldAvg)(x -
            // newAvg), a sum of squared deviations. Example: average 10, second reply 20 gives d =
            // 15 and adds 10 * 5 = 50.
            double d = avgTime + ((currentTime - avgTime) / recvCount);
            hop.setAvgTime(d);
            hop.setVariance((long) (hop.getVariance() + (currentTime - avgTime) * (currentTime - d)));
            double avgJitter = hop.getAvgJitter();
            double abs = Math.abs(currentTime - hop.getOldCurrent());
            // The maximum moves only when the earlier time is non-zero; the difference still feeds
            // the jitter average below.
            if (abs > hop.getMaxJitter() && hop.getOldCurrent() != 0.0d) {
                hop.setMaxJitter(abs);
            }
            hop.setAvgJitter(avgJitter + ((abs - avgJitter) / recvCount));
        }

        @Override
        public void process(Hop hop) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37152")) {
                change.ipc$dispatch("37152", new Object[]{this, hop});
                return;
            }
            // Cleared first so the next pass of ping may submit this hop again.
            hop.setBeingProcessed(false);
            // A reply line has already set the sent count to its sequence number; only other
            // lines (no answer, unreachable, errors) count one more sent probe here.
            if (this.responseIp == null || hop.getIcmpResponse() != Hop.ICMP_RESPONSE.HIT) {
                hop.setSentCount(hop.getSentCount() + 1);
            }
            if (this.responseIp == null) {
                hop.setIcmpResponse(Hop.ICMP_RESPONSE.NO_ANSWER);
            }
            if (hop.getIcmpResponse() == Hop.ICMP_RESPONSE.HIT) {
                updateStats(hop);
            }
            // getCanonicalHostName does a reverse DNS lookup on this worker thread; storing the
            // answer means each hop is looked up only once.
            if (Pinger.this.config.doLookup() && hop.getCanonical() == null) {
                hop.setCanonical(hop.getInetAddress().getCanonicalHostName());
            }
            // Sent count is never zero here: a reply line set it to its sequence number, any other
            // line raised it. Example: 3 received of 4 sent gives floor(25.0) = 25; the result is
            // capped at 100.
            hop.setLossPct(Math.min(Math.floor((1.0d - (((double) hop.getRecvCount()) / ((double) hop.getSentCount()))) * 100.0d), 100.0d));
        }

        @Override
        public void run() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "37172")) {
                change.ipc$dispatch("37172", new Object[]{this});
            } else {
                super.run();
            }
        }
    }
}
