package com.renretra.lib.dlnaopenplatform.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;

/**
 * Answer to {@link DopSetPlayerSpeedReq}: the speed now in effect.
 */
public class DopSetPlayerSpeedResp extends DataObj {
    public int speed;

    @Override
    public boolean checkValid() {
        return speed > 0;
    }
}
