package com.alibaba.android.rimet.adapter.httpdns.mtr;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;

/**
 * One hop of an MTR (traceroute + ping) run: its number (TTL), the address that answered, how it
 * answered, and the ping statistics gathered for it. Hops are ordered by number.
 */
public class Hop {

    /**
     * How a probe to the hop was answered.
     */
    public enum ICMP_RESPONSE {
        HIT, TTL_EXCEEDED, FILTERED, DEST_UNREACHABLE, NO_ANSWER, PING_ERROR, OTHER
    }

    /**
     * Address of a hop that never answered (0.0.0.0).
     */
    public static final InetAddress NULL_ABLE_ADDRESS;

    static {
        InetAddress address = null;
        try {
            address = InetAddress.getByAddress(new byte[]{0, 0, 0, 0});
        } catch (UnknownHostException ignored) {
            // four bytes are always a valid address
        }
        NULL_ABLE_ADDRESS = address;
    }

    /**
     * Orders hops by number.
     */
    public static class HopComparator implements Comparator<Hop> {
        @Override
        public int compare(Hop a, Hop b) {
            return a.getHop() < b.getHop() ? -1 : (a.getHop() == b.getHop() ? 0 : 1);
        }
    }

    private final int hop;
    private volatile InetAddress inetAddress;
    private volatile ICMP_RESPONSE icmpResponse;
    private volatile String canonical;
    private volatile boolean target;
    private volatile boolean beingProcessed;

    private volatile int sentCount;
    private volatile int recvCount;
    private volatile double lossPct;
    private volatile double currentTime;
    private volatile double oldCurrent;
    private volatile double avgTime;
    private volatile double minTime = 200000;
    private volatile double maxTime;
    private volatile long variance;
    private volatile double avgJitter;
    private volatile double maxJitter;

    public Hop(int hop, InetAddress inetAddress) {
        this(hop, inetAddress, null);
    }

    public Hop(int hop, InetAddress inetAddress, ICMP_RESPONSE icmpResponse) {
        this.hop = hop;
        this.inetAddress = inetAddress;
        this.icmpResponse = icmpResponse;
    }

    public int getHop() {
        return hop;
    }

    public InetAddress getInetAddress() {
        return inetAddress;
    }

    public void setInetAddress(InetAddress inetAddress) {
        this.inetAddress = inetAddress;
    }

    public ICMP_RESPONSE getIcmpResponse() {
        return icmpResponse;
    }

    public void setIcmpResponse(ICMP_RESPONSE icmpResponse) {
        this.icmpResponse = icmpResponse;
    }

    public String getCanonical() {
        return canonical;
    }

    public void setCanonical(String canonical) {
        this.canonical = canonical;
    }

    public boolean isTarget() {
        return target;
    }

    public void setTarget(boolean target) {
        this.target = target;
    }

    public boolean isBeingProcessed() {
        return beingProcessed;
    }

    public void setBeingProcessed(boolean beingProcessed) {
        this.beingProcessed = beingProcessed;
    }

    public int getSentCount() {
        return sentCount;
    }

    public void setSentCount(int sentCount) {
        this.sentCount = sentCount;
    }

    public int getRecvCount() {
        return recvCount;
    }

    public void setRecvCount(int recvCount) {
        this.recvCount = recvCount;
    }

    public double getLossPct() {
        return lossPct;
    }

    public void setLossPct(double lossPct) {
        this.lossPct = lossPct;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(double currentTime) {
        this.currentTime = currentTime;
    }

    public double getOldCurrent() {
        return oldCurrent;
    }

    public void setOldCurrent(double oldCurrent) {
        this.oldCurrent = oldCurrent;
    }

    public double getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(double avgTime) {
        this.avgTime = avgTime;
    }

    public double getMinTime() {
        return minTime;
    }

    public void setMinTime(double minTime) {
        this.minTime = minTime;
    }

    public double getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(double maxTime) {
        this.maxTime = maxTime;
    }

    public long getVariance() {
        return variance;
    }

    public void setVariance(long variance) {
        this.variance = variance;
    }

    public double getAvgJitter() {
        return avgJitter;
    }

    public void setAvgJitter(double avgJitter) {
        this.avgJitter = avgJitter;
    }

    public double getMaxJitter() {
        return maxJitter;
    }

    public void setMaxJitter(double maxJitter) {
        this.maxJitter = maxJitter;
    }

    @Override
    public String toString() {
        return "Hop{" + hop + " " + (inetAddress != null ? inetAddress.getHostAddress() : "?")
                + (canonical != null ? " (" + canonical + ")" : "") + " " + icmpResponse
                + (target ? " target" : "") + "}";
    }
}
