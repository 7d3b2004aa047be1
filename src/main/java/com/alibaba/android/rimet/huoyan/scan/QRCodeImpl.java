/*
 * Implements QRCodeInterface for scanning. The navigation methods get the NAVIGATOR artifact from
 * Doraemon and open one of two capture-page addresses, optionally copying a caller's Bundle into
 * the launching Intent. Encoding goes to QRCodeEncoder and decoding to a new
 * MaPictureEngineServiceImpl, and both return null on failure instead of throwing. A decoded
 * MaScanResult is returned as a plain Object, and the caller passes it back to
 * onQRCodeResultArrived, which hands it to DingMaHandlerV2. The only state is the interceptor
 * reference, which stays null until setQRCodeProcessInterceptor is called.
 */
package com.alibaba.android.rimet.huoyan.scan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.extras.EnumExtras;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.dingtalk.scanbase.QRCodeInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.google.qrcode.encode.QRCodeEncoder;
import com.google.zxing.WriterException;
import com.taobao.ma.ui.DingMaHandlerV2;

public class QRCodeImpl extends QRCodeInterface {
    public static final String ACTIVITY_SCHEME = "https://qr.example";
    public static final String CAPTURE_PATH = "/capture.html";
    /**
     * Both page addresses append a path to the shared scheme, so changing the scheme moves the
     * capture page and the combined page together.
     */
    public static final String ACTIVITY_SCHEME_CAPTURE = ACTIVITY_SCHEME + CAPTURE_PATH;
    public static final String ACTIVITY_SCHEME_CAPTURE_COMBINE = ACTIVITY_SCHEME + "/scan_combine.html";
    private QRCodeProcessInterceptor processInterceptor;

    @Override
    public QRCodeProcessInterceptor interceptor() {
        return processInterceptor;
    }

    @Override
    public void init(Application application) {
        LoggerFactory.init(application);
    }

    @Override
    public void nav2CaptureCombinatorPage(Context context) {
        // Delegates with a null bundle, so no caller extras are copied, but the card-type extra is
        // still attached.
        nav2CaptureCombinatorPage(context, null);
    }

    @Override
    public void nav2CapturePage(Context context) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(ACTIVITY_SCHEME_CAPTURE);
    }

    @Override
    public Bitmap encodeQrCodeWithLogo(String content, Bitmap logoBitmap, int width) {
        // A WriterException from encoding is logged and turned into null, so callers must handle a
        // missing bitmap.
        try {
            return QRCodeEncoder.getQRCodeBitmap(content, width, logoBitmap, Color.WHITE);
        } catch (WriterException e) {
            RimetLog.e(QRCodeImpl.class.getName(), e.getMessage());
            return null;
        }
    }

    @Override
    public Object codeDecodePictureWithQr(Bitmap bitmap, boolean forReid) {
        // A null or recycled bitmap returns null before any engine is created.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        MaScanResult maScanResult = null;
        // Any Exception or Error from the engine is logged and leaves the result null. A result
        // with empty text is treated the same as no result, so a non-null return always carries
        // text.
        try {
            MaPictureEngineServiceImpl service = new MaPictureEngineServiceImpl();
            maScanResult = service.process(bitmap);
        } catch (Exception e) {
            RimetLog.e(QRCodeImpl.class.getName(), e.getMessage());
        } catch (Throwable t) {
            RimetLog.e(QRCodeImpl.class.getName(), t.getMessage());
        }
        if (maScanResult == null || TextUtils.isEmpty(maScanResult.text)) {
            return null;
        }
        return maScanResult;
    }

    @Override
    public void onQRCodeResultArrived(Activity activity, Object result, boolean isReid, OnQRResultHandlerCompleted callback) {
        // Results of any other type, and null, are ignored and the callback is not invoked.
        if (result != null && result instanceof MaScanResult) {
            DingMaHandlerV2.onQRCodeResultArrived(activity, (MaScanResult) result, isReid, callback, false);
        }
    }

    @Override
    public void setQRCodeProcessInterceptor(QRCodeProcessInterceptor interceptor) {
        this.processInterceptor = interceptor;
    }

    @Override
    public void nav2CaptureCombinatorPage(Context context, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(ACTIVITY_SCHEME_CAPTURE_COMBINE, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                // This is added after putExtras, so its value replaces any entry under the same
                // key that came in the bundle.
                intent.putExtra(EnumExtras.RecognizeCardType.class.getName(), EnumExtras.RecognizeCardType.NameCard);
                return intent;
            }
        });
    }

    @Override
    public void nav2CapturePage(Context context, final Bundle bundle) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(ACTIVITY_SCHEME_CAPTURE, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (bundle != null) {
                    intent.putExtras(bundle);
                }

                return intent;
            }
        });
    }
}
