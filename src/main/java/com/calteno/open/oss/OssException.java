/*
 * Wraps a failure together with an int category: a non-OSS exception, an OSS client exception or
 * an OSS service exception.
 */
package com.calteno.open.oss;

import androidx.annotation.IntDef;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OssException extends Exception {

    // 异常类型
    @IntDef({Type.DEFAULT, Type.OSS_CLIENT_EXCEPTION, Type.OSS_SERVICE_EXCEPTION})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * 默认异常：即非OSS产生的java异常
         */
        int DEFAULT = 0;
        /**
         * 阿里OSS Client产生的异常
         */
        int OSS_CLIENT_EXCEPTION = 1;
        /**
         * 阿里OSS Service产生的异常
         */
        int OSS_SERVICE_EXCEPTION = 2;
    }

    /**
     * Category set at construction and never changed afterwards.
     */
    private int type;

    public OssException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * When both are given, the client exception wins; with neither, the result is DEFAULT with no
     * cause; for example, (null, serviceEx) gives OSS_SERVICE_EXCEPTION.
     */
    public static OssException newOSSException(ClientException ex1, ServiceException ex2) {
        if (ex1 != null) {
            return new OssException(Type.OSS_CLIENT_EXCEPTION, ex1);
        } else if (ex2 != null) {
            return new OssException(Type.OSS_SERVICE_EXCEPTION, ex2);
        } else {
            return new OssException(Type.DEFAULT);
        }
    }

    public OssException(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
