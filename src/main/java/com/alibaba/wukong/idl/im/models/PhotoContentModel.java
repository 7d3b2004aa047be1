/*
 * Photo payload with media id, size, type, optional raw image bytes, file type, orientation,
 * extension map, file name and an AuthMediaParam, numbered 1 to 9. A decoder calls decode once per
 * field it reads, and the switch casts each value and stores it in the matching field. Anything
 * not decoded stays null.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * 图片详细数据结构
 */
public final class PhotoContentModel implements Marshal {

    private transient static IpChange $ipChange;

    /**
     * 媒体id
     */
    @FieldId(1)
    public String mediaId;

    /**
     * 大小
     */
    @FieldId(2)
    public Long picSize;

    /**
     * An Integer code; decode gives it no meaning and does not check its range.
     */
    @FieldId(3)
    public Integer type;

    /**
     * 图片数据
     */
    @FieldId(4)
    public byte[] picBytes;

    @FieldId(5)
    public Integer fileType;

    /**
     * 图片方向
     */
    @FieldId(6)
    public Integer orientation;

    /**
     * 扩展参数
     */
    @FieldId(7)
    public Map<String, String> extension;

    /**
     * 文件名
     */
    @FieldId(8)
    public String filename;

    /**
     * Nested AuthMediaParam, stored as decoded under number 9.
     */
    @FieldId(9)
    public AuthMediaParam authMedia;

    @Override
    public void decode(int fieldId, Object value) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange,"5907")) {
			ipChange.ipc$dispatch("5907", new Object[]{this,fieldId,value});
		} else {
			switch (fieldId) {
				case 1:
					mediaId = (String)value;
					break;
				case 2:
					picSize = (Long)value;
					break;
				case 3:
					type = (Integer)value;
					break;
				case 4:
					// A null value clears picBytes. The cast accepts only a primitive byte array,
					// not a boxed Byte[].
					picBytes = (byte[])value;
					break;
				case 5:
					fileType = (Integer)value;
					break;
				case 6:
					orientation = (Integer)value;
					break;
				case 7:
					extension = (Map<String, String>)value;
					break;
				case 8:
					filename = (String)value;
					break;
				case 9:
					authMedia = (AuthMediaParam)value;
					break;
			}
		}
	}
}
