/*
 * Holds one monitoring record of a call: scene, time, method, input, response, duration, a success
 * string, error code and message, plus a map of string extras. decode fills the fields one at a
 * time, with each tag matching a field's FieldId. toStringByDDStringBuilder renders them all as
 * one line of text. Both methods first check the static $ipChange hook and, when it accepts their
 * key, hand the whole call to it.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * cspace monitor param
 */
public final class CSpaceMonitorParam implements Marshal {
    /**
     * Shared by every instance: when AndroidInstantRuntime.support accepts this hook for a
     * method's key, that method passes its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;

    // 服务场景
    @FieldId(1)
    public String scene;

    // 时间
    @FieldId(2)
    public String time;

    // 调用方法
    @FieldId(3)
    public String method;

    // 调用参数
    @FieldId(4)
    public String inputParam;

    // 调用结果
    @FieldId(5)
    public String respond;

    // 调用时长
    @FieldId(6)
    public Long rt;

    // 调用结果
    @FieldId(7)
    public String success;

    // 返回码
    @FieldId(8)
    public Integer errorCode;

    // 返回消息码
    @FieldId(9)
    public String errorMessage;

    //扩展内容
    @FieldId(10)
    public Map<String, String> extension;

    /**
     * Sets only the field whose FieldId equals tag, and unknown tags fall to default with no
     * effect. A value of the wrong class throws ClassCastException, while a null object sets the
     * field to null.
     */
    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56880")) {
            change.ipc$dispatch("56880", new Object[]{this, tag, object});
            return;
        }
        switch (tag) {
            case 1:
                scene = (String) object;
                break;
            case 2:
                time = (String) object;
                break;
            case 3:
                method = (String) object;
                break;
            case 4:
                inputParam = (String) object;
                break;
            case 5:
                respond = (String) object;
                break;
            case 6:
                rt = (Long) object;
                break;
            case 7:
                success = (String) object;
                break;
            case 8:
                errorCode = (Integer) object;
                break;
            case 9:
                errorMessage = (String) object;
                break;
            case 10:
                // Raw Map cast: key and value types are not checked here, so entries that are not
                // Strings only show up when they are read.
                extension = (Map) object;
                break;
            default:
                break;
        }
    }

    /**
     * Writes the fields in a fixed order that differs from the FieldId order and puts quotes
     * around string values only. For example, scene="upload" and rt=12 give text that starts
     * CSpaceMonitorParam{scene='upload' and ends , rt=12}.
     */
    public String toStringByDDStringBuilder() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56886")) {
            return (String) change.ipc$dispatch("56886", new Object[]{this});
        }
        // string builder
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append("CSpaceMonitorParam{");
        // scene
        sb.append("scene='").append(scene).append('\'');
        // method
        sb.append(", method='").append(method).append('\'');
        // success
        sb.append(", success='").append(success).append('\'');
        // error code
        sb.append(", errorCode=").append(errorCode);
        // error message
        sb.append(", errorMessage='").append(errorMessage).append('\'');
        // extension
        sb.append(", extension=").append(extension);
        // input param
        sb.append(", inputParam='").append(inputParam).append('\'');
        // respond
        sb.append(", respond='").append(respond).append('\'');
        // time
        sb.append(", time='").append(time).append('\'');
        // rt
        sb.append(", rt=").append(rt);
        // end
        sb.append('}');
        // to string
        return sb.toString();
    }
}
