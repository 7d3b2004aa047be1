package com.alibaba.android.uc.business.liveroom.effect.download.listener;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 校验错误状态码
 */
@IntDef({IValidationErrorCode.ERROR_PARAM_EMPTY, IValidationErrorCode.ERROR_FILE_NOT_EXIST,
        IValidationErrorCode.ERROR_SIGNATURE_EMPTY, IValidationErrorCode.ERROR_MD5_CALCULATE_FAILED,
        IValidationErrorCode.ERROR_MD5_NOT_MATCH, IValidationErrorCode.ERROR_EMOTION_RESOURCE_EMPTY,
        IValidationErrorCode.ERROR_EMOTION_DOWNLOAD_ERROR, IValidationErrorCode.ERROR_EMOTION_UNZIP_ERROR,
        IValidationErrorCode.ERROR_UNKNOWN
})
@Retention(RetentionPolicy.SOURCE)
public @interface IValidationErrorCode {
    /**
     * 参数为空
     */
    int ERROR_PARAM_EMPTY = 1000;

    /**
     * 文件不存在
     */
    int ERROR_FILE_NOT_EXIST = 1001;

    /**
     * 签名为空
     */
    int ERROR_SIGNATURE_EMPTY = 1002;

    /**
     * md5计算失败
     */
    int ERROR_MD5_CALCULATE_FAILED = 1003;

    /**
     * md5不匹配
     */
    int ERROR_MD5_NOT_MATCH = 1004;

    /**
     * 表情资源为空
     */
    int ERROR_EMOTION_RESOURCE_EMPTY = 1005;

    /**
     * 下载失败
     */
    int ERROR_EMOTION_DOWNLOAD_ERROR = 1006;

    /**
     * 解压失败
     */
    int ERROR_EMOTION_UNZIP_ERROR = 1007;

    /**
     * 未知错误
     */
    int ERROR_UNKNOWN = 9999;


}
