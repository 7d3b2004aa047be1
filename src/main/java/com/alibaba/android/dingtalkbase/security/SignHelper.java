/*
 * Verifies SHA256withRSA signatures of byte or string data against an RSA public key chosen
 * through an optional developer-mode getter. Every checkSign overload leads to
 * checkSign(byte[],byte[]), which base64-decodes the signature, fetches the cached debug or
 * product key through getPublicKey2, and runs verifySignature. The key comes from a base64 string
 * in SecurityKV, or from a bundled X.509 certificate resource when the downgrade config is on or
 * parsing fails. Listener overloads run the check on a Doraemon "THREAD" worker and report through
 * notifySignResult, optionally on the main looper via a lazily created shared Handler. Remote
 * entries under "sign_pk_config" toggle alarms, tracing and the downgrade path.
 */
package com.alibaba.android.dingtalkbase.security;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.security.SecurityKV;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;

/**
 * 验签工具类
 */
public class SignHelper {

    /**
     * These are the values returned by resolveKeyType and expected from
     * IDevModeGetter.getSignKeyType; they pick which cache field, resource and SecurityKV entry
     * getPublicKey2 uses.
     */
    public static final int SIGN_KEY_TYPE_DEBUG = 0x0; //测试签名公钥
    public static final int SIGN_KEY_TYPE_PRODUCT = 0x1; //生产签名公钥

    /**
     * When unset, resolveKeyType yields the product key.
     */
    private static IDevModeGetter devModeGetter;
    private static Handler mainLooperHandler;
    /**
     * Filled lazily per key type inside the synchronized getPublicKey2; a null parse result is
     * stored as null, so the next call parses again.
     */
    private static PublicKey debugPublicKey;
    private static PublicKey productPublicKey;

    /**
     * Alarms are sent unless the "enable_alarm" entry is set to false; it defaults to true.
     */
    private static void reportSignAlarm(String error){
        if(AguaEntry.getInstance().getDictValue("sign_pk_config", "enable_alarm", true)){
            Seer.getAlarm().alarm("lwp_sign_err", error);
        }
    }

    /**
     * Takes the cached key for the resolved type, parses it on first use and writes it back, all
     * under the class lock, so concurrent callers never parse the same key twice at once.
     */
    private static synchronized PublicKey getPublicKey2(){
        Application context = DingtalkBase.getInstance().getApplication();
        DDAssert.check(context != null, "Application must not be null");

        // The type is resolved again on every call, so a different getter switches keys without
        // clearing either cache.
        final int keyType = resolveKeyType();
        int rawResId;
        PublicKey pubKey;
        String base64;

        if(keyType == SIGN_KEY_TYPE_DEBUG){
            rawResId = R.raw.cert_dev;
            pubKey = debugPublicKey;
            base64 = SecurityKV.getInfo("lwp_sign_dev_key");
        }
        else if(keyType == SIGN_KEY_TYPE_PRODUCT){
            rawResId = R.raw.cert_product;
            pubKey = productPublicKey;
            base64 = SecurityKV.getInfo("lwp_sign_online_key");
        }
        else{
            rawResId = R.raw.cert_product;
            pubKey = productPublicKey;
            base64 = SecurityKV.getInfo("lwp_sign_online_key");
        }

        if(pubKey == null){
            pubKey = parsePublicKey(rawResId, base64);
        }

        if(keyType == SIGN_KEY_TYPE_DEBUG){
            debugPublicKey = pubKey;
        }
        else if(keyType == SIGN_KEY_TYPE_PRODUCT){
            productPublicKey = pubKey;
        }
        else{
            productPublicKey = pubKey;
        }

        return pubKey;
    }

    /**
     * 验签接口
     * @param data 比对的数据
     * @param sign 签名的内容
     * @return true为验证通过
     */
    public static boolean checkSign(String data, String sign){
        boolean result = false;
        if(!TextUtils.isEmpty(data) && !TextUtils.isEmpty(sign)){
            result = checkSign(data.getBytes(), sign.getBytes());
        }
        else{
            traceLog("data or sign is empty:" + data + "|" + sign);
        }

        return result;
    }

    /**
     * 获取需要使用的key类型
     * @return 签名公钥类型
     */
    private static int resolveKeyType(){
        // Worked cases: no getter or devMode 2 gives product; devMode 0 gives debug; devMode 1
        // with getSignKeyType 1 gives product, and with 7 falls back to debug.
        int keyType = SIGN_KEY_TYPE_PRODUCT;

        int resolvedType = keyType;
        if(devModeGetter != null){
            int devMode = devModeGetter.getDevMode();
            if(devMode == 0){
                resolvedType = SIGN_KEY_TYPE_DEBUG;
            }
            else if(devMode == 1){ //使用指定的签名，非法值时使用debug的签名
                resolvedType = devModeGetter.getSignKeyType() == SIGN_KEY_TYPE_DEBUG ||
                        devModeGetter.getSignKeyType() == SIGN_KEY_TYPE_PRODUCT ?
                        devModeGetter.getSignKeyType():SIGN_KEY_TYPE_DEBUG;
            }
        }

        return resolvedType;
    }

    /**
     * 回调签名结果给调用者
     * @param listener 验签结果监听接口
     * @param verify 验签是否成功
     * @param mainThread 是否在主线程中回调
     */
    private static void notifySignResult(final ISignListener listener, final boolean verify, boolean mainThread){
        if(listener == null){
            return;
        }

        // The post runs the listener later on the main thread; otherwise it runs on the calling
        // thread, which for the listener overloads is the worker.
        if(mainThread){
            getMainLooperHandler().post(new Runnable() {
                @Override
                public void run() {
                    listener.onSignResult(verify);
                }
            });
        }
        else{
            listener.onSignResult(verify);
        }
    }

    /**
     * 解析证书公钥
     * @param rawResId 证书资源
     * @param base64Str base64公钥
     * @return 公钥
     */
    private static PublicKey parsePublicKey(int rawResId, String base64Str){
        PublicKey result = null;
        // With downgrade on (default off), the SecurityKV string is ignored and the key is read
        // from the certificate resource.
        boolean downgrade = AguaEntry.getInstance().getDictValue("sign_pk_config", "downgrade", false);
        if(downgrade){ //读证书
            result = loadCertificatePublicKey(rawResId);
        }
        else{
            try {
                // Expects base64 of an X.509-encoded RSA public key; any decoding or key-spec
                // error is caught below.
                byte[] data = Base64.decode(base64Str, Base64.DEFAULT);
                X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);

                KeyFactory keyFactory = KeyFactory.getInstance("RSA");
                result = keyFactory.generatePublic(keySpec);
                traceLog("read pubKeyStr result:" + result.getAlgorithm());
            }
            catch (Exception e) {
                // Each parse failure raises an alarm named by the exception class and then falls
                // back to the bundled certificate of the same key type.
                reportSignAlarm(e.getClass().getSimpleName());
                traceLog("read pubKeyStr err:" + e.getMessage());
                result = loadCertificatePublicKey(rawResId);
            }
        }

        return result;
    }

    /**
     * 读取证书中的公钥
     * @param rawResId 证书资源Id
     * @return 公钥
     */
    private static PublicKey loadCertificatePublicKey(int rawResId){
        Application context = DingtalkBase.getInstance().getApplication();
        PublicKey result = null;
        InputStream in = null;
        try {
            CertificateFactory cf = null;

            // API 28 and later request the AndroidOpenSSL provider for X.509; older releases
            // request the BC provider.
            if(Build.VERSION.SDK_INT >= 28){
                cf = CertificateFactory.getInstance("X.509", "AndroidOpenSSL");
            }
            else {
                cf = CertificateFactory.getInstance("X.509", "BC");
            }

            in = context.getResources().openRawResource(rawResId);
            X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
            result = cert.getPublicKey();
            traceLog("read pubKey result:" + result.getAlgorithm());
        } catch (Throwable e) {
            // Failures are reported through DDAssert.emit and traced, and the method returns null.
            DDAssert.emit(e.toString());
            traceLog("read pubKey err:" + e.getMessage());
        } finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    //do nothing
                }
            }
        }

        return result;
    }

    /**
     * 获取主线程Looper的Handler
     * @return 返回apk主线程的Handler，会缓存
     */
    public static synchronized Handler getMainLooperHandler(){
        // Created on the first call and reused by notifySignResult and CommonLwpSignHelper's
        // notifier.
        if(mainLooperHandler == null){
            mainLooperHandler = new Handler(Looper.getMainLooper());
        }

        return mainLooperHandler;
    }

    private static void traceLog(String msg){
        // Tracing is on by default and can be turned off through "enable_log".
        if(AguaEntry.getInstance().getDictValue("sign_pk_config", "enable_log", true)){
            TraceUtilsV2.traceError("sign", TOCTrackerMsgBean.builder()
                    .setMsg(msg)
                    .build());
        }
    }

    /**
     * 使用SHA256withRSA校验签名
     * @param data 签名数据
     * @param sigBytes 签名内容
     * @param key 验签公钥
     * @return 验签结果
     */
    static boolean verifySignature(byte[] data, byte[] sigBytes, PublicKey key) {
        boolean bRet = false;

        // Any exception from the Signature calls, including one caused by a missing key, is
        // caught, and the result stays false.
        try {
            if(key == null){
                traceLog("verifyMD5 pubKey empty");
            }

            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(data);
            // True only when sigBytes is a valid SHA256withRSA signature over data for this key.
            bRet = signature.verify(sigBytes);
        } catch (Throwable e) {
            traceLog("verifyMD5 err:" + e.getMessage());
        }

        return bRet;
    }

    /**
     * 设置开发者模式内容获取接口。该接口获取内容用于决定使用什么证书来验签。
     * @param devModeGetter 获取判断依据的内容
     */
    public static void setDevModeGetter(IDevModeGetter devModeGetter){
        // Read again on each resolveKeyType call, so it may be set or replaced at any time.
        SignHelper.devModeGetter = devModeGetter;
    }

    /**
     * 验签
     * @param data 比对的数据
     * @param sign 签名的内容
     * @param listener 结果回调
     */
    public static void checkSign(String data, String sign, ISignListener listener){
        checkSign(data, sign, listener, false);
    }

    /**
     * 验签
     * @param data 比对的数据
     * @param sign 签名的内容
     * @param listener 结果回调
     * @param mainThread 主线程中回调
     */
    public static void checkSign(String data, String sign, ISignListener listener, boolean mainThread){
        // Without a listener nothing is checked or reported.
        if(listener == null){
            return;
        }

        // Empty input reports false at once, without starting a worker, honouring mainThread.
        if(TextUtils.isEmpty(data) || TextUtils.isEmpty(sign)){
            notifySignResult(listener, false, mainThread);
        }
        else{
            checkSign(data.getBytes(), sign.getBytes(), listener, mainThread);
        }
    }

    /**
     * 验签接口
     * @param data 比对的数据
     * @param sign 签名的内容
     * @return true为验证通过
     */
    public static boolean checkSign(byte[] data, byte[] sign){
        boolean result = false;
        if(data != null && sign != null){
            try {
                // The signature arrives base64-encoded; bad base64 throws
                // IllegalArgumentException, which is traced and passed to DDAssert.fail.
                byte[] decodeData = Base64.decode(sign, Base64.DEFAULT);
                // Key lookup happens on every check, so the first check also pays for parsing the
                // key.
                result = verifySignature(data, decodeData, getPublicKey2());
            }
            catch (IllegalArgumentException exception){
                traceLog("check sign err:" + exception.getMessage());
                DDAssert.fail(exception);
            }
        }
        else{
            traceLog("data or sign is empty");
        }

        return result;
    }

    /**
     * 验签
     * @param data 比对的数据
     * @param sign 签名的内容
     * @param listener 结果回调
     */
    public static void checkSign(byte[] data, byte[] sign, ISignListener listener){
        checkSign(data, sign, listener, false);
    }

    /**
     * 验签
     * @param data 比对的数据
     * @param sign 签名的内容
     * @param listener 结果回调
     * @param mainThread 主线程中回调
     */
    public static void checkSign(final byte[] data, final byte[] sign, final ISignListener listener, final boolean mainThread){
        if(listener == null){
            return;
        }
        // Verification, including any first-time key parsing, runs on a thread from the Doraemon
        // "THREAD" artifact instead of the caller's thread.
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.start(new Runnable() {
            @Override
            public void run() {
                // The synchronous overload does the work, so the listener always receives exactly
                // its boolean result.
                boolean result = checkSign(data, sign);
                notifySignResult(listener, result, mainThread);
            }
        });
    }

    /**
     * 获取签名验证回调
     */
    public interface ISignListener{
        /**
         * 是否验签成功(verify sign successfully)
         * @param verify 验签是否成功
         */
        void onSignResult(boolean verify);
    }

    /**
     * 开发者模式获取接口，用于选择使用什么签名
     */
    public interface IDevModeGetter{
        /**
         * 获取开发者模式
         * @return 开发者模式
         */
        int getDevMode();

        /**
         * 获取签名公钥: 0 - 测试签名，1 - 生产签名
         * @return 返回签名公钥(The signature key, [0:debug,1:online])
         */
        int getSignKeyType();
    }
}
