/*
 * Combines a page's string arguments with its PageDefinition and a few extra strings (preC, preD,
 * preElement, preModule and a read id), with setters that return this for chaining. The static
 * create overloads wrap a given args map and definition without copying them. getPageDefinition
 * creates an empty definition when none is set, so merge and other callers always get a non-null
 * one. merge folds another PageInfo into this one by merging the definitions and copying its
 * arguments. The putArg overloads turn long, int and boolean values into strings before storing
 * them.
 */
package com.calteno.open.pagedetector.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.pagedetector.IMerge;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面或页面组件属性
 */
public class PageInfo implements IMerge<PageInfo, PageInfo> {

    /**
     * Same forwarding hook as in the other classes; the two constructors are the only members here
     * without the guard.
     */
    private static transient IpChange $ipChange;

    /**
     * Null until the first putArg or putArgs unless a map is passed in. A map given to the
     * constructor or create is kept by reference, so later puts also change the caller's map.
     */
    private Map<String, String> mArgs;
    private PageDefinition mPageDefinition;
    private String mPreC;
    private String mPreD;
    private String mPreElement;
    private String mPreModule;
    private String mReadId;

    /**
     * Leaves args and definition null; putArg, putArgs and getPageDefinition create them when
     * first needed.
     */
    public PageInfo() {
    }

    public static PageInfo create(Map<String, String> args, PageDefinition pageDefinition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9067")) {
            return (PageInfo) change.ipc$dispatch("9067", new Object[]{args, pageDefinition});
        }
        // Example: create(null, def) yields a PageInfo with null args and def itself as its
        // definition, not a copy.
        return new PageInfo(args).setPageDefinition(pageDefinition);
    }

    public static PageInfo create(Map<String, String> args) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9115")) {
            return (PageInfo) change.ipc$dispatch("9115", new Object[]{args});
        }
        return create(args, null);
    }

    public static PageInfo create(PageDefinition pageDefinition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9142")) {
            return (PageInfo) change.ipc$dispatch("9142", new Object[]{pageDefinition});
        }
        return create(null, pageDefinition);
    }

    /**
     * Merges other's definition into this object's definition and adds other's args with putAll,
     * so keys present in both take other's value, even empty strings. other's preC, preD,
     * preElement, preModule and read id are not carried over. Calling getPageDefinition on other
     * attaches an empty definition to it if it had none. Returns this after mutating it.
     */
    @Override
    public PageInfo merge(PageInfo other) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9686")) {
            return (PageInfo) change.ipc$dispatch("9686", new Object[]{this, other});
        }
        if (other != null) {
            PageDefinition pageDefinition = other.getPageDefinition();
            getPageDefinition().merge(pageDefinition);
            putArgs(other.getArgs());
        }
        return this;
    }

    public PageInfo(Map<String, String> map) {
        this.mArgs = map;
    }

    public Map<String, String> getArgs() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9275")) {
            return (Map) change.ipc$dispatch("9275", new Object[]{this});
        }
        return this.mArgs;
    }

    /**
     * Builds a new empty definition whenever the field is null, including after
     * setPageDefinition(null), so this getter never returns null.
     */
    public PageDefinition getPageDefinition() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9330")) {
            return (PageDefinition) change.ipc$dispatch("9330", new Object[]{this});
        }
        if (this.mPageDefinition == null) {
            this.mPageDefinition = new PageDefinition();
        }
        return this.mPageDefinition;
    }

    public String getPreC() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9378")) {
            return (String) change.ipc$dispatch("9378", new Object[]{this});
        }
        return this.mPreC;
    }

    public String getPreD() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9429")) {
            return (String) change.ipc$dispatch("9429", new Object[]{this});
        }
        return this.mPreD;
    }

    public String getPreElement() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9486")) {
            return (String) change.ipc$dispatch("9486", new Object[]{this});
        }
        return this.mPreElement;
    }

    public String getPreModule() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9590")) {
            return (String) change.ipc$dispatch("9590", new Object[]{this});
        }
        return this.mPreModule;
    }

    public String getReadId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9595")) {
            return (String) change.ipc$dispatch("9595", new Object[]{this});
        }
        return this.mReadId;
    }

    /**
     * Creates a HashMap only when args are still null; otherwise it writes into whatever map is
     * held, including one passed to create.
     */
    public PageInfo putArg(String key, String value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9738")) {
            return (PageInfo) change.ipc$dispatch("9738", new Object[]{this, key, value});
        }
        if (this.mArgs == null) {
            this.mArgs = new HashMap<>();
        }
        this.mArgs.put(key, value);
        return this;
    }

    public PageInfo putArgs(Map<String, String> args) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9929")) {
            return (PageInfo) change.ipc$dispatch("9929", new Object[]{this, args});
        }
        // A null or empty input returns early without creating a map, so putArgs on an empty map
        // leaves args null.
        if (CollectionUtil.isEmpty(args)) {
            return this;
        }
        if (this.mArgs == null) {
            this.mArgs = new HashMap<>();
        }
        this.mArgs.putAll(args);
        return this;
    }

    /**
     * Stores the reference as given; passing null makes the next getPageDefinition build a fresh
     * empty definition.
     */
    public PageInfo setPageDefinition(PageDefinition pageDefinition) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9941")) {
            return (PageInfo) change.ipc$dispatch("9941", new Object[]{this, pageDefinition});
        }
        this.mPageDefinition = pageDefinition;
        return this;
    }

    public PageInfo setPreC(String preC) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9992")) {
            return (PageInfo) change.ipc$dispatch("9992", new Object[]{this, preC});
        }
        this.mPreC = preC;
        return this;
    }

    public PageInfo setPreD(String preD) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10046")) {
            return (PageInfo) change.ipc$dispatch("10046", new Object[]{this, preD});
        }
        this.mPreD = preD;
        return this;
    }

    public PageInfo setPreElement(String preElement) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10146")) {
            return (PageInfo) change.ipc$dispatch("10146", new Object[]{this, preElement});
        }
        this.mPreElement = preElement;
        return this;
    }

    public PageInfo setPreModule(String preModule) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10207")) {
            return (PageInfo) change.ipc$dispatch("10207", new Object[]{this, preModule});
        }
        this.mPreModule = preModule;
        return this;
    }

    /**
     * Separate from the definition's read id; merge does not copy this field.
     */
    public PageInfo setReadId(String readId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10280")) {
            return (PageInfo) change.ipc$dispatch("10280", new Object[]{this, readId});
        }
        this.mReadId = readId;
        return this;
    }

    public PageInfo putArg(String key, long value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9837")) {
            return (PageInfo) change.ipc$dispatch("9837", new Object[]{this, key, Long.valueOf(value)});
        }
        // Example: putArg("count", 42L) stores "42" through the String overload.
        return putArg(key, String.valueOf(value));
    }

    public PageInfo putArg(String key, int value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9800")) {
            return (PageInfo) change.ipc$dispatch("9800", new Object[]{this, key, Integer.valueOf(value)});
        }
        // Converted with String.valueOf, so negative numbers keep their minus sign, for example -1
        // is stored as "-1".
        return putArg(key, String.valueOf(value));
    }

    public PageInfo putArg(String key, boolean value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9900")) {
            return (PageInfo) change.ipc$dispatch("9900", new Object[]{this, key, Boolean.valueOf(value)});
        }
        // Stored as "1" or "0" rather than "true" or "false", so readers have to compare against
        // those digits.
        return putArg(key, value ? "1" : "0");
    }

}
