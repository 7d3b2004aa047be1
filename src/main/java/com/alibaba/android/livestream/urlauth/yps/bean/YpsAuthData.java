/*
 * Holds the result of a batch auth-URL query: a status code, an error message and one YpsAuthItem
 * per queried URL, with isSuccess reading the status.
 */
package com.alibaba.android.livestream.urlauth.yps.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * AuthUrls查询对象（返回）
 */
public class YpsAuthData {

    private static transient IpChange $ipChange;
    /**
     * 状态码，0表示成功
     */
    public int status = 1;
    /**
     * 错误信息
     */
    public String message;
    /**
     * 批量查询结果
     */
    public List<YpsAuthItem> authItems;

    /**
     * Success only when status is exactly 0; because the field starts at 1, an object whose status
     * was never set reports failure.
     */
    public boolean isSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49179")) {
            return ((Boolean) ipChange.ipc$dispatch("49179", new Object[]{this})).booleanValue();
        }
        return this.status == 0;
    }
}
