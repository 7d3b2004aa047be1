/*
 * Mutable holder for the parameters of a contact search: a keyword, page size and offset, an
 * organization id, and two switches for local contacts and for organization or external contacts.
 * Each getter and setter first hands the call to the static $ipChange hook when
 * AndroidInstantRuntime.support accepts that method's key, and otherwise reads or writes the field
 * directly. No validation is done, so callers own the ranges of size, offset and orgId.
 */
package com.alibaba.android.dingtalk.search.base.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactSearchParamsModel {
    private static transient IpChange $ipChange;
    private String keyword;
    private int    size;
    /**
     * Both switches default to true; a new instance reports both as enabled until
     * setIsSearchLocalContact or setIsSearchOrgAndExternalContact clears them.
     */
    private boolean searchLocalContact = true;
    private boolean searchOrgAndExternalContact = true;

    /**
     * When they are never set, offset and size stay 0 and orgId stays 0L.
     */
    private int offset;

    private long   orgId;


    public String getKeyword() {
        IpChange change = $ipChange;
        // When the hook accepts this key, its dispatched value is cast to String and returned
        // instead of the field.
        if (AndroidInstantRuntime.support(change, "8408")) {
            return (String) change.ipc$dispatch("8408", new Object[]{this});
        }
        return keyword;
    }

    public int getOffset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8463")) {
            // The boxed Integer from the dispatch is unboxed to int, so a null returned by the
            // hook would throw a NullPointerException here.
            return (Integer) change.ipc$dispatch("8463", new Object[]{this});
        }
        return offset;
    }

    public long getOrgId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8520")) {
            return (Long) change.ipc$dispatch("8520", new Object[]{this});
        }
        return orgId;
    }

    public int getSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8584")) {
            return (Integer) change.ipc$dispatch("8584", new Object[]{this});
        }
        return size;
    }

    public boolean isSearchLocalContact() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8633")) {
            return (Boolean) change.ipc$dispatch("8633", new Object[]{this});
        }
        return searchLocalContact;
    }

    public boolean isSearchOrgAndExternalContact() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8679")) {
            return (Boolean) change.ipc$dispatch("8679", new Object[]{this});
        }
        return searchOrgAndExternalContact;
    }

    public void setIsSearchLocalContact(boolean isSearchLocalContact) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8691")) {
            // The boolean is autoboxed into the argument array; the dispatch result is ignored and
            // the field is left untouched.
            change.ipc$dispatch("8691", new Object[]{this, isSearchLocalContact});
            return;
        }
        this.searchLocalContact = isSearchLocalContact;
    }

    public void setIsSearchOrgAndExternalContact(boolean searchOrgAndExternalContact) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8794")) {
            change.ipc$dispatch("8794", new Object[]{this, searchOrgAndExternalContact});
            return;
        }
        this.searchOrgAndExternalContact = searchOrgAndExternalContact;
    }

    public void setKeyword(String keyword) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8913")) {
            change.ipc$dispatch("8913", new Object[]{this, keyword});
            return;
        }
        this.keyword = keyword;
    }

    public void setOffset(int offset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "8971")) {
            change.ipc$dispatch("8971", new Object[]{this, offset});
            return;
        }
        this.offset = offset;
    }

    public void setOrgId(long orgId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9027")) {
            change.ipc$dispatch("9027", new Object[]{this, orgId});
            return;
        }
        // No check is made, so 0 or a negative id is stored as given.
        this.orgId = orgId;
    }

    public void setSize(int size) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "9096")) {
            change.ipc$dispatch("9096", new Object[]{this, size});
            return;
        }
        this.size = size;
    }
}
