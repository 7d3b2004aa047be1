/*
 * Data model for a device bind-and-activate request whose fields are each tagged with a numeric
 * id. decode assigns an incoming value to the field whose @FieldId matches the given index. The
 * nested Proto enum maps textual connection-protocol names to constants.
 */
package com.alibaba.android.dingtalk.alpha.npc.model;

import com.selrovel.idl.FieldId;

import java.util.Map;

import unnamed.IdlModel;

public final class AssistActiveRequest implements IdlModel {
    /**
     * Ids are not in declaration order; the switch in decode, not field order, ties each id to its
     * field.
     */
    @FieldId(7)
    public Map<String, String> params;
    @FieldId(2)
    public byte[] signature;
    @FieldId(1)
    public String deviceId;
    @FieldId(4)
    public String token;
    @FieldId(5)
    public Integer type;
    @FieldId(3)
    public String corpId;
    @FieldId(6)
    public String ssid;
    @FieldId(8)
    public String deviceName;
    @FieldId(9)
    public Map<String, String> extras;
    @FieldId(10)
    public String deviceType;
    @FieldId(11)
    public String deviceMac;
    @FieldId(12)
    public String deviceSn;

    /**
     * Each constant carries a lowercase protocol name that getProto matches against.
     */
    public enum Proto {
        PPPOE("pppoe"),
        STATIC("static"),
        DHCP("dhcp");
        
        String value;

        private Proto(String value) {
            this.value = value;
        }

        /**
         * Linear scan of values() comparing case-insensitively: "DHCP" yields DHCP, while an
         * unknown string or null yields null, since equalsIgnoreCase(null) is false.
         */
        public static Proto getProto(String value) {
            for (Proto proto : values()) {
                if (proto.value.equalsIgnoreCase(value)) {
                    return proto;
                }
            }
            return null;
        }
    }

    /**
     * Casts value to the target field's declared type, so a value of any other type throws
     * ClassCastException. Ids 7 and 9 are cast to a raw Map, so the entry types are not checked.
     * Any id outside 1 to 12, such as 0 or 13, is ignored.
     */
    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.deviceId = (String) value;
                return;
            case 2:
                this.signature = (byte[]) value;
                return;
            case 3:
                this.corpId = (String) value;
                return;
            case 4:
                this.token = (String) value;
                return;
            case 5:
                this.type = (Integer) value;
                return;
            case 6:
                this.ssid = (String) value;
                return;
            case 7:
                this.params = (Map) value;
                return;
            case 8:
                this.deviceName = (String) value;
                return;
            case 9:
                this.extras = (Map) value;
                return;
            case 10:
                this.deviceType = (String) value;
                return;
            case 11:
                this.deviceMac = (String) value;
                return;
            case 12:
                this.deviceSn = (String) value;
                return;
            default:
                return;
        }
    }
}
