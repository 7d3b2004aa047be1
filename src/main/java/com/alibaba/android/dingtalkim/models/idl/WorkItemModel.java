/*
 * Holds a work item under ids 1 to 11: numeric id, orgId and createAt, the icon and title strings,
 * FormItemModel contents, url and pcUrl, ActionModel actions, an itemType string and an isSyncIM
 * flag. decode writes one field per call, so fields whose id never arrives stay null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class WorkItemModel implements Marshal {

    private static transient IpChange $ipChange;

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public Long createAt;

    @FieldId(4)
    public String icon;

    @FieldId(5)
    public String title;

    @FieldId(6)
    public List<FormItemModel> contents;

    @FieldId(7)
    public String url;

    @FieldId(8)
    public String pcUrl;

    @FieldId(9)
    public List<ActionModel> actions;

    @FieldId(10)
    public String itemType;

    @FieldId(11)
    public Boolean isSyncIM;

    /**
     * Id 1 is handled in the final else, and the other ids are tested in order from 2 to 11.
     * Unknown ids are dropped silently, and a mismatched value type throws ClassCastException.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (AndroidInstantRuntime.support($ipChange, "78496")) {
            $ipChange.ipc$dispatch("78496", new Object[]{this, Integer.valueOf(fieldId), value});
        } else if (fieldId != 1) {
            if (fieldId == 2) {
                this.orgId = (Long) value;
            } else if (fieldId == 3) {
                this.createAt = (Long) value;
            } else if (fieldId == 4) {
                this.icon = (String) value;
            } else if (fieldId == 5) {
                this.title = (String) value;
            } else if (fieldId == 6) {
                // Both list fields, this one and actions, are stored by raw cast, so their element
                // types are not checked on decode.
                this.contents = (List) value;
            } else if (fieldId == 7) {
                this.url = (String) value;
            } else if (fieldId == 8) {
                this.pcUrl = (String) value;
            } else if (fieldId == 9) {
                this.actions = (List) value;
            } else if (fieldId == 10) {
                this.itemType = (String) value;
            } else if (fieldId == 11) {
                this.isSyncIM = (Boolean) value;
            }
        } else {
            this.id = (Long) value;
        }
    }
}
