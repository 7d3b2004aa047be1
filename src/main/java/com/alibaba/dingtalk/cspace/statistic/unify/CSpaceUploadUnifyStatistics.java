/*
 * Upload-specific monitor that fixes every call to biz type upload and version 1.0, so callers
 * need not pass them. Records live in each instance's own map, so start, fill and commit for an
 * upload must go through the same CSpaceUploadUnifyStatistics object, not the singleton from
 * getStatistics.
 */
package com.alibaba.dingtalk.cspace.statistic.unify;

import android.content.Context;

/**
 * 上传统计监控
 */
public class CSpaceUploadUnifyStatistics extends CSpaceUnifyStatistics {

    public static final String BIZ_TYPE = "upload";
    public static final String VERSION = "1.0";

    /**
     * Upload failures here use 5xxx codes, apart from the 10xx codes of UploadFullFlowStatistics.
     */
    public class ErrorCode {
        public static final String OTHER_ERROR = "5999";
        public static final String INIT_MODEL_NULL = "5000";
        public static final String CREATE_ID_FAILED = "5001";
        public static final String CHECK_NET_NOT_CONNECT = "5010";
        public static final String CHECK_NET_WIFI_ERROR = "5011";
        public static final String UPLOAD_FAILED = "5020";
        public static final String UPLOAD_MEDIA_ID_ERROR = "5031";
        public static final String UPDATE_SIZE_URL_ERROR = "5032";
        public static final String ADD_INFO_SPACE_INSUFFICIENT = "5033";
        public static final String ADD_INFO_FAILED = "5034";
    }

    public CSpaceUploadUnifyStatistics(Context context) {
        super(context);
    }

    public void commitFailed(String errorCode, String statusCode) {
        super.commitFailed(BIZ_TYPE, errorCode, statusCode);
    }

    public void commitSuccess() {
        super.commitSuccess(BIZ_TYPE);
    }

    public CSpaceUnifyStatisticsModel getUnifyStatisticsModel() {
        return super.getUnifyStatisticsModel(BIZ_TYPE);
    }

    /**
     * Ignores both arguments and always starts the record with BIZ_TYPE and VERSION.
     */
    @Override
    public void startStatistics(String bizType, String version) {
        super.startStatistics(BIZ_TYPE, VERSION);
    }
}
