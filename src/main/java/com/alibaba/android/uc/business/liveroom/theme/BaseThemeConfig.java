package com.alibaba.android.uc.business.liveroom.theme;

/**
 * Subclasses overwrite their public fields in these methods. The base versions do nothing.
 */
public class BaseThemeConfig {
    //generate light theme info
    public void generateLightTheme(){

    }

    //generate red theme info
    public void generateRedTheme(){
    }
}
