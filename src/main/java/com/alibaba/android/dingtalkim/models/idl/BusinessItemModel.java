/*
 * Decoded data for one business item: ids, creator type, creation time, an icon, a title with
 * optional FormatModel formatting, content, url and pcUrl. actions holds BusinessItemModel
 * entries, so the type nests inside itself, and decode assigns a nested list as given without
 * looking into it.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class BusinessItemModel implements Marshal {

    private static transient IpChange $ipChange;
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public Long orgId;
    @FieldId(3)
    public Integer creatorType;
    @FieldId(4)
    public Long createAt;
    @FieldId(5)
    public String icon;
    @FieldId(6)
    public String title;
    @FieldId(7)
    public List<FormatModel> titleFormat;
    @FieldId(8)
    public String content;
    @FieldId(9)
    public String url;
    @FieldId(10)
    public String pcUrl;
    @FieldId(11)
    public Long uid;
    @FieldId(12)
    public List<BusinessItemModel> actions;

    public BusinessItemModel() {
    }

    /**
     * The parameter is named index, but the mapping matches the FieldId annotations: cases 1 to 12
     * set the matching field and any other value is ignored.
     */
    public void decode(int index, Object value) {
        if (AndroidInstantRuntime.support(BusinessItemModel.$ipChange, "78314")) {
            BusinessItemModel.$ipChange.ipc$dispatch("78314", new Object[]{this, index, value});
            return;
        }
        switch (index) {
        case 1:
            this.id = (Long) value;
            break;
        case 2:
            this.orgId = (Long) value;
            break;
        case 3:
            this.creatorType = (Integer) value;
            break;
        case 4:
            this.createAt = (Long) value;
            break;
        case 5:
            this.icon = (String) value;
            break;
        case 6:
            this.title = (String) value;
            break;
        // Unchecked list cast, so the elements are not verified to be FormatModel here.
        case 7:
            this.titleFormat = (List<FormatModel>) value;
            break;
        case 8:
            this.content = (String) value;
            break;
        case 9:
            this.url = (String) value;
            break;
        case 10:
            this.pcUrl = (String) value;
            break;
        case 11:
            this.uid = (Long) value;
            break;
        // Unchecked cast as well, so the elements are not verified to be BusinessItemModel here.
        case 12:
            this.actions = (List<BusinessItemModel>) value;
            break;
        default:
            break;
        }
    }
}
