package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of HpmIService.getHpmConf (com.alibaba.lightapp.runtime.idl). Nothing in the app reads or sets its
 * fields, so it declares none.
 */
public class HpmConfRequest implements Marshal {

    @Override
    public void decode(int seq, Object val) {
    }
}
