package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of ATBeaconIService.uploadLocByBeacon (com.alibaba.lightapp.runtime.idl). Nothing in the app reads or sets its
 * fields, so it declares none.
 */
public class BeaconLocRequest implements Marshal {

    @Override
    public void decode(int seq, Object val) {
    }
}
