package com.yunos.tvhelper.youku.dlna.api.branding;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.DataObj;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * Branding config of the step before a projection starts, per device: whether to stop the
 * renderer's current playback first (stop), whether to wait a moment after that stop (delay),
 * and whether to check that the device still answers (checkAvail). Parsed from the branding JSON,
 * e.g. {"stop":false,"delay":true,"checkAvail":true}. A new object has every step on.
 */
public class DlnaBranding_preBiz extends DataObj implements DlnaPublic.IDlnaBrandingDo {
    public boolean stop = true;
    public boolean delay = true;
    public boolean checkAvail = true;

    @Override
    public boolean checkValid() {
        return true;
    }

    @Override
    public String desc() {
        return "prebiz " + (stop ? "S" : "s") + (delay ? "D" : "d") + (checkAvail ? "C" : "c");
    }

    @Override
    public String toString() {
        return desc();
    }
}
