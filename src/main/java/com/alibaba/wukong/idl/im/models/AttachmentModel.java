/*
 * Describes one attachment: a numeric type, a url, a size, raw bytes, a preload flag and four
 * string-keyed maps for extension strings, auth media parameters, nick data and enhanced
 * extensions. decode assigns whichever field matches the given id, so a Marshal reader can pass in
 * nested maps whose values are AuthMediaParam, AttachmentNickModel and AttachmentExtensionModel
 * objects it has already built. Unlike those value types, this class is not Serializable.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class AttachmentModel implements Marshal {
    private static transient IpChange $ipChange;

    @FieldId(1)
    public Integer type;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public Long size;

    /**
     * decode stores the array it receives without copying it, so later changes to that array by
     * the caller show up here.
     */
    @FieldId(4)
    public byte[] data;

    @FieldId(5)
    public Boolean isPreload;

    /**
     * 扩展字段
     */
    @FieldId(6)
    public Map<String, String> extension;

    @FieldId(7)
    public Map<String, com.alibaba.wukong.idl.im.models.AuthMediaParam> authMediaMap;

    @FieldId(8)
    public Map<String, com.alibaba.wukong.idl.im.models.AttachmentNickModel> nickMap;

    @FieldId(9)
    public Map<String, com.alibaba.wukong.idl.im.models.AttachmentExtensionModel> enhancedExtension;

    public AttachmentModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "685")) {
            change.ipc$dispatch("685", new Object[]{this, what, obj});
            return;
        }
        // Ids 1 to 9 map one to one onto the @FieldId numbers above; any other id is ignored.
        if(what == 1) {
            this.type = (Integer) obj;
        } else if(what == 2) {
            this.url = (String) obj;
        } else if(what == 3) {
            this.size = (Long) obj;
        } else if(what == 4) {
            this.data = (byte[]) obj;
        } else if(what == 5) {
            this.isPreload = (Boolean) obj;
        } else if(what == 6) {
            this.extension = (Map<String, String>) obj;
        } else if(what == 7) {
            // Map casts are unchecked: keys and values are not type-checked until they are read.
            this.authMediaMap = (Map<String, com.alibaba.wukong.idl.im.models.AuthMediaParam>) obj;
        } else if(what == 8) {
            this.nickMap = (Map<String, com.alibaba.wukong.idl.im.models.AttachmentNickModel>) obj;
        } else if(what == 9) {
            this.enhancedExtension = (Map<String, com.alibaba.wukong.idl.im.models.AttachmentExtensionModel>) obj;
        }
    }
}
