/*
 * Holds the outcome of one HTTP DNS lookup, meaning a success flag, a result code and message, and
 * the parsed beans, and answers whether a given host appears among those beans.
 */
package com.calteno.httpdns.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.httpdns.model.IDnsBean;

import java.util.ArrayList;
import java.util.List;

public class DnsCallbackData {
    private static transient IpChange $ipChange;
    /**
     * 解析成DnsBean列表
     */
    @NonNull
    public List<IDnsBean> mDnsBeans = new ArrayList<>();

    /**
     * 返回码
     */
    public int mResCode = -1;

    /**
     * 返回主要信息
     */
    @Nullable
    public String mResMsg;

    /**
     * 本次解析是否成功
     */
    public boolean mSucceed = false;

    /**
     * 是否包含指定域名
     */
    public boolean containHost(String host) {
        // When AndroidInstantRuntime.support accepts $ipChange for id "11830", the call goes
        // through ipc$dispatch and its Boolean is returned, so the loop below does not run.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "11830")) {
            return (Boolean) change.ipc$dispatch("11830", new Object[]{this, host});
        }
        if (mDnsBeans == null) {
            return false;
        }
        for (IDnsBean bean : mDnsBeans) {
            // TextUtils.equals counts two nulls as equal, so a null host matches a bean whose
            // host() is null.
            if (TextUtils.equals(host, bean.host())) {
                return true;
            }
        }
        return false;
    }
}
