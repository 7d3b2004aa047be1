/*
 * Stand-in for com.amap.api.services.core.PoiItem (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: a point of interest: id, position, title, snippet and its address fields.
 */
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiItem implements Parcelable {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private String adName = "";
    private String adCode = "";
    private String cityName = "";
    private String cityCode = "";
    private String provinceName = "";
    private String provinceCode = "";
    private String tel = "";
    private String email = "";
    private String website = "";
    private String postcode = "";
    private String direction = "";
    private String typeDes = "";
    private int distance = -1;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.poiId = id;
        this.latLonPoint = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return poiId;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PoiItem)) {
            return false;
        }
        PoiItem other = (PoiItem) o;
        return poiId == null ? other.poiId == null : poiId.equals(other.poiId);
    }

    @Override
    public int hashCode() {
        return poiId == null ? 0 : poiId.hashCode();
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(poiId);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(adName);
        dest.writeString(adCode);
        dest.writeString(cityName);
        dest.writeString(cityCode);
        dest.writeString(provinceName);
        dest.writeString(provinceCode);
        dest.writeString(tel);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(postcode);
        dest.writeString(direction);
        dest.writeInt(distance);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel in) {
            PoiItem item = new PoiItem(in.readString(), in.readParcelable(LatLonPoint.class.getClassLoader()),
                    in.readString(), in.readString());
            item.adName = in.readString();
            item.adCode = in.readString();
            item.cityName = in.readString();
            item.cityCode = in.readString();
            item.provinceName = in.readString();
            item.provinceCode = in.readString();
            item.tel = in.readString();
            item.email = in.readString();
            item.website = in.readString();
            item.postcode = in.readString();
            item.direction = in.readString();
            item.distance = in.readInt();
            return item;
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
