package com.alibaba.dingtalk.facebox.idl;

import com.alibaba.dingtalk.facebox.idl.model.FaceAnalyzeModel;
import com.alibaba.dingtalk.facebox.idl.model.FaceAnalyzeResult;
import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * 图片识别接口
 */
@AppName("DD")
public interface DidoFaceAnalyzeIService extends IdlService {
    /**
     * 识别人脸信息
     */
    void recognizeFace(FaceAnalyzeModel param, IdlCallback<FaceAnalyzeResult> callback);
}
