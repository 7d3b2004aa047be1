/*
 * Defines a callback for tracing face verification steps. onTrace takes a point from
 * FaceVerifyPoint, a type from BizType and free content. The nested annotation types only group
 * the string constants used as those values. FaceVerifyModule holds a module name constant, but no
 * onTrace parameter is tagged with it.
 */
package com.alibaba.android.dingtalkim.base.monitor;

public interface IFaceVerifyMonitor {

    /**
     * 跟踪点记录
     *
     * @param point FaceVerifyPoint 点
     * @param type 表示类型
     * @param content 表示内容
     */
    void onTrace(@FaceVerifyPoint String point, @BizType String type, String content);


    /**
     * 人脸认证类型
     */
    @interface FaceVerifyModule {

        /**
         * 人脸认证
         */
        String FACE_REC = "face_recognition_v2";
    }

    /**
     * 检测类型
     */
    @interface FaceVerifyPoint {

        /**
         * 开始
         */
        String POINT_BEGIN = "begin";

        /**
         * 结束
         */
        String POINT_END = "end";

        /**
         * 异常
         */
        String POINT_EXCEPTION = "exception";
    }


    /**
     * 数据检测类型
     */
    @interface BizType {

        String BIZ_ID = "certifyId";

        String AUTH_INFO = "auth_info";

        /**
         * 认证完成
         */
        String FACE_VERIFY_END = "alipay_cerify";

        /**
         * 认证完成
         */
        String XUEXI_VERIFY_END = "xuexi_cerify";

        /**
         * 发生crash的场景写入
         */
        String BIZ_CRASH = "crash";

        /**
         * 开始认证
         */
        String BEGIN_VERIFY = "face_verify";

    }

}
