/*
 * Pairs a cinfo string with a key string. Both can be filled by decode from indices 1 and 2, or
 * read and written through getters and setters, and toString renders both. Every method first
 * checks the $ipChange dispatcher and returns its result when support reports true, so the local
 * body runs only otherwise.
 */
package com.alibaba.android.user.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class CloudCustomerEncryptUserInfo implements Marshal {
    private static transient IpChange $ipChange;
    @FieldId(1)
    public String cinfo;
    @FieldId(2)
    public String key;

    @Override
    public void decode(int index, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "65215")) {
            $ipChange.ipc$dispatch("65215", new Object[]{this, Integer.valueOf(index), object});
            return;
        }
        // Indices other than 1 and 2 are ignored.
        switch (index) {
            case 1:
                cinfo = (String) object;
                break;
            case 2:
                key = (String) object;
                break;
        }
    }

    /**
     * Returns the field as stored, null until decode or setCinfo assigns it.
     */
    public String getCinfo() {
        if (AndroidInstantRuntime.support($ipChange, "65221")) {
            return (String) $ipChange.ipc$dispatch("65221", new Object[]{this});
        }
        return cinfo;
    }

    public String getKey() {
        if (AndroidInstantRuntime.support($ipChange, "65224")) {
            return (String) $ipChange.ipc$dispatch("65224", new Object[]{this});
        }
        return key;
    }

    public void setCinfo(String cinfo) {
        if (AndroidInstantRuntime.support($ipChange, "65229")) {
            $ipChange.ipc$dispatch("65229", new Object[]{this, cinfo});
            return;
        }
        this.cinfo = cinfo;
    }

    public void setKey(String key) {
        if (AndroidInstantRuntime.support($ipChange, "65231")) {
            $ipChange.ipc$dispatch("65231", new Object[]{this, key});
            return;
        }
        this.key = key;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "65237")) {
            return (String) $ipChange.ipc$dispatch("65237", new Object[]{this});
        }
        // For cinfo "a" and key null, the result is {cinfo='a', key='null'}: null fields print as
        // the word inside the quotes.
        return "{" +
                "cinfo='" + cinfo + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
