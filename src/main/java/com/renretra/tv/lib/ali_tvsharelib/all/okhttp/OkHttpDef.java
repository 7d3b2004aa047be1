/*
 * Defines the callback types that EasyOkHttp delivers to, and its default timeout. EasyOkHttpCb
 * holds the request, attachment, code and message along with a failure hook; its three subclasses
 * add an onHttpResp for raw bytes, decoded text or a parsed IDataObj.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.okhttp;

import androidx.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.all.dataobj.IDataObj;

import okhttp3.Request;

/**
 * ok http定义
 */
public class OkHttpDef {
    /**
     * The fields are package-private so EasyOkHttp can fill them in; subclasses read them through
     * att, code, msg and req.
     */
    public static abstract class EasyOkHttpCb {
        /**
         * 附加信息
         */
        Object attachment;

        /**
         * 请求对象，发起请求时设置
         */
        Request request;

        /**
         * 返回码和返回信息，收到回复时设置
         */
        int code;
        String msg;

        /**
         * 处理http请求失败情况。
         */
        public abstract void onHttpFailed();

        public Object att() {
            return attachment;
        }

        public int code() {
            return code;
        }

        public String msg() {
            return msg;
        }

        public Request req() {
            return request;
        }
    }

    public static abstract class EasyOkHttpCb_raw extends EasyOkHttpCb {
        /**
         * 处理http回复
         */
        public abstract void onHttpResp(byte[] resp);
    }

    public static abstract class EasyOkHttpCb_str extends EasyOkHttpCb {
        /**
         * 处理http回复
         */
        public abstract void onHttpResp(String resp);
    }

    public static abstract class EasyOkHttpCb_do<T extends IDataObj> extends EasyOkHttpCb {
        /**
         * Names the class that the response JSON is parsed into.
         */
        public abstract Class<T> getRespCls();

        /**
         * 处理http回复
         */
        public abstract void onHttpResp(@NonNull T resp);
    }

    /**
     * 默认http超时时间
     */
    public static final int DEFAULT_HTTP_TIMEOUT = 20;
}
