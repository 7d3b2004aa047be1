/*
 * Answers per-device projection questions by passing an inline JSON rule table and a fallback to
 * the shared branding utility, then converting the string it returns. Each table lists candidate
 * values under cfgs and, under devs, manufacturer, model or desc regular expressions, each with a
 * bucket index into cfgs. The bundle creates and frees the singleton, and the summary and tracking
 * methods gather the single answers together.
 */
package com.yunos.tvhelper.youku.dlna.biz.branding;

import android.text.TextUtils;

import com.renretra.tv.lib.ali_tvsharelib.all.appcfgs.Appcfgs;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.api.branding.DlnaBranding_preBiz;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class DlnaBranding implements DlnaPublic.IDlnaBranding {

    private static DlnaBranding inst;

    private DlnaBranding() {
        LogEx.i(tag(), "hit");
    }

    private void release() {
        LogEx.i(tag(), "hit");

    }

    private String tag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(null == inst);
        inst = new DlnaBranding();
    }

    public static void freeInstIf() {
        // The field is cleared before release runs, so a getInst call made during release fails
        // its assertion instead of returning an object that is being torn down.
        DlnaBranding ctx = inst;
        if (null != ctx) {
            inst = null;
            ctx.release();
        }
    }

    public static DlnaBranding getInst() {
        AssertEx.logic(null != inst);
        return inst;
    }

    public static boolean haveInst() {
        return null != inst;
    }

    public void addUtProp(Client dev, Properties prop) {
        AssertEx.logic(null != dev);

        // Passes prop and three key/value pairs (the mp4 choice, the preBiz text and the
        // fast-request interval) to PropUtil.get.
        PropUtil.get(prop,
                "proj_branding_use_mp4", String.valueOf(shouldUseMp4(dev)),
                "proj_branding_prebiz", preBiz(dev).toString(),
                "proj_branding_fastreq_interval", String.valueOf(getFastReqInterval(dev))
        );
    }

    @Override
    public String getBrandingDesc(Client dev) {
        AssertEx.logic(null != dev);
        // Parts are joined by semicolons; a device that uses mp4, gets option 1, is not exempt
        // from tracking and has interval 0 yields mp4;opt 1;<preBiz text>;fast 0.
        List<String> desc = new LinkedList();
        if (shouldUseMp4(dev)
                ) {
            desc.add("mp4");
        }
        String opt = getUrlDlnaopt(dev);
        // The option part is added only when StrUtil.isValidStr accepts the configured string.
        if (StrUtil.isValidStr(opt)) {
            desc.add("opt " + opt);
        }
        desc.add(preBiz(dev).toString());
        if (shouldIgnoreUt(dev)) {
            desc.add("no-ut");
        }
        desc.add("fast " + getFastReqInterval(dev));
        return desc.isEmpty() ? null : TextUtils.join(";", desc);
    }

    @Override
    public boolean shouldIgnoreUt(Client dev) {
        // The single rule points one manufacturer and model pattern at bucket 0, the true entry;
        // parseBoolean yields false for any text other than a case-insensitive true, null
        // included.
        return Boolean.parseBoolean(DlnaApiBu.api().branding_util.getBrandingVal(dev,
                "{\"cfgs\":[true,false],\"devs\":[" +
                        "{\"manu\":\"^tencent$\",\"model\":\"^.*qq音乐.*$\",\"bucket\":[[0]]}" +
                        "]}",
                String.valueOf(false)));
    }

    @Override
    public DlnaBranding_preBiz preBiz(Client dev) {
        // Three configurations differ in stop and delay. A manufacturer plus desc match selects
        // bucket 2, that manufacturer alone selects bucket 1, and any non-empty manufacturer
        // selects bucket 0. A new DlnaBranding_preBiz is passed as the fallback.
        return DlnaApiBu.api().branding_util.getBrandingValAs(
                dev,
                "{\"cfgs\":[" +
                        "{\"stop\":true,\"delay\":true,\"checkAvail\":true}," +
                        "{\"stop\":false,\"delay\":true,\"checkAvail\":true}," +
                        "{\"stop\":false,\"delay\":false,\"checkAvail\":true}" +
                        "]," +
                        "\"devs\":[{" +
                        "\"manu\":\"^www.yunos.com.*$\"," +
                        "\"desc\":\"^.+type.+$\"," +
                        "\"bucket\":[[2]]" +
                        "},{" +
                        "\"manu\":\"^www.yunos.com.*$\"," +
                        "\"bucket\":[[1]]" +
                        "},{" +
                        "\"manu\":\"^.+?$\"," +
                        "\"bucket\":[[0]]" +
                        "}]" +
                        "}",
                DlnaBranding_preBiz.class,
                new DlnaBranding_preBiz());
    }

    @Override
    public String getUrlDlnaopt(Client dev) {
        // One manufacturer maps to option 1 through bucket 0, and any other non-empty manufacturer
        // maps to option 2 through bucket 1.
        return DlnaApiBu.api().branding_util.getBrandingVal(dev,
                "{\"cfgs\":[\"1\",\"2\"],\"devs\":[{\"manu\":\"^samsung electronics$\",\"bucket\":[[0]]}," +
                        "{\"manu\":\"^.+?$\",\"bucket\":[[1]]}]}",
                "");
    }

    @Override
    public int getFastReqInterval(Client dev) {
        // safeParseNumber falls back to 0 when the returned text does not parse.
        return StrUtil.safeParseNumber(
                DlnaApiBu.api().branding_util.getBrandingVal(dev, "", "0"),
                0);
    }

    @Override
    public String rchannelType(Client dev) {
        // Returns the same constant for every device; dev is not consulted.
        return "INVALID";
    }


    @Override
    public boolean shouldUseMp4(Client dev) {
        // A true FORCE_USE_MP4 app setting turns mp4 on for every device and skips the rules;
        // false or unset falls through to them.
        boolean forcedVal = Appcfgs.getInst().getBoolean("FORCE_USE_MP4", false);
        if (forcedVal) {
            return forcedVal;
        }

        // All three rules select bucket 0, the true entry: some manufacturers by name alone, one
        // manufacturer for a listed set of models, and one for any non-empty model except exactly
        // mediarenderer, which the negative lookahead excludes.
        return Boolean.parseBoolean(
            DlnaApiBu.api().branding_util.getBrandingVal(dev,
                "{\"cfgs\":[true,false]," +
                        "\"devs\":[{" +
                        "\"manu\":\"^(lg electronics.?|mstar|skyworthsri)$\"," +
                        "\"bucket\":[[0]]" +
                        "},{" +
                        "\"manu\":\"^samsung electronics$\"," +
                        "\"model\":\"^(ua32f5500|ua40es5500|ua40es6100|ua40f5500|ua40hu5900|ua40hu6000|ua40ju5900|ua46d6000|ua46es5500|ua46es6100|ua46f5500|ua46f6400|ua48hu5900|ua48hu6000|ua48ju5900|ua50hu7000|ua50js6900|ua55d6000|ua55d7000|ua55es6100|ua55es6700|ua55es7000|ua55es8000|ua55f6300|ua55f6400|ua55f7500|ua55f8000|ua55h6800|ua55hu5900|ua55hu6000|ua55hu7000|ua55hu7800|ua55hu8500|ua55hu9800|ua55js6900|ua55js9800|ua55ju5900|ua55ju6800|ua55ju7800|ua55ku6100|ua60es8000|ua60f6088|ua60f6300|ua60f6400|ua60f8000|ua60h6400|ua60h7000|ua65f8000|ua65f9000|ua65h6400|ua65h8800|ua65hu7800|ua65hu9800|ua65js9800|ua65ju5900|ua65ju6800|ua65ju7000|ua65ju7800|ua65ku6300|ua65mu7700|ua75f6400|ps60e550)$\"," +
                        "\"bucket\":[[0]]" +
                        "},{" +
                        "\"manu\":\"^sony corporation$\"," +
                        "\"model\":\"^((?!^mediarenderer$).)+$\"," +
                        "\"bucket\":[[0]]" +
                        "}" +
                        "]}",
                String.valueOf(false)));
    }
}
