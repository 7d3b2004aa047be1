/*
 * Mutable holder for the strings that describe one page: business, container, page, page id, type,
 * URL and read id, plus the fields A and B. Every setter assigns its field and returns this, so
 * calls can be chained. merge overlays another definition onto this one field by field. PageInfo
 * keeps one of these, creates it on demand, and combines definitions through this merge when two
 * PageInfo objects are merged.
 */
package com.calteno.open.pagedetector.model;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.pagedetector.IMerge;

/**
 * 页面定义
 */
public class PageDefinition implements IMerge<PageDefinition, PageDefinition> {

    /**
     * Same forwarding hook as in the other classes; a supported key sends the call, with this as
     * the first argument, to ipc$dispatch.
     */
    private static transient IpChange $ipChange;

    private String mA;
    private String mB;
    /**
     * 业务类型
     */
    private String mBusiness;

    /**
     * 容器
     */
    private String mContainerId;

    /**
     * 页面
     */
    private String mPage;

    /**
     * 页面id
     */
    private String mPageName;

    /**
     * 页面类型
     */
    private String mPageType;

    /**
     * 页面url
     */
    private String mPageUrl;

    /**
     * 阅读id
     */
    private String mReadId;

    /**
     * Mutates and returns this object rather than building a new one; a null other leaves it
     * unchanged. Only non-empty values from other overwrite, so null or "" in other never clears
     * existing data. Seven fields are copied, and A and B are not touched. Example: this {business
     * "x", pageType "native"} merged with other {business "", pageType "h5"} keeps business "x"
     * and takes pageType "h5".
     */
    @Override
    public PageDefinition merge(PageDefinition other) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8431")) {
            return (PageDefinition) change.ipc$dispatch("8431", new Object[]{this, other});
        }
        if (other != null) {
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
            if (!TextUtils.isEmpty(other.getPageId())) {
                // The page id comes out through getPageId and goes in through setPageName, and
                // both of these use mPageName.
                setPageName(other.getPageId());
            }
            if (!TextUtils.isEmpty(other.getReadId())) {
                setReadId(other.getReadId());
            }
            if (!TextUtils.isEmpty(other.getContainerId())) {
                setContainerId(other.getContainerId());
            }
        }
        return this;
    }

    /**
     * The accessors below just read or assign their field; the setters accept null or empty
     * values, because only merge filters those out.
     */
    public String getA() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7964")) {
            return (String) change.ipc$dispatch("7964", new Object[]{this});
        }
        return this.mA;
    }

    public PageDefinition setA(String A) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8446")) {
            return (PageDefinition) change.ipc$dispatch("8446", new Object[]{this, A});
        }
        this.mA = A;
        return this;
    }

    public String getB() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "7982")) {
            return (String) change.ipc$dispatch("7982", new Object[]{this});
        }
        return this.mB;
    }

    public PageDefinition setB(String b) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8493")) {
            return (PageDefinition) change.ipc$dispatch("8493", new Object[]{this, b});
        }
        this.mB = b;
        return this;
    }

    public String getBusiness() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8056")) {
            return (String) change.ipc$dispatch("8056", new Object[]{this});
        }
        return this.mBusiness;
    }

    /**
     * A null or empty business is stored as given here; merge is the only path that skips empty
     * values.
     */
    public PageDefinition setBusiness(String business) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8538")) {
            return (PageDefinition) change.ipc$dispatch("8538", new Object[]{this, business});
        }
        this.mBusiness = business;
        return this;
    }

    public String getContainerId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8114")) {
            return (String) change.ipc$dispatch("8114", new Object[]{this});
        }
        return this.mContainerId;
    }

    public PageDefinition setContainerId(String containerId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8654")) {
            return (PageDefinition) change.ipc$dispatch("8654", new Object[]{this, containerId});
        }
        this.mContainerId = containerId;
        return this;
    }

    public String getPage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8187")) {
            return (String) change.ipc$dispatch("8187", new Object[]{this});
        }
        return this.mPage;
    }

    public PageDefinition setPage(String page) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8666")) {
            return (PageDefinition) change.ipc$dispatch("8666", new Object[]{this, page});
        }
        this.mPage = page;
        return this;
    }

    /**
     * Returns mPageName, the same field that setPageName writes, so the page id and the page name
     * are one value.
     */
    public String getPageId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8210")) {
            return (String) change.ipc$dispatch("8210", new Object[]{this});
        }
        return this.mPageName;
    }

    /**
     * Also the target of the page id in merge, so a merged-in page id replaces any name set here.
     */
    public PageDefinition setPageName(String pageName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8759")) {
            return (PageDefinition) change.ipc$dispatch("8759", new Object[]{this, pageName});
        }
        this.mPageName = pageName;
        return this;
    }

    public String getPageType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8225")) {
            return (String) change.ipc$dispatch("8225", new Object[]{this});
        }
        return this.mPageType;
    }

    public PageDefinition setPageType(String pageType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8822")) {
            return (PageDefinition) change.ipc$dispatch("8822", new Object[]{this, pageType});
        }
        this.mPageType = pageType;
        return this;
    }

    public String getPageUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8336")) {
            return (String) change.ipc$dispatch("8336", new Object[]{this});
        }
        return this.mPageUrl;
    }

    public PageDefinition setPageUrl(String pageUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8950")) {
            return (PageDefinition) change.ipc$dispatch("8950", new Object[]{this, pageUrl});
        }
        this.mPageUrl = pageUrl;
        return this;
    }

    public String getReadId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8392")) {
            return (String) change.ipc$dispatch("8392", new Object[]{this});
        }
        return this.mReadId;
    }

    /**
     * This read id is separate from PageInfo's own read id; PageInfo.merge carries only this one,
     * through the definition merge.
     */
    public PageDefinition setReadId(String readId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8988")) {
            return (PageDefinition) change.ipc$dispatch("8988", new Object[]{this, readId});
        }
        this.mReadId = readId;
        return this;
    }

}
