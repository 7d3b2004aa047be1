/*
 * Declares the scanning entry points as abstract methods for an implementation to provide: opening
 * capture pages, encoding a QR bitmap with a logo, decoding a picture, and handling a decoded
 * result. It also holds an interceptor hook and a code-type enum. Callers get the implementation
 * through getInterfaceImpl, which returns the instance InterfaceFactory's singleton holds for this
 * class. Each concrete method first checks the static IpChange dispatcher. When
 * AndroidInstantRuntime reports that it supports the method's id, the call and its arguments go to
 * the dispatcher, and that result is returned instead of the local body.
 */
package com.alibaba.dingtalk.scanbase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 二维码相关接口
 */
public abstract class QRCodeInterface extends BaseInterface {
    /**
     * Static and shared by every instance; each dispatch check copies it into a local before
     * testing it.
     */
    private static transient IpChange $ipChange;

    public static final String INTENT_KEY_TIPS = "intent_key_tips";
    public static final String INTENT_KEY_MA_CODE_TYPE = "intent_key_ma_code_type";

    /**
     * 启动二维码扫描combinator页面
     *
     * @param context 上下文
     * @param options 启动参数
     */
    public abstract void nav2CaptureCombinatorPage(Context context, Bundle options);

    public abstract void nav2CaptureCombinatorPage(Context context);

    /**
     * 启动扫码页面
     *
     * @param context 上下文
     * @param options 意图携带的参数
     */
    public abstract void nav2CapturePage(Context context, Bundle options);

    public abstract void nav2CapturePage(Context context);

    /**
     * 根据传入的二维码字符串生成二维码Bitmap
     *
     * @param sourceString 二维码串值包含的数据
     * @param qrBitmap     二维码logo Bitmap
     */
    public abstract Bitmap encodeQrCodeWithLogo(String sourceString, Bitmap qrBitmap, int textColor);

    /**
     * 执行二维码扫码结果处理
     *
     * @param context           the context of caller activity
     * @param qrCodeContent     二维码内容
     * @param isMultiSystemCode 是否为多码并联模式
     */
    public abstract void onQRCodeResultArrived(Activity context
            , Object qrCodeContent
            , boolean isMultiSystemCode
            , OnQRResultHandlerCompleted handlerCompletedListener);

    /**
     * Passed to onQRCodeResultArrived so the caller can be told when handling of a scan result has
     * finished.
     */
    public interface OnQRResultHandlerCompleted {
        void onCompleted();
    }

    /**
     * 对象化二维码，无需解析直接返回对象
     *
     * @param result            照片信息
     * @param isMultiSystemCode 是否开启多系统码扫码
     * @return 二维码结果
     */
    public abstract Object codeDecodePictureWithQr(Bitmap result, boolean isMultiSystemCode);

    /**
     * @return 二维码扫描拦截器
     */
    public QRCodeProcessInterceptor interceptor() {
        IpChange ipChange = $ipChange;
        // Without a supporting dispatcher this base version returns null, so callers must cope
        // with no interceptor.
        if (AndroidInstantRuntime.support(ipChange, "145")) {
            return (QRCodeProcessInterceptor) ipChange.ipc$dispatch("145", new Object[]{this});
        }
        return null;
    }

    /**
     * 设置二维码扫描拦截器
     *
     * @param interceptor 拦截器
     */
    public void setQRCodeProcessInterceptor(QRCodeProcessInterceptor interceptor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "193")) {
            ipChange.ipc$dispatch("193", new Object[]{this, interceptor});
        }
    }

    public interface QRCodeProcessInterceptor {
        boolean intercept(Activity activity, String rawText);
    }

    /**
     * 支持的二维码类型
     */
    public enum MaCodeType {
        /**
         * 条形码
         */
        BarCode(1),

        /**
         * 二维码
         */
        QrCode(2),

        /**
         * 条形码 && 二维码
         */
        ALL(3);
        /**
         * Numeric form of the type; value() returns it and fromValue maps it back to a constant.
         */
        private int type;

        MaCodeType(int code) {
            this.type = code;
        }

        /**
         * Maps 1 to BarCode and 2 to QrCode, and every other input, such as 0, 3 or -1, to ALL. An
         * unknown value therefore never throws, but it does not round-trip: fromValue(7).value()
         * gives 3.
         */
        public static MaCodeType fromValue(int value) {
            switch (value) {
                case 1:
                    return BarCode;
                case 2:
                    return QrCode;
                default:
                    return ALL;
            }
        }

        public int value() {
            return type;
        }
    }

    /**
     * @return 获取二维码的实现
     */
    public static QRCodeInterface getInterfaceImpl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19")) {
            return (QRCodeInterface) ipChange.ipc$dispatch("19", new Object[0]);
        }
        // Runs only when no dispatcher takes the call.
        return InterfaceFactory.getInstance().getInterface(QRCodeInterface.class);
    }

}
