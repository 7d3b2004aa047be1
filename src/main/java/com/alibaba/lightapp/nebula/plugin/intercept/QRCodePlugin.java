/*
 * Turns a text payload into a QR code image and returns it to the page as Base64. The three entry
 * points (generateImageFromCode, handleEvent and interceptEvent) each read width, code and format
 * from the request and record their reply channel. Each then calls generateQrCode, which validates
 * the input, encodes the image and replies through sendResult. Every reply is a one-key object:
 * "image" with the Base64 data, or "error" with a MiniAppErrorCode value as a string.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.dingtalkbase.utils.BitmapUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.util.H5Utils;
import com.google.qrcode.encode.QRCodeEncoder;

/**
 * 根据参数生成二维码
 */
public class QRCodePlugin extends NebulaPlugin {


    private static final String logTag = "QRCodePlugin";

    public static final String QR_CODE = "generateImageFromCode";

    /**
     * These fields are shared by all three entry points, and sendResult reads them after
     * generation, so they hold the latest caller's channel.
     */
    private BridgeCallback callback;
    private H5BridgeContext bridgeContext;

    @Override
    public String getPluginEventName() {
        return QR_CODE;
    }

    /**
     * Api注册方式
     */
    @ActionFilter
    public void generateImageFromCode(@BindingRequest JSONObject params,@BindingCallback BridgeCallback callback) {
        // The API path stores the callback and clears the event context, so only it gets the reply.
        this.callback = callback;
        this.bridgeContext = null;
        // Width is read with H5Utils.getInt and passed unchanged to the encoder.
        int width = H5Utils.getInt(params, "width");
        String scanContent = H5Utils.getString(params, "code");
        String codeType = H5Utils.getString(params, "format");

        generateQrCode(width, scanContent, codeType);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Replies go to this event's context only.
        if (QR_CODE.equals(event.getAction())) {
            this.bridgeContext = bridgeContext;
            this.callback = null;
            int width = H5Utils.getInt(event.getParam(), "width");
            String scanContent = H5Utils.getString(event.getParam(), "code");
            String codeType = H5Utils.getString(event.getParam(), "format");

            generateQrCode(width, scanContent, codeType);
        }
        return true;
    }
    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;

        if (QR_CODE.equals(event.getAction())) {
            this.callback = null;
            int width = H5Utils.getInt(event.getParam(), "width");
            String scanContent = H5Utils.getString(event.getParam(), "code");
            String codeType = H5Utils.getString(event.getParam(), "format");

            generateQrCode(width, scanContent, codeType);
        }
        return true;
    }

    /**
     * ERR_INVALID_CODE    "code"参数为空
     * ERR_INVALID_FORMAT  codeType类型未知
     * ERR_INVALID_SYS     系统层错误
     */
    private void  generateQrCode(int width, String scanContent, String codeType) {
        if (TextUtils.isEmpty(scanContent)) {
            sendResult("error", String.valueOf(MiniAppErrorCode.ERR_INVALID_CODE.code()));
            return;
        }
        // Only the exact, case-sensitive string QRCODE is accepted. For example, "qrcode" or a
        // missing format gives ERR_INVALID_FORMAT.
        if (!"QRCODE".equals(codeType)) {
            sendResult("error", String.valueOf(MiniAppErrorCode.ERR_INVALID_FORMAT.code()));
            return;
        }
        String base64String = null;
        Bitmap bitmap;
        try {
            // Any exception while encoding or converting to bytes is caught below and ends as
            // ERR_INVALID_SYS.
            bitmap = QRCodeEncoder.getQRCodeBitmap(scanContent,width);
            base64String = Base64.encodeToString(BitmapUtils.bitmap2Bytes(bitmap), Base64.DEFAULT);

            // The bitmap is recycled once its bytes are encoded, since only the Base64 string is
            // returned.
            bitmap.recycle();
        } catch (Exception e) {
            // Clearing the result means a failure raised after encoding, such as in recycle, is
            // still reported as an error.
            base64String = null;
            MiniAppTrace.traceError(logTag, e.getMessage());
        }

        // An empty string also covers an encoder that produced no bytes, because Base64 of zero
        // bytes is empty.
        if (TextUtils.isEmpty(base64String)) {
            sendResult("error", String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()));
        } else {
            sendResult("image", base64String);
        }
    }

    private void sendResult(String key, String value) {
        JSONObject object = new JSONObject();
        object.put(key, value);
        resultCallback(bridgeContext, object);
        resultCallback(this.callback, object);
    }
}
