/*
 * Picks a device-specific configuration string out of a JSON branding document. getBrandingVal
 * parses the JSON into a list of device buckets and a list of config strings, then walks the
 * buckets in order. matchBucket turns the first matching bucket into an index into the config
 * list, and getBrandingValAs can then parse the chosen string as a data object. A bucket matches a
 * device either by uuid substring or by case-insensitive full-regex checks on its manufacturer,
 * model, name, version and description. It then maps the device's bucket number to an index, and
 * any parse failure, missing list, failed match or out-of-range index gives the caller's fallback.
 */
package com.yunos.tvhelper.youku.dlna.api;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.youku.multiscreen.Client;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DlnaBrandingUtil {

    public static class DlnaDevBucket implements Serializable {
        public String uuid;
        public String manu;
        public String model;
        public String name;
        public String ver;
        public String desc;
        /**
         * Each entry is either [index], which applies unconditionally, or [index, low, high],
         * which applies when the device's bucket number lies in low..high inclusive; entries of
         * other lengths are skipped.
         */
        public List<Integer[]> bucket;
    }

    public static class DlnaBrandingUnit implements Serializable {
        public List<DlnaDevBucket> devs; // do match devs, from left 2 right
        public List<String> cfgs;
    }

    DlnaBrandingUtil() {
        LogEx.i(logTag(), "hit");
    }

    /**
     * Returns the cfgs index for dev, or -1 when the bucket is null, its identity filters reject
     * the device, it has no entry list, or no entry applies.
     */
    private int matchBucket(Client dev, DlnaDevBucket bucket) {
        AssertEx.logic(null != dev);

        if (null == bucket) {
            return -1;
        }

        boolean ok = false;

        if (StrUtil.isValidStr(bucket.uuid)) {
            // The device uuid must be a substring of the configured one, so one entry can hold
            // several uuids, e.g. "uuid-a,uuid-b" matches a device whose uuid is "uuid-b".
            ok = bucket.uuid.toLowerCase().contains(dev.getDeviceUuid().toLowerCase());
            LogEx.i(logTag(), "dev uuid match: " + ok);
        } else {
            // Empty filter fields are ignored; each non-empty one must match the whole device
            // field, and the first mismatch rejects the bucket.
            if (StrUtil.isValidStr(bucket.manu) && !matchesRegex(dev.getManufacturer(), bucket.manu)) {
                return -1;
            }

            if (StrUtil.isValidStr(bucket.model)) {
                if (!matchesRegex(dev.getModel(), bucket.model)) {
                    return -1;
                }
            }

            if (StrUtil.isValidStr(bucket.name)) {
                if (!matchesRegex(dev.getName(), bucket.name)) {
                    return -1;
                }
            }

            if (StrUtil.isValidStr(bucket.ver)) {
                if (!matchesRegex(dev.getModelVersion(), bucket.ver)) {
                    return -1;
                }
            }

            if (StrUtil.isValidStr(bucket.desc)) {
                if (!matchesRegex(dev.getModelDescription(), bucket.desc)) {
                    return -1;
                }
            }

            ok = true;
        }

        if (!ok) {
            return -1;
        }

        if (null == bucket.bucket) {
            return -1;
        }

        // Entries are tried in list order and the first applicable one wins, e.g. with
        // [[2,0,49],[5,50,99]] a device bucket of 60 skips the first (60 > 49) and returns 5.
        for (Integer[] val : bucket.bucket) {
            if (null == val) {
                continue;
            }

            if (1 == val.length) {
                return val[0];
            } else if (3 == val.length) {
                if (dev.getBucket() < val[1]) {
                    continue;
                } else if (dev.getBucket() > val[2]) {
                    continue;
                } else {
                    return val[0];
                }
            }
        }

        return -1;
    }

    /**
     * Uses matches(), so the pattern must cover the whole input, ignoring case; an invalid pattern
     * or runtime error is logged and counts as no match.
     */
    private boolean matchesRegex(String input, String pattern) {
        AssertEx.logic(StrUtil.isValidStr(input));
        AssertEx.logic(StrUtil.isValidStr(pattern));

        boolean matches = false;

        try {

            matches = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(input).matches();
        } catch (PatternSyntaxException err) {
            LogEx.e(logTag(), "PatternSyntaxException: " + err.toString());
        } catch (RuntimeException err) {
            LogEx.e(logTag(), "RuntimeException: " + err.toString());
        }

        return matches;
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    /*
        获取与具体投屏设备相关的 branding 配置值. branding 配置格式为 json, 其形式及功能见 DlnaBrandingUnit 定义
    */
    public String getBrandingVal(Client dev, String json, String fallback) {
        AssertEx.logic(null != dev);

        DlnaBrandingUnit unit = JsonUtil.safeParseObject(json, DlnaBrandingUnit.class);
        if (null == unit) {
            LogEx.e(logTag(), "parse json failed");
            return fallback;
        }

        if (null == unit.devs) {
            LogEx.e(logTag(), "null branding devs");
            return fallback;
        }

        if (null == unit.cfgs) {
            LogEx.e(logTag(), "null branding cfgs");
            return fallback;
        }

        int match = -1;

        // Buckets are tried left to right, and the loop stops at the first one giving a
        // non-negative index.
        for (DlnaDevBucket cur : unit.devs) {
            match = matchBucket(dev, cur);
            if (match >= 0) {
                break;
            }
        }

        String val = null;

        // An index past the end of cfgs falls back, e.g. index 3 when only two cfgs are listed.
        if (match >= 0 && match < unit.cfgs.size()) {
            val = unit.cfgs.get(match);
        }

        // A matched but empty config string is treated the same as no match.
        return StrUtil.isValidStr(val) ? val : fallback;
    }

    public <T extends IDataObj> T getBrandingValAs(Client dev, String json, Class<T> tclz,
                                                   T fallback) {
        // A null fallback lets this method see whether a value was found; a value that fails to
        // parse as tclz also ends in the caller's fallback.
        String val = getBrandingVal(dev, json, null);
        boolean trans = false;
        T t = null;

        if (StrUtil.isValidStr(val)) {
            t = JsonUtil.safeParseDo(val, tclz);
            if (null != t) {
                trans = true;
            }
        }

        return trans ? t : fallback;
    }

}
