/*
 * Bundles the statistics context of a page: a string argument map, a PageDefinition, the previous
 * page's element and module names, a read id and two further pre-fields. Static create methods and
 * the constructors build instances, and the putArg overloads convert numbers and booleans to
 * strings before storing them. merge folds another instance's page definition and arguments into
 * this one. The getter creates the page definition lazily, and the args map appears only on the
 * first put, so getArgs can still return null. Every method first lets the static $ipChange
 * handler take the call via AndroidInstantRuntime.support.
 */
package com.calteno.open.seer.adapter.event.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.reuse.IMerge;

import java.util.HashMap;
import java.util.Map;

/**
 * seer统计信息.
 */
public class SeerPageInfo implements IMerge<SeerPageInfo, SeerPageInfo> {
    /**
     * Shared handler for every instance; the bodies below run when support rejects it for a
     * method's key.
     */
    private static transient IpChange $ipChange;

    /**
     * 页面参数.
     */
    private Map<String, String> mArgs;

    /**
     * 页面定义.
     */
    private PageDefinition mPageDefinition;

    private String mPreC;

    private String mPreD;

    /**
     * 前一个页面上元素名称.
     */
    private String mPreElement;

    /**
     * 前一个页面上模块名称.
     */
    private String mPreModule;

    /**
     * 页面readId.
     */
    private String mReadId;

    public SeerPageInfo() {
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later putArg or putArgs calls write
     * into that map. That map must therefore accept put; an unmodifiable map throws
     * UnsupportedOperationException.
     */
    public SeerPageInfo(Map<String, String> args) {
        this.mArgs = args;
    }

    /**
     * The other two factories route through this one; a null args or probePage is stored as null
     * and filled lazily later.
     */
    public static SeerPageInfo create(Map<String, String> args, PageDefinition probePage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13376")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("13376", new Object[]{args, probePage});
        }
        return new SeerPageInfo(args).setPageDefinition(probePage);
    }

    public static SeerPageInfo create(Map<String, String> args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13457")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("13457", new Object[]{args});
        }
        return create(args, null);
    }

    public static SeerPageInfo create(PageDefinition probePage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13573")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("13573", new Object[]{probePage});
        }
        return create(null, probePage);
    }

    public Map<String, String> getArgs() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13605")) {
            return (Map) ipChange.ipc$dispatch("13605", new Object[]{this});
        }
        return this.mArgs;
    }

    public PageDefinition getPageDefinition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13637")) {
            return (PageDefinition) ipChange.ipc$dispatch("13637", new Object[]{this});
        }
        // Creates an empty PageDefinition on first read, so this getter never returns null; it
        // also replaces a null that was set earlier through setPageDefinition.
        if (this.mPageDefinition == null) {
            this.mPageDefinition = new PageDefinition();
        }
        return this.mPageDefinition;
    }

    /**
     * getPreC and getPreD return the stored values untouched; nothing in this class derives them.
     */
    public String getPreC() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13672")) {
            return (String) ipChange.ipc$dispatch("13672", new Object[]{this});
        }
        return this.mPreC;
    }

    public String getPreD() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13747")) {
            return (String) ipChange.ipc$dispatch("13747", new Object[]{this});
        }
        return this.mPreD;
    }

    public String getPreElement() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13800")) {
            return (String) ipChange.ipc$dispatch("13800", new Object[]{this});
        }
        return this.mPreElement;
    }

    public String getPreModule() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13802")) {
            return (String) ipChange.ipc$dispatch("13802", new Object[]{this});
        }
        return this.mPreModule;
    }

    public String getReadId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13840")) {
            return (String) ipChange.ipc$dispatch("13840", new Object[]{this});
        }
        return this.mReadId;
    }

    public SeerPageInfo putArg(String key, String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13947")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("13947", new Object[]{this, key, value});
        }
        // Allocates the map on the first write; a repeated key overwrites its earlier value, as
        // with any Map.put.
        if (this.mArgs == null) {
            this.mArgs = new HashMap();
        }
        this.mArgs.put(key, value);
        return this;
    }

    public SeerPageInfo putArg(String key, int value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13960")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("13960", new Object[]{this, key, Integer.valueOf(value)});
        }
        // Example: putArg("count", 42) stores "42"; the long overload works the same way, so -7L
        // becomes "-7".
        return putArg(key, String.valueOf(value));
    }

    public SeerPageInfo putArg(String key, long value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14017")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14017", new Object[]{this, key, Long.valueOf(value)});
        }
        return putArg(key, String.valueOf(value));
    }

    public SeerPageInfo putArg(String key, boolean value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14118")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14118", new Object[]{this, key, Boolean.valueOf(value)});
        }
        // Booleans are stored as "1" or "0" rather than "true" or "false", e.g. putArg("vip",
        // true) stores "1".
        return putArg(key, value ? "1" : "0");
    }

    public SeerPageInfo putArgs(Map<String, String> args) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14183")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14183", new Object[]{this, args});
        }
        // When CollectionUtil.isEmpty reports the map as empty, the method returns at once without
        // allocating mArgs. Otherwise every entry is copied in, and an entry replaces any existing
        // entry with the same key.
        if (CollectionUtil.isEmpty(args)) {
            return this;
        }
        if (this.mArgs == null) {
            this.mArgs = new HashMap();
        }
        this.mArgs.putAll(args);
        return this;
    }

    /**
     * Stores the given definition by reference; passing null is allowed because getPageDefinition
     * builds an empty one on demand.
     */
    public SeerPageInfo setPageDefinition(PageDefinition definition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14238")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14238", new Object[]{this, definition});
        }
        this.mPageDefinition = definition;
        return this;
    }

    public SeerPageInfo setPreC(String preC) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14261")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14261", new Object[]{this, preC});
        }
        this.mPreC = preC;
        return this;
    }

    public SeerPageInfo setPreD(String preD) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14293")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14293", new Object[]{this, preD});
        }
        this.mPreD = preD;
        return this;
    }

    public SeerPageInfo setPreElement(String preElement) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14346")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14346", new Object[]{this, preElement});
        }
        this.mPreElement = preElement;
        return this;
    }

    public SeerPageInfo setPreModule(String preModule) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14375")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14375", new Object[]{this, preModule});
        }
        this.mPreModule = preModule;
        return this;
    }

    public SeerPageInfo setReadId(String readId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "14455")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("14455", new Object[]{this, readId});
        }
        this.mReadId = readId;
        return this;
    }

    @Override
    public SeerPageInfo merge(SeerPageInfo other) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "13886")) {
            return (SeerPageInfo) ipChange.ipc$dispatch("13886", new Object[]{this, other});
        }
        // Only the page definition and the args are combined: mPreC, mPreD, mPreElement,
        // mPreModule and mReadId of this object stay as they are, and other's values for them are
        // not read. A null other changes nothing.
        if (other != null) {
            // Reading through other's getter creates an empty definition on other if it had none,
            // so merge can change other. This object's own definition is likewise created, if
            // missing, before other's is merged into it.
            PageDefinition definition = other.getPageDefinition();
            getPageDefinition().merge(definition);
            // Entries from other win over this object's entries on equal keys, e.g. {"a":"1"}
            // merged with {"a":"2"} leaves "a" as "2".
            putArgs(other.getArgs());
        }
        return this;
    }
}
