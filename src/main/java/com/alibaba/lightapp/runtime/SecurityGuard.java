/*
 * Reports whether the device is judged to be a simulator and keeps the first successful verdict in
 * a process-wide singleton. checkSimulator answers at once from that cache when it is filled.
 * Otherwise it asks the contact interface for an encrypted check result, has parseCheckResult
 * decrypt and read it, stores the verdict and passes it to the caller's listener. Decryption
 * failures, empty results and contact-interface errors all reach the listener through onException
 * without filling the cache, so a later call runs the check again.
 */
package com.alibaba.lightapp.runtime;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.CommonUtils;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

public class SecurityGuard {
    /**
     * Created lazily by the synchronized getInstance; the private constructor leaves that method
     * as the only source of instances.
     */
    private static SecurityGuard sInstance;
    /**
     * Set only after a verdict parses successfully, so until then each call starts a new remote
     * check, including calls that overlap one still in flight.
     */
    private boolean simulatorChecked = false;
    private boolean isSimulator= false;

    /**
     * Thrown by parseCheckResult when no verdict can be read; checkSimulator reports it to the
     * listener as error code "3".
     */
    public class WUAException extends Exception {
    }

    public static synchronized SecurityGuard getInstance() {
        if (sInstance == null) {
            sInstance = new SecurityGuard();
        }
        return sInstance;
    }

    private SecurityGuard() {

    }

    /**
     * A null listener is allowed: the check still runs and the verdict is still cached. On a cache
     * hit the listener is called synchronously before this method returns.
     */
    public void checkSimulator(final Context context, final ApiEventListener<Boolean> listener) {
        if(simulatorChecked) {
            if(listener != null)
                listener.onDataReceived(isSimulator);
            return;
        }
        ContactInterface.getInterfaceImpl().checkSimulator(context, new ApiEventListener<String>() {
            @Override
            public void onDataReceived(String result) {
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append("checkSimulator onDataReceived ").append(result);
                TraceUtils.trace("lightapp", "SecurityGuard", ddStringBuilder.toString());
                // An empty result reaches the listener as an exception and leaves the cache unset.
                if(!TextUtils.isEmpty(result)) {
                    try {
                        isSimulator = parseCheckResult(context, result);
                        simulatorChecked = true;
                        if(listener != null)
                            listener.onDataReceived(isSimulator);
                    } catch (WUAException e) {
                        if(listener != null)
                            listener.onException(Integer.toString(3), "local data transfer error!");
                        TraceUtils.trace("lightapp", "SecurityGuard", CommonUtils.getStackMsg(e));
                    }
                } else {
                    if(listener != null)
                        listener.onException(Integer.toString(3), "local data transfer error!");
                }
            }
            @Override
            public void onException(String errorCode, String reason) {
                DDStringBuilder ddStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                ddStringBuilder.append("checkSimulator onException code ").append(errorCode).append(" reason ").append(reason);
                TraceUtils.trace("lightapp", "SecurityGuard", ddStringBuilder.toString());
                if(listener != null)
                    listener.onException(errorCode, reason);
            }
            @Override
            public void onProgress(Object data, int progress) {
                if(listener != null)
                    listener.onProgress(data, progress);
            }
        });
    }

    /**
     * Decrypts the result with the static data encryption component and reads only its last
     * character. Throws WUAException when the manager or component is unavailable or decryption
     * gives an empty string. For example, a decrypted value ending in '1' returns false, and one
     * ending in '0' returns true.
     */
    private boolean parseCheckResult(Context context, String results) throws WUAException {
        Context ctx = new ContextWrapper(context);
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(ctx);
        IStaticDataEncryptComponent staticDataEncryptComp = null;
        if (securityGuardManager != null) {
            staticDataEncryptComp = securityGuardManager.getStaticDataEncryptComp();
        }

        if (staticDataEncryptComp != null) {
            String results2Send = staticDataEncryptComp.staticSafeDecrypt(16, "000111", results);
            if (!TextUtils.isEmpty(results2Send)) {
                // A trailing '1' in the decrypted result means no simulator was detected.
            	if(results2Send.charAt(results2Send.length() - 1) == '1') {
                    return false;
                } else {
                    return true;
                }
            } else {
            	throw new WUAException();
            }
        } else {
        	throw new WUAException();
        }
    }
}
