/*
 * Loads per-application settings from JSON text into a Properties table and exposes them through
 * one static instance. The text comes from an asset or a file named by an AppcfgsBuilder. The JSON
 * maps package names to string-to-string maps, and only the entry for the running package, taken
 * from SharelibCtx, is kept. createInst must run once before getInst, and freeInstIf drops the
 * instance so createInst can run again. Values added through addCfg or forceDevMode share the same
 * table and are read by the typed getters.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.appcfgs;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.util.Map;
import java.util.Properties;

public class Appcfgs {
    private static Appcfgs inst;
    private Properties props = new Properties();

    private Appcfgs(AppcfgsBuilder builder) {
        AssertEx.logic(null != builder);

        // Any failure here leaves props empty rather than throwing, so every getter falls back to
        // its default. Failures include no text, malformed JSON, or no entry for this package.
        String jsonStr = loadCfgText(builder);
        if (StrUtil.isValidStr(jsonStr)) {
            Map<String, Map<String, String>> mapAll = null;
            try {
                mapAll = JSON.parseObject(
                        jsonStr,
                        new TypeReference<Map<String, Map<String, String>>>(){}
                );
            } catch (JSONException e) {
                LogEx.e(logTag(), "parse failed: " + e.toString());
            }

            if (null != mapAll) {
                // For example, with top-level keys for two packages, only the map under the
                // running package name is copied and the other is ignored.
                Map<String, String> mapSelf = mapAll.get(SharelibCtx.ctx().getPackageName());
                if (null == mapSelf) {
                    LogEx.w(logTag(), "didn't contain cfg for: " + SharelibCtx.ctx().getPackageName());
                } else {
                    props.putAll(mapSelf);
                }
            }
        }

        if (!props.isEmpty()) {
            LogEx.i(logTag(), "cfg: " + JSON.toJSONString(props, SerializerFeature.PrettyFormat));
        }
    }

    @Nullable
    private String loadCfgText(AppcfgsBuilder builder) {
        AssertEx.logic(null != builder);

        // load text from asset.
        String jsonStr = null;
        if (StrUtil.isValidStr(builder.assetName)) {
            jsonStr = StrUtil.readStringFromAssets(SharelibCtx.ctx(), builder.assetName);
            if (StrUtil.isValidStr(jsonStr)) {
                return jsonStr;
            }
        }

        // load text from file.
        if (StrUtil.isValidStr(builder.filePath)) {
            jsonStr = StrUtil.readStringFromFile(SharelibCtx.ctx(), builder.filePath);
            if (StrUtil.isValidStr(jsonStr)) {
                return jsonStr;
            }
        }

        return jsonStr;
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void createInst(AppcfgsBuilder builder) {
        AssertEx.logic(null == inst);
        inst = new Appcfgs(builder);
    }

    public static void freeInstIf() {
        // The static field is cleared before release runs, so getInst and haveInst already report
        // no instance during release.
        final Appcfgs prevInst = inst;
        if (prevInst != null) {
            inst = null;
            prevInst.release();
        }
    }

    public static Appcfgs getInst() {
        AssertEx.logic(inst != null);
        return inst;
    }

    public static boolean haveInst() {
        return inst != null;
    }

    public void addCfg(String k, String v) {
        PropUtil.safePutProp(props, k, v);
    }

    public void forceDevMode() {
        addCfg("DEV_MODE", "true");
    }

    public boolean getBoolean(String k, boolean def) {
        // Parsing follows Boolean.parseBoolean, so only "true" in any letter case gives true. A
        // present value such as "1" or "yes" therefore yields false, not the default.
        return props.containsKey(k)
                ? Boolean.parseBoolean(props.getProperty(k))
                : def;
    }

    public int getInt(String k, int def) {
        AssertEx.logic(StrUtil.isValidStr(k));

        int res = def;
        if (props.containsKey(k)) {
            try {
                // A non-numeric value such as "abc" is logged, and the default is returned.
                res = Integer.parseInt(props.getProperty(k));
            } catch (NumberFormatException e) {
                LogEx.e(logTag(), "NumberFormatException: " + e.toString());
            }
        }
        return res;
    }

    public String getString(String k, String def) {
        AssertEx.logic(StrUtil.isValidStr(k));
        AssertEx.logic(null != def);
        return props.getProperty(k, def);
    }

    public boolean isDevMode() {
        return getBoolean("DEV_MODE", false);
    }

    private void release() {

    }
}
