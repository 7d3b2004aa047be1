/*
 * Collects the route paths of the common services as String constants on an annotation with source
 * retention. Because they are compile-time constants, they can be used as values in @Route.
 */
package com.alibaba.android.rimet.stcommonservice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constant {

    /**
     * With SOURCE retention the annotation does not reach the class files; only its constant
     * fields matter, and the compiler inlines them where they are used.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface STCommonService {
        String SERVICE_SEER = "/common/seer";

        /**
         * 校对时间服务
         */
        String SERVICE_TIME = "/common/time";

        /**
         * 埋点服务
         */
        String SERVICE_TRACE = "/common/trace";

        /**
         * sphub common 网络框架
         */
        String SERVICE_NETWORK = "/common/network";

        /**
         * sphub common 获取全局参数
         */
        String SERVICE_GLOBAL_PARAM = "/common/global_param";

        /**
         * sphub common 获取加密信息
         */
        String SERVICE_ENCRYPT = "/common/encrypt";

        /**
         * sphub common 用户登录态管理
         */
        String SERVICE_USER = "/common/user";

        /**
         * sphub common 对象存储服务
         */
        String SERVICE_UPLOAD = "/common/upload";

        /**
         * sphub common 云配置服务
         */
        String SERVICE_CLOUD = "/common/cloud";
    }
}
