/*
 * Holds the text fields of one district entry and derives a combined total string from four of
 * them. Each accessor first asks AndroidInstantRuntime whether $ipChange supports its string id;
 * if so the call goes to ipc$dispatch with the receiver (and argument), and the plain field access
 * is skipped. The total field is rebuilt only when toTotal runs, so the other setters must be
 * called before it for total to reflect them.
 */
package com.alibaba.android.user.login;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DistrictModel {
    /**
     * Static dispatch target shared by all instances and read by every method before its own body
     * runs.
     */
    private static transient IpChange $ipChange;
    private String abbreviation;
    private String code;
    private String firstLetter;
    private String key;
    private String name;
    private String pinyin;
    /**
     * Derived value, either set directly by setTotal or rebuilt by toTotal; neither the other
     * setters nor the getters refresh it, so it can lag behind a field that changed later.
     */
    private String total;

    public String getAbbreviation() {
        IpChange ipChange = $ipChange;
        // Pattern repeated in each method: a supported id sends the call through ipc$dispatch with
        // this as the first array element, and the returned object is cast back to the method's
        // return type.
        if (AndroidInstantRuntime.support(ipChange, "69639")) {
            return (String) ipChange.ipc$dispatch("69639", new Object[]{this});
        }
        return this.abbreviation;
    }

    public String getCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69640")) {
            return (String) ipChange.ipc$dispatch("69640", new Object[]{this});
        }
        return this.code;
    }

    public String getFirstLetter() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69642")) {
            return (String) ipChange.ipc$dispatch("69642", new Object[]{this});
        }
        return this.firstLetter;
    }

    public String getKey() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69645")) {
            return (String) ipChange.ipc$dispatch("69645", new Object[]{this});
        }
        return this.key;
    }

    public String getName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69647")) {
            return (String) ipChange.ipc$dispatch("69647", new Object[]{this});
        }
        return this.name;
    }

    public String getPinyin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69649")) {
            return (String) ipChange.ipc$dispatch("69649", new Object[]{this});
        }
        return this.pinyin;
    }

    public String getTotal() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69652")) {
            return (String) ipChange.ipc$dispatch("69652", new Object[]{this});
        }
        return this.total;
    }

    public void setAbbreviation(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69655")) {
            // Setters pass the new value as the second array element and return without assigning
            // the field when the call is dispatched.
            ipChange.ipc$dispatch("69655", new Object[]{this, str});
            return;
        }
        this.abbreviation = str;
    }

    public void setCode(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69658")) {
            ipChange.ipc$dispatch("69658", new Object[]{this, str});
            return;
        }
        this.code = str;
    }

    public void setFirstLetter(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69660")) {
            ipChange.ipc$dispatch("69660", new Object[]{this, str});
            return;
        }
        this.firstLetter = str;
    }

    public void setKey(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69661")) {
            ipChange.ipc$dispatch("69661", new Object[]{this, str});
            return;
        }
        this.key = str;
    }

    public void setName(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69663")) {
            ipChange.ipc$dispatch("69663", new Object[]{this, str});
            return;
        }
        this.name = str;
    }

    public void setPinyin(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69664")) {
            ipChange.ipc$dispatch("69664", new Object[]{this, str});
            return;
        }
        this.pinyin = str;
    }

    public void setTotal(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69666")) {
            ipChange.ipc$dispatch("69666", new Object[]{this, str});
            return;
        }
        this.total = str;
    }

    /**
     * Recomputes total from abbreviation, code, name and pinyin, in that order, via
     * StringUtils.getAppendString.
     */
    public void toTotal() {
        String str;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "69668")) {
            ipChange.ipc$dispatch("69668", new Object[]{this});
            return;
        }
        String str2 = this.abbreviation;
        String str3 = this.code;
        String str4 = this.name;
        // Only pinyin is normalized: null or empty becomes "", while a null abbreviation, code or
        // name reaches getAppendString unchanged. For example, abbreviation "A", code "1", name
        // "N" and pinyin null are passed as ("A", "1", "N", "").
        if (TextUtils.isEmpty(this.pinyin)) {
            str = "";
        } else {
            str = this.pinyin;
        }
        // Overwrites any value stored earlier with setTotal.
        this.total = StringUtils.getAppendString(str2, str3, str4, str);
    }
}
