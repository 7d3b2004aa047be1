/*
 * Request body for the auth-URL query: a request id, the URLs to authorize, a resource type and
 * extra parameters, each tagged with a field id that decode uses to fill it back in.
 */
package com.alibaba.android.livestream.urlauth.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class YPSAuthReqParams implements Marshal {

    private static transient IpChange $ipChange;
    /**
     * 请求Id
     */
    @FieldId(1)
    public String requestId;
    /**
     * 原始url
     */
    @FieldId(2)
    public List<String> resUrls;

    /**
     * 资源类型
     */
    @FieldId(3)
    public Integer resType;

    /**
     * 参数
     */
    @FieldId(4)
    public Map<String, String> paramMap = new HashMap<>();

    @Override
    public void decode(int idx, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49222")) {
            ipChange.ipc$dispatch("49222", new Object[]{this, Integer.valueOf(idx), value});
            return;
        }

        switch (idx) {
            case 1:
                this.requestId = (String) value;
                break;
            case 2:
                this.resUrls = (List<String>) value;
                break;
            case 3:
                this.resType = (Integer) value;
                break;
            // Replaces the default empty HashMap with the decoded map instead of merging into it.
            case 4:
                this.paramMap = (Map<String, String>) value;
                break;
        }
    }
}
