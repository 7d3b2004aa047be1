package com.alibaba.android.dingtalkim.base.msgsearch;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.im.Message;

/**
 * 实现该接口的 Model 就是一个支持本地搜索的消息 Model
 *   1. 消息列表展示时能够展示出来
 *   2. 能够提供用于搜索关键词
 *   3. 支持根据该 Model 获取到原始的 Message
 */
public interface IMsgModel {
    /*
     * 该 model 用于搜索的词
     */
    String getSearchContent();

    /*
     * 获取到原始 Message
     */
    void getMessage(ApiEventListener<Message> listener);


    /**
     * Opaque slot for caller data; this interface puts no rule on what is stored or for how long.
     */
    Object getTag();

    void setTag(Object tag);
}
