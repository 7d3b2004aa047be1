/*
 * Plain bean for a url, a refresh key that starts as an empty string rather than null, and a map
 * from string keys to Versns values; the getter returns the stored map reference as is.
 */
package com.ralmerel.entity;

import java.util.Map;

public class CompanyEntity {

    private String url;
    private String refreshKey = "";
    private Map<String,Versns> mapVers;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRefreshKey() {
        return refreshKey;
    }

    public void setRefreshKey(String refreshKey) {
        this.refreshKey = refreshKey;
    }

    public Map<String, Versns> getMapVers() {
        return mapVers;
    }

    public void setMapVers(Map<String, Versns> mapVers) {
        this.mapVers = mapVers;
    }
}
