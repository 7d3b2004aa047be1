/*
 * decode is called once per received field with its tag and stores the value in the matching
 * public field. Fields never sent stay null. toString gives a one-line form for logs.
 */
package unnamed;

import com.selrovel.idl.FieldId;

/**
 * Push telling that an organisation added (1), removed (2) or renamed (3) a Wi-Fi name.
 */
public final class SsidUpdate implements IdlModel {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public Integer updateType;
    @FieldId(3)
    public String oldSsid;
    @FieldId(4)
    public String newSsid;
    @Override
    public String toString() {
        return "SsidUpdate{corpId='" + corpId + "', updateType=" + updateType
                + ", oldSsid='" + oldSsid + "', newSsid='" + newSsid + "'}";
    }

    @Override
    public void decode(int index, Object value) {
        // Tags 1 to 4 match the FieldId annotations. An unknown tag is ignored, and a value of the
        // wrong type throws ClassCastException.
        switch (index) {
            case 1:
                this.corpId = (String) value;
                return;
            case 2:
                this.updateType = (Integer) value;
                return;
            case 3:
                this.oldSsid = (String) value;
                return;
            case 4:
                this.newSsid = (String) value;
                return;
            default:
                return;
        }
    }
}
