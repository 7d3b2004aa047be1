package unnamed;

import com.selrovel.idl.Marshal;

/**
 * IDL model of MiniAppIService (com.alibaba.lightapp.runtime.miniapp.rpc). Nothing in the app
 * reads or sets its fields, so it declares none.
 */
public class MiniAppMetaQuery implements Marshal {

    @Override
    public void decode(int seq, Object val) {
    }
}
