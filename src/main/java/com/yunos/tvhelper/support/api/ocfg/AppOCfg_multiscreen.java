/*
 * Holds the multiscreen config namespace as plain public fields filled from a Properties set.
 * onUpdated reads each key with a built-in fallback, storing JSON strings as they are and turning
 * numeric strings into ints or into flags that are true only for 1. toString parses the JSON
 * fields again for a readable dump. Nothing is set in the constructor, so readers see Java
 * defaults until the first onUpdated call.
 */
package com.yunos.tvhelper.support.api.ocfg;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.yunos.tvhelper.support.api.OrangePublic;

import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class AppOCfg_multiscreen implements OrangePublic.IOCfg {

    /**
     * Each branding default is a JSON object with a cfgs list of candidate values and a devs list
     * whose entries match manu, model or desc regexes and carry a bucket.
     */
    public static final String DEFAULT_branding_use_mp4 = "{\"cfgs\":[true,false],\"devs\":[{\"manu\":\"^(lg electronics.?|mstar|skyworthsri)$\",\"bucket\":[[0]]},{\"manu\":\"^samsung electronics$\",\"model\":\"^(ua32f5500|ua40es5500|ua40es6100|ua40f5500|ua40hu5900|ua40hu6000|ua40ju5900|ua46d6000|ua46es5500|ua46es6100|ua46f5500|ua46f6400|ua48hu5900|ua48hu6000|ua48ju5900|ua50hu7000|ua50js6900|ua55d6000|ua55d7000|ua55es6100|ua55es6700|ua55es7000|ua55es8000|ua55f6300|ua55f6400|ua55f7500|ua55f8000|ua55h6800|ua55hu5900|ua55hu6000|ua55hu7000|ua55hu7800|ua55hu8500|ua55hu9800|ua55js6900|ua55js9800|ua55ju5900|ua55ju6800|ua55ju7800|ua55ku6100|ua60es8000|ua60f6088|ua60f6300|ua60f6400|ua60f8000|ua60h6400|ua60h7000|ua65f8000|ua65f9000|ua65h6400|ua65h8800|ua65hu7800|ua65hu9800|ua65js9800|ua65ju5900|ua65ju6800|ua65ju7000|ua65ju7800|ua65ku6300|ua65mu7700|ua75f6400|ps60e550)$\",\"bucket\":[[0]]},{\"manu\":\"^sony corporation$\",\"model\":\"^((?!^mediarenderer$).)+$\",\"bucket\":[[0]]}]}";
    public static final String DEFAULT_branding_url_dlnaopt = "{\"cfgs\":[\"1\",\"2\"],\"devs\":[{\"manu\":\"^samsung electronics$\",\"bucket\":[[0]]},{\"manu\":\"^.+?$\",\"bucket\":[[1]]}]}";
    public static final String DEFAULT_branding_pre_biz = "{\"cfgs\":[{\"stop\":true,\"delay\":true,\"checkAvail\":true},{\"stop\":false,\"delay\":true,\"checkAvail\":true},{\"stop\":false,\"delay\":false,\"checkAvail\":true}],\"devs\":[{\"manu\":\"^www.yunos.com.*$\",\"desc\":\"^.+type.+$\",\"bucket\":[[2]]},{\"manu\":\"^www.yunos.com.*$\",\"bucket\":[[1]]},{\"manu\":\"^.+?$\",\"bucket\":[[0]]}]}";
    public static final String DEFAULT_branding_ignore_ut = "{\"cfgs\":[true,false],\"devs\":[{\"manu\":\"^tencent$\",\"model\":\"^.*qq音乐.*$\",\"bucket\":[[0]]}]}";
    private static final String DEFAULT_branding_fastreq_interval = "";
    public static final String DEFAULT_multiscreen_jni_cfgs = "{\"discover_only_root\":\"false\",\"keepalive\":\"true\",\"httpheader_keepalive\":\"false \"}";

    @Override
    public void onUpdated(@NonNull final Properties props) {

        // Every field is assigned on each call, and missing keys fall back to the constants above
        // or to literal defaults, so no value from an earlier update is kept.
        branding_use_mp4 = props.getProperty("branding_use_mp4", DEFAULT_branding_use_mp4);
        branding_url_dlnaopt = props.getProperty("branding_url_dlnaopt", DEFAULT_branding_url_dlnaopt);
        branding_pre_biz = props.getProperty("branding_pre_biz", DEFAULT_branding_pre_biz);
        branding_ignore_ut = props.getProperty("branding_ignore_ut", DEFAULT_branding_ignore_ut);
        branding_fastreq_interval = props.getProperty("branding_fastreq_interval", DEFAULT_branding_fastreq_interval);
        multiscreen_jni_cfgs = props.getProperty("multiscreen_jni_cfgs", DEFAULT_multiscreen_jni_cfgs);

        // A flag is true only when the value parses to exactly 1, so "2" gives false. The second
        // argument is the fallback used when parsing fails, which leaves danmaku on (1) but the
        // other flags off (0).
        dop_enable_danmaku = 1 == StrUtil.safeParseNumber(props.getProperty("dop_enable_danmaku", "1"), 1);
        nowbar_newdev_booster = props.getProperty("nowbar_newdev_booster", "");

        // The property key is support_detect_device, which differs from the field name
        // support_dev_detect.
        support_dev_detect = 1 == StrUtil.safeParseNumber(props.getProperty("support_detect_device", "0"), 0);
        detect_dev_num = StrUtil.safeParseNumber(props.getProperty("detect_dev_num", "0"), 0);
        support_arp_detect = 1 == StrUtil.safeParseNumber(props.getProperty("support_arp_detect", "0"), 0);

        tp_guide_use_h5 = 1 == StrUtil.safeParseNumber(props.getProperty("tp_guide_use_h5", "0"), 0);
        tp_guide_h5_url = props.getProperty("tp_guide_h5_url", "");

        // Absent or unparsable values become 5 for refresh and 10 for upload.
        discovery_refresh_time = StrUtil.safeParseNumber(props.getProperty("discovery_refresh_time", "5"), 5)  ;
        discovery_upload_time = StrUtil.safeParseNumber(props.getProperty("discovery_upload_time", "10"), 10)  ;

        need_dev_discover_ut = 1 == StrUtil.safeParseNumber(props.getProperty("need_dev_discover_ut", "0"), 0) ? true : false;

        check_find_dev_time = StrUtil.safeParseNumber(props.getProperty("check_find_dev_time", "5"), 5)  ;
    }

    /**
     * Every state counts as valid, so callers never reject this config.
     */
    @Override
    public boolean checkValid() {
        return true;
    }

    /**
     * Dumps only the six JSON strings, parsed through JsonUtil, plus the danmaku flag and the
     * booster string, with a blank line between entries; the detection, guide and discovery fields
     * are left out.
     */
    public @NonNull String toString() {
        List<String> ret = new LinkedList<>();
        ret.add("branding_use_mp4: " + JsonUtil.safeParseJsonObj(branding_use_mp4));
        ret.add("branding_url_dlnaopt: " + JsonUtil.safeParseJsonObj(branding_url_dlnaopt));
        ret.add("branding_pre_biz: " + JsonUtil.safeParseJsonObj(branding_pre_biz));
        ret.add("branding_ignore_ut: " + JsonUtil.safeParseJsonObj(branding_ignore_ut));
        ret.add("branding_fastreq_interval: " + JsonUtil.safeParseJsonObj(branding_fastreq_interval));
        ret.add("multiscreen_jni_cfgs: " + JsonUtil.safeParseJsonObj(multiscreen_jni_cfgs));
        ret.add("dop_enable_danmaku: " + dop_enable_danmaku);
        ret.add("nowbar_newdev_booster: " + nowbar_newdev_booster);
        return TextUtils.join(StrUtil.LINE_SEPARATOR + StrUtil.LINE_SEPARATOR, ret);
    }

    /**
     * Written only by onUpdated; each public field below holds the value from the most recent
     * update.
     */
    public String branding_use_mp4;
    public String branding_url_dlnaopt;
    public String branding_pre_biz;
    public String branding_ignore_ut;
    public String branding_fastreq_interval;
    public String multiscreen_jni_cfgs;
    public boolean dop_enable_danmaku;
    public String nowbar_newdev_booster;
    public boolean support_dev_detect;
    public int detect_dev_num;
    public boolean support_arp_detect;
    public boolean tp_guide_use_h5;
    public String tp_guide_h5_url;
    public int discovery_refresh_time;
    public int discovery_upload_time;
    public boolean need_dev_discover_ut;
    public int check_find_dev_time;
}
