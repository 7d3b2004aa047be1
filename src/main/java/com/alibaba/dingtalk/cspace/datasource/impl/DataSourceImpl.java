/*
 * Keeps two per-user preference values through PreferenceUtils: an AdsAlertModel read from JSON
 * under pref_key_ads_new_show, and a serialized list of space id strings under
 * pref_cooperation_space_ids_invite. Callers reach it through the lazily created singleton.
 * updateCoFolderNewInfo reads the current list through getCoFolderNewInfo, merges additions and
 * removals, trims it and writes the whole list back on each update.
 */
package com.alibaba.dingtalk.cspace.datasource.impl;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.support.GsonTools;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.datasource.IDataSource;
import com.alibaba.dingtalk.cspace.model.AdsAlertModel;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;

import java.util.ArrayList;
import java.util.List;

public class DataSourceImpl implements IDataSource {

    private static String     logTag    = "DataSourceImpl";
    /**
     * volatile lets the double-checked null test in getInstance see a fully constructed instance.
     */
    private static volatile DataSourceImpl instance;

    private DataSourceImpl() {
    }

    public static DataSourceImpl getInstance() {
        if (instance == null) {
            synchronized (DataSourceImpl.class) {
                if (instance == null) {
                    instance = new DataSourceImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public AdsAlertModel getAdsNewInfo() {
        // Any exception from reading or parsing is traced under the CSpace tag, and the method
        // then returns null.
        try {
            String adsString = PreferenceUtils.getUserString("pref_key_ads_new_show");
            return GsonProxy.fromJson(GsonTools.getGsonInstance(), adsString, AdsAlertModel.class);
        } catch (Exception e) {
            TraceUtils.trace("CSpace", logTag, StringUtils.getAppendString("getAdsNewInfo error:", e.getMessage()));
        }
        return null;
    }

    @Override
    public List<String> getCoFolderNewInfo() {
        String listString = PreferenceUtils.getUserString("pref_cooperation_space_ids_invite");
        // An empty or missing preference gives null, not an empty list.
        return TextUtils.isEmpty(listString) ? null : CSpaceUtils.stringToStringList(listString);
    }

    @Override
    public void updateAdsNewInfo(String adsId) {
        PreferenceUtils.setUserString("pref_key_ads_new_show", adsId);
    }

    @Override
    public void updateCoFolderNewInfo(List<String> newCspaceIds, List<String> removeCspaceIds) {
        // Starting from the stored list keeps earlier ids; a null result from an empty preference
        // is replaced with a new list.
        List<String> list = getCoFolderNewInfo();
        if (list == null) {
            list = new ArrayList<>();
        }

        if (newCspaceIds != null && !newCspaceIds.isEmpty()) {
            for (String spaceId : newCspaceIds) {
                // Empty ids and ids already present are skipped, so this loop adds no duplicates
                // and appends in the given order.
                if (!TextUtils.isEmpty(spaceId) && !list.contains(spaceId)) {
                    list.add(spaceId);
                }
            }
        }
        if (removeCspaceIds != null && !removeCspaceIds.isEmpty()) {
            list.removeAll(removeCspaceIds);
        }
        // keep only the latest 100 ids
        if(list.size() > 100){
            // New ids are appended at the end, so the tail is kept: with 103 ids, subList(3, 103)
            // drops the three oldest.
            list = list.subList(list.size() - 100, list.size());
        }
        PreferenceUtils.setUserString("pref_cooperation_space_ids_invite",
            CSpaceUtils.stringListToString(list));
    }

}
