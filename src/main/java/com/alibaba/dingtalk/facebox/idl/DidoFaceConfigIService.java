package com.alibaba.dingtalk.facebox.idl;

import com.alibaba.dingtalk.facebox.idl.model.FaceValidModel;
import com.alibaba.dingtalk.facebox.idl.model.FaceValidResult;
import com.alibaba.dingtalk.facebox.idl.model.RegisterResultModel;
import com.alibaba.dingtalk.facebox.idl.model.RegisterUserModel;
import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 人脸基本配置接口
 */
@AppName("DD")
public interface DidoFaceConfigIService extends IdlService {
    /**
     * 用户是否注册人脸
     */
    void hasUserFace(RegisterUserModel param, IdlCallback<Boolean> callback);

    /**
     * 设置识别模式
     */
    void setRecognitionModel(String corpId, int type, IdlCallback<Void> callback);

    /**
     * 获取识别模式
     */
    void getRecognitionModel(String corpId, IdlCallback<Integer> callback);

    /**
     * 注册用户人脸
     */
    void registerUserFace(RegisterUserModel param, IdlCallback<RegisterResultModel> callback);

    /**
     * 删除用户人脸
     */
    void removeUserFace(RegisterUserModel param, IdlCallback<Void> callback);

    /**
     * 校验人脸
     */
    void validUserFace(RegisterUserModel param, IdlCallback<FaceValidResult> callback);

    /**
     * 校验人脸
     */
    void validUserFaceV2(FaceValidModel param, IdlCallback<FaceValidResult> callback);
}
