/*
 * Declares two remote logging calls, alarm and upload; each sends a model and gets a Void result
 * through its RequestHandler.
 */
package com.alibaba.wukong.idl.log.client;

import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.idl.log.models.UploadModel;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * 客户端日志
 *
 */
public interface ClientLogIService extends SClient {

    void alarm(AlarmModel alarm, RequestHandler<Void> callback);

    void upload(UploadModel toUpload, RequestHandler<Void> callback);

}
