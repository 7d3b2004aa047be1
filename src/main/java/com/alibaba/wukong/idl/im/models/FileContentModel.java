/*
 * Holds the metadata of one file. A decoder calls decode once per received field, and the switch
 * stores each value in the field whose FieldId carries the same number. Fields that are never
 * decoded stay null.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * 文件详细数据结构
 */
public final class FileContentModel implements Marshal {

    /**
     * Static, so one ipChange value is shared by every instance; transient keeps it out of Java
     * serialization.
     */
    private transient static IpChange $ipChange;

    /**
     * 文件媒体id
     */
    @FieldId(1)
    public String mediaId;

    /**
     * 文件名字
     */
    @FieldId(2)
    public String fileName;

    /**
     * 文件类型
     */
    @FieldId(3)
    public String fileType;

    /**
     * 文件大小
     */
    @FieldId(4)
    public Long fileSize;

    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"4089")) {
			ipChange.ipc$dispatch("4089", new Object[]{this,fieldId,value});
		} else {
			// An id with no case, such as 5, matches nothing and leaves every field as it was. A
			// value of the wrong type throws ClassCastException at its cast.
			switch (fieldId) {
				case 1:
					mediaId = (String)value;
					break;
				case 2:
					fileName = (String)value;
					break;
				case 3:
					fileType = (String)value;
					break;
				case 4:
					fileSize = (Long)value;
					break;
			}
		}
	}
}
