/*
 * Runs one certificate photo request from start to a single broadcast answer. start registers the
 * task under its callback id in a map shared by all tasks and opens the capture screen. The
 * capture screen looks the task up with find and hands the photo path to onPhotoTaken. That method
 * makes a key, starts the upload and routes both of its outcomes to answer. answer removes the
 * task from the map and then broadcasts, unless the task was canceled. start must run first,
 * because it sets mContext; without it answer sends nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserConsts;
import com.alibaba.android.dingtalk.userbase.outcertify.CertificationResponse;
import com.alibaba.android.user.outverify.AESUtils;
import com.alibaba.android.user.outverify.CommonVerifyListener;
import com.alibaba.android.user.outverify.CommonVerifyTask;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * One certificate photo task of a web page: takes the photo (VerifyCaptureActivity), encrypts it
 * with a fresh AES key, uploads it (CommonVerifyTask) and broadcasts the answer
 * (UserConsts.ACTION_OUT_CERTIFY) with the photo link, the AES key sealed with the page's RSA key
 * and the IV, tagged with the request's callback id.
 */
public class VerifyTask {

    /**
     * Guarded by locking the map itself. A second task with the same callback id replaces the
     * first task's entry.
     */
    private static final Map<String, VerifyTask> RUNNING = new HashMap<String, VerifyTask>();

    private final VerifyRequest mRequest;
    /**
     * Stays null until start runs, and answer sends nothing while it is null.
     */
    private Context mContext;
    private CommonVerifyTask mUploadTask;
    private boolean mCanceled;
    private boolean mStarted;

    public VerifyTask(VerifyRequest request) {
        mRequest = request;
    }

    public VerifyRequest getRequest() {
        return mRequest;
    }

    /** Opens the photo screen; the answer comes later by broadcast. */
    public void start(Activity activity) {
        // A repeated start, a start after cancel, or a null activity or request does nothing.
        if (activity == null || mStarted || mCanceled || mRequest == null) {
            return;
        }
        mStarted = true;
        mContext = activity.getApplicationContext();
        // The task is registered before the screen opens, so the screen can find it by callback
        // id.
        synchronized (RUNNING) {
            RUNNING.put(mRequest.callbackId, this);
        }
        Intent intent = new Intent(activity, VerifyCaptureActivity.class);
        intent.putExtra(VerifyCaptureActivity.EXTRA_CALLBACK_ID, mRequest.callbackId);
        activity.startActivity(intent);
    }

    /** Stops the task; no answer is sent for it afterwards. */
    public void cancel() {
        // answer checks this flag, so a result that arrives after cancel is dropped.
        mCanceled = true;
        if (mUploadTask != null) {
            mUploadTask.cancel(true);
            mUploadTask = null;
        }
        remove(this);
    }

    static VerifyTask find(String callbackId) {
        synchronized (RUNNING) {
            return RUNNING.get(callbackId);
        }
    }

    private static void remove(VerifyTask task) {
        if (task.mRequest == null) {
            return;
        }
        synchronized (RUNNING) {
            // The identity check keeps an older task from removing a newer task registered under
            // the same id.
            if (RUNNING.get(task.mRequest.callbackId) == task) {
                RUNNING.remove(task.mRequest.callbackId);
            }
        }
    }

    /** The photo screen's result: the taken photo's file, or null when none was taken. */
    void onPhotoTaken(String path) {
        if (mCanceled) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            answer(false, null, null, null, "canceled");
            return;
        }
        // Makes a 128-bit key. Both a failure here and a failure to seal the key give the same
        // "bad public key" answer.
        final AESUtils.RandomAESInfo aes = AESUtils.genRandomAESInfo(128);
        final String sealedKey = aes == null ? null : seal(aes.aesKey);
        if (aes == null || sealedKey == null) {
            answer(false, null, null, null, "bad public key");
            return;
        }
        mUploadTask = new CommonVerifyTask(path, mRequest.extra, aes.aesKey, aes.ivParameter, mRequest.times);
        mUploadTask.setCommonVerifyListener(new CommonVerifyListener() {
            @Override
            public void onSuccess(CommonVerifyTask task, String url) {
                // The sealed key was made before the upload, so the page gets the same key that
                // encrypted the photo. The IV is Base64 on one line.
                answer(true, url, sealedKey, Base64.encodeToString(aes.ivParameter, Base64.NO_WRAP), null);
            }

            @Override
            public void onFail(CommonVerifyTask task, String errCode, String errMessage) {
                answer(false, null, null, null, errMessage);
            }
        });
        mUploadTask.start();
    }

    /** The AES key sealed with the page's RSA public key (Base64 X.509), Base64; null on failure. */
    private String seal(byte[] aesKey) {
        try {
            // Strips PEM header and footer lines and all whitespace. A full PEM block therefore
            // reduces to its Base64 body and decodes to the same DER as the bare body.
            byte[] der = Base64.decode(mRequest.publicKey.replaceAll("-----[A-Z ]+-----|\\s", ""), Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(aesKey), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private void answer(boolean succeed, String url, String sealedKey, String iv, String errorMsg) {
        // Runs before the cancel check, so even an answer that is not sent frees the map slot.
        remove(this);
        if (mCanceled || mContext == null) {
            return;
        }
        CertificationResponse response = new CertificationResponse();
        response.setSucceed(succeed);
        response.setErrorMsg(errorMsg);
        response.setAttachInfo(mRequest.callbackId);
        response.setCertifyType(mRequest.category);
        response.setType(mRequest.subType);
        response.setImageUrl(url);
        response.setEncryptedKey(sealedKey);
        response.setIvParameter(iv);
        Intent intent = new Intent(UserConsts.ACTION_OUT_CERTIFY);
        intent.putExtra(UserConsts.INTENT_KEY_OUT_CERTIFY_CALLBACK_DATA, response);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
