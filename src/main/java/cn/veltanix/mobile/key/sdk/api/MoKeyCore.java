/*
 * Stand-in for the core of the vendor mobile key ("手机盾") SDK: the native key store, the
 * co-signing crypto and the HTTPS calls to the vendor's mobile key server. None of these run
 * here and no such server answers on this machine, so no key is ever activated: each operation
 * checks what it can check locally (configuration, arguments) and then reports, on the main
 * thread, the SDK error code that says why it did not go through. The device id, the error
 * texts, the version and the SDK log are real.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cn.veltanix.StringChecks;
import cn.veltanix.mobile.key.config.AbiConfig;
import cn.veltanix.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanySignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGenChangeImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetDeviceIDResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetKeyStateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnMokeyLog;
import cn.veltanix.mobile.key.sdk.api.Interface.OnSetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserChangeResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserCommentResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserFastResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserStateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSuResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserVerifyuser;
import cn.veltanix.mobile.key.sdk.entity.Configs;

/**
 * Each operation picks its result code on the caller's thread, writes it to the SDK log and then
 * posts the callback to the main looper. Except for getDeviceID, every data argument a callback
 * receives is null or 0. A null callback is allowed: the code is still logged, and nothing is
 * delivered.
 */
final class MoKeyCore {

    /**
     * Returned by getVersion and written in the line logged when a log listener attaches.
     */
    static final String VERSION = "standin-1.0";

    /**
     * Preferences file and key that hold the fallback device id that deviceId creates when the
     * device has no ANDROID_ID.
     */
    private static final String PREFS = "mokey_standin";
    private static final String KEY_DEVICE_ID = "device_id";

    /** Error code to text, read once from the ERROR_MSG_* constants of MoKeyEngine. */
    private static final Map<Integer, String> MESSAGES = loadMessages();

    /**
     * The application context when there is one; it is null only when a null context was passed
     * in, and then deviceId returns null.
     */
    private final Context context;
    private final Configs configs;
    /**
     * Bound to the main looper, so callbacks run on the main thread even when an operation is
     * called from a background thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because getMokeyLog and release may write it on one thread while operations read it
     * on others; null means log lines are dropped.
     */
    private volatile OnMokeyLog logListener;
    private volatile boolean forgetTextEnabled;
    /**
     * Once set by release it is never cleared, so this instance delivers no further callbacks.
     */
    private volatile boolean released;

    MoKeyCore(Context context, Configs configs) {
        // Falls back to the given context when getApplicationContext returns null, and keeps null
        // when no context was given.
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.configs = configs;
        log("init, defaultCpuAbi=" + AbiConfig.defaultCpuAbi + ", root=" + (configs == null ? null : configs.getRootPath()));
    }

    /**
     * Pairs each static int code field of MoKeyEngine with its text field by name. For example,
     * ERROR_NULL_KEYID splits at the first '_' into ERROR and NULL_KEYID, which gives
     * ERROR_MSG_NULL_KEYID, and a name such as ERROR_CODE_X drops its CODE_ part to give
     * ERROR_MSG_X. The String ERROR_MSG_* fields themselves fail the int check and are skipped.
     */
    private static Map<Integer, String> loadMessages() {
        Map<Integer, String> messages = new HashMap<>();
        for (Field codeField : MoKeyEngine.class.getDeclaredFields()) {
            int mod = codeField.getModifiers();
            if (!Modifier.isStatic(mod) || codeField.getType() != int.class) {
                continue;
            }
            String name = codeField.getName();
            String msgName;
            // SUCCESS has no '_' to split at, so its text name is given directly.
            if ("SUCCESS".equals(name)) {
                msgName = "ERROR_MSG_SUCCESS";
            } else {
                int sep = name.indexOf('_');
                // Int fields without a '_' other than SUCCESS have no text to look up.
                if (sep < 0) {
                    continue;
                }
                String rest = name.substring(sep + 1);
                if (rest.startsWith("CODE_")) {
                    rest = rest.substring("CODE_".length());
                }
                msgName = name.substring(0, sep) + "_MSG_" + rest;
            }
            try {
                Field msgField = MoKeyEngine.class.getDeclaredField(msgName);
                msgField.setAccessible(true);
                codeField.setAccessible(true);
                // When two codes share a value, the one read last wins, and getDeclaredFields
                // returns fields in no fixed order.
                messages.put(codeField.getInt(null), (String) msgField.get(null));
            } catch (ReflectiveOperationException ignored) {
                // a code without its own text falls back to the unknown-error text
            }
        }
        return messages;
    }

    private void log(String line) {
        final OnMokeyLog listener = logListener;
        if (listener != null) {
            // Each line is prefixed with a newline, so a listener that concatenates the pieces
            // gets one entry per line.
            listener.onUserMokeyLogResult("\n" + line);
        }
    }

    private void post(final String op, final int code, final Runnable deliver) {
        // Logging happens before the released check, but after release the listener has been
        // cleared, so that line goes nowhere.
        log(op + " -> " + code + " " + getErrMsg(code));
        if (released) {
            return;
        }
        // The callback runs later on the main thread, so the caller always returns before its
        // callback is invoked.
        mainHandler.post(deliver);
    }

    /** Code for what the configuration lacks, or 0 when it is complete. */
    private int configError() {
        // The checks run in order: address first, then certificate. A configuration lacking both
        // reports ERROR_NULL_REQUEST_URL.
        String root = configs == null ? null : configs.getRootPath();
        if (StringChecks.isEmpty(root) || !root.trim().toLowerCase().startsWith("https://")) {
            return MoKeyEngine.ERROR_NULL_REQUEST_URL;
        }
        if (configs == null || StringChecks.isEmpty(configs.getHttpsCert())) {
            return MoKeyEngine.ERROR_HTTPS_CERT;
        }
        return 0;
    }

    /** Code of a call that goes to the server: configuration first, then the failed request. */
    private int serverCall(int httpError) {
        // With a complete configuration the result is the given HTTP error code, so a server
        // operation ends with that code once its local checks pass.
        int config = configError();
        return config != 0 ? config : httpError;
    }

    /** Code of an operation that needs the activated local key of the account. */
    private int keyCall(String account) {
        // An empty account is reported before any configuration problem.
        if (StringChecks.isEmpty(account)) {
            return MoKeyEngine.ERROR_NULL_KEYID;
        }
        int config = configError();
        // When the account and configuration pass, the result is ERROR_NULL_LOCAL_KEY, because no
        // local key is activated on this device.
        return config != 0 ? config : MoKeyEngine.ERROR_NULL_LOCAL_KEY;
    }

    void activateMoKey(String serverPermission, final OnActivateResult cb) {
        // An empty permission string is reported as ERROR_NULL_KEYID; otherwise the configuration
        // decides, and then ERROR_HTTP_ACTIVATE follows.
        final int code = StringChecks.isEmpty(serverPermission) ? MoKeyEngine.ERROR_NULL_KEYID
                : serverCall(MoKeyEngine.ERROR_HTTP_ACTIVATE);
        post("activateMoKey", code, () -> { if (cb != null) cb.onActivateResult(code); });
    }

    void activateMoKeyWithCode(String keyId, String activateCode, final OnActivateResult cb) {
        // The key id is checked before the activation code: if both are empty, the result is
        // ERROR_NULL_KEYID.
        final int code = StringChecks.isEmpty(keyId) ? MoKeyEngine.ERROR_NULL_KEYID
                : StringChecks.isEmpty(activateCode) ? MoKeyEngine.ERROR_NULL_ACTIVATE_CODE
                : serverCall(MoKeyEngine.ERROR_HTTP_ACTIVATE);
        post("activateMoKeyWithCode", code, () -> { if (cb != null) cb.onActivateResult(code); });
    }

    void doCompanyLogin(String account, String pin, final OnCompanyLoginResult cb) {
        final int code = keyCall(account);
        post("doCompanyLogin", code, () -> { if (cb != null) cb.onCompanyLoginResult(code, null); });
    }

    void doCompanyPDFStamp(String account, String pin, final OnCompanyPDFStampResult cb) {
        final int code = keyCall(account);
        post("doCompanyPDFStamp", code, () -> { if (cb != null) cb.onCompanyPDFStampResult(code, null); });
    }

    void doCompanyPDFStampP7(String account, String pin, final OnCompanyPDFStampP7Result cb) {
        final int code = keyCall(account);
        post("doCompanyPDFStampP7", code, () -> { if (cb != null) cb.onCompanyPDFStampP7Result(code, null); });
    }

    void doCompanySign(String account, String pin, final OnCompanySignResult cb) {
        final int code = keyCall(account);
        post("doCompanySign", code, () -> { if (cb != null) cb.onCompanySignResult(code, null); });
    }

    void doCompanyStamp(String account, String pin, final OnCompanyStampResult cb) {
        final int code = keyCall(account);
        post("doCompanyStamp", code, () -> { if (cb != null) cb.onCompanyStampResult(code, null); });
    }

    void doUserChange(String appKey, String account, final OnUserChangeResult cb) {
        final int code = StringChecks.isEmpty(account) ? MoKeyEngine.ERROR_NULL_KEYID
                : serverCall(MoKeyEngine.ERROR_HTTP_CHANGE_KEY);
        post("doUserChange", code, () -> { if (cb != null) cb.onUserChangeResult(code); });
    }

    void doUserComment(String account, String comment, final OnUserCommentResult cb) {
        // A missing comment counts only when the account is present. With an empty account,
        // keyCall gives ERROR_NULL_KEYID whatever the comment; with an account but no comment, the
        // result is ERROR_NULL_PARAMETER.
        final int code = StringChecks.isEmpty(comment) && !StringChecks.isEmpty(account)
                ? MoKeyEngine.ERROR_NULL_PARAMETER : keyCall(account);
        post("doUserComment", code, () -> { if (cb != null) cb.onUserCommentResult(code, null); });
    }

    void doUserFastReset(String account, String pin, final OnUserFastResetResult cb) {
        final int code = StringChecks.isEmpty(account) ? MoKeyEngine.ERROR_NULL_KEYID
                : serverCall(MoKeyEngine.ERROR_HTTP_RESET_KEY);
        post("doUserFastReset", code, () -> { if (cb != null) cb.onUserFastResetResult(code); });
    }

    void doUserReset(String account, String pin, final OnUserResetResult cb) {
        final int code = StringChecks.isEmpty(account) ? MoKeyEngine.ERROR_NULL_KEYID
                : serverCall(MoKeyEngine.ERROR_HTTP_RESET_KEY);
        post("doUserReset", code, () -> { if (cb != null) cb.onUserResetResult(code); });
    }

    void doUserLogin(String account, String pin, final OnUserLoginResult cb) {
        final int code = keyCall(account);
        post("doUserLogin", code, () -> { if (cb != null) cb.onUserLoginResult(code, null); });
    }

    void doUserPDFStamp(String account, String pinHash, final OnUserPDFStampResult cb) {
        final int code = keyCall(account);
        post("doUserPDFStamp", code, () -> { if (cb != null) cb.onUserPDFStampResult(code, null); });
    }

    void doUserPDFStampP7(String account, String pinHash, final OnUserPDFStampP7Result cb) {
        final int code = keyCall(account);
        post("doUserPDFStampP7", code, () -> { if (cb != null) cb.onUserPDFStampP7Result(code, null); });
    }

    void doUserSign(String account, String pin, final OnUserSignResult cb) {
        final int code = keyCall(account);
        post("doUserSign", code, () -> { if (cb != null) cb.onUserSignResult(code, null); });
    }

    void doUserStamp(String account, String pin, final OnUserStampResult cb) {
        final int code = keyCall(account);
        post("doUserStamp", code, () -> { if (cb != null) cb.onUserStampResult(code, null); });
    }

    void doUserSuReset(String appKey, String account, final OnUserSuResetResult cb) {
        // Here the appKey is checked, not the account; an empty appKey gives ERROR_NULL_KEYID.
        final int code = StringChecks.isEmpty(appKey) ? MoKeyEngine.ERROR_NULL_KEYID
                : serverCall(MoKeyEngine.ERROR_HTTP_RESET_KEY);
        post("doUserSuReset", code, () -> { if (cb != null) cb.onUserSuResetResult(code); });
    }

    void doUserUpdate(String account, String authUserParameter, final OnUserUpdateResult cb) {
        final int code = keyCall(account);
        post("doUserUpdate", code, () -> { if (cb != null) cb.onUserUpdateResult(code); });
    }

    void release() {
        // Logged before the listener is cleared so the listener still receives this line.
        log("release");
        released = true;
        logListener = null;
        // Drops callbacks already queued but not yet run, so no result reaches a caller after
        // release, even for an operation started just before it.
        mainHandler.removeCallbacksAndMessages(null);
    }

    void genChangeImg(String account, String pin, final OnGenChangeImgResult cb) {
        final int code = keyCall(account);
        post("genChangeImg", code, () -> { if (cb != null) cb.onGenChangeImgResult(code, null); });
    }

    void getDeviceID(final OnGetDeviceIDResult cb) {
        final String deviceId = deviceId();
        // Success depends only on whether an id could be obtained; it is null only when there is
        // no context.
        final int code = deviceId == null ? MoKeyEngine.ERROR_SECURITY_STORE : MoKeyEngine.SUCCESS;
        post("getDeviceID", code, () -> { if (cb != null) cb.onGetDeviceIDResult(code, deviceId); });
    }

    /** The device's ANDROID_ID, or a random id kept in the SDK's preferences when there is none. */
    private String deviceId() {
        if (context == null) {
            return null;
        }
        // ANDROID_ID is used when it is non-empty; otherwise the id falls back to the one stored
        // in preferences.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringChecks.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            // A random UUID without its dashes gives 32 hex characters. It is stored with apply,
            // which writes in the background, and later calls read the same id back.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    String getErrMsg(int errorCode) {
        String msg = MESSAGES.get(errorCode);
        // Codes with no text in MESSAGES, including any value MoKeyEngine does not define, get the
        // server-unknown text.
        return msg != null ? msg : MoKeyEngine.ERROR_MSG_SERVER_UNKNOWN;
    }

    void getKeyState(String account, final OnGetKeyStateResult cb) {
        final int code = keyCall(account);
        post("getKeyState", code, () -> { if (cb != null) cb.onGetKeyStateResult(code); });
    }

    void getMokeyLog(OnMokeyLog listener) {
        // Replaces any earlier listener; passing null stops the log.
        logListener = listener;
        // Sent right after attaching, so a new listener first sees the version.
        log("log attached, version " + VERSION);
    }

    void getStampImg(String account, final OnGetStampImgResult cb) {
        final int code = keyCall(account);
        post("getStampImg", code, () -> { if (cb != null) cb.onGetStampImgResult(code, null); });
    }

    void getUserState(String account, final OnUserStateResult cb) {
        final int code = keyCall(account);
        // The expiry time passed back is 0 because no key state is available.
        post("getUserState", code, () -> { if (cb != null) cb.onUserStateResult(code, 0); });
    }

    void getUserVerificationType(String account, final OnUserVerifyuser cb) {
        final int code = keyCall(account);
        post("getUserVerificationType", code, () -> { if (cb != null) cb.onUserVerifyuser(code, 0); });
    }

    String getVersion() {
        return VERSION;
    }

    /** The stand-in shows no PIN keyboard, so there is nothing to cancel. */
    void cancelMoKeyUI() {
        log("cancelMoKeyUI");
    }

    boolean isMoKeyUIShowing() {
        return false;
    }

    void modifyPin(String account, final OnModifyResult cb) {
        final int code = keyCall(account);
        post("modifyPin", code, () -> { if (cb != null) cb.onModifyResult(code); });
    }

    void setStampImg(String account, final OnSetStampImgResult cb) {
        final int code = keyCall(account);
        post("setStampImg", code, () -> { if (cb != null) cb.onSetStampImgResult(code, null); });
    }

    /** Whether the PIN keyboard offers the "forgot PIN" text. */
    void switchForgetText(boolean enable) {
        // Stored on this instance only; the value is written to the log.
        forgetTextEnabled = enable;
        log("switchForgetText " + enable);
    }
}
