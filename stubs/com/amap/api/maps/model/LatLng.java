/*
 * Stand-in for com.amap.api.maps.model.LatLng (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: a latitude / longitude pair (clamped to valid ranges).
 */
package com.amap.api.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLng implements Parcelable, Cloneable {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this(latitude, longitude, true);
    }

    public LatLng(double latitude, double longitude, boolean isCheck) {
        if (isCheck) {
            if (-180.0D <= longitude && longitude < 180.0D) {
                this.longitude = longitude;
            } else {
                this.longitude = ((longitude - 180.0D) % 360.0D + 360.0D) % 360.0D - 180.0D;
            }
            this.latitude = Math.max(-90.0D, Math.min(90.0D, latitude));
        } else {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    @Override
    public LatLng clone() {
        return new LatLng(latitude, longitude, false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long t = Double.doubleToLongBits(latitude);
        int result = 31 + (int) (t ^ (t >>> 32));
        t = Double.doubleToLongBits(longitude);
        return 31 * result + (int) (t ^ (t >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel in) {
            return new LatLng(in.readDouble(), in.readDouble(), false);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
