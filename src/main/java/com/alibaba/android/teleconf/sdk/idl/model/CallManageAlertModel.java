/*
 * Holds an alert dialog's text: title, body, the right-hand action label, the left-hand cancel
 * label, a jump target and a tag. decode stores one id/value pair per call, with ids 1 to 6 in
 * field order, and casts each value to its field's type.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 提示信息
 */
public final class CallManageAlertModel implements Marshal {
    /**
     * alert标题
     */
    @FieldId(1)
    public String alertTitle;
    /**
     * alert主体文案
     */
    @FieldId(2)
    public String alertContent;
    /**
     * alert 右侧文案
     */
    @FieldId(3)
    public String actionTitle;
    /**
     * alert 左侧文案
     */
    @FieldId(4)
    public String cancelTitle;
    /**
     * alert跳转的链接
     */
    @FieldId(5)
    public CallManageJumpModel jumpModel;
    /**
     * 标签
     */
    @FieldId(6)
    public String tag;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.alertTitle = (String) value;
                break;
            case 2:
                this.alertContent = (String) value;
                break;
            case 3:
                this.actionTitle = (String) value;
                break;
            case 4:
                this.cancelTitle = (String) value;
                break;
            case 5:
                // A CallManageJumpModel object is expected here; a link string in its place throws
                // ClassCastException.
                this.jumpModel = (CallManageJumpModel) value;
                break;
            case 6:
                this.tag = (String) value;
                break;
            default:
                // Unknown ids are skipped and leave every field unchanged.
                break;
        }
    }
}
