package com.alibaba.selrovel.photokit.browser;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable so an instance can be carried in a Bundle under "photoList_fetcher".
 */
public interface EncryptPhotoObjectsFetcher<T> extends Serializable {

    /**
     * 获取所有图片元数据
     */
    void fetchPhotoObjects(Callback<List<Message>> callback);

    /**
     * The adapters pass null for format and skip a message when this returns null.
     */
    PhotoObject getPhotoObject(Message message, String format);

    /**
     * 获取图片链接
     * @param message 元数据
     * @param callback 返回图片链接
     */
    void getPhotoUrl(Message message, Callback<String> callback);

    /**
     * 取消获取
     * @param message 元数据
     */
    void cancelGet(Message message);
}
