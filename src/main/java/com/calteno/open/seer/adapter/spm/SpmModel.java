/*
 * Holds one page's SPM context and renders it as a four-part spm string of business, page, module
 * and element, with each empty part shown as "0". It also carries page metadata, a lazily created
 * args map and the server time at which the page was entered. SpmManager keeps three instances. It
 * calls reset at page entry, then the setters and putArgs while the page is shown, and copyFrom
 * when the history shifts. Most setters are package-private and return this, so calls can chain.
 */
package com.calteno.open.seer.adapter.spm;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class SpmModel {

    /**
     * When this is set and AndroidInstantRuntime.support accepts a method's key, each method below
     * passes its arguments to ipc$dispatch and returns that result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;

    /**
     * After reset, when all four parts are empty, getSpm returns exactly this value.
     */
    public static final String EMPTY_SPM = "0.0.0.0";
    /**
     * spm-cnt = spm-a.spm-b.spm-c.spm-d 这里是取值的spm-a
     */
    private String business;
    /**
     * Until the first reset, these string fields, except pageType, are null.
     */
    private String page;
    private String module;
    private String element;
    private String extraA;
    private String extraB;
    private String extraC;
    private String extraD;

    private Map<String, String> bizArgs;
    private String pageUrl;
    private String pageId;

    /**
     * pageType starts as "native" and reset restores it, so a page that never sets a type reports
     * "native".
     */
    private String pageType = "native";
    private String containerId;
    private String readId;
    /**
     * This is the server time set by SpmManager at page entry, and 0 after reset.
     */
    private long enterPageTimestamp;

    /**
     * Maps null and "" to "0", so getA through getD never return an empty segment.
     */
    private String valueOrZero(String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16203")) {
            return (String) change.ipc$dispatch("16203", new Object[]{this, value});
        }
        if (TextUtils.isEmpty(value)) {
            return "0";
        }
        return value;
    }

    /**
     * Every field is emptied except pageType, which goes back to "native". bizArgs becomes null
     * rather than an empty map, so getBizArgs returns null until putArgs runs again.
     */
    void reset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15791")) {
            change.ipc$dispatch("15791", new Object[]{this});
            return;
        }
        containerId = "";
        business = "";
        page = "";
        module = "";
        element = "";
        extraA = "";
        extraB = "";
        extraC = "";
        extraD = "";
        readId = "";
        bizArgs = null;
        pageUrl = "";
        pageId = "";
        pageType = "native";
        enterPageTimestamp = 0;
    }

    SpmModel setBusiness(String business) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16592")) {
            return (SpmModel) change.ipc$dispatch("16592", new Object[]{this, business});
        }
        this.business = business;
        return this;
    }

    SpmModel setContainerId(String mContainerId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16615")) {
            return (SpmModel) change.ipc$dispatch("16615", new Object[]{this, mContainerId});
        }
        this.containerId = mContainerId;

        return this;
    }

    SpmModel setElement(String element) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16674")) {
            return (SpmModel) change.ipc$dispatch("16674", new Object[]{this, element});
        }
        this.element = element;
        return this;
    }

    SpmModel setEnterPageTimestamp(long enterPageTimestamp) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16725")) {
            return (SpmModel) change.ipc$dispatch("16725", new Object[]{this, enterPageTimestamp});
        }
        this.enterPageTimestamp = enterPageTimestamp;
        return this;
    }

    SpmModel setModule(String module) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16776")) {
            return (SpmModel) change.ipc$dispatch("16776", new Object[]{this, module});
        }
        this.module = module;
        return this;
    }

    public String getA() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15838")) {
            return (String) change.ipc$dispatch("15838", new Object[]{this});
        }
        // Segment a of the spm comes from business; a null or "" business gives "0".
        return valueOrZero(business);
    }

    public String getB() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15867")) {
            return (String) change.ipc$dispatch("15867", new Object[]{this});
        }
        return valueOrZero(page);
    }

    public Map<String, String> getBizArgs() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15910")) {
            return (Map<String, String>) change.ipc$dispatch("15910", new Object[]{this});
        }
        // Returns the live map or null; a change made through it shows in this model.
        return bizArgs;
    }

    public String getBusiness() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15920")) {
            return (String) change.ipc$dispatch("15920", new Object[]{this});
        }
        return StringUtil.getNotNullString(business);
    }

    public String getC() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15933")) {
            return (String) change.ipc$dispatch("15933", new Object[]{this});
        }
        return valueOrZero(module);
    }

    public String getContainerId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15975")) {
            return (String) change.ipc$dispatch("15975", new Object[]{this});
        }
        // Returned as stored, so this is null before the first reset or setContainerId; the same
        // holds for getReadId.
        return containerId;
    }

    public String getD() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15987")) {
            return (String) change.ipc$dispatch("15987", new Object[]{this});
        }
        return valueOrZero(element);
    }

    public String getElement() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15995")) {
            return (String) change.ipc$dispatch("15995", new Object[]{this});
        }
        return StringUtil.getNotNullString(element);
    }

    public long getEnterPageTimestamp() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16049")) {
            return (Long) change.ipc$dispatch("16049", new Object[]{this});
        }
        return enterPageTimestamp;
    }

    public String getModule() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16128")) {
            return (String) change.ipc$dispatch("16128", new Object[]{this});
        }
        return StringUtil.getNotNullString(module);
    }

    public String getPage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16233")) {
            return (String) change.ipc$dispatch("16233", new Object[]{this});
        }
        return StringUtil.getNotNullString(page);
    }

    public String getPageId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16237")) {
            return (String) change.ipc$dispatch("16237", new Object[]{this});
        }
        return StringUtil.getNotNullString(pageId);
    }

    public String getPageType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16279")) {
            return (String) change.ipc$dispatch("16279", new Object[]{this});
        }
        return StringUtil.getNotNullString(pageType);
    }

    public String getPageUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16300")) {
            return (String) change.ipc$dispatch("16300", new Object[]{this});
        }
        return StringUtil.getNotNullString(pageUrl);
    }

    public String getReadId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16322")) {
            return (String) change.ipc$dispatch("16322", new Object[]{this});
        }
        return readId;
    }

    public String getSpm() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16358")) {
            return (String) change.ipc$dispatch("16358", new Object[]{this});
        }
        // Example: business "x", page "", module null and element "e" give "x.0.0.e".
        return getA() + "." +
                   getB() + "." +
                   getC() + "." +
                   getD();
    }

    SpmModel setPage(String page) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16788")) {
            return (SpmModel) change.ipc$dispatch("16788", new Object[]{this, page});
        }
        this.page = page;
        return this;
    }

    SpmModel setPageId(String pageId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16797")) {
            return (SpmModel) change.ipc$dispatch("16797", new Object[]{this, pageId});
        }
        this.pageId = pageId;
        return this;
    }

    SpmModel setPageUrl(String pageUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16864")) {
            return (SpmModel) change.ipc$dispatch("16864", new Object[]{this, pageUrl});
        }
        this.pageUrl = pageUrl;
        return this;
    }

    /**
     * Copies the spm parts, pageType, the extra fields and containerId, while pageUrl, pageId,
     * readId, bizArgs and enterPageTimestamp keep this model's own values. A null model throws
     * NullPointerException at the first field read.
     */
    void copyFrom(SpmModel model) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17000")) {
            change.ipc$dispatch("17000", new Object[]{this, model});
            return;
        }
        business = model.business;
        page = model.page;
        module = model.module;
        element = model.element;
        pageType = model.pageType;

        extraA = model.extraA;
        extraB = model.extraB;
        extraC = model.extraC;
        extraD = model.extraD;

        containerId = model.containerId;
    }

    public Map<String, String> putArgs(String key, String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16378")) {
            return (Map<String, String>) change.ipc$dispatch("16378", new Object[]{this, key, value});
        }
        // The map is created on first use. The returned map is the live one, so later puts show
        // through it, and a repeated key replaces the earlier value.
        if (bizArgs == null) {
            bizArgs = new HashMap<>();
        }
        bizArgs.put(key, value);
        return bizArgs;
    }

    public SpmModel setPageType(String pageType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16849")) {
            return (SpmModel) change.ipc$dispatch("16849", new Object[]{this, pageType});
        }
        this.pageType = pageType;
        return this;
    }

    public SpmModel setReadId(String readId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16958")) {
            return (SpmModel) change.ipc$dispatch("16958", new Object[]{this, readId});
        }
        this.readId = readId;
        return this;
    }

    @Override public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17026")) {
            return (String) change.ipc$dispatch("17026", new Object[]{this});
        }
        // Lists only the page identity fields; module, element, args, readId and the timestamp are
        // left out.
        return "SpmModel{" +
                   "mBusiness='" + business + '\'' +
                   ", mPage='" + page + '\'' +
                   ", mPageType='" + pageType + '\'' +
                   ", mPageId='" + pageId + '\'' +
                   ", mContainerId='" + containerId + '\'' +
                   '}';
    }
}
