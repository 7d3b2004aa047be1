/*
 * Describes one skin package mapped from JSON by Gson field names. Its identity is id plus name,
 * which drives equals and hashCode. isValid passes only when three checks hold: setDataSkinPath
 * has marked the source ready, the valid flag is set, and the current time lies strictly between
 * the parsed start_time and end_time. setDataSkinPath must therefore run before isValid can return
 * true.
 */
package com.calteno.open.skinmanager.model;

import com.google.gson.annotations.SerializedName;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;
import com.calteno.open.skinmanager.utils.SkinTimeUtils;
import com.calteno.open.skinmanager.utils.TimeFormatUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SkinInfo {

    public static final String SKIN_WEB_COMMON_PAGE = "common_page";

    /**
     * Suffix appended to sourceUri when setDataSkinPath builds the local file path.
     */
    public static final String FILE_TYPE = ".skin";

    /**
     * 资源本地缓存地址
     */
    public String localCachePath;

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("level")
    public int level;

    /**
     * 过滤器，表示在哪些页面生效
     */
    @SerializedName("filters")
    public List<String> filters;

    /**
     * 多资源配置
     */
    @SerializedName("multi")
    public Map<String, List<MultiItem>> multi;

    public static class MultiItem {
        /**
         * 适配过滤
         */
        @SerializedName("filter")
        public String filter;
        /**
         * 多资源地址
         */
        @SerializedName("source")
        public String source;
        /**
         * 渲染方式
         */
        @SerializedName("alignment")
        public String alignment;
    }

    @SerializedName("dataSkinPath")
    public String dataSkinPath;

    @SerializedName("auto_load")
    public boolean autoLoad;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("extra_info")
    public Map<String, String> extraInfo;

    @SerializedName("source_type")
    public int sourceType;


    @SerializedName("source_sign")
    public String sourceSign;

    @SerializedName("source_str")
    public String sourceStr;

    @SerializedName("source_uri")
    public String sourceUri;

    /**
     * 拦截资源的内部跳转
     */
    @SerializedName("intercept_uri")
    public String[] interceptUri = null;

    @SerializedName("valid")
    public boolean valid;

    @SerializedName("version")
    public String version;

    /**
     * Set only by setDataSkinPath. Until that method runs with a zip source, isValid returns
     * false.
     */
    public boolean isSourceReady = false;


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            // An instance with both id and name null equals only itself, even though such
            // instances all hash to 0.
            if (id == null && name == null) {
                return false;
            }
            SkinInfo skinInfoNodeInfo = (SkinInfo) obj;
            // Both id and name must match; a null field matches only a null field.
            if ((id == null ? skinInfoNodeInfo.id == null : id.equals(skinInfoNodeInfo.id))
                    && (name == null ? skinInfoNodeInfo.name == null : name.equals(skinInfoNodeInfo.name))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Summing the two hashes keeps hashCode consistent with equals, since equal instances
        // share id and name.
        return (id == null ? 0 : id.hashCode()) + (name == null ? 0 : name.hashCode());
    }

    public boolean isUseful() {
        // The current time comes from SkinTimeUtils, and both bounds are parsed from the startTime
        // and endTime strings.
        long systemTime = SkinTimeUtils.getLwpOrSystemTime();

        long start = TimeFormatUtils.getStringToDate(startTime);
        long end = TimeFormatUtils.getStringToDate(endTime);

        SkinLoggerTracer.traceLog(String.format("check Resource isUseful: serverTime:%d startTime:%d endTime:%d", systemTime, start, end));

        // Both bounds are exclusive. With start 1000 and end 2000, a time of 1000 or 2000 fails,
        // while 1500 passes.
        return systemTime > start && systemTime < end;
    }

    public boolean isValid() {
        // Cheap flag checks run first, so times are parsed and logged only when both flags pass.
        if (!isSourceReady) {
            return false;
        }

        SkinLoggerTracer.traceLog(String.format("check isValid:%b", valid));
        if (!valid) {
            return false;
        }

        if (!isUseful()) {
            return false;
        }
        return true;
    }

    public void setDataSkinPath(String localCachePath) {
        // Builds the path as the given directory plus sourceUri and ".skin"; for example, "/cache"
        // and "abc" give "/cache/abc.skin". The localCachePath field itself is not changed here.
        dataSkinPath = new File(localCachePath, sourceUri + FILE_TYPE).getAbsolutePath();
        // Only TYPE_AGUA_ZIP marks the source ready. Any other type clears readiness, even if an
        // earlier call had set it.
        if (sourceType == SkinSourceType.TYPE_AGUA_ZIP) {
            isSourceReady = true;
        } else {
            isSourceReady = false;
        }
    }

}
