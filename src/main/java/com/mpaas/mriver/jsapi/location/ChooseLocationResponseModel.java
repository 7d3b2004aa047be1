package com.mpaas.mriver.jsapi.location;

/**
 * The place the user chose on the location screen, or no place (success false), for the request
 * with the given service id.
 */
public class ChooseLocationResponseModel {
    public final String serviceId;
    public boolean success;
    public String name;
    public String address;
    public double longitude;
    public double latitude;
    public String poiId;
    public String adName;
    public String provinceName;
    public String cityName;

    public ChooseLocationResponseModel(String serviceId) {
        this.serviceId = serviceId;
    }
}
