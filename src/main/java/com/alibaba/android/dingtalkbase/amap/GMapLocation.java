/*
 * Android Location subclass that holds address text (country, address, city, street) and an
 * integer error code next to the position. Latitude and longitude live in fields of its own,
 * seeded from the wrapped Location in the constructor. The overridden getters and setters read and
 * write only those fields, so setLatitude and setLongitude here leave the base class values
 * unchanged. The text fields start as empty strings and the error code as 0.
 */
package com.alibaba.android.dingtalkbase.amap;

import android.location.Location;
import android.os.Parcelable;

import com.pnf.dex2jar5;

public class GMapLocation extends Location implements Parcelable, Cloneable {

    private String mCountry = "";
    private String mAddress = "";
    private String mCity = "";
    private String mStreet = "";
    private double mLatitude = 0;
    private double mLongitude = 0;
    private int mErrorCode = 0;

    /**
     * super(location) copies the whole fix, but the two coordinates must also be mirrored into
     * these fields, or the overridden getters would return 0.
     */
    public GMapLocation(Location location) {
        super(location);
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    @Override
    public double getLatitude() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        return mLatitude;
    }

    @Override
    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    @Override
    public double getLongitude() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        return mLongitude;
    }

    @Override
    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * @param errorCode 错误信息
     */
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

}
