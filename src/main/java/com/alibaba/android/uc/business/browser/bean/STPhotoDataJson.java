/*
 * Photo-only form of the viewer data, copied into STPhotoData with the list widened to
 * STBrowserItem.
 */
package com.alibaba.android.uc.business.browser.bean;

import java.util.ArrayList;
import java.util.List;

public class STPhotoDataJson {
    public List<STPhotoItem> images;
    public int imgIndex;// 入口图片下标
    public boolean useHdLongPic = false;//是否使用高清图

    public STPhotoData convertToPhotoData() {
        STPhotoData photoData = new STPhotoData();
        // The list is copied but the items are shared; images must not be null here.
        photoData.images = new ArrayList<STBrowserItem>(images);
        photoData.imgIndex = imgIndex;
        photoData.useHdLongPic = useHdLongPic;
        return photoData;
    }
}
