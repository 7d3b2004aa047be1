/*
 * Holds one try-out suite as it arrives in an IDL message: identity and timestamps, owning org,
 * display texts, the suite's micro apps as MicroAPP entries, and flags about the current user's
 * relation to it. decode is called once per incoming field, and the case number it receives
 * matches the field's FieldId annotation.
 */
package com.alibaba.dingtalk.oabase.idl;

import com.selrovel.idl.FieldId;

import java.util.Date;
import java.util.List;

import unnamed.IdlModel;

public final class TryOutSuiteModel implements IdlModel {

    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Date gmtCreate;

    @FieldId(3)
    public Date gmtModified;

    @FieldId(4)
    public Long orgId;

    @FieldId(5)
    public String name;

    @FieldId(6)
    public String suiteDescription;

    @FieldId(7)
    public String logo;

    @FieldId(8)
    public List<String> descripScopes;

    @FieldId(9)
    public List<MicroAPP> microAppList;

    @FieldId(10)
    public String detailDescription;

    @FieldId(11)
    public Boolean isOrganizer;

    @FieldId(12)
    public Boolean haveAuthed;

    // 试用中心字段
    @FieldId(13)
    public String supplierName;

    @FieldId(14)
    public String productCode;

    @FieldId(15)
    public Boolean haveTryOuted;

    @FieldId(16)
    public String extension;

    @Override
    public final void decode(int fieldId, Object value) {
        switch(fieldId) {
            case 1:
                this.id = (Long)value;
                break;
            case 2:
                // Dates must already be Date objects when they reach decode; nothing here parses
                // text or numbers into a Date.
                this.gmtCreate = (Date)value;
                break;
            case 3:
                this.gmtModified = (Date)value;
                break;
            case 4:
                this.orgId = (Long)value;
                break;
            case 5:
                this.name = (String)value;
                break;
            case 6:
                this.suiteDescription = (String)value;
                break;
            case 7:
                this.logo = (String)value;
                break;
            case 8:
                // These list casts are unchecked: only the List itself is verified, so an element
                // of the wrong type fails later, when code reads it as a String or MicroAPP.
                this.descripScopes = (List<String>)value;
                break;
            case 9:
                this.microAppList = (List<MicroAPP>)value;
                break;
            case 10:
                this.detailDescription = (String)value;
                break;
            case 11:
                this.isOrganizer = (Boolean)value;
                break;
            case 12:
                this.haveAuthed = (Boolean)value;
                break;
            case 13:
                this.supplierName = (String)value;
                break;
            case 14:
                this.productCode = (String)value;
                break;
            case 15:
                this.haveTryOuted = (Boolean)value;
                break;
            case 16:
                this.extension = (String)value;
                break;
            // Ids outside 1 to 16 leave the object unchanged, and a null value for a known id
            // clears that field.
            default:
                break;
        }
    }
}
