/*
 * Request body for the preview white-list call, carrying a host name and a parameter map that
 * decode fills by field id.
 */
package com.alibaba.android.livestream.urlauth.yps.remote;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class YPSPreviewWhiteListReqParams implements Marshal {

    private static transient IpChange $ipChange;
    /**
     * 主机名
     */
    @FieldId(1)
    public String host;
    /**
     * 参数
     */
    @FieldId(2)
    public Map<String, String> paramMap;

    /**
     * Unlike the other request types, paramMap has no default, so it stays null until id 2 is
     * decoded or it is assigned; ids other than 1 and 2 are ignored.
     */
    @Override
    public void decode(int idx, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49289")) {
            ipChange.ipc$dispatch("49289", new Object[]{this, Integer.valueOf(idx), value});
            return;
        }

        switch (idx) {
            case 1:
                this.host = (String) value;
                break;
            case 2:
                this.paramMap = (Map<String, String>) value;
                break;
        }
    }
}
