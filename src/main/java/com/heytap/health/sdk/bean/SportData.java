/*
 * Mutable record of one activity summary: a date as an int, a step count as a long, and distance
 * and calorie as doubles. Each value can be reached both as a public field and through its getter
 * and setter.
 */
package com.heytap.health.sdk.bean;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometer-sdk", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometer-sdk")
public class SportData {
    public int date;
    public long step;
    public double distance;
    public double calorie;
    
    /**
     * Stores the four values exactly as given with no range checks, so zero or negative values
     * pass through unchanged.
     */
    public SportData(int date, long step, double distance, double calorie) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
    }
    
    public double getCalorie() {
        return this.calorie;
    }
    
    public int getDate() {
        return this.date;
    }
    
    public double getDistance() {
        return this.distance;
    }
    
    public long getStep() {
        return this.step;
    }
    
    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }
    
    public void setDate(int date) {
        this.date = date;
    }
    
    public void setDistance(double distance) {
        this.distance = distance;
    }
    
    public void setStep(long step) {
        this.step = step;
    }
}
