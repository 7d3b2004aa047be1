/*
 * Holds one client-side feed event as a serializable, cloneable bean whose identity is a random
 * UUID track id set at construction, so equals and hashCode compare only that id. Most fields are
 * plain get/set pairs; the JSON payload is the exception. getJsonContent lazily builds and caches
 * a JSON string, and setJsonContent serializes a caller's object, both through
 * fillFiledToJsonContent, which adds the server sync time and app version. setEventTime also sets
 * that sync time, so call it before the payload is first built. Every method first asks
 * AndroidInstantRuntime whether the shared $ipChange handles its string key and, if so, hands the
 * whole call to ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.uc.business.feeds.model.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.system.VersionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.Serializable;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable writes every non-transient instance field, so the local storage id is not carried
 * across Java serialization. Cloneable lets clone use Object.clone, which makes a shallow
 * field-by-field copy.
 */
public class STClientEventItem implements Serializable, Cloneable {
    /**
     * Shared by all instances and read afresh at the start of every method; being static it is
     * never part of an instance's serialized state. When AndroidInstantRuntime.support accepts it
     * for a method's key, that method acts only through ipc$dispatch and the field code after it
     * is skipped.
     */
    private static transient IpChange $ipChange;

    private String articleUrl;

    private int mAction;

    private String mArticleId;

    private String mAudioRecoId;

    /**
     * Starts at -1, not Java's default 0, and stays -1 until setChId runs; mParentChannelId,
     * mItemType and mParentItemType start at -1 the same way.
     */
    private long mChId = -1;

    private String mContent;

    private long mEventServerSyncTime;

    private long mEventTime;

    private String mExtOptionalInfo;

    private String mHighlightIds;

    private String mItemTitle;

    private int mItemType = -1;

    private String mItemUrl;
    /**
     * Cached payload string, built by getJsonContent when StringUtil.isEmpty reports it empty.
     * Once non-empty it is returned as is, so later changes to the sync time are not reflected
     * until setJsonContent replaces it.
     */
    private String mJsonContent;

    /**
     * Transient, so an instance restored by Java deserialization reads 0 here whatever it held
     * when written, while clone still copies it because Object.clone copies transient fields too.
     */
    private transient int mLocalStorageId;

    private long mParentChannelId = -1;
    private String mParentItemId;

    private int mParentItemType = -1;

    private String mReadId;

    private String mRecoId;

    private String mRefReadId;

    private String mSource;

    private String mSubAid;

    /**
     * Assigned once per constructed instance and has no setter, so it is the fixed identity used
     * by equals, hashCode and toString. A clone keeps the same value and therefore equals its
     * original. A deserialized copy also keeps the value, because the field is not transient and
     * field initializers do not run on deserialization.
     */
    private String mTrackId = UUID.randomUUID().toString();

    private String mUmsId;
    private String umsType;

    /**
     * Writes sync_tm, taken from getEventServerSyncTime, and app_version, taken from
     * VersionUtil.getVerName(null), into the given object, overwriting existing keys of those
     * names. Android's putOpt skips a null value, so app_version is left out when no version name
     * comes back. A null object is ignored. A JSONException is printed and swallowed, so the
     * caller still serializes whatever was added before it.
     */
    private void fillFiledToJsonContent(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86511")) {
            change.ipc$dispatch("86511", new Object[]{this, jsonObject});
        } else if (jsonObject != null) {
            try {
                jsonObject.putOpt("sync_tm", Long.valueOf(getEventServerSyncTime()));
                jsonObject.putOpt("app_version", VersionUtil.getVerName(null));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Object.clone shares the string fields with the original and copies the track id and cached
     * JSON, so the copy is equal to this item. On the runtime path, whatever ipc$dispatch returns
     * is passed through unchecked.
     */
    public Object clone() throws CloneNotSupportedException {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86509") ? change.ipc$dispatch("86509", new Object[]{this}) : super.clone();
    }

    /**
     * Two items are equal when their track ids match by StringUtil.equals. Every other field,
     * including action and JSON, is ignored, and a null or non-STClientEventItem argument gives
     * false.
     */
    public boolean equals(Object obj) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86510")) {
            return ((Boolean) change.ipc$dispatch("86510", new Object[]{this, obj})).booleanValue();
        }
        if (obj instanceof STClientEventItem) {
            return StringUtil.equals(((STClientEventItem) obj).getTrackId(), getTrackId());
        }
        return false;
    }

    /**
     * Getters from here on return their field directly unless the runtime takes the call. The
     * primitive getters unbox the dispatched result, so they expect an Integer or Long back from
     * ipc$dispatch.
     */
    public int getAction() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86512") ? ((Integer) change.ipc$dispatch("86512", new Object[]{this})).intValue() : this.mAction;
    }

    public String getArticleId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86513") ? (String) change.ipc$dispatch("86513", new Object[]{this}) : this.mArticleId;
    }

    public String getArticleUrl() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86514") ? (String) change.ipc$dispatch("86514", new Object[]{this}) : this.articleUrl;
    }

    public String getAudioRecoId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86515") ? (String) change.ipc$dispatch("86515", new Object[]{this}) : this.mAudioRecoId;
    }

    public long getChId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86516") ? ((Long) change.ipc$dispatch("86516", new Object[]{this})).longValue() : this.mChId;
    }

    public String getContent() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86517") ? (String) change.ipc$dispatch("86517", new Object[]{this}) : this.mContent;
    }

    public long getEventServerSyncTime() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86518") ? ((Long) change.ipc$dispatch("86518", new Object[]{this})).longValue() : this.mEventServerSyncTime;
    }

    public long getEventTime() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86519") ? ((Long) change.ipc$dispatch("86519", new Object[]{this})).longValue() : this.mEventTime;
    }

    public String getExtOptionalInfo() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86520") ? (String) change.ipc$dispatch("86520", new Object[]{this}) : this.mExtOptionalInfo;
    }

    public String getHighlightIds() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86521") ? (String) change.ipc$dispatch("86521", new Object[]{this}) : this.mHighlightIds;
    }

    public String getItemTitle() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86522") ? (String) change.ipc$dispatch("86522", new Object[]{this}) : this.mItemTitle;
    }

    public int getItemType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86523") ? ((Integer) change.ipc$dispatch("86523", new Object[]{this})).intValue() : this.mItemType;
    }

    public String getItemUrl() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86524") ? (String) change.ipc$dispatch("86524", new Object[]{this}) : this.mItemUrl;
    }

    /**
     * On first use the cache is empty, so this fills a fresh JSONObject with only sync_tm and
     * app_version and stores its string. For example, with a sync time of 1700 the cache becomes
     * an object holding sync_tm 1700 plus app_version. A payload carrying any other keys exists
     * only after setJsonContent.
     */
    public String getJsonContent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86525")) {
            return (String) change.ipc$dispatch("86525", new Object[]{this});
        }
        if (StringUtil.isEmpty(this.mJsonContent)) {
            JSONObject jsonObject = new JSONObject();
            fillFiledToJsonContent(jsonObject);
            this.mJsonContent = jsonObject.toString();
        }
        return this.mJsonContent;
    }

    public int getLocalStorageId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86526") ? ((Integer) change.ipc$dispatch("86526", new Object[]{this})).intValue() : this.mLocalStorageId;
    }

    public long getParentChannelId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86527") ? ((Long) change.ipc$dispatch("86527", new Object[]{this})).longValue() : this.mParentChannelId;
    }

    public String getParentItemId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86528") ? (String) change.ipc$dispatch("86528", new Object[]{this}) : this.mParentItemId;
    }

    public int getParentItemType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86529") ? ((Integer) change.ipc$dispatch("86529", new Object[]{this})).intValue() : this.mParentItemType;
    }

    public String getReadId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86530") ? (String) change.ipc$dispatch("86530", new Object[]{this}) : this.mReadId;
    }

    public String getRecoId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86531") ? (String) change.ipc$dispatch("86531", new Object[]{this}) : this.mRecoId;
    }

    public String getRefReadId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86532") ? (String) change.ipc$dispatch("86532", new Object[]{this}) : this.mRefReadId;
    }

    public String getSource() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86533") ? (String) change.ipc$dispatch("86533", new Object[]{this}) : this.mSource;
    }

    public String getSubAid() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86534") ? (String) change.ipc$dispatch("86534", new Object[]{this}) : this.mSubAid;
    }

    public String getTrackId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86535") ? (String) change.ipc$dispatch("86535", new Object[]{this}) : this.mTrackId;
    }

    public String getUmsId() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86536") ? (String) change.ipc$dispatch("86536", new Object[]{this}) : this.mUmsId;
    }

    public String getUmsType() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86537") ? (String) change.ipc$dispatch("86537", new Object[]{this}) : this.umsType;
    }

    /**
     * Derived only from the track id, matching equals, so an item keeps the same hash code in sets
     * and maps even after its other fields change.
     */
    public int hashCode() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86538") ? ((Integer) change.ipc$dispatch("86538", new Object[]{this})).intValue() : getTrackId().hashCode();
    }

    /**
     * Setters store the argument as given, without validation and without touching the cached
     * JSON. On the runtime path, primitives are boxed with Integer.valueOf or new Long for the
     * argument array.
     */
    public void setAction(int action) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86539")) {
            change.ipc$dispatch("86539", new Object[]{this, Integer.valueOf(action)});
        } else {
            this.mAction = action;
        }
    }

    public void setArticleId(String articleId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86540")) {
            change.ipc$dispatch("86540", new Object[]{this, articleId});
        } else {
            this.mArticleId = articleId;
        }
    }

    public void setArticleUrl(String articleUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86541")) {
            change.ipc$dispatch("86541", new Object[]{this, articleUrl});
        } else {
            this.articleUrl = articleUrl;
        }
    }

    public void setAudioRecoId(String audioRecoId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86542")) {
            change.ipc$dispatch("86542", new Object[]{this, audioRecoId});
        } else {
            this.mAudioRecoId = audioRecoId;
        }
    }

    public void setChId(long chId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86543")) {
            change.ipc$dispatch("86543", new Object[]{this, new Long(chId)});
        } else {
            this.mChId = chId;
        }
    }

    public void setContent(String content) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86544")) {
            change.ipc$dispatch("86544", new Object[]{this, content});
        } else {
            this.mContent = content;
        }
    }

    /**
     * Only stores the value; an already built JSON cache keeps its old sync_tm until
     * setJsonContent rebuilds it. setEventTime overwrites this field, so an explicit sync time
     * must be set after the event time.
     */
    public void setEventServerSyncTime(long eventServerSyncTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86545")) {
            change.ipc$dispatch("86545", new Object[]{this, new Long(eventServerSyncTime)});
        } else {
            this.mEventServerSyncTime = eventServerSyncTime;
        }
    }

    /**
     * Stores the event time and then always resets the server sync time, discarding any sync time
     * set before this call.
     */
    public void setEventTime(long eventTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86546")) {
            change.ipc$dispatch("86546", new Object[]{this, new Long(eventTime)});
            return;
        }
        this.mEventTime = eventTime;
        // Prefer the server clock; fall back to the local event time when it is unknown.
        long currentServerTime = LWP.currentServerTime();
        // Only a positive server time counts. If LWP.currentServerTime() returns 0 and the event
        // time is 1200, the sync time becomes 1200; if it returns 5000, the sync time becomes 5000
        // whatever the event time.
        if (currentServerTime > 0) {
            setEventServerSyncTime(currentServerTime);
        } else {
            setEventServerSyncTime(this.mEventTime);
        }
    }

    public void setExtOptionalInfo(String extOptionalInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86547")) {
            change.ipc$dispatch("86547", new Object[]{this, extOptionalInfo});
        } else {
            this.mExtOptionalInfo = extOptionalInfo;
        }
    }

    public void setHighlightIds(String highlightIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86548")) {
            change.ipc$dispatch("86548", new Object[]{this, highlightIds});
        } else {
            this.mHighlightIds = highlightIds;
        }
    }

    public void setItemTitle(String itemTitle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86549")) {
            change.ipc$dispatch("86549", new Object[]{this, itemTitle});
        } else {
            this.mItemTitle = itemTitle;
        }
    }

    public void setItemType(int itemType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86550")) {
            change.ipc$dispatch("86550", new Object[]{this, Integer.valueOf(itemType)});
        } else {
            this.mItemType = itemType;
        }
    }

    public void setItemUrl(String itemUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86551")) {
            change.ipc$dispatch("86551", new Object[]{this, itemUrl});
        } else {
            this.mItemUrl = itemUrl;
        }
    }

    /**
     * Adds sync_tm and app_version into the caller's own object, so the caller sees those keys
     * afterwards, then caches its string and replaces any earlier payload. A null object leaves
     * the current cache unchanged. Because the sync time is read at this moment, set the event
     * time first.
     */
    public void setJsonContent(JSONObject jsonObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86552")) {
            change.ipc$dispatch("86552", new Object[]{this, jsonObject});
        } else if (jsonObject != null) {
            fillFiledToJsonContent(jsonObject);
            this.mJsonContent = jsonObject.toString();
        }
    }

    /**
     * Not serialized and not part of equality; besides its getter, toString reads it in this
     * class.
     */
    public void setLocalStorageId(int localStorageId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86553")) {
            change.ipc$dispatch("86553", new Object[]{this, Integer.valueOf(localStorageId)});
        } else {
            this.mLocalStorageId = localStorageId;
        }
    }

    public void setParentChannelId(long parentChannelId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86554")) {
            change.ipc$dispatch("86554", new Object[]{this, new Long(parentChannelId)});
        } else {
            this.mParentChannelId = parentChannelId;
        }
    }

    public void setParentItemId(String parentItemId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86555")) {
            change.ipc$dispatch("86555", new Object[]{this, parentItemId});
        } else {
            this.mParentItemId = parentItemId;
        }
    }

    public void setParentItemType(int parentItemType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86556")) {
            change.ipc$dispatch("86556", new Object[]{this, Integer.valueOf(parentItemType)});
        } else {
            this.mParentItemType = parentItemType;
        }
    }

    public void setReadId(String readId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86557")) {
            change.ipc$dispatch("86557", new Object[]{this, readId});
        } else {
            this.mReadId = readId;
        }
    }

    public void setRecoId(String recoId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86558")) {
            change.ipc$dispatch("86558", new Object[]{this, recoId});
        } else {
            this.mRecoId = recoId;
        }
    }

    public void setRefReadId(String refReadId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86559")) {
            change.ipc$dispatch("86559", new Object[]{this, refReadId});
        } else {
            this.mRefReadId = refReadId;
        }
    }

    public void setSource(String source) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86560")) {
            change.ipc$dispatch("86560", new Object[]{this, source});
        } else {
            this.mSource = source;
        }
    }

    public void setSubAid(String subAid) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86561")) {
            change.ipc$dispatch("86561", new Object[]{this, subAid});
        } else {
            this.mSubAid = subAid;
        }
    }

    public void setUmsId(String umsId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86562")) {
            change.ipc$dispatch("86562", new Object[]{this, umsId});
        } else {
            this.mUmsId = umsId;
        }
    }

    public void setUmsType(String umsType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "86563")) {
            change.ipc$dispatch("86563", new Object[]{this, umsType});
        } else {
            this.umsType = umsType;
        }
    }

    /**
     * Calls getJsonContent, so printing an item whose payload is not yet built creates and caches
     * it as a side effect, fixing sync_tm at that moment. The output has the form "123: [ac: 2,
     * id: 7, tid: the track id, json: the payload]", led by the hash code.
     */
    public String toString() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "86564") ? (String) change.ipc$dispatch("86564", new Object[]{this}) : hashCode() + ": [ac: " + getAction() + ", id: " + getLocalStorageId() + ", tid: " + getTrackId() + ", json: " + getJsonContent() + "]";
    }
}
