/*
 * Describes one recently used file: ids for the record, file and space, its path, name, extension,
 * creation and modification times, size, owning org, conversation id and space type. It also holds
 * integer flags for deleted, encrypted, read-only, watermark and a second encryption mark. decode
 * fills one of the 17 fields per call by tag, unless the static $ipChange hook takes the call.
 */
package com.alibaba.dingtalk.cspace.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceRecentFileModel implements Marshal {

    private static transient IpChange $ipChange;

    //id
    @FieldId(1)
    public Long id;

    //钉盘文件ID
    @FieldId(2)
    public Long dentryId;

    //路径
    @FieldId(3)
    public String path;
    //名称
    @FieldId(4)
    public String name;

    //扩展名
    @FieldId(5)
    public String extension;

    //创建日期
    @FieldId(6)
    public Long createTime;

    //修改时间
    @FieldId(7)
    public Long modifiedTime;

    //文件大小
    @FieldId(8)
    public Long size;

    //钉盘空间ID
    @FieldId(9)
    public Long spaceId;

    //删除状态 0未删除，1已删除
    @FieldId(10)
    public Integer deleted;

    //加密状态 0未加密，1已加密
    @FieldId(11)
    public Integer encrypt;

    //doc文件是否只读，0未开启，1已开启
    @FieldId(12)
    public Integer docReadOnly;

    //doc水印 0未开启，1已开启
    @FieldId(13)
    public Integer watermark;

    //空间归属组织
    @FieldId(14)
    public Long orgId;

    //会话ID
    @FieldId(15)
    public String convId;

    //空间类型
    @FieldId(16)
    public String spaceType;

    //eSafeNet 加密标志
    @FieldId(17)
    public Integer eSafeNetEncrypt;

    @Override
    public void decode(int tag, Object object) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "56927")) {
            change.ipc$dispatch("56927", new Object[]{this, tag, object});
            return;
        }
        // Each case casts to its field's boxed type: tags 1, 2, 6 to 9 and 14 expect Long, tags 10
        // to 13 and 17 expect Integer, and the rest expect String. A mismatch throws
        // ClassCastException.
        switch (tag) {
            case 1:
                id = (Long) object;
                break;
            case 2:
                dentryId = (Long) object;
                break;
            case 3:
                path = (String) object;
                break;
            case 4:
                name = (String) object;
                break;
            case 5:
                // Here extension is a String holding the file extension, unlike the Map extension
                // in CSpaceMonitorParam and CSpaceSpaceModel.
                extension = (String) object;
                break;
            case 6:
                createTime = (Long) object;
                break;
            case 7:
                modifiedTime = (Long) object;
                break;
            case 8:
                size = (Long) object;
                break;
            case 9:
                spaceId = (Long) object;
                break;
            // The flags at tags 10 to 13 are stored as sent. Per the field comments, 0 means off
            // and 1 means on, and no other value is rejected.
            case 10:
                deleted = (Integer) object;
                break;
            case 11:
                encrypt = (Integer) object;
                break;
            case 12:
                docReadOnly = (Integer) object;
                break;
            case 13:
                watermark = (Integer) object;
                break;
            case 14:
                orgId = (Long) object;
                break;
            case 15:
                convId = (String) object;
                break;
            case 16:
                spaceType = (String) object;
                break;
            case 17:
                eSafeNetEncrypt = (Integer) object;
                break;
            default:
                break;
        }
    }
}
