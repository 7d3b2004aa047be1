/*
 * Wraps the answer to a recent-file query: a success flag, an error code and message, and the list
 * of CSpaceRecentFileModel entries. decode sets one field per tag unless the static $ipChange hook
 * takes the call.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceRecentFileResultModel implements Marshal {

    private static transient IpChange $ipChange;

    //是否成功
    @FieldId(1)
    public Boolean success;

    //错误码
    @FieldId(2)
    public Integer errorCode;

    //错误信息
    @FieldId(3)
    public String errorMessage;

    //最近文件列表
    @FieldId(4)
    public List<CSpaceRecentFileModel> value;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56938")) {
            change.ipc$dispatch("56938", new Object[]{this, tag, object});
            return;
        }

        switch (tag) {
            case 1:
                success = (Boolean) object;
                break;
            case 2:
                errorCode = (Integer) object;
                break;
            case 3:
                errorMessage = (String) object;
                break;
            case 4:
                // Unchecked cast: only the List itself is checked, so elements that are not
                // CSpaceRecentFileModel fail later, when they are read as such.
                value = (List<CSpaceRecentFileModel>) object;
                break;
            default:
                break;
        }
    }
}
