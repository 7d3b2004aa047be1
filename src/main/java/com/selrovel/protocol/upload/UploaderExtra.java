/*
 * Holds the per-upload options that a caller fills in before an upload and that uploader code
 * reads back: file path and MIME type, conversation and business type, expiry, fragment and index
 * counters, and a set of boolean flags. Every accessor first asks AndroidInstantRuntime whether
 * the hot-patch hook handles its method id. If it does, the call and its return value go through
 * the hook; otherwise the plain field is read or written. The media-id version is the one value
 * shared by several accessors: setMediaIdVer, setCSpace and setAuth all write it, and isCSpace and
 * isAuth both compare against it.
 */
package com.selrovel.protocol.upload;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * A plain mutable holder with no constructor logic and no synchronization. Unset string options
 * read as null and unset numbers as zero, except for the fields given explicit starting values
 * below.
 */
public class UploaderExtra {
    // Hot-patch hook; when it supports a method id, the call is routed through it.
    private static transient IpChange $ipChange;
    private String bizType;
    private String conversationId;
    private int expiredTime;
    private String filePath;
    private boolean isHd = false;
    private boolean isLarge;
    /**
     * isMediaId starts true while every other flag starts false, so a caller must call
     * setMediaId(false) to turn it off.
     */
    private boolean isMediaId = true;
    private boolean isNg = false;
    private boolean isPrivate = false;
    private boolean isStreaming = false;
    /**
     * Holds the int value of a Constants.UploadTarget entry rather than the enum itself.
     * setMediaIdVer only accepts values that UploadTarget.fromValue recognizes, while the
     * deprecated CSPACE and AUTH setters write those targets' own values directly.
     */
    private int mediaIdVer = Constants.UploadTarget.DEFAULT.value;
    private String mimeType;
    private long uip;
    private int upFrag;
    private String upId;
    /**
     * Starts at -1 rather than 0, so an index that was never set can be told apart from a first
     * index of 0.
     */
    private int upIdx = -1;

    public void setMediaId(boolean isMediaId) {
        if (AndroidInstantRuntime.support($ipChange, "38472")) {
            // Arguments go to the hook as this followed by the parameter, with primitives boxed,
            // in an Object[]; every accessor in this class hands ipc$dispatch the same layout.
            $ipChange.ipc$dispatch("38472", new Object[]{this, Boolean.valueOf(isMediaId)});
        } else {
            this.isMediaId = isMediaId;
        }
    }

    public boolean isMediaId() {
        // When the hook handles the id, its result is cast and unboxed, so a hook that returned
        // null or another type would throw here rather than fall back to the field; the same holds
        // for every getter.
        return (!AndroidInstantRuntime.support($ipChange, "38407")) ? this.isMediaId : ((Boolean) $ipChange.ipc$dispatch("38407", new Object[]{this})).booleanValue();
    }

    public boolean isLarge() {
        return (!AndroidInstantRuntime.support($ipChange, "38404")) ? this.isLarge : ((Boolean) $ipChange.ipc$dispatch("38404", new Object[]{this})).booleanValue();
    }

    public void setLarge(boolean isLarge) {
        if (AndroidInstantRuntime.support($ipChange, "38466")) {
            $ipChange.ipc$dispatch("38466", new Object[]{this, Boolean.valueOf(isLarge)});
        } else {
            this.isLarge = isLarge;
        }
    }

    public String getMimeType() {
        return (!AndroidInstantRuntime.support($ipChange, "38355")) ? this.mimeType : (String) $ipChange.ipc$dispatch("38355", new Object[]{this});
    }

    public void setMimeType(String mimeType) {
        if (AndroidInstantRuntime.support($ipChange, "38481")) {
            $ipChange.ipc$dispatch("38481", new Object[]{this, mimeType});
        } else {
            this.mimeType = mimeType;
        }
    }

    public String getConversationId() {
        return (!AndroidInstantRuntime.support($ipChange, "38336")) ? this.conversationId : (String) $ipChange.ipc$dispatch("38336", new Object[]{this});
    }

    public void setConversationId(String conversationId) {
        if (AndroidInstantRuntime.support($ipChange, "38447")) {
            $ipChange.ipc$dispatch("38447", new Object[]{this, conversationId});
        } else {
            this.conversationId = conversationId;
        }
    }

    public int getExpiredTime() {
        return (!AndroidInstantRuntime.support($ipChange, "38343")) ? this.expiredTime : ((Integer) $ipChange.ipc$dispatch("38343", new Object[]{this})).intValue();
    }

    public void setExpiredTime(int expiredTime) {
        if (AndroidInstantRuntime.support($ipChange, "38451")) {
            $ipChange.ipc$dispatch("38451", new Object[]{this, Integer.valueOf(expiredTime)});
        } else {
            this.expiredTime = expiredTime;
        }
    }

    public String getFilePath() {
        return (!AndroidInstantRuntime.support($ipChange, "38347")) ? this.filePath : (String) $ipChange.ipc$dispatch("38347", new Object[]{this});
    }

    public void setFilePath(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "38456")) {
            $ipChange.ipc$dispatch("38456", new Object[]{this, filePath});
        } else {
            this.filePath = filePath;
        }
    }

    public boolean isPrivate() {
        return (!AndroidInstantRuntime.support($ipChange, "38417")) ? this.isPrivate : ((Boolean) $ipChange.ipc$dispatch("38417", new Object[]{this})).booleanValue();
    }

    public void setPrivate(boolean isPrivate) {
        if (AndroidInstantRuntime.support($ipChange, "38496")) {
            $ipChange.ipc$dispatch("38496", new Object[]{this, Boolean.valueOf(isPrivate)});
        } else {
            this.isPrivate = isPrivate;
        }
    }

    public int getUpFrag() {
        return (!AndroidInstantRuntime.support($ipChange, "38368")) ? this.upFrag : ((Integer) $ipChange.ipc$dispatch("38368", new Object[]{this})).intValue();
    }

    public void setUpFrag(int upFrag) {
        if (AndroidInstantRuntime.support($ipChange, "38511")) {
            // Any int is stored, including negatives and zero; unlike setMediaIdVer there is no
            // range check.
            $ipChange.ipc$dispatch("38511", new Object[]{this, Integer.valueOf(upFrag)});
        } else {
            this.upFrag = upFrag;
        }
    }

    public String getUpId() {
        return (!AndroidInstantRuntime.support($ipChange, "38373")) ? this.upId : (String) $ipChange.ipc$dispatch("38373", new Object[]{this});
    }

    public void setUpId(String upId) {
        if (AndroidInstantRuntime.support($ipChange, "38518")) {
            $ipChange.ipc$dispatch("38518", new Object[]{this, upId});
        } else {
            this.upId = upId;
        }
    }

    public long getUip() {
        return (!AndroidInstantRuntime.support($ipChange, "38363")) ? this.uip : ((Long) $ipChange.ipc$dispatch("38363", new Object[]{this})).longValue();
    }

    public void setUip(long uip) {
        if (AndroidInstantRuntime.support($ipChange, "38507")) {
            $ipChange.ipc$dispatch("38507", new Object[]{this, Long.valueOf(uip)});
        } else {
            this.uip = uip;
        }
    }

    public void setUpIdx(int upIdx) {
        if (AndroidInstantRuntime.support($ipChange, "38526")) {
            $ipChange.ipc$dispatch("38526", new Object[]{this, Integer.valueOf(upIdx)});
        } else {
            this.upIdx = upIdx;
        }
    }

    public int getUpIdx() {
        return (!AndroidInstantRuntime.support($ipChange, "38377")) ? this.upIdx : ((Integer) $ipChange.ipc$dispatch("38377", new Object[]{this})).intValue();
    }

    @Deprecated
    public long getPointsSet() {
        // Without a hook this always returns 0 and reads no field, because the class keeps no
        // state for points set.
        return (!AndroidInstantRuntime.support($ipChange, "38359")) ? 0 : ((Long) $ipChange.ipc$dispatch("38359", new Object[]{this})).longValue();
    }

    @Deprecated
    public void setPointsSet(long param) {
        // Without a hook the value is dropped, so setPointsSet followed by getPointsSet still
        // yields 0.
        if (AndroidInstantRuntime.support($ipChange, "38492")) {
            $ipChange.ipc$dispatch("38492", new Object[]{this, Long.valueOf(param)});
        }
    }

    @Deprecated
    public boolean isCSpace() {
        // Derived, not stored: this is true only while mediaIdVer equals the CSPACE value, so a
        // later setMediaIdVer or setAuth(true) makes it return false.
        return (!AndroidInstantRuntime.support($ipChange, "38390")) ? this.mediaIdVer == Constants.UploadTarget.CSPACE.getValue() : ((Boolean) $ipChange.ipc$dispatch("38390", new Object[]{this})).booleanValue();
    }

    @Deprecated
    public void setCSpace(boolean isCSpace) {
        if (AndroidInstantRuntime.support($ipChange, "38444")) {
            $ipChange.ipc$dispatch("38444", new Object[]{this, Boolean.valueOf(isCSpace)});
        } else if (isCSpace) {
            this.mediaIdVer = Constants.UploadTarget.CSPACE.getValue();
        }
    }

    @Deprecated
    public boolean isAuth() {
        // Both isAuth and isCSpace read the single mediaIdVer int, so at most one of them can be
        // true at a time.
        return (!AndroidInstantRuntime.support($ipChange, "38381")) ? this.mediaIdVer == Constants.UploadTarget.AUTH.getValue() : ((Boolean) $ipChange.ipc$dispatch("38381", new Object[]{this})).booleanValue();
    }

    @Deprecated
    public void setAuth(boolean isAuth) {
        if (AndroidInstantRuntime.support($ipChange, "38428")) {
            $ipChange.ipc$dispatch("38428", new Object[]{this, Boolean.valueOf(isAuth)});
        } else if (isAuth) {
            this.mediaIdVer = Constants.UploadTarget.AUTH.getValue();
        }
    }

    public void setMediaIdVer(int mediaIdVer) {
        if (AndroidInstantRuntime.support($ipChange, "38477")) {
            $ipChange.ipc$dispatch("38477", new Object[]{this, Integer.valueOf(mediaIdVer)});
        } else if (Constants.UploadTarget.fromValue(mediaIdVer) != null) {
            this.mediaIdVer = mediaIdVer;
        }
    }

    public int getMediaIdVer() {
        return (!AndroidInstantRuntime.support($ipChange, "38352")) ? this.mediaIdVer : ((Integer) $ipChange.ipc$dispatch("38352", new Object[]{this})).intValue();
    }

    public String getBizType() {
        return (!AndroidInstantRuntime.support($ipChange, "38331")) ? this.bizType : (String) $ipChange.ipc$dispatch("38331", new Object[]{this});
    }

    public void setBizType(String bizType) {
        if (AndroidInstantRuntime.support($ipChange, "38441")) {
            $ipChange.ipc$dispatch("38441", new Object[]{this, bizType});
        } else {
            this.bizType = bizType;
        }
    }

    /**
     * Starts at the NO_AUTH level. setAuthType stores any int without the check that setMediaIdVer
     * applies, and it is independent of the deprecated setAuth, which changes mediaIdVer rather
     * than this field.
     */
    private int authType = Constants.AuthLevel.NO_AUTH.value;

    public int getAuthType() {
        return (!AndroidInstantRuntime.support($ipChange, "38325")) ? this.authType : ((Integer) $ipChange.ipc$dispatch("38325", new Object[]{this})).intValue();
    }

    public void setAuthType(int authType) {
        if (AndroidInstantRuntime.support($ipChange, "38437")) {
            $ipChange.ipc$dispatch("38437", new Object[]{this, Integer.valueOf(authType)});
        } else {
            this.authType = authType;
        }
    }

    public boolean isHd() {
        return (!AndroidInstantRuntime.support($ipChange, "38397")) ? this.isHd : ((Boolean) $ipChange.ipc$dispatch("38397", new Object[]{this})).booleanValue();
    }

    public void setHd(boolean hd) {
        if (AndroidInstantRuntime.support($ipChange, "38461")) {
            $ipChange.ipc$dispatch("38461", new Object[]{this, Boolean.valueOf(hd)});
        } else {
            this.isHd = hd;
        }
    }

    public boolean isNg() {
        return (!AndroidInstantRuntime.support($ipChange, "38410")) ? this.isNg : ((Boolean) $ipChange.ipc$dispatch("38410", new Object[]{this})).booleanValue();
    }

    public void setNg(boolean ng) {
        if (AndroidInstantRuntime.support($ipChange, "38487")) {
            $ipChange.ipc$dispatch("38487", new Object[]{this, Boolean.valueOf(ng)});
        } else {
            this.isNg = ng;
        }
    }

    /**
     * Each flag setter stores its value on its own with no cross-checks, so streaming, large, hd
     * and ng can be set in any combination and in any order.
     */
    public void setStreaming(boolean streaming) {
        if (AndroidInstantRuntime.support($ipChange, "38502")) {
            $ipChange.ipc$dispatch("38502", new Object[]{this, Boolean.valueOf(streaming)});
        } else {
            this.isStreaming = streaming;
        }
    }

    public boolean isStreaming() {
        return (!AndroidInstantRuntime.support($ipChange, "38422")) ? this.isStreaming : ((Boolean) $ipChange.ipc$dispatch("38422", new Object[]{this})).booleanValue();
    }
}
