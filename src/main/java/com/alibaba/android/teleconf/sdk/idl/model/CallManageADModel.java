/*
 * Holds one call-management advert: text with its colour, an icon, a background colour, a jump
 * target and a red-dot marker. Colours and the icon stay plain strings with no parsing here.
 * decode stores one id/value pair per call, with ids 1 to 6 in field order, and the nested models
 * arrive as objects, not as JSON text.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import com.selrovel.idl.FieldId;

import com.selrovel.idl.Marshal;

/**
 * 电话管理广告模型
 */
public final class CallManageADModel implements Marshal {
    /**
     * 文案
     */
    @FieldId(1)
    public String content;
    /**
     * 文案颜色
     */
    @FieldId(2)
    public String contentColor;
    /**
     * icon
     */
    @FieldId(3)
    public String icon;
    /**
     * 背景颜色
     */
    @FieldId(4)
    public String bgColor;
    /**
     * 跳转信息
     */
    @FieldId(5)
    public CallManageJumpModel jumpModel;
    /**
     * 红点
     */
    @FieldId(6)
    public CallManageReddotModel reddotModel;

    @Override
    public final void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.content = (String) value;
                break;
            case 2:
                this.contentColor = (String) value;
                break;
            case 3:
                this.icon = (String) value;
                break;
            case 4:
                this.bgColor = (String) value;
                break;
            case 5:
                // Nested models must arrive already built, because decode neither constructs nor
                // parses them.
                this.jumpModel = (CallManageJumpModel) value;
                break;
            case 6:
                this.reddotModel = (CallManageReddotModel) value;
                break;
            default:
                break;
        }
    }
}
