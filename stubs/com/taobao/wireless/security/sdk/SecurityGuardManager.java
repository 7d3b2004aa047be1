/*
 * Stand-in for com.taobao.wireless.security.sdk.SecurityGuardManager (SecurityGuard, the maker's
 * native security library; not served). Host stand-in in plain Java:
 * - static data (app keys, extra data) is read from the app asset "secguard/static_data.properties"
 *   (appkey.<index>=..., other keys as extra data); nothing is invented when it is absent;
 * - static/dynamic encryption is AES-CBC (random IV, Base64); the dynamic key is random per install
 *   and kept in private preferences, the static key is derived from the app package and key name;
 * - the dynamic store is a private preferences file, signatures are HMAC-SHA256;
 * - simulator/root checks look at build properties and su binaries.
 */
package com.taobao.wireless.security.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.text.TextUtils;
import android.util.Base64;

import com.taobao.wireless.security.sdk.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.nocaptcha.INoCaptchaComponent;
import com.taobao.wireless.security.sdk.rootdetect.IRootDetectComponent;
import com.taobao.wireless.security.sdk.securesignature.ISecureSignatureComponent;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;
import com.taobao.wireless.security.sdk.simulatordetect.ISimulatorDetectComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    private static final String PREFS_DYNAMIC_STORE = "secguard_dynamic_store";
    private static final String PREFS_KEYS = "secguard_keys";
    private static final String STATIC_DATA_ASSET = "secguard/static_data.properties";

    private static volatile SecurityGuardManager sInstance;
    private static final Initializer sInitializer = new Initializer();

    private final Context context;
    private Properties staticData;

    private SecurityGuardManager(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static SecurityGuardManager getInstance(Context context) {
        if (context == null) {
            return sInstance;
        }
        if (sInstance == null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager(context);
                }
            }
        }
        return sInstance;
    }

    public static IInitializeComponent getInitializer() {
        return sInitializer;
    }

    private synchronized Properties staticData() {
        if (staticData == null) {
            staticData = new Properties();
            InputStream in = null;
            try {
                in = context.getAssets().open(STATIC_DATA_ASSET);
                staticData.load(in);
            } catch (Exception e) {
                // no static data bundled
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return staticData;
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String aesEncrypt(byte[] key, String input) {
        if (input == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String aesDecrypt(byte[] key, String input) {
        if (input == null) {
            return null;
        }
        try {
            byte[] all = Base64.decode(input, Base64.NO_WRAP);
            if (all.length <= 16) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(sha256(key), "HmacSHA256"));
            byte[] sig = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : sig) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private byte[] staticKey(String keyName) {
        String secret = staticData().getProperty(keyName);
        return sha256(context.getPackageName() + ":" + (secret != null ? secret : keyName));
    }

    private synchronized byte[] dynamicKey() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_KEYS, Context.MODE_PRIVATE);
        String stored = prefs.getString("dynamic_key", null);
        if (stored == null) {
            byte[] key = new byte[32];
            new SecureRandom().nextBytes(key);
            stored = Base64.encodeToString(key, Base64.NO_WRAP);
            prefs.edit().putString("dynamic_key", stored).apply();
        }
        return Base64.decode(stored, Base64.NO_WRAP);
    }

    /**
     * Writes one entry of the security image's static data, as the image built for an install
     * holds it (for example the public key the app checks its server's signed answers with).
     */
    public void putExtraData(String key, String value) {
        staticData().setProperty(key, value);
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return new IStaticDataStoreComponent() {
            @Override
            public String getAppKeyByIndex(int index) {
                return staticData().getProperty("appkey." + index);
            }

            @Override
            public String getExtraData(String key) {
                return key == null ? null : staticData().getProperty(key);
            }
        };
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return new IStaticDataEncryptComponent() {
            @Override
            public String staticSafeEncrypt(int algorithm, String key, String input) {
                return aesEncrypt(staticKey(key), input);
            }

            @Override
            public String staticSafeDecrypt(int algorithm, String key, String input) {
                return aesDecrypt(staticKey(key), input);
            }
        };
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return new IDynamicDataEncryptComponent() {
            @Override
            public String dynamicEncrypt(String input) {
                return aesEncrypt(dynamicKey(), input);
            }

            @Override
            public String dynamicDecrypt(String input) {
                return aesDecrypt(dynamicKey(), input);
            }
        };
    }

    public IDynamicDataStoreComponent getDynamicDataStoreComp() {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_DYNAMIC_STORE, Context.MODE_PRIVATE);
        return new IDynamicDataStoreComponent() {
            @Override
            public String getString(String key) {
                String value = prefs.getString(key, null);
                return value == null ? null : aesDecrypt(dynamicKey(), value);
            }

            @Override
            public int putString(String key, String value) {
                if (key == null) {
                    return 0;
                }
                prefs.edit().putString(key, aesEncrypt(dynamicKey(), value)).apply();
                return 1;
            }

            @Override
            public void removeString(String key) {
                prefs.edit().remove(key).apply();
            }
        };
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return new ISecureSignatureComponent() {
            @Override
            public String signRequest(SecurityGuardParamContext paramContext) {
                if (paramContext == null || TextUtils.isEmpty(paramContext.appKey)) {
                    return null;
                }
                StringBuilder text = new StringBuilder();
                for (java.util.Map.Entry<String, String> entry : new TreeMap<>(paramContext.paramMap).entrySet()) {
                    text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                text.append("type=").append(paramContext.requestType);
                String secret = staticData().getProperty("appsecret." + paramContext.appKey, paramContext.appKey);
                return hmac(secret, text.toString());
            }
        };
    }

    public ISimulatorDetectComponent getSimulatorDetectComp() {
        return new ISimulatorDetectComponent() {
            @Override
            public boolean isSimulator() {
                String fingerprint = String.valueOf(Build.FINGERPRINT);
                String model = String.valueOf(Build.MODEL);
                String hardware = String.valueOf(Build.HARDWARE);
                return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                        || model.contains("Emulator") || model.contains("Android SDK built for")
                        || hardware.contains("goldfish") || hardware.contains("ranchu");
            }
        };
    }

    public IRootDetectComponent getRootDetectComp() {
        return new IRootDetectComponent() {
            @Override
            public boolean isRoot() {
                String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
                for (String path : paths) {
                    if (new File(path).exists()) {
                        return true;
                    }
                }
                return String.valueOf(Build.TAGS).contains("test-keys");
            }
        };
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public boolean initSecurityBody(String appKey) {
                return !TextUtils.isEmpty(appKey);
            }

            @Override
            public String getSecurityBodyData(String timestamp, String appKey) {
                if (TextUtils.isEmpty(appKey)) {
                    return null;
                }
                return hmac(Base64.encodeToString(dynamicKey(), Base64.NO_WRAP), appKey + "&" + timestamp);
            }
        };
    }

    public INoCaptchaComponent getNoCaptchaComp() {
        return new SliderCaptcha();
    }

    /**
     * Slider check done on the device: the slide must start on the handle and end within a few
     * pixels of the target, taking a human-like time with several move samples.
     */
    private final class SliderCaptcha implements INoCaptchaComponent {
        private static final float TOLERANCE = 12f;
        private Handler handler;
        private float width;
        private float targetX;
        private final List<float[]> trace = new ArrayList<>();
        private long downTime;
        private long upTime;

        private void send(int what, Bundle data) {
            if (handler == null) {
                return;
            }
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            handler.sendMessage(msg);
        }

        private Bundle status(int status) {
            Bundle data = new Bundle();
            data.putInt("status", status);
            return data;
        }

        @Override
        public void initNoCaptcha(String appKey, String scene, float width, float ratio, int timeoutSeconds, Handler handler) {
            this.handler = handler;
            this.width = width;
            trace.clear();
            send(1, status(100));
            if (TextUtils.isEmpty(appKey) || width <= 0) {
                Bundle data = status(103);
                data.putInt("errorCode", 1001);
                send(1, data);
                return;
            }
            targetX = width;
            Bundle data = status(101);
            data.putFloat("x1", 0f);
            data.putFloat("y1", 0f);
            data.putFloat("x2", targetX);
            data.putFloat("y2", 0f);
            send(1, data);
        }

        @Override
        public void putNoCaptchaTraceRecord(MotionEvent event) {
            if (event == null) {
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                trace.clear();
                downTime = event.getEventTime();
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                upTime = event.getEventTime();
            }
            trace.add(new float[]{event.getRawX(), event.getRawY(), event.getEventTime()});
        }

        @Override
        public void noCaptchaVerification(String appKey) {
            send(2, status(100));
            boolean passed = false;
            if (trace.size() >= 3) {
                float startX = trace.get(0)[0];
                float endX = trace.get(trace.size() - 1)[0];
                long duration = (upTime > downTime ? upTime : (long) trace.get(trace.size() - 1)[2]) - downTime;
                passed = Math.abs((endX - startX) - targetX) <= Math.max(TOLERANCE, width * 0.05f) && duration >= 100;
            }
            if (passed) {
                Bundle data = status(102);
                String token = java.util.UUID.randomUUID().toString();
                String sessionId = java.util.UUID.randomUUID().toString();
                data.putString("token", token);
                data.putString("sessionId", sessionId);
                data.putString("sig", hmac(String.valueOf(appKey), token + "&" + sessionId));
                send(2, data);
            } else {
                Bundle data = status(103);
                data.putInt("errorCode", 1200);
                send(2, data);
            }
            trace.clear();
        }
    }

    private static final class Initializer implements IInitializeComponent {
        private final List<IInitFinishListener> listeners = new CopyOnWriteArrayList<>();
        private volatile boolean initialized;

        @Override
        public int initialize(Context context) {
            if (context == null) {
                return 1;
            }
            getInstance(context);
            initialized = true;
            List<IInitFinishListener> copy = new ArrayList<>(listeners);
            for (IInitFinishListener listener : copy) {
                listener.onSuccess();
            }
            return 0;
        }

        @Override
        public void initializeAsync(final Context context) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (initialize(context) != 0) {
                        for (IInitFinishListener listener : Collections.unmodifiableList(listeners)) {
                            listener.onError();
                        }
                    }
                }
            });
        }

        @Override
        public boolean isInitialized() {
            return initialized;
        }

        @Override
        public void registerInitFinishListener(IInitFinishListener listener) {
            if (listener != null) {
                listeners.add(listener);
            }
        }

        @Override
        public void unregisterInitFinishListener(IInitFinishListener listener) {
            listeners.remove(listener);
        }
    }
}
