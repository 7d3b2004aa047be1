/*
 * Holds the descriptive fields of one page (business line, page, type, url, name, read id,
 * container id, and the A and B strings) and lets a later definition overlay an earlier one.
 * Setters return this for chaining, and getters return the stored values unchanged. merge copies
 * each non-empty field of another definition onto this one, so values build up over several merges
 * instead of being replaced all at once. Each method first gives the static $ipChange handler a
 * chance to take the call through AndroidInstantRuntime.support.
 */
package com.calteno.open.seer.adapter.event.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.reuse.IMerge;

/**
 * 页面定义.
 */
public class PageDefinition implements IMerge<PageDefinition, PageDefinition> {
    /**
     * Static, so one handler serves every instance; the bodies below run whenever support rejects
     * it for a method's key.
     */
    private static transient IpChange $ipChange;

    /**
     * 业务线.
     */
    private String mBusiness;

    /**
     * 容器id.
     */
    private String mContainerId;

    /**
     * 页面.
     */
    private String mPage;

    /**
     * 页面名称.
     */
    private String mPageName;

    /**
     * 页面类型.
     */
    private String mPageType;

    /**
     * 页面url.
     */
    private String mPageUrl;

    /**
     * 页面readId.
     */
    private String mReadId;

    private String mA;

    private String mB;

    public String getA() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12514")) {
            return (String) ipChange.ipc$dispatch("12514", new Object[]{this});
        }
        return this.mA;
    }

    public String getB() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12591")) {
            return (String) ipChange.ipc$dispatch("12591", new Object[]{this});
        }
        return this.mB;
    }

    /**
     * Getters return the stored reference and never substitute a default, so an unset field reads
     * as null.
     */
    public String getBusiness() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12619")) {
            return (String) ipChange.ipc$dispatch("12619", new Object[]{this});
        }
        return this.mBusiness;
    }

    public String getContainerId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12626")) {
            return (String) ipChange.ipc$dispatch("12626", new Object[]{this});
        }
        return this.mContainerId;
    }

    public String getPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12668")) {
            return (String) ipChange.ipc$dispatch("12668", new Object[]{this});
        }
        return this.mPage;
    }

    /**
     * Returns mPageName, the value stored by setPageName; the class has no separate page-id field,
     * and merge relies on this pairing to carry the name across.
     */
    public String getPageId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12690")) {
            return (String) ipChange.ipc$dispatch("12690", new Object[]{this});
        }
        return this.mPageName;
    }

    public String getPageType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12733")) {
            return (String) ipChange.ipc$dispatch("12733", new Object[]{this});
        }
        return this.mPageType;
    }

    public String getPageUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12798")) {
            return (String) ipChange.ipc$dispatch("12798", new Object[]{this});
        }
        return this.mPageUrl;
    }

    public String getReadId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12912")) {
            return (String) ipChange.ipc$dispatch("12912", new Object[]{this});
        }
        return this.mReadId;
    }

    public PageDefinition setA(String a) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12988")) {
            return (PageDefinition) ipChange.ipc$dispatch("12988", new Object[]{this, a});
        }
        this.mA = a;
        return this;
    }

    public PageDefinition setB(String b) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13006")) {
            return (PageDefinition) ipChange.ipc$dispatch("13006", new Object[]{this, b});
        }
        this.mB = b;
        return this;
    }

    /**
     * Setters store the value as given, including null or an empty string; only merge filters out
     * empty values.
     */
    public PageDefinition setBusiness(String business) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13091")) {
            return (PageDefinition) ipChange.ipc$dispatch("13091", new Object[]{this, business});
        }
        this.mBusiness = business;
        return this;
    }

    public PageDefinition setContainerId(String containerId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13130")) {
            return (PageDefinition) ipChange.ipc$dispatch("13130", new Object[]{this, containerId});
        }
        this.mContainerId = containerId;
        return this;
    }

    public PageDefinition setPage(String page) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13141")) {
            return (PageDefinition) ipChange.ipc$dispatch("13141", new Object[]{this, page});
        }
        this.mPage = page;
        return this;
    }

    /**
     * Fills the field that getPageId reads back.
     */
    public PageDefinition setPageName(String pageName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13184")) {
            return (PageDefinition) ipChange.ipc$dispatch("13184", new Object[]{this, pageName});
        }
        this.mPageName = pageName;
        return this;
    }

    public PageDefinition setPageType(String pageType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13221")) {
            return (PageDefinition) ipChange.ipc$dispatch("13221", new Object[]{this, pageType});
        }
        this.mPageType = pageType;
        return this;
    }

    public PageDefinition setPageUrl(String pageUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13266")) {
            return (PageDefinition) ipChange.ipc$dispatch("13266", new Object[]{this, pageUrl});
        }
        this.mPageUrl = pageUrl;
        return this;
    }

    /**
     * This read id is separate from SeerPageInfo.setReadId; merge here touches only this
     * definition's own copy.
     */
    public PageDefinition setReadId(String readId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13300")) {
            return (PageDefinition) ipChange.ipc$dispatch("13300", new Object[]{this, readId});
        }
        this.mReadId = readId;
        return this;
    }

    /**
     * Overlays other onto this object in place and returns this; a null other leaves everything as
     * it was. Each field is copied only when TextUtils.isEmpty reports it as neither null nor "",
     * so an empty value never erases data. Example: if this has page "home" and url "u1", and
     * other has page "" and url "u2", then page stays "home" and url becomes "u2".
     */
    @Override
    public PageDefinition merge(PageDefinition other) {
        IpChange ipChange = $ipChange;
        // When the handler takes merge, none of the field checks below run, and the handler's
        // result is returned as is.
        if (AndroidInstantRuntime.support(ipChange, "12969")) {
            return (PageDefinition) ipChange.ipc$dispatch("12969", new Object[]{this, other});
        }
        if (other != null) {
            // All nine fields are handled the same way and independently, so their order does not
            // change the result. A field added to the class needs a matching check here, or merge
            // will ignore it.
            if (!TextUtils.isEmpty(other.getBusiness())) {
                setBusiness(other.getBusiness());
            }
            if (!TextUtils.isEmpty(other.getPage())) {
                setPage(other.getPage());
            }
            if (!TextUtils.isEmpty(other.getPageType())) {
                setPageType(other.getPageType());
            }
            if (!TextUtils.isEmpty(other.getPageUrl())) {
                setPageUrl(other.getPageUrl());
            }
            // The name travels through getPageId and setPageName, because getPageId reads
            // mPageName.
            if (!TextUtils.isEmpty(other.getPageId())) {
                setPageName(other.getPageId());
            }
            if (!TextUtils.isEmpty(other.getReadId())) {
                setReadId(other.getReadId());
            }
            if (!TextUtils.isEmpty(other.getContainerId())) {
                setContainerId(other.getContainerId());
            }
            // mA and mB follow the same non-empty rule as the named fields.
            if (!TextUtils.isEmpty(other.getA())) {
                setA(other.getA());
            }
            if (!TextUtils.isEmpty(other.getB())) {
                setB(other.getB());
            }
        }
        // The result is this object and not a copy, so the caller's own definition has changed.
        return this;
    }
}
