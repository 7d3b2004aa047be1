/*
 * Carries a file path request that is filled field by field. decode receives each field id with
 * its value and stores it in the public field whose @FieldId matches, leaving unsent fields null.
 */
package com.selrovel.protocol.file.download.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class FilePathRequest implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public String filePath;
    @FieldId(2)
    public Long start;
    @FieldId(3)
    public Long end;
    @FieldId(4)
    public Boolean isOssRule;
    @FieldId(5)
    public Map<String, String> authInfos;

    @Override
    public void decode(int fieldId, Object value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "5791")) {
            ipChange.ipc$dispatch("5791", new Object[]{this, fieldId, value});
            return;
        }
        // Unknown ids are ignored, and a mismatched value class throws ClassCastException. The
        // authInfos cast is unchecked and only verifies Map, so wrong key or value types surface
        // later, when entries are read.
        switch (fieldId) {
            case 1:
                filePath = (String) value;
                break;
            case 2:
                start = (Long) value;
                break;
            case 3:
                end = (Long) value;
                break;
            case 4:
                isOssRule = (Boolean) value;
                break;
            case 5:
                authInfos = (Map<String, String>) value;
                break;
        }
    }
}
