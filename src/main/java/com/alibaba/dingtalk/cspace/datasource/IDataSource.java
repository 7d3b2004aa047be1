/*
 * Contract for reading and updating two stored items: one AdsAlertModel record and a list of space
 * id strings.
 */
package com.alibaba.dingtalk.cspace.datasource;

import com.alibaba.dingtalk.cspace.model.AdsAlertModel;

import java.util.List;

public interface IDataSource {

    AdsAlertModel getAdsNewInfo();

    List<String> getCoFolderNewInfo();

    void updateAdsNewInfo(String adsId);

    void updateCoFolderNewInfo(List<String> newCspaceIds, List<String> removeCspaceIds);
}
