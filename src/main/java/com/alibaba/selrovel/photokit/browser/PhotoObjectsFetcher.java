/*
 * Supplies PhotoObject arrays through a Callback; it is Serializable so it can travel in a Bundle.
 */
package com.alibaba.selrovel.photokit.browser;

import com.alibaba.wukong.Callback;

import java.io.Serializable;

public interface PhotoObjectsFetcher extends Serializable {

    /**
     * 获取所有图片元数据
     */
    void fetchPhotoObjects(Callback<PhotoObject[]> callback);
}
