package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * IDL result of a Wi-Fi key request for an organisation's network: the pre-shared key.
 */
public class PskResult implements Marshal {

    @FieldId(1)
    public String psk;

    @Override
    public void decode(int seq, Object val) {
        if (seq == 1) {
            this.psk = (String) val;
        }
    }
}
