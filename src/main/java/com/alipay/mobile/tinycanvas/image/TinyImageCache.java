/*
 * Keeps a session's loaded images in the canvas isolate's image store and reads them back by
 * numeric id or by URL. put registers a bitmap under a new id and writes that id into the load
 * result. get works out what kind of key it was given and ends in getById, which reports the id
 * and size of the stored resource. Every method synchronizes on the one shared instance.
 */
package com.alipay.mobile.tinycanvas.image;

import android.text.TextUtils;

import com.alipay.antgraphic.misc.CanvasImageResource;
import com.alipay.antgraphic.misc.CanvasIsolateHelper;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

public class TinyImageCache {
    private static TinyImageCache instance;

    private TinyImageCache() {
    }

    public static synchronized TinyImageCache getInstance() {
        if (instance == null) {
            instance = new TinyImageCache();
        }
        return instance;
    }

    /**
     * Ids are handed out by pre-increment, so the first one is 10001 and each later one is one
     * higher.
     */
    private int currentId = 10000;

    /**
     * 通过自增的方式生成
     *
     * @return 图片id
     */
    public synchronized int generateId() {
        return ++currentId;
    }

    /**
     * 获取图片数据，Object格式。可以是索引id也可以是url或者其他（图片处理后的id），会进行类型判定
     *
     * @param sessionId  sessionId
     * @param key 图片索引key
     * @return 图片相关数据
     */
    public synchronized TinyImageCacheData get(String sessionId, Object key) {
        if (key == null) {
            return null;
        }
        // Integer keys are ids, and a string of digits such as "10005" is parsed and treated the
        // same way; any other key is looked up as a URL.
        if (key instanceof Integer) {
            return getById(sessionId, (Integer) key);
        }

        String keyStr = TinyCanvasUtil.toStr(key);
        if (TinyCanvasUtil.isDigit(keyStr)) {
            try {
                return getById(sessionId, Integer.valueOf(keyStr));
            } catch (NumberFormatException e) {
                TinyLogUtils.w(e);
                return null;
            }
        }

        return getByKey(sessionId, keyStr);
    }

    /**
     * 通过图片只索引id获取图片数据
     *
     * @param sessionId  sessionId
     * @param id 图片索引id
     * @return 图片相关数据
     */
    public synchronized TinyImageCacheData getById(String sessionId, int id) {
        if (TextUtils.isEmpty(sessionId) || id < 0) {
            return null;
        }
        // A resource is found only if the store holds one under the id's decimal string.
        CanvasImageResource resource = CanvasIsolateHelper.getImage(sessionId, String.valueOf(id), 0);
        if (resource != null) {
            return new TinyImageCacheData(id, resource.getWidth(), resource.getHeight());
        } else {
            return null;
        }
    }

    /**
     * 通过url地址获取图片数据
     *
     * @param sessionId sessionId
     * @param key 图片url
     * @return 图片相关数据
     */
    public synchronized TinyImageCacheData getByKey(String sessionId, String key) {
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(key)) {
            return null;
        }
        // The store maps the URL to an id string; only an id that passes isDigit and parses goes
        // on to getById.
        String imageId = CanvasIsolateHelper.getImageIdByUrl(sessionId, key);
        if (TextUtils.isEmpty(imageId)) {
            return null;
        }
        try {
            if (TinyCanvasUtil.isDigit(imageId)) {
                return getById(sessionId, Integer.parseInt(imageId));
            }
        } catch (Exception e) {
            TinyLogUtils.w(e);
        }
        return null;
    }

    /**
     * 图片添加到缓存中，并将id (result.id) 回写到result对象中
     *
     * @param sessionId sessionId
     * @param result 图片加载结果对象
     */
    public synchronized void put(String sessionId, TinyImageLoadResult result) {
        // Results with no bitmap, or with an id above zero that marks them as already stored, are
        // left unchanged.
        if (result != null && result.bitmap != null && result.id <= 0) {
            int imageId = generateId();
            String id = String.valueOf(imageId);
            CanvasImageResource canvasImageResource = new CanvasImageResource(id, result.path, result.bitmap);
            boolean putResult = CanvasIsolateHelper.putImage(sessionId, canvasImageResource);
            TinyLogUtils.i("AntCanvas:Tiny", "putTo ImageResource:" + sessionId + ", image_id: " + imageId + ",result: " + putResult);
            if (putResult) {
                result.id = imageId;
            } else {
                TinyLogUtils.e("AntCanvas:Tiny", "putTo ImageResource failed:" + sessionId + ", image_id: " + imageId);
                // -1 records the failed store; because -1 is not above zero, a later put on the
                // same result tries again.
                result.id = -1;
            }
        }
    }
}
