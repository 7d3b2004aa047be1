/*
 * Holds the record for one dynamically delivered SO library. It covers where the library comes
 * from (url, md5, abi, signature), where it sits on disk, its load state, its reload limits and
 * counters, and three timestamps. Every getter and setter, and both string builders, first call
 * AndroidInstantRuntime.support with the shared static $ipChange and a fixed per-method key. When
 * that reports true, the call goes to $ipChange.ipc$dispatch with this and any argument, and the
 * field is neither read nor written here; the plain field access runs only when it reports false.
 * No method checks ranges or nulls, so limits and counters hold whatever callers set.
 */
package com.calteno.open.so.dynamic.sdk.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.so.dynamic.sdk.api.ITOCModel;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;
import com.calteno.open.so.dynamic.sdk.constant.TOCStateEnum;
import com.calteno.open.so.dynamic.sdk.util.TOCUtil;

/**
 * desc: SO file state information
 */
public class TOCSoStateInfo implements ITOCModel {
    /**
     * Static, so one hook value serves every instance, and each method below consults it before
     * touching its own field. The transient modifier adds nothing here, because static fields are
     * never part of an object's serialized form.
     */
    private static transient IpChange $ipChange;
    /**
     * So name
     */
    private String name;
    /**
     * SO type
     */
    private TOCConfigTypeEnum type;
    /**
     * So url
     */
    private String url;
    /**
     * So md5
     */
    private String md5;
    /*
     * abi type
     */
    private String abi;
    /**
     * Signature
     */
    private String signature;
    /**
     * So state
     */
    private volatile TOCStateEnum state;
    /**
     * Maximum number of loads allowed for SO
     */
    private int reloadMaxNumber;
    /**
     * SO's maximum number of loads in each app process
     */
    private int onceReloadMaxNumber;
    /**
     * The current number of loaded SO in the app process
     */
    private volatile int onceReloadNumber;
    /**
     * Number of times SO has been loaded
     */
    private int reloadAllNumber;
    /**
     * SO storage path after downloading
     */
    private String filePath;
    /**
     * SO download timestamp
     */
    private long downloadTime;
    /**
     * SO status check timestamp
     */
    private long checkTime;
    /**
     * SO status initialization timestamp
     */
    private long initTime;

    /**
     * 获取abi类型
     */
    public String getAbi() {
        // This is the pattern each method repeats: when support reports true for this method's
        // key, the result comes from ipc$dispatch, cast to the declared return type, and the abi
        // field below is not read at all.
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10593")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("10593",new Object[] {this});
        }
        return abi;
    }
    public long getCheckTime() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10653")){
            // The Object returned by ipc$dispatch is cast straight to the primitive long, so it
            // must be a boxed Long for the cast to succeed.
            return (long)TOCSoStateInfo.$ipChange.ipc$dispatch("10653",new Object[] {this});
        }
        return checkTime;
    }

    public long getDownloadTime() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10675")){
            return (long)TOCSoStateInfo.$ipChange.ipc$dispatch("10675",new Object[] {this});
        }
        return downloadTime;
    }

    /**
     * Returns the SO file name, including suffix
     */
    public String getFileName() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10697")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("10697",new Object[] {this});
        }
        // The file name is not stored but recomputed from name on every call, so a later setName
        // changes it at once. How a null or already suffixed name comes out depends on
        // TOCUtil.checkLibraryNameAddSuffix.
        return TOCUtil.checkLibraryNameAddSuffix(name);
    }

    public String getFilePath() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10741")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("10741",new Object[] {this});
        }
        return filePath;
    }

    public long getInitTime() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10746")){
            return (long)TOCSoStateInfo.$ipChange.ipc$dispatch("10746",new Object[] {this});
        }
        return initTime;
    }

    public String getMd5() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10768")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("10768",new Object[] {this});
        }
        return md5;
    }

    public String getName() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10822")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("10822",new Object[] {this});
        }
        return name;
    }

    public int getOnceReloadMaxNumber() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10873")){
            return (int)TOCSoStateInfo.$ipChange.ipc$dispatch("10873",new Object[] {this});
        }
        return onceReloadMaxNumber;
    }

    /**
     * onceReloadNumber is volatile, so this read sees the latest value written by any thread.
     * Reading it here and then calling setOnceReloadNumber are two separate steps, not one atomic
     * update.
     */
    public int getOnceReloadNumber() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10883")){
            return (int)TOCSoStateInfo.$ipChange.ipc$dispatch("10883",new Object[] {this});
        }
        return onceReloadNumber;
    }

    public int getReloadAllNumber() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "10945")){
            return (int)TOCSoStateInfo.$ipChange.ipc$dispatch("10945",new Object[] {this});
        }
        return reloadAllNumber;
    }

    /**
     * This limit is only stored and returned by this class. Nothing here compares it with
     * reloadAllNumber or onceReloadNumber, so any check against it happens in the callers.
     */
    public int getReloadMaxNumber() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11071")){
            return (int)TOCSoStateInfo.$ipChange.ipc$dispatch("11071",new Object[] {this});
        }
        return reloadMaxNumber;
    }

    public String getSignature() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11093")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("11093",new Object[] {this});
        }
        return signature;
    }

    /**
     * state is volatile, so a value passed to setState on one thread is returned here on any other
     * thread without extra locking. A null state is returned as is.
     */
    public TOCStateEnum getState() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11100")){
            return (TOCStateEnum)TOCSoStateInfo.$ipChange.ipc$dispatch("11100",new Object[] {this});
        }
        return state;
    }

    public TOCConfigTypeEnum getType() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11118")){
            return (TOCConfigTypeEnum)TOCSoStateInfo.$ipChange.ipc$dispatch("11118",new Object[] {this});
        }
        return type;
    }

    public String getUrl() {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11138")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("11138",new Object[] {this});
        }
        return url;
    }

    public void setAbi(String abi) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11187")){
            // In the dispatch branch the abi field keeps its old value; the assignment in the else
            // branch runs only when support reports false. Every setter below follows this rule.
            TOCSoStateInfo.$ipChange.ipc$dispatch("11187",new Object[] {this,abi});
        }else {
            this.abi = abi;
        }
    }

    public void setCheckTime(long checkTime) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11195")){
            // The long argument is boxed into the Object array for ipc$dispatch, so the dispatched
            // code receives a Long rather than a primitive.
            TOCSoStateInfo.$ipChange.ipc$dispatch("11195",new Object[] {this,checkTime});
        }else {
            this.checkTime = checkTime;
        }
    }

    public void setDownloadTime(long downloadTime) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11229")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11229",new Object[] {this,downloadTime});
        }else {
            this.downloadTime = downloadTime;
        }
    }

    public void setFilePath(String filePath) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11247")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11247",new Object[] {this,filePath});
        }else {
            this.filePath = filePath;
        }
    }

    public void setInitTime(long initTime) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11302")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11302",new Object[] {this,initTime});
        }else {
            this.initTime = initTime;
        }
    }

    public void setMd5(String md5) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11356")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11356",new Object[] {this,md5});
        }else {
            this.md5 = md5;
        }
    }

    public void setName(String name) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11409")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11409",new Object[] {this,name});
        }else {
            this.name = name;
        }
    }

    /**
     * There is no check that this per-process limit stays at or below reloadMaxNumber; both values
     * are stored exactly as given.
     */
    public void setOnceReloadMaxNumber(int onceReloadMaxNumber) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11492")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11492",new Object[] {this,onceReloadMaxNumber});
        }else {
            this.onceReloadMaxNumber = onceReloadMaxNumber;
        }
    }

    /**
     * No range check is made, so a negative count, or one above onceReloadMaxNumber, is stored as
     * given. Because the field is volatile, the write is visible to getOnceReloadNumber on other
     * threads.
     */
    public void setOnceReloadNumber(int onceReloadNumber) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11544")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11544",new Object[] {this,onceReloadNumber});
        }else {
            this.onceReloadNumber = onceReloadNumber;
        }
    }

    /**
     * reloadAllNumber is a plain int, not volatile. A value set on one thread has no visibility
     * guarantee for readers on another thread unless callers synchronize.
     */
    public void setReloadAllNumber(int reloadAllNumber) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11591")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11591",new Object[] {this,reloadAllNumber});
        }else {
            this.reloadAllNumber = reloadAllNumber;
        }
    }

    public void setReloadMaxNumber(int reloadMaxNumber) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11626")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11626",new Object[] {this,reloadMaxNumber});
        }else {
            this.reloadMaxNumber = reloadMaxNumber;
        }
    }

    public void setSignature(String signature) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11717")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11717",new Object[] {this,signature});
        }else {
            this.signature = signature;
        }
    }

    /**
     * This is a volatile write, so later getState calls on any thread observe it. A null is
     * accepted and shows as state=null in both string forms.
     */
    public void setState(TOCStateEnum state) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11751")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11751",new Object[] {this,state});
        }else {
            this.state = state;
        }
    }

    public void setType(TOCConfigTypeEnum type) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11796")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11796",new Object[] {this,type});
        }else {
            this.type = type;
        }
    }

    public void setUrl(String url) {
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11841")){
            TOCSoStateInfo.$ipChange.ipc$dispatch("11841",new Object[] {this,url});
        }else {
            this.url = url;
        }
    }

    /**
     * Get simple string printed in log
     */
    public String toSimpleString() {
        // When dispatched, the log text comes entirely from ipc$dispatch and none of the fields
        // below are read.
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11882")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("11882",new Object[] {this});
        }
        // Leaves out url, signature and filePath, and prints the remaining fields in the same
        // order as toString. Null strings show as the text null inside the quotes, for example
        // name='null'.
        return "TOCSoStateInfo{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", md5='" + md5 + '\'' +
                ", abi='" + abi + '\'' +
                ", state=" + state +
                ", reloadMaxNumber=" + reloadMaxNumber +
                ", onceReloadMaxNumber=" + onceReloadMaxNumber +
                ", onceReloadNumber=" + onceReloadNumber +
                ", reloadAllNumber=" + reloadAllNumber +
                ", downloadTime=" + downloadTime +
                ", checkTime=" + checkTime +
                ", initTime=" + initTime +
                '}';
    }

    @Override
    public String toString() {
        // The full form is built only when support reports false; otherwise ipc$dispatch supplies
        // the whole string.
        if(AndroidInstantRuntime.support(TOCSoStateInfo.$ipChange, "11926")){
            return (String)TOCSoStateInfo.$ipChange.ipc$dispatch("11926",new Object[] {this});
        }
        // Lists all fields in declaration order. For example, with only name set to "a", the
        // output begins TOCSoStateInfo{name='a', type=null, url='null' and shows 0 for every
        // counter and timestamp.
        return "TOCSoStateInfo{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", abi='" + abi + '\'' +
                ", signature='" + signature + '\'' +
                ", state=" + state +
                ", reloadMaxNumber=" + reloadMaxNumber +
                ", onceReloadMaxNumber=" + onceReloadMaxNumber +
                ", onceReloadNumber=" + onceReloadNumber +
                ", reloadAllNumber=" + reloadAllNumber +
                ", filePath='" + filePath + '\'' +
                ", downloadTime=" + downloadTime +
                ", checkTime=" + checkTime +
                ", initTime=" + initTime +
                '}';
    }
}
