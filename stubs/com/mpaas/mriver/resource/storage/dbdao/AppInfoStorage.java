/*
 * Stand-in for com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage (Mriver mini-app container,
 * the maker's SDK; a host, not served): package descriptions of the mini apps stored on the device,
 * kept in memory (there is no package server on this host, so it starts empty).
 */
package com.mpaas.mriver.resource.storage.dbdao;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoStorage {

    private static final AppInfoStorage INSTANCE = new AppInfoStorage();

    private final Map<String, List<AppModel>> apps = new HashMap<>();

    public static AppInfoStorage getInstance() {
        return INSTANCE;
    }

    public synchronized void saveAppInfo(AppModel appModel) {
        if (appModel == null || appModel.getAppId() == null) {
            return;
        }
        List<AppModel> list = apps.get(appModel.getAppId());
        if (list == null) {
            list = new ArrayList<>();
            apps.put(appModel.getAppId(), list);
        }
        list.add(appModel);
    }

    public synchronized List<AppModel> getAllAppInfo(String appId) {
        List<AppModel> list = apps.get(appId);
        return list == null ? new ArrayList<AppModel>() : new ArrayList<>(list);
    }

    public synchronized void deleteAllAppInfo(String appId) {
        apps.remove(appId);
    }
}
