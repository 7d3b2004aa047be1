/*
 * Gson model for a splash payload: the current id and scene strings plus the list of candidate
 * SplashScreenSource entries. Getters return the stored references, so changing the returned list
 * changes this object.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplashInfo {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    @SerializedName("currentId")
    String currentId;
    @SerializedName("currentScene")
    String currentScene;
    /**
     * Stays null when the JSON lacks splashList, because Gson leaves unmatched fields at their
     * defaults.
     */
    @SerializedName("splashList")
    List<SplashScreenSource> splashList;

    public String getCurrentId() {
        return currentId;
    }

    public String getCurrentScene() {
        return currentScene;
    }

    public List<SplashScreenSource> getSplashList() {
        return splashList;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public void setCurrentScene(String currentScene) {
        this.currentScene = currentScene;
    }

    public void setSplashList(List<SplashScreenSource> splashList) {
        this.splashList = splashList;
    }
}
