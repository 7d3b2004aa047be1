/*
 * Supplies connection endpoints and environment values, either from built-in defaults or from a
 * registered EnvProvider. useDefaultEnv decides on each call: in release running mode, or while no
 * provider is set, the built-ins are used and the provider is not touched. Otherwise each getter
 * forwards to the provider, so setEnvProvider must run before these calls for non-release values
 * to apply. initDevice also passes the chosen media domains to MediaIdManager.
 */
package com.alibaba.android.user.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.lws.ClientCodec;
import com.selrovel.protocol.media.MediaIdManager;

@SuppressLint({"ObsoleteSdkInt"})
public class EnvUtil {
    private static transient /* synthetic */ IpChange $ipChange;
    // Null until setEnvProvider assigns it; every use is guarded by useDefaultEnv.
    private static EnvProvider envProvider;
    // Default endpoints, fixed once by the static initializer below.
    private static String lwsShortUrl;
    private static String lwsUrl;

    public interface EnvProvider {
        void enableJsDebug(boolean enable);

        String getClusterStrategy();

        int getEnv();

        String getLwpShortUrl();

        String getLwpUrl();

        String getMediaIdDomain();

        String getMediaIdDown();

        String getMediaIdDownWithCDN();

        String getMediaIdDownWithPath();

        void initDevice(Context context);
    }

    static {
        // On API levels above 19 where ClientCodec reports codec support, the defaults carry an
        // sni query parameter; otherwise they use the plain address.
        if (Build.VERSION.SDK_INT > 19 && ClientCodec.supportCodec()) {
            lwsUrl = "lws://lws.app.example:443?sni=defaultApp";
            lwsShortUrl = "lws://lws-short2.app.example:443?sni=defaultApp";
        } else {
            lwsUrl = "lws://lws.app.example:443";
            lwsShortUrl = "lws://lws-short2.app.example:443";
        }
    }

    private static boolean useDefaultEnv() {
        IpChange ipChange = $ipChange;
        // Release mode selects the defaults even when a provider is set.
        return AndroidInstantRuntime.support(ipChange, "78920") ? ((Boolean) ipChange.ipc$dispatch("78920", new Object[0])).booleanValue() : Doraemon.getRunningMode() == Doraemon.MODE_RELEASE || envProvider == null;
    }

    public static void enableJsDebug(boolean enable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78903")) {
            ipChange.ipc$dispatch("78903", new Object[]{Boolean.valueOf(enable)});
        } else if (!useDefaultEnv()) {
            envProvider.enableJsDebug(enable);
        }
    }

    public static String getClusterStrategy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78906")) {
            return (String) ipChange.ipc$dispatch("78906", new Object[0]);
        }
        if (useDefaultEnv()) {
            return "";
        }
        return envProvider.getClusterStrategy();
    }

    public static int getEnv() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78908")) {
            return ((Integer) ipChange.ipc$dispatch("78908", new Object[0])).intValue();
        }
        if (useDefaultEnv()) {
            // In default mode this reports DEV_ONLINE, which matches isOnline returning true in
            // the same case.
            return ContactInterface.DEV_ONLINE;
        }
        return envProvider.getEnv();
    }

    public static String getLwsShortUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78910")) {
            return (String) ipChange.ipc$dispatch("78910", new Object[0]);
        }
        if (useDefaultEnv()) {
            return lwsShortUrl;
        }
        // Forwards to the provider's getLwpShortUrl; the provider methods pair one-to-one with
        // these getters despite the differing names.
        return envProvider.getLwpShortUrl();
    }

    public static String getLwsUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78912")) {
            return (String) ipChange.ipc$dispatch("78912", new Object[0]);
        }
        if (useDefaultEnv()) {
            return lwsUrl;
        }
        return envProvider.getLwpUrl();
    }

    public static void initDevice(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78913")) {
            ipChange.ipc$dispatch("78913", new Object[]{context});
        } else if (useDefaultEnv()) {
            // Default mode sets fixed media domains and does no device initialization.
            MediaIdManager.setDefaultDomain("https://down.app.example/media/", "https://down.app.example/media/", "https://down.app.example", "https://down-cdn.app.example");
        } else {
            // The provider initializes first; its four media values then go into the same argument
            // positions as the defaults: domain, download with path, download, and download with
            // CDN.
            envProvider.initDevice(context);
            MediaIdManager.setDefaultDomain(envProvider.getMediaIdDomain(), envProvider.getMediaIdDownWithPath(), envProvider.getMediaIdDown(), envProvider.getMediaIdDownWithCDN());
        }
    }

    public static boolean isDaily() {
        IpChange ipChange = $ipChange;
        // Default mode never reports daily.
        return AndroidInstantRuntime.support(ipChange, "78915") ? ((Boolean) ipChange.ipc$dispatch("78915", new Object[0])).booleanValue() : !useDefaultEnv() && envProvider.getEnv() == ContactInterface.DEV_DAILY;
    }

    public static boolean isOnline() {
        IpChange ipChange = $ipChange;
        // Default mode always reports online; with a provider, the provider's env is compared with
        // DEV_ONLINE.
        return AndroidInstantRuntime.support(ipChange, "78918") ? ((Boolean) ipChange.ipc$dispatch("78918", new Object[0])).booleanValue() : useDefaultEnv() || envProvider.getEnv() == ContactInterface.DEV_ONLINE;
    }

    public static void setEnvProvider(EnvProvider provider) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78922")) {
            ipChange.ipc$dispatch("78922", new Object[]{provider});
        } else {
            // Passing null returns every getter to the defaults from the next call on.
            envProvider = provider;
        }
    }
}
