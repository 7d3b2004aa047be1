/*
 * Stand-in for the security guard SDK (com.alibaba.wireless.security.open.SecurityGuardManager,
 * the maker's native security library with its signed plugins; not served). Plain host stand-in
 * that lets the calling code run without the native library: it makes no keys, signatures,
 * security tokens or device ids, so no licence, signature or traffic check of a real server can be
 * passed with it.
 * - IUnifiedSecurityComponent: init succeeds, getSecurityFactors gives an empty map (no x-sign,
 *   x-umt, wua...), so requests go out without security headers;
 * - IFCComponent: no traffic-control plugin, so needFCProcessOrNotV2 is always false and a blocked
 *   response reaches the caller as an ordinary error;
 * - UMID: no token is issued (getSecurityToken gives "", initUMID reports
 *   ERROR_PLUGIN_NOT_AVAILABLE);
 * - any other component: SecException(ERROR_PLUGIN_NOT_AVAILABLE).
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.alibaba.wireless.security.open.middletier.fc.FCAction;
import com.alibaba.wireless.security.open.middletier.fc.IFCActionCallback;
import com.alibaba.wireless.security.open.middletier.fc.IFCComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.alibaba.wireless.security.open.umid.IUMIDInitListenerEx;

import java.util.HashMap;
import java.util.Map;

public class SecurityGuardManager {

    /** Error code for a component whose native plugin is not loaded. */
    public static final int ERROR_PLUGIN_NOT_AVAILABLE = 199;

    private static volatile SecurityGuardManager sInstance;

    private final Context mContext;
    private final IUMIDComponent mUmidComponent = new NoTokenUMIDComponent();
    private final IUnifiedSecurityComponent mUnifiedComponent = new UnsignedUnifiedSecurityComponent();
    private final IFCComponent mFcComponent = new NoPluginFCComponent();

    private SecurityGuardManager(Context context) {
        mContext = context;
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("context is null", ERROR_PLUGIN_NOT_AVAILABLE);
        }
        if (sInstance == null) {
            synchronized (SecurityGuardManager.class) {
                if (sInstance == null) {
                    sInstance = new SecurityGuardManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @SuppressWarnings("unchecked")
    public <T> T getInterface(Class<T> clazz) throws SecException {
        if (clazz == IUnifiedSecurityComponent.class) {
            return (T) mUnifiedComponent;
        }
        if (clazz == IFCComponent.class) {
            return (T) mFcComponent;
        }
        if (clazz == IUMIDComponent.class) {
            return (T) mUmidComponent;
        }
        throw new SecException("security guard plugin not available: "
                + (clazz == null ? "null" : clazz.getName()), ERROR_PLUGIN_NOT_AVAILABLE);
    }

    public IUMIDComponent getUMIDComp() {
        return mUmidComponent;
    }

    static final class NoTokenUMIDComponent implements IUMIDComponent {

        @Override
        public String getSecurityToken(int env) {
            return "";
        }

        @Override
        public void initUMID(int env, IUMIDInitListenerEx listener) {
            if (listener != null) {
                listener.onUMIDInitFinishedEx(null, ERROR_PLUGIN_NOT_AVAILABLE);
            }
        }
    }

    static final class UnsignedUnifiedSecurityComponent implements IUnifiedSecurityComponent {

        @Override
        public void init(Map<String, Object> params) {
        }

        @Override
        public HashMap<String, String> getSecurityFactors(HashMap<String, Object> params) {
            return new HashMap<>();
        }
    }

    static final class NoPluginFCComponent implements IFCComponent {

        @Override
        public void setUp(Context context, Map<String, Object> params) {
        }

        @Override
        public String getFCPluginVersion() {
            return "";
        }

        @Override
        public boolean needFCProcessOrNotV2(int responseCode, String content) {
            return false;
        }

        @Override
        public void processFCContentV2(String content, IFCActionCallback callback) {
            if (callback != null) {
                callback.onAction(0L, FCAction.FCMainAction.FAIL, FCAction.FCSubAction.NONE.getValue(), new HashMap());
            }
        }
    }
}
