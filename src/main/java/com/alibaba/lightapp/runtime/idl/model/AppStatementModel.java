/*
 * Holds an app statement: a logo string and three sections, announce, loading and stability. Each
 * section is paired with a Boolean show flag under the id just before it, and a Long expiry comes
 * last. decode sets one field per id from 1 to 8.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class AppStatementModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String logo;

    /**
     * Boxed Boolean, so it stays null until id 2 is decoded, and unboxing it before then throws
     * NullPointerException.
     */
    @FieldId(2)
    public Boolean showAnnounce;

    @FieldId(3)
    public Map<String, String> announce;

    @FieldId(4)
    public Boolean showLoading;

    @FieldId(5)
    public Map<String, String> loading;

    @FieldId(6)
    public Boolean showStability;

    @FieldId(7)
    public Map<String, String> stability;

    /**
     * Set by case 8 with a Long cast, so an Integer value for id 8 throws ClassCastException
     * instead of widening.
     */
    @FieldId(8)
    public Long expireTime;

    @Override
    public void decode(int i, Object o) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57880")) {
            ipChange.ipc$dispatch("57880", new Object[]{this, i, o});
            return;
        }
        switch (i) {
            case 1:
                this.logo = (String) o;
                return;
            case 2:
                this.showAnnounce = (Boolean) o;
                return;
            case 3:
                this.announce = (Map) o;
                return;
            case 4:
                this.showLoading = (Boolean) o;
                return;
            case 5:
                this.loading = (Map) o;
                return;
            case 6:
                this.showStability = (Boolean) o;
                return;
            case 7:
                this.stability = (Map) o;
                return;
            case 8:
                this.expireTime = (Long) o;
                return;
            default:
        }
    }
}
