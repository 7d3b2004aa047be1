/*
 * Stand-in for com.amap.api.services.geocoder.RegeocodeAddress (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: the address found for a point.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class RegeocodeAddress {
    private String formatAddress = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String township = "";
    private String neighborhood = "";
    private String building = "";
    private String adCode = "";
    private List<PoiItem> pois = new ArrayList<>();

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Township, neighborhood and building have no setters in this stub and stay empty, while the
     * SDK's search fills them from its reverse-geocoding answer.
     */
    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public List<PoiItem> getPois() {
        return pois;
    }

    public void setPois(List<PoiItem> pois) {
        this.pois = pois;
    }
}
