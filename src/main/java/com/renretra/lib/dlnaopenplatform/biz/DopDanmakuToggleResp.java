package com.renretra.lib.dlnaopenplatform.biz;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;

/**
 * Answer to {@link DopDanmakuToggleReq}: the danmaku state now in effect on the renderer.
 */
public class DopDanmakuToggleResp extends DataObj {
    public boolean toggle;

    @Override
    public boolean checkValid() {
        return true;
    }
}
