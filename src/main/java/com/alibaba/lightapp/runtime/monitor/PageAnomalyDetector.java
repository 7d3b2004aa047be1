/*
 * Collects diagnostic state about the current page in one process-wide instance. Callers record
 * config and auth outcomes, render time, receiver and SSL errors, performance data, JS errors and
 * network status through the setters. addDetectorParams then copies part of that state as strings
 * into a report map. getInstance creates the instance lazily with double-checked locking. reset
 * puts every field back to its default and also drops the singleton, so the next getInstance
 * builds a new object while references taken earlier still point to the old one. Each method first
 * offers the call to ipc$dispatch when AndroidInstantRuntime.support accepts its key.
 */
package com.alibaba.lightapp.runtime.monitor;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

public class PageAnomalyDetector {
    private static transient IpChange $ipChange;
    /**
     * These are the status values for setAuthStatus and setConfigStatus; before either is
     * recorded, the fields hold -1.
     */
    public static final int AUTH_FAIL = 0;
    public static final int AUTH_SUCCESS = 1;
    public static final int CONFIG_FAIL = 0;
    public static final int CONFIG_SUCCESS = 1;
    /**
     * Volatile so that the unlocked read in getInstance sees a fully built object published by
     * another thread.
     */
    private static volatile PageAnomalyDetector mInstance = null;
    private String mCurrentUrl;
    /**
     * In these int and long fields, -1 means not yet recorded, and reset restores the same values.
     */
    private int mConfigStatus = -1;
    private int mAuthStatus = -1;
    private long mRenderTime = -1L;
    private int mReceiverErrorCode = -1;
    /**
     * This description, the SSL URL and the objects below stay null until set. addDetectorParams
     * writes the two strings into the map as they are, null included.
     */
    private String mReceiverErrorDescription;
    private String mSSLErrorUrl;
    private RuntimeStatistics.PerformanceTiming mPerformanceTiming;
    private RuntimeStatistics.PerformanceMemory mPerformanceMemory;
    private NetWorkStatus mNetWorkStatus;
    private List<RuntimeStatistics.PerformanceResourceTiming> mPerformanceResourceTimings;
    private List<JsError> mJsErrors;
    private boolean mIsCustomized = false;

    private PageAnomalyDetector() {
    }

    /**
     * The first check skips the lock once an instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static PageAnomalyDetector getInstance() {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61248")) {
            return (PageAnomalyDetector)ipc.ipc$dispatch("61248", new Object[0]);
        } else {
            if (mInstance == null) {
                synchronized(PageAnomalyDetector.class) {
                    if (mInstance == null) {
                        mInstance = new PageAnomalyDetector();
                    }
                }
            }

            return mInstance;
        }
    }

    /**
     * Reads every value through getInstance rather than this. On an instance left over from reset,
     * it therefore reports the new singleton's values, all defaults (e.g. configStatus "-1"), and
     * creates that singleton if needed. params must not be null.
     */
    public void addDetectorParams(Map<String, String> params) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61230")) {
            ipc.ipc$dispatch("61230", new Object[]{this, params});
        } else {
            params.put("configStatus", String.valueOf(getInstance().getConfigStatus()));
            params.put("authConfig", String.valueOf(getInstance().getAuthStatus()));
            params.put("renderTime", String.valueOf(getInstance().getRenderTime()));
            params.put("receiverErrorCode", String.valueOf(getInstance().getReceiverErrorCode()));
            params.put("receiverErrorDescription", getInstance().getReceiverErrorDescription());
            params.put("sslError", getInstance().getSSLErrorUrl());
            // The ternary mixes a String and an int, so String.valueOf gets "0" for a null list or
            // the boxed size otherwise, e.g. "3" for three resource timings. An empty list also
            // gives "0".
            params.put("resource", String.valueOf(getInstance().getPerformanceResourceTimings() == null ? "0" : getInstance().getPerformanceResourceTimings().size()));
            // The boolean is written as "1" or "0". Current URL, timing, memory, JS errors and
            // network status are kept but never written to params here.
            params.put("isCustomized", getInstance().isCustomized() ? "1" : "0");
        }

    }

    public int getAuthStatus() {
        IpChange ipc = $ipChange;
        // Each getter returns its stored field; when dispatch is taken, it returns the dispatch
        // result unboxed to the primitive return type instead.
        return AndroidInstantRuntime.support(ipc, "61235") ? (Integer)ipc.ipc$dispatch("61235", new Object[]{this}) : this.mAuthStatus;
    }

    public int getConfigStatus() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61239") ? (Integer)ipc.ipc$dispatch("61239", new Object[]{this}) : this.mConfigStatus;
    }

    public String getCurrentUrl() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61245") ? (String)ipc.ipc$dispatch("61245", new Object[]{this}) : this.mCurrentUrl;
    }

    public List<JsError> getJsError() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61255") ? (List)ipc.ipc$dispatch("61255", new Object[]{this}) : this.mJsErrors;
    }

    public NetWorkStatus getNetWorkStatus() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61261") ? (NetWorkStatus)ipc.ipc$dispatch("61261", new Object[]{this}) : this.mNetWorkStatus;
    }

    public RuntimeStatistics.PerformanceMemory getPerformanceMemory() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61268") ? (RuntimeStatistics.PerformanceMemory)ipc.ipc$dispatch("61268", new Object[]{this}) : this.mPerformanceMemory;
    }

    public List<RuntimeStatistics.PerformanceResourceTiming> getPerformanceResourceTimings() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61275") ? (List)ipc.ipc$dispatch("61275", new Object[]{this}) : this.mPerformanceResourceTimings;
    }

    public RuntimeStatistics.PerformanceTiming getPerformanceTiming() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61284") ? (RuntimeStatistics.PerformanceTiming)ipc.ipc$dispatch("61284", new Object[]{this}) : this.mPerformanceTiming;
    }

    public int getReceiverErrorCode() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61291") ? (Integer)ipc.ipc$dispatch("61291", new Object[]{this}) : this.mReceiverErrorCode;
    }

    public String getReceiverErrorDescription() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61295") ? (String)ipc.ipc$dispatch("61295", new Object[]{this}) : this.mReceiverErrorDescription;
    }

    public long getRenderTime() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61304") ? (Long)ipc.ipc$dispatch("61304", new Object[]{this}) : this.mRenderTime;
    }

    public String getSSLErrorUrl() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61308") ? (String)ipc.ipc$dispatch("61308", new Object[]{this}) : this.mSSLErrorUrl;
    }

    public boolean isCustomized() {
        IpChange ipc = $ipChange;
        return AndroidInstantRuntime.support(ipc, "61314") ? (Boolean)ipc.ipc$dispatch("61314", new Object[]{this}) : this.mIsCustomized;
    }

    /**
     * Clears this object's state and then drops the singleton, so a caller that keeps this
     * reference after reset works on an object getInstance no longer returns.
     */
    public void reset() {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61321")) {
            ipc.ipc$dispatch("61321", new Object[]{this});
        } else {
            this.mConfigStatus = -1;
            this.mAuthStatus = -1;
            this.mRenderTime = -1L;
            this.mCurrentUrl = null;
            this.mReceiverErrorCode = -1;
            this.mReceiverErrorDescription = null;
            this.mSSLErrorUrl = null;
            this.mPerformanceTiming = null;
            this.mPerformanceMemory = null;
            this.mPerformanceResourceTimings = null;
            this.mJsErrors = null;
            this.mNetWorkStatus = null;
            this.mIsCustomized = false;
            // Without this line the next getInstance would return this same cleared object; with
            // it, a new object is made.
            mInstance = null;
        }
    }

    /**
     * The setters only assign, with no range check, so any int is stored as given, including
     * statuses other than 0 and 1.
     */
    public void setAuthStatus(int authStatus) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61327")) {
            ipc.ipc$dispatch("61327", new Object[]{this, authStatus});
        } else {
            this.mAuthStatus = authStatus;
        }
    }

    public void setConfigStatus(int configStatus) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61334")) {
            ipc.ipc$dispatch("61334", new Object[]{this, configStatus});
        } else {
            this.mConfigStatus = configStatus;
        }
    }

    public void setCurrentUrl(String currentUrl) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61339")) {
            ipc.ipc$dispatch("61339", new Object[]{this, currentUrl});
        } else {
            this.mCurrentUrl = currentUrl;
        }
    }

    public void setCustomized(boolean customized) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61344")) {
            ipc.ipc$dispatch("61344", new Object[]{this, customized});
        } else {
            this.mIsCustomized = customized;
        }
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show up through getJsError.
     */
    public void setJSError(List<JsError> jsErrors) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61348")) {
            ipc.ipc$dispatch("61348", new Object[]{this, jsErrors});
        } else {
            this.mJsErrors = jsErrors;
        }
    }

    public void setNetWorkStatus(NetWorkStatus netWorkStatus) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61354")) {
            ipc.ipc$dispatch("61354", new Object[]{this, netWorkStatus});
        } else {
            this.mNetWorkStatus = netWorkStatus;
        }
    }

    public void setPerformanceMemory(RuntimeStatistics.PerformanceMemory performanceMemory) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61358")) {
            ipc.ipc$dispatch("61358", new Object[]{this, performanceMemory});
        } else {
            this.mPerformanceMemory = performanceMemory;
        }
    }

    /**
     * Also keeps the caller's list. addDetectorParams reads its size at report time, so entries
     * added later are counted.
     */
    public void setPerformanceResourceTiming(List<RuntimeStatistics.PerformanceResourceTiming> performanceResourceTimings) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61363")) {
            ipc.ipc$dispatch("61363", new Object[]{this, performanceResourceTimings});
        } else {
            this.mPerformanceResourceTimings = performanceResourceTimings;
        }
    }

    public void setPerformanceTiming(RuntimeStatistics.PerformanceTiming performanceTiming) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61369")) {
            ipc.ipc$dispatch("61369", new Object[]{this, performanceTiming});
        } else {
            this.mPerformanceTiming = performanceTiming;
        }
    }

    public void setReceiverErrorCode(int receiverErrorCode) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61375")) {
            ipc.ipc$dispatch("61375", new Object[]{this, receiverErrorCode});
        } else {
            this.mReceiverErrorCode = receiverErrorCode;
        }
    }

    public void setReceiverErrorDescription(String receiverErrorDescription) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61382")) {
            ipc.ipc$dispatch("61382", new Object[]{this, receiverErrorDescription});
        } else {
            this.mReceiverErrorDescription = receiverErrorDescription;
        }
    }

    public void setRenderTime(long renderTime) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61391")) {
            ipc.ipc$dispatch("61391", new Object[]{this, renderTime});
        } else {
            this.mRenderTime = renderTime;
        }
    }

    public void setSSLErrorUrl(String sslErrorUrl) {
        IpChange ipc = $ipChange;
        if (AndroidInstantRuntime.support(ipc, "61395")) {
            ipc.ipc$dispatch("61395", new Object[]{this, sslErrorUrl});
        } else {
            this.mSSLErrorUrl = sslErrorUrl;
        }
    }

    /**
     * An inner, non-static class, so an instance can only be made with an enclosing
     * PageAnomalyDetector; it holds just a message and a script name.
     */
    class JsError {
        public String mErrorMsg;
        public String mJsName;
    }

    /**
     * Also an inner class, holding the network facts; both the class and its constructor are
     * package-private.
     */
    class NetWorkStatus {
        public String mNetType;
        public boolean mNetConnection;
        public boolean mMessageFalsifyed;
        public boolean mDNSHijacked;
        public boolean mLwpOK;
        public long mSpeed;

        NetWorkStatus() {
        }
    }
}
