/*
 * Stand-in for com.amap.location.collection.CellPart (AMap location SDK, a host; not used from a registry).
 * Host stand-in: one cell tower seen by the phone.
 */
package com.amap.location.collection;

public class CellPart {
    public int type;
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public int signalStrength;
}
