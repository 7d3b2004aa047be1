/*
 * Describes one DLNA device as filled from JSON by fastjson, which may write the private fields
 * directly. Two records are the same device when their uuids match regardless of case, and
 * hashCode follows the same rule. Extension abilities are parsed lazily from the dopAbilities JSON
 * by getExtInfo, which getDopApiVer and toUtProp depend on. The copy constructor requires a valid
 * source and fills blank descriptive fields with a placeholder.
 */
package com.youku.multiscreen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.PropUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

@JSONType(parseFeatures = {Feature.SupportNonPublicField})
public class Client implements Comparable<Client>, Serializable {
    // Abilities parsed from dopAbilities; the defaults (-1, 0, -1 and an empty map) remain when
    // parsing is skipped or fails.
    public static class ClientExtInfo implements Serializable {

        public int DANMAKU = -1;
        public int drm_type = 0;
        public int support_start_pos = -1;

        // key: api, value: ver
        public Map<String, Integer> apis = new HashMap<String, Integer>();

    }

    // Placeholder that the copy constructor writes into blank text fields; getExtInfo treats this
    // value, in any letter case, as having no abilities to parse.
    private static final String YOUKU_UNKNOWN = "DlnaUnknown";

    private String devDesUrl;
    private String deviceUuid;
    private String devFrom;
    private int type;
    private String dopAbilities;
    private String manufacturer;
    private String model;
    private String modelDescription;
    private String modelVersion;
    private String name;
    private String rcsPort;
    private String ip;

    // Set by getExtInfo or copied by the copy constructor; getDopApiVer reads it directly, so it
    // must already be set when that method is called.
    private ClientExtInfo mExtInfo;

    // Kept out of JSON in both directions, so these attributes never appear in toString or
    // toUtProp output.
    @JSONField(serialize = false, deserialize = false)
    public final Map<String, Serializable> atts = new HashMap<String, Serializable>();

    public Client() {
    }

    private String tag() {
        return LogEx.tag(this);
    }

    // A client counts as valid only with both a uuid and a device description URL; equals and the
    // copy constructor assert this.
    public boolean checkValid() {
        if (!StrUtil.isValidStr(this.deviceUuid)) {
            LogEx.e(tag(), "no uuid");
            return false;
        }

        if (!StrUtil.isValidStr(this.devDesUrl)) {
            LogEx.e(tag(), "no dev des url");
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(@Nullable final Object the) {
        AssertEx.logic(this.checkValid());

        return ((the == null) || !(the instanceof Client)) ? false
                : this.deviceUuid.equalsIgnoreCase(((Client) the).deviceUuid);
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT lets uuids that differ only in case hash alike, matching
        // equals; a null uuid hashes to 0.
        return (null == this.deviceUuid) ? 0 : this.deviceUuid.toLowerCase(Locale.ROOT).hashCode();
    }

    public int getBucket() {
        // Maps the uuid to 0..9999: the remainder lies in -9999..9999 and abs drops the sign, e.g.
        // a hash of -123456 gives -3456, then 3456. Unlike hashCode, this uses the uuid's own
        // case.
        return Math.abs(this.getDeviceUuid().hashCode() % 10000);
    }

    public String getDevDesUrl() {
        return this.devDesUrl;
    }

    public String getDevFrom() {
        return this.devFrom;
    }

    public String getDeviceUuid() {
        return this.deviceUuid;
    }

    public int getDopApiVer(final String apiName) {
        AssertEx.logic(StrUtil.isValidStr(apiName));
        // An api missing from the map reports version 0, so any required version above 0 counts as
        // unsupported.
        return this.mExtInfo.apis.containsKey(apiName) ? this.mExtInfo.apis.get(apiName) : 0;
    }

    public ClientExtInfo getExtInfo() {
        // Parses at most once, and only when dopAbilities is non-blank and not the placeholder; a
        // skipped or failed parse falls back to a default instance.
        if ((null == this.mExtInfo) && StrUtil.isValidStr(this.dopAbilities)
                && !this.dopAbilities.equalsIgnoreCase(YOUKU_UNKNOWN)) {
            this.mExtInfo = JsonUtil.safeParseObject(this.dopAbilities, ClientExtInfo.class);
        }

        if (null == this.mExtInfo) {
            this.mExtInfo = new ClientExtInfo();
        }

        // DANMAKU is forced back to -1 on every call, overriding any parsed value.
        this.mExtInfo.DANMAKU = -1;
        return this.mExtInfo;
    }

    public String getIp() {
        return this.ip;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getModel() {
        return this.model;
    }

    public String getModelDescription() {
        return this.modelDescription;
    }

    public String getModelVersion() {
        return this.modelVersion;
    }

    public String getName() {
        return this.name;
    }

    public String getRcsPort() {
        return this.rcsPort;
    }

    public int getType() {
        return this.type;
    }

    @NonNull
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    public Properties toUtProp(final Properties prop, final String n) {
        AssertEx.logic(null != prop);
        AssertEx.logic(StrUtil.isValidStr(n));

        // The JSON copy drops any "prop" key and gains the two extension values, which also
        // triggers getExtInfo's lazy parse. The text is then passed to PropUtil.get under name n,
        // and the same prop object is returned.
        final JSONObject jobj = (JSONObject) JSON.toJSON(this);
        jobj.remove("prop");
        jobj.put("extInfo_danmaku", this.getExtInfo().DANMAKU);
        jobj.put("extInfo_drm_type", this.getExtInfo().drm_type);

        PropUtil.get(prop, n, jobj.toJSONString());
        return prop;
    }

    @Override
    public int compareTo(@NonNull Client other) {
        // Orders by name, then manufacturer, then uuid, all case-sensitive; each of the three
        // fields must be non-null on both clients.
        int result = this.name.compareTo(other.name);
        if (result == 0) {
            result = this.manufacturer.compareTo(other.manufacturer);
            if (result == 0) {
                result = this.deviceUuid.compareTo(other.deviceUuid);
            }
        }

        return result;
    }

    // Copies every field except atts, sharing the same ClientExtInfo object. Blank descriptive
    // fields then become the placeholder, so name and manufacturer are non-null for compareTo;
    // uuid, ip and devDesUrl are left as copied.
    public Client(Client that) {
        AssertEx.logic(null != that);
        AssertEx.logic(that.checkValid());

        this.deviceUuid = that.deviceUuid;
        this.manufacturer = that.manufacturer;
        this.model = that.model;
        this.modelDescription = that.modelDescription;
        this.modelVersion = that.modelVersion;
        this.name = that.name;
        this.type = that.type;
        this.ip = that.ip;
        this.devDesUrl = that.devDesUrl;
        this.rcsPort = that.rcsPort;
        this.devFrom = that.devFrom;
        this.dopAbilities = that.dopAbilities;
        this.mExtInfo = that.mExtInfo;

        if (!StrUtil.isValidStr(this.manufacturer)) {
            this.manufacturer = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.model)) {
            this.model = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.modelDescription)) {
            this.modelDescription = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.modelVersion)) {
            this.modelVersion = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.name)) {
            this.name = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.rcsPort)) {
            this.rcsPort = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.devFrom)) {
            this.devFrom = YOUKU_UNKNOWN;
        }
        if (!StrUtil.isValidStr(this.dopAbilities)) {
            this.dopAbilities = YOUKU_UNKNOWN;
        }
    }
}
