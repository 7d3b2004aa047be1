/*
 * Holds the corp, micro app agent, device and function of a device demonstration request. decode
 * fills each field from the IDL value of its field number and ignores unknown numbers.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL request that asks a Dido device to demonstrate one of its functions for a micro app.
 */
public class DidoExperienceRequest implements Marshal {

    @FieldId(1)
    public String corpId;

    @FieldId(2)
    public Integer microAppAgentId;

    @FieldId(3)
    public String deviceId;

    @FieldId(4)
    public String function;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.corpId = (String) val;
                break;
            case 2:
                // Any Number is narrowed with intValue, so a Long 42 becomes 42. A non-numeric
                // value, null included, leaves the agent id null.
                this.microAppAgentId = val instanceof Number ? ((Number) val).intValue() : null;
                break;
            case 3:
                this.deviceId = (String) val;
                break;
            case 4:
                this.function = (String) val;
                break;
            default:
                break;
        }
    }
}
