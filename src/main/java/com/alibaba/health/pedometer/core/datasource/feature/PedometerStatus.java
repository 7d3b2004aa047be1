/*
 * Holds a pedometer status as a mutable pair: an integer code and a message. The allowed codes are
 * declared as constants and grouped by a source-only IntDef annotation, so lint can check what is
 * assigned to code. Codes 100 and 101 report the local permission check, and the 200-range codes
 * report other sensor conditions.
 */
package com.alibaba.health.pedometer.core.datasource.feature;

import androidx.annotation.IntDef;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PedometerStatus {

    //本地权限验证通过
    public static final int ALLOW_PERMISSION = 100;
    //本地权限验证不通过
    public static final int NOT_ALLOW_PERMISSION = 101;
    //未知状态
    public static final int UNKNOWN = 200;
    //未安装
    public static final int NOT_INSTALLED = 201;
    //传感器未初始化
    public static final int NOT_INIT = 202;
    //系统支持的计步器版本过期
    public static final int OLD_VERSION_PLATFORM = 203;
    //请求超时
    public static final int TIME_OUT = 204;
    //无记录
    public static final int FORBIDDEN = 205;


    /**
     * Retention is SOURCE, so this annotation serves only compile-time checks and cannot be read
     * at runtime.
     */
    @IntDef({ALLOW_PERMISSION, NOT_ALLOW_PERMISSION, UNKNOWN, NOT_INSTALLED, NOT_INIT, OLD_VERSION_PLATFORM, TIME_OUT, FORBIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusCode {
    }

    /**
     * Leaves code at 0, which is not one of the declared status codes, and message null until a
     * caller sets them.
     */
    public PedometerStatus() {

    }

    /**
     * error message
     */
    public String message;

    /**
     * pedometer error code
     *
     * @see StatusCode
     */
    @StatusCode
    public int code;

    public PedometerStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
