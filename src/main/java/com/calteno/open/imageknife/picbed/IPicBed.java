package com.calteno.open.imageknife.picbed;

import com.calteno.open.imageknife.picbed.model.PicEntity;

/**
 * 图床策略：识别自己负责的图片地址，并按需要的尺寸生成图床处理后的地址
 */
public interface IPicBed {

    String name();

    /**
     * 拉取图床配置，结果通过 callback 返回
     */
    void fetchResource(IDataCallback callback);

    boolean handles(String url);

    String getPicBedUrl(PicEntity picEntity);

    interface IDataCallback {
        /**
         * @param code 0 表示成功
         * @param data 拉取到的配置，可能为 null
         */
        void onDataFetched(int code, Object data);
    }
}
