/*
 * Implements the feeds model's ISharedPreferences by forwarding every get and set to the per-user
 * store returned by STSharedPreferences.getUserSP(). No store reference is held: each call asks
 * getUserSP again, so whatever it returns at that moment is used. Getters pass the caller's
 * default through unchanged, which leaves the store to decide when the default applies.
 */
package com.alibaba.android.uc.business.feeds.model.model;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.utils.ISharedPreferences;

public class STModelSharedPreferences implements ISharedPreferences {
    /**
     * Checked first by every method; a getter's dispatched result is cast back from Object to its
     * declared type.
     */
    private static transient /* synthetic */ IpChange $ipChange;

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public boolean getBoolean(String str, boolean z) {
        IpChange ipChange = $ipChange;
        // The boolean is boxed with Boolean.valueOf for the dispatch array and the result is
        // unboxed with booleanValue, so a dispatched call that returns null would throw
        // NullPointerException.
        return AndroidInstantRuntime.support(ipChange, "86656") ? ((Boolean) ipChange.ipc$dispatch("86656", new Object[]{this, str, Boolean.valueOf(z)})).booleanValue() : STSharedPreferences.getUserSP().getBoolean(str, z);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public int getInt(String str, int i) {
        IpChange ipChange = $ipChange;
        // The same boxing rule as getBoolean applies: the dispatched result must be an Integer.
        return AndroidInstantRuntime.support(ipChange, "86657") ? ((Integer) ipChange.ipc$dispatch("86657", new Object[]{this, str, Integer.valueOf(i)})).intValue() : STSharedPreferences.getUserSP().getInt(str, i);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public long getLong(String str, long j) {
        IpChange ipChange = $ipChange;
        // The default is boxed as a Long, and a dispatched result that is not a Long fails the
        // cast.
        return AndroidInstantRuntime.support(ipChange, "86658") ? ((Long) ipChange.ipc$dispatch("86658", new Object[]{this, str, Long.valueOf(j)})).longValue() : STSharedPreferences.getUserSP().getLong(str, j);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public String getString(String str, String str2) {
        IpChange ipChange = $ipChange;
        // A null default is passed straight to the store, and a null dispatch result is returned
        // without any unboxing.
        return AndroidInstantRuntime.support(ipChange, "86659") ? (String) ipChange.ipc$dispatch("86659", new Object[]{this, str, str2}) : STSharedPreferences.getUserSP().getString(str, str2);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public void setBoolean(String str, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86660")) {
            ipChange.ipc$dispatch("86660", new Object[]{this, str, Boolean.valueOf(z)});
            return;
        }
        // Writes go to the store returned by getUserSP at this moment, through the same call the
        // getters use.
        STSharedPreferences.getUserSP().setBoolean(str, z);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public void setInt(String str, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86661")) {
            ipChange.ipc$dispatch("86661", new Object[]{this, str, Integer.valueOf(i)});
            return;
        }
        STSharedPreferences.getUserSP().setInt(str, i);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public void setLong(String str, long j) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86662")) {
            ipChange.ipc$dispatch("86662", new Object[]{this, str, Long.valueOf(j)});
            return;
        }
        STSharedPreferences.getUserSP().setLong(str, j);
    }

    @Override // com.calteno.open.feeds.model.api.utils.ISharedPreferences
    public void setString(String str, String str2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "86663")) {
            ipChange.ipc$dispatch("86663", new Object[]{this, str, str2});
            return;
        }
        // Keys and values pass through unchanged; this method does no trimming or null check.
        STSharedPreferences.getUserSP().setString(str, str2);
    }
}
