/*
 * Gson model pairing a current scene string with a SplashInfo payload. It is read and replaced
 * through plain getters and setters, with no validation or copying.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.SerializedName;

public class OperationData {

    @SerializedName("currentScene")
    private String currentScene;
    @SerializedName("splashInfo")
    private SplashInfo splashInfo;

    public String getCurrentScene() {
        return currentScene;
    }

    public SplashInfo getSplashInfo() {
        return splashInfo;
    }

    public void setCurrentScene(String currentScene) {
        this.currentScene = currentScene;
    }

    public void setSplashInfo(SplashInfo splashInfo) {
        this.splashInfo = splashInfo;
    }
}
