package com.renretra.lib.dlnaopenplatform.biz;

import com.renretra.lib.dlnaopenplatform.DopComDef;

/**
 * Asks the renderer player for its abilities and current settings.
 */
public class DopGetPlayerInfoReq extends DopComDef.BaseDopReq {
    public DopGetPlayerInfoReq() {
        super("get_player_info", 1);
    }
}
