/*
 * Bundles three int ids, for an image, a main title and a subtitle, which the single constructor
 * fills in together.
 */
package com.alibaba.android.rimet.biz.object;

import com.android.alibaba.ip.runtime.IpChange;

public class NewSplashObject {
    public static transient volatile IpChange $ipChange;

    public int imageResId;
    public int mainTtitleResId;
    public int subTitleResId;

    public NewSplashObject(int image, int mainTtitle, int subTitle) {
        imageResId = image;
        mainTtitleResId = mainTtitle;
        subTitleResId = subTitle;
    }
}
