package com.android.alibaba.ip.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes one instant patch: the app version and build it was made for, its own version,
 * where it is served from and the md5 of the patch file.
 */
public class PatchInfo {

    public int patchVersion;
    public String baseVersion;
    public String baseBuildId;
    public String patchUrl;
    public String md5;
    public int priority;
    public String type;
    public long size;

    public int getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public String getBaseBuildId() {
        return baseBuildId;
    }

    public void setBaseBuildId(String baseBuildId) {
        this.baseBuildId = baseBuildId;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** True when both describe the same patch of the same base version and build. */
    public boolean isSamePatch(PatchInfo other) {
        if (other == null) {
            return false;
        }
        return patchVersion == other.patchVersion
                && equalsText(baseVersion, other.baseVersion)
                && equalsText(baseBuildId, other.baseBuildId)
                && equalsText(md5, other.md5);
    }

    private static boolean equalsText(String a, String b) {
        String x = a == null ? "" : a;
        String y = b == null ? "" : b;
        return x.equals(y);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("patchVersion", patchVersion);
        json.put("baseVersion", baseVersion == null ? "" : baseVersion);
        json.put("baseBuildId", baseBuildId == null ? "" : baseBuildId);
        json.put("patchUrl", patchUrl == null ? "" : patchUrl);
        json.put("md5", md5 == null ? "" : md5);
        json.put("priority", priority);
        json.put("type", type == null ? "" : type);
        json.put("size", size);
        return json;
    }

    public static PatchInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PatchInfo info = new PatchInfo();
        info.patchVersion = json.optInt("patchVersion", 0);
        info.baseVersion = json.optString("baseVersion");
        info.baseBuildId = json.optString("baseBuildId");
        info.patchUrl = json.optString("patchUrl");
        info.md5 = json.optString("md5");
        info.priority = json.optInt("priority", 0);
        info.type = json.optString("type");
        info.size = json.optLong("size");
        return info;
    }

    @Override
    public String toString() {
        return "PatchInfo{baseVersion=" + baseVersion + ", patchVersion=" + patchVersion
                + ", baseBuildId=" + baseBuildId + ", md5=" + md5 + ", type=" + type + "}";
    }
}
