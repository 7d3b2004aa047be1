package com.alibaba.wukong.idl.log.client;

import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.idl.log.models.UploadModel;

import unnamed.iir;
import unnamed.ijn;

/**
 * 客户端日志
 *
 */
public interface ClientLogIService extends ijn {

    /**
     * The callback carries no value; it only reports completion or failure.
     */
    void alarm(AlarmModel alarm, iir<Void> callback);

    void upload(UploadModel toUpload, iir<Void> callback);

}
