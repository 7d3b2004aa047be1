package com.renretra.lib.dlnaopenplatform.biz;

import com.renretra.lib.dlnaopenplatform.DopComDef;

/**
 * Sets the renderer player's playback speed.
 */
public class DopSetPlayerSpeedReq extends DopComDef.BaseDopReq {
    public int speed;

    public DopSetPlayerSpeedReq() {
        super("set_player_speed", 1);
    }
}
