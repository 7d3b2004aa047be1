/*
 * Holds one organization's work-app data and merges JSON updates into an existing instance.
 * fromJSON reads each scalar field with its current value as the fallback, so keys missing from
 * the payload leave fields unchanged, while list fields are replaced only when their key is
 * present. The oa_app object is merged step by step: parseToAppMap indexes the current app list by
 * key, handlerOAAppJSON applies deletions, updates and additions to that map, and the map's values
 * become the new list. The first marketInfo entry updates marketInfo and later entries fill
 * sectionInfos by section id.
 */
package com.alibaba.dingtalk.oabase.models;

import android.text.TextUtils;

import com.alibaba.dingtalk.oabase.OAInterface;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.StringUtils2;
import unnamed.AppLogger2;

public class OrgMicroAPPObject implements Serializable {
	@Expose
	public String extension;
	@Expose
	public List<MicroAPPObject> microAPPList;
	@Expose
	public long orgId;
	@Expose
	public String orgCid;
	@Expose
	public String orgIcon;
	@Expose
	public String orgName;
	@Expose
	public String corpId;
    @Expose
    public String orgNameAlias;
	@Expose
	public String oaHomePage;
	@Expose
	public boolean isCustomed;
    @Expose
    public int auth;
    public boolean hasDefaultOA;
    public String key;
    @Expose()
    public List<TopPicObject> topPicList;
    @Expose
    public List<TopPicObject> officialTopPicList;
    public long orgSenderUid;
    @Expose
    public boolean showMarketToAll;
    // 微应用插播信息
    @Expose
    public MarketInfoObject marketInfo;
    @Expose
    public Map<Integer/*sectionId*/, MarketInfoObject> sectionInfos;
    /**
     * Filled from the cs_order key, not from a key named order.
     */
    public int order;

    @Expose
    public List<ShortcutObject> shortCutsList;

    /**
     * Mutates and returns the passed object, which must be non-null. For example, if the payload
     * lacks orgName, orgName keeps its prior value because that value is the optString fallback.
     */
    public static OrgMicroAPPObject fromJSON(OrgMicroAPPObject object, JSONObject jsonObject) {
        object.order = jsonObject.optInt("cs_order", object.order);
        object.isCustomed = jsonObject.optBoolean("isCustomed", object.isCustomed);
        object.showMarketToAll = jsonObject.optBoolean("showMarketToAll", object.showMarketToAll);
		object.orgId = jsonObject.optLong("orgId", object.orgId);
        object.orgCid = jsonObject.optString("orgCid", object.orgCid);
        object.orgIcon = jsonObject.optString("orgIcon", object.orgIcon);
		object.corpId = jsonObject.optString("corpId", object.corpId);
        object.auth = jsonObject.optInt("auth", object.auth);
        object.hasDefaultOA = jsonObject.optBoolean("hasDefaultOA", object.hasDefaultOA);
        object.oaHomePage = jsonObject.optString("oaHomePage", object.oaHomePage);
        object.orgName = jsonObject.optString("orgName", object.orgName);
        object.orgNameAlias = jsonObject.optString("orgNameAlias", object.orgNameAlias);
		object.orgSenderUid = jsonObject.optLong("orgSenderUid", object.orgSenderUid);
        object.extension = jsonObject.optString("extension", object.extension);
        // has() gates the replacement so an absent key keeps the old list, while a present key
        // whose value is not an array yields an empty list.
        if(jsonObject.has("topPicList")) {
			object.topPicList = TopPicObject.fromJSONArray(jsonObject.optJSONArray("topPicList"));
        }
        if (jsonObject.has("officialTopPicList")) {
            object.officialTopPicList = TopPicObject.fromJSONArray(jsonObject.optJSONArray("officialTopPicList"));
        }
        if (jsonObject.has("oa_app")) {
			JSONObject oaAppObject = jsonObject.optJSONObject("oa_app");
            AppLogger2.log("oa", "", StringUtils2.concat("OrgMicroAppObject fromJson orgId=", String.valueOf(object.orgId)));
            // An empty oa_app object is skipped, leaving microAPPList as it was.
            if (oaAppObject != null && oaAppObject.length() != 0) {
				// The existing list is turned into a key map first, so apps not named in this
				// payload survive the merge.
				object.microAPPList = handlerOAAppJSON(oaAppObject, parseToAppMap(object.microAPPList), object.corpId);
            }
        }
        if (jsonObject.has("marketInfo")) {
            JSONArray jsonArray = jsonObject.optJSONArray("marketInfo");
            // The map is recreated, so section entries from an earlier payload are dropped even
            // when this array is null or shorter.
            object.sectionInfos = new HashMap<Integer, MarketInfoObject>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                if (obj != null) {
                    int sectionId = obj.optInt("sectionId");
                    // Position 0, if it is an object, is merged into the existing marketInfo and
                    // its sectionId is not stored. For example, three entries give marketInfo from
                    // entry 0 and two sectionInfos entries; entries with the same sectionId keep
                    // the last one.
                    if (i == 0) {
                        object.marketInfo = MarketInfoObject.fromJSON(object.marketInfo, obj, object.corpId);
                    } else {
                        object.sectionInfos.put(sectionId, MarketInfoObject.fromJSON(null, obj, object.corpId));
                    }
                }
            }
        }

        // Shortcuts are parsed only when OAInterface reports the app as enabled; otherwise
        // shortCutsList keeps its previous value.
        if (jsonObject.has("oaShortcuts") && OAInterface.getInstance().isAppEnabled()) {
            JSONArray jsonArray = jsonObject.optJSONArray("oaShortcuts");
            object.shortCutsList = ShortcutObject.fromJSONArray(jsonArray, object.orgId);
        }
        return object;
    }

	/**
	 * Entries are keyed by MicroAPPObject.key. A null list gives an empty map, and apps sharing a
	 * key collapse to the last one.
	 */
	private static HashMap<String, MicroAPPObject> parseToAppMap(List<MicroAPPObject> list) {
		HashMap<String, MicroAPPObject> map = new HashMap<String, MicroAPPObject>();
		if (list != null && list.size() > 0) {
			for (MicroAPPObject appObject : list) {
				if (appObject != null) {
					map.put(appObject.key, appObject);
				}
			}
		}
		return map;
	}

    /**
     * Each key of json is an app id mapped to that app's data. An entry whose cs_action is deleted
     * removes the id from the map; any other entry updates the existing MicroAPPObject in place or
     * creates a new one. The result lists the map's values in HashMap order, so the earlier list
     * order is not kept.
     */
    private static List<MicroAPPObject> handlerOAAppJSON(JSONObject json, Map<String, MicroAPPObject> map, String corpId) {
        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            MicroAPPObject oaApp;
            String appId = String.valueOf(iterator.next());
            JSONObject appObj = json.optJSONObject(appId);
            // Non-object values and empty ids are skipped without touching the map.
            if (appObj != null && !TextUtils.isEmpty(appId)) {
                if (appObj.has("cs_action")) {
                    String cs_action = appObj.optString("cs_action");
                    if ("deleted".equals(cs_action)) {
                        AppLogger2.log("oa", "OrgMicroAPPObject", StringUtils2.concat("remove appId:", appId));
                        if (map.size() > 0) {
                            map.remove(appId);
                        }
                        continue;
                    }
                }

                if (map.containsKey(appId)) {
                    oaApp = map.get(appId);
                    AppLogger2.log("oa", "OrgMicroAPPObject", StringUtils2.concat("update appId:", appId));
                } else {
                    oaApp = new MicroAPPObject();
                    AppLogger2.log("oa", "OrgMicroAPPObject", StringUtils2.concat("add appId:", appId));
                }
                // The id is stored as key so parseToAppMap can find this app on the next merge.
                oaApp.key = appId;

                MicroAPPObject.fromJSON(oaApp, appObj, corpId);
                map.put(appId, oaApp);
            }
        }
        ArrayList<MicroAPPObject> appList = new ArrayList<MicroAPPObject>();
        appList.addAll(map.values());
        return appList;
    }
}
