/*
 * Carries the parameters of one MTR trace: target and outbound addresses, probe interval, ping
 * count, timeout, hop limit, packet size and a lookup flag. Every value is fixed at construction
 * except doLookup, which setDoLookup can change later. tos and df are always empty strings, and
 * toString prints all of these for logging.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import java.net.InetAddress;

public class MTRConfig {

    /**
     * Default hop count for callers. The constructor never falls back to it, so hopLimit is always
     * the value passed in.
     */
    public static final int DEFAULT_HOPS = 15;
    private final InetAddress targetHost;
    private final int timeoutSecond;
    private final float interval;
    private final int hopLimit;
    private final int pingCount;
    private final InetAddress ownAddress;
    private final int packetSize;
    private final String tos = "";
    private final String df = "";
    private boolean doLookup;

    public MTRConfig(InetAddress investigatedHost,
                     InetAddress outboundAddr,
                     float interval, int pingCount, int timeoutSec, int hopLimit, int packetSize, boolean lookup) {
        // Stores the arguments without validation. investigatedHost becomes the target host,
        // outboundAddr the own address, timeoutSec the timeout in seconds, and lookup the doLookup
        // flag.
        this.targetHost = investigatedHost;
        this.timeoutSecond = timeoutSec;
        this.interval = interval;
        this.hopLimit = hopLimit;
        this.doLookup = lookup;
        this.pingCount = pingCount;
        this.ownAddress = outboundAddr;
        this.packetSize = packetSize;
    }

    /**
     * @return Returns the doLookup.
     */
    public boolean doLookup() {
        return this.doLookup;
    }

    /**
     * @return Returns the hopLimit.
     */
    public int getHopLimit() {
        return this.hopLimit;
    }

    /**
     * @return Returns the interval.
     */
    public float getInterval() {
        return this.interval;
    }

    /**
     * @return Returns the own address.
     */
    public InetAddress getOwnAddress() {
        return this.ownAddress;
    }

    /**
     * @return Returns the packetSize.
     */
    public int getPacketSize() {
        return this.packetSize;
    }

    /**
     * @return Returns the pingCount.
     */
    public int getPingCount() {
        return this.pingCount;
    }

    /**
     * @return Returns the target host.
     */
    public InetAddress getTargetHost() {
        return this.targetHost;
    }

    /**
     * @return Returns the timeout in seconds.
     */
    public int getTimeoutSecond() {
        return this.timeoutSecond;
    }

    /**
     * @param doLookup The doLookup to set.
     */
    public void setDoLookup(boolean doLookup) {
        this.doLookup = doLookup;
    }

    @Override
    public String toString() {
        // The label reads TracerConfig, and the output includes the always-empty tos and df
        // values.
        return "TracerConfig [pingcount=" + this.pingCount + ", timeout=" + this.timeoutSecond +
                ", hoplimit=" + this.hopLimit + ", ownAddress=" + this.ownAddress +
                ", targetHost=" + this.targetHost + ", interval=" + this.interval +
                ", packetsize=" + this.packetSize + ", doLookup=" + this.doLookup +
                ", tos=" + this.tos + ", df=" + this.df + "]";
    }

    public String getDf() {
        // Returns a literal empty string rather than the df field; since both are empty, the
        // result is the same.
        return "";
    }

    public String getTos() {
        return tos;
    }
}
