/*
 * Holds the parsed top-level reply (status, message and the data body), along with request
 * bookkeeping fields.
 */
package com.alibaba.android.agua.model.bean.remote;

import com.alibaba.android.eason.JsonField;

/**
 * 远程应答解析返回
 */
public class RemoteResponse {
    @JsonField(name = "status")
    public String status;  // 返回标识，远程指定标识值
    @JsonField(name = "message")
    public String message; // 返回消息
    @JsonField(name = "data")
    public RemoteData remoteData; // 远程数据内容

    // internal
    public boolean valid;          // 标识当前网络请求是否成功
    /**
     * valid, configType and jsonString carry no JsonField annotation, unlike the mapped fields
     * above.
     */
    public int configType;          // 标识当前配置请求类型

    public String jsonString;
}
