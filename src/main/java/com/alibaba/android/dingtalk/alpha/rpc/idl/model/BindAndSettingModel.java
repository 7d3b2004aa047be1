/*
 * Data model for a bind-and-configure request carrying an AP configuration, corp id, SSID and PSK,
 * AP type, target device and user id lists, and bind and connect flags. decode fills one field
 * from its numeric id.
 */
package com.alibaba.android.dingtalk.alpha.rpc.idl.model;

import com.selrovel.idl.FieldId;

import java.util.List;

import unnamed.ApConfig;
import unnamed.IdlModel;

public final class BindAndSettingModel implements IdlModel {
    @FieldId(1)
    public ApConfig apConfig;
    @FieldId(5)
    public Integer apType;
    @FieldId(9)
    public Boolean autoConnect;
    @FieldId(2)
    public String corpId;
    @FieldId(6)
    public List<Long> deviceIds;
    @FieldId(8)
    public Boolean forceBind;
    @FieldId(4)
    public String psk;
    @FieldId(10)
    public String remark;
    @FieldId(3)
    public String ssid;
    @FieldId(7)
    public List<Long> userIds;

    /**
     * value() gives ROUTER 0 and AP 1. apType is stored as a plain Integer, so nothing here checks
     * that it holds one of these codes.
     */
    public enum ApType {
        ROUTER(0),
        AP(1);
        
        int value;

        private ApType(int value) {
            this.value = value;
        }

        public final int value() {
            return this.value;
        }
    }

    /**
     * Uses the same id-to-field mapping as the annotations. Ids 6 and 7 are cast to a raw List, so
     * element types are unchecked. A value of the wrong type throws ClassCastException, and
     * unknown ids are ignored.
     */
    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.apConfig = (ApConfig) value;
                return;
            case 2:
                this.corpId = (String) value;
                return;
            case 3:
                this.ssid = (String) value;
                return;
            case 4:
                this.psk = (String) value;
                return;
            case 5:
                this.apType = (Integer) value;
                return;
            case 6:
                this.deviceIds = (List) value;
                return;
            case 7:
                this.userIds = (List) value;
                return;
            case 8:
                this.forceBind = (Boolean) value;
                return;
            case 9:
                this.autoConnect = (Boolean) value;
                return;
            case 10:
                this.remark = (String) value;
                return;
            default:
                return;
        }
    }
}
