package com.renretra.lib.dlnaopenplatform.biz;

import com.renretra.lib.dlnaopenplatform.DopComDef;

/**
 * Turns the renderer's danmaku (bullet comments) display on or off.
 */
public class DopDanmakuToggleReq extends DopComDef.BaseDopReq {
    public boolean toggle;

    public DopDanmakuToggleReq() {
        super("danmaku_toggle", 1);
    }
}
