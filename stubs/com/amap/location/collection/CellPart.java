/*
 * Stand-in for com.amap.location.collection.CellPart (AMap location SDK, a host; not used from a registry).
 * Host stand-in: one cell tower seen by the phone (type: 0 GSM, 1 LTE, 2 CDMA, 3 WCDMA).
 */
package com.amap.location.collection;

public class CellPart {
    public int type;
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public int arfcn;
    public int earfcn;
    public int uarfcn;
    public int asulevel;
    public int bid;
    public int bsic;
    public int pci;
    public int psc;
    public int rssi;
    public int sid;
    public int nid;
    public int interfaceType;
    public boolean isMain;
    public double lat;
    public double lon;
}
