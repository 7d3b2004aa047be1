package com.renretra.lib.dlnaopenplatform.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;

/**
 * Answer to {@link DopGetPlayerInfoReq}: whether the player can change speed, and its speed.
 */
public class DopGetPlayerInfoResp extends DataObj {
    public boolean mSupportPlayspeed;
    public int mSpeed;

    @Override
    public boolean checkValid() {
        return !mSupportPlayspeed || mSpeed > 0;
    }
}
