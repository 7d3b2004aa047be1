/*
 * Value type stored in the enhancedExtension map of AttachmentModel, holding content text, a
 * template id and a list of template data strings. It is Serializable as well as Marshal, so an
 * instance can be written by Java serialization or filled field by field through decode.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

/**
 * {@link AttachmentModel#enhancedExtension}值的数据结构
 */
public final class AttachmentExtensionModel implements Marshal, java.io.Serializable {
    private static transient IpChange $ipChange;
    /**
     * Fixed stream identifier; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -1010202754699831253L;

    /**
     * 内容
     */
    @FieldId(1)
    public String content;

    /**
     * 模板ID
     */
    @FieldId(2)
    public String templateId;

    @FieldId(3)
    public List<String> templateData;

    public AttachmentExtensionModel() {
    }

    @Override
    public void decode(int what, Object obj) {
        // hot-patch hook: a patched implementation takes over when present
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "513")) {
            change.ipc$dispatch("513", new Object[]{this, what, obj});
            return;
        }
        if(what == 1) {
            this.content = (String) obj;
        } else if(what == 2) {
            this.templateId = (String) obj;
        } else if(what == 3) {
            // Unchecked cast: the element types of the list are not verified at this point.
            this.templateData = (List<String>) obj;
        }
    }
}
