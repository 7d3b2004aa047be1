/*
 * Loads the multiscreen native library when the class is first used and, if the remote config
 * switch is on, pushes a JSON config string to native code. The static initializer runs before any
 * method of the class executes, so the load and config steps always precede the first native call.
 * Most native methods come in pairs: a blocking form that returns a result or int status, and an
 * Async form that reports through a callback. The postXFromNative methods receive events. Only
 * device events change state, by adding or removing DLNA devices in DlnaDevs; the rest are logged
 * or ignored.
 */
package com.youku.multiscreen;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.alibaba.fastjson.JSONObject;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.JsonUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.loader.IRemoteTrace;
import com.calteno.open.foundation.utils.loader.SoLoader;
import com.calteno.open.service.hub.ServiceHub;
import com.youku.multiscreen.callback.ActionCallback;
import com.youku.multiscreen.callback.CommonCmdCallback;
import com.youku.multiscreen.callback.GetCurrentPositionCallback;
import com.youku.multiscreen.callback.GetCurrentURICallback;
import com.youku.multiscreen.callback.GetMaxVolumeCallback;
import com.youku.multiscreen.callback.GetMediaDurationCallback;
import com.youku.multiscreen.callback.GetMediaInfoCallback;
import com.youku.multiscreen.callback.GetMinVolumeCallback;
import com.youku.multiscreen.callback.GetMuteCallback;
import com.youku.multiscreen.callback.GetPlaySpeedCallback;
import com.youku.multiscreen.callback.GetTransportStateCallback;
import com.youku.multiscreen.callback.GetTransportStatusCallback;
import com.youku.multiscreen.callback.GetVolumeCallback;
import com.youku.multiscreen.util.MultiSdkUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.utils.Utils;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;
import com.yunos.tvhelper.youku.dlna.biz.devs.DlnaDevs;
import com.yunos.tvhelper.youku.dlna.biz.util.SdkAguaSwitcher;

import java.io.File;
import java.util.ArrayList;

public class MultiScreen {
    static {
        LogEx.i("", "hit, load library");
        try {
            // If this load throws anything, including an Error, the catch branch tries to install
            // the library through SoLoader instead.
            SystemClazzUtil.loadLibraryCalled("multiscreen-jni");
        }catch (Throwable ex1){
            // Only this one ABI is offered to the installer.
            String[] aguaAbis = new String[] {"armeabi"};
            String packName= Utils.getAppContext().getPackageName();
            // The target file name matches the library name passed to installLibrary, and the path
            // includes the app's package name.
            String path ="/data" + Environment.getDataDirectory().getAbsolutePath() +"/"+packName+ "/libmultiscreen-jni.so";
            // The trace callback skips empty messages, writes the others to logcat under the
            // module tag and, when an ITraceService is registered, also sends them to it.
            SoLoader.installLibrary(Utils.getAppContext(),aguaAbis,"libmultiscreen-jni.so", new File(path),new IRemoteTrace() {
                @Override
                public void traceContent(String content) {
                    if(TextUtils.isEmpty(content)) {
                        return;
                    }
                    Log.e(MultiSdkUtil.MULTI_SCREEN_MODULE,content);
                    // getService can return null when no trace service is registered, so the trace
                    // call is guarded.
                    if(ServiceHub.getService(ITraceService.class)!=null) {
                        ServiceHub.getService(ITraceService.class).trace(MultiSdkUtil.MULTI_SCREEN_MODULE, MultiSdkUtil.MULTI_SCREEN_MODULE, content);
                    }
                }
            });
            // The original failure is printed and not rethrown, so class initialization finishes
            // even if neither load path works.
            ex1.printStackTrace();
        }
        // The config is sent to native code only when the switcher enables it; otherwise native
        // code gets no config string from here.
        if(SdkAguaSwitcher.getInstance().isOrangeCodeEnable()){
            // A fixed JSON literal gives the base keys; a null parse result falls back to an empty
            // object so the keys added below are still sent.
            JSONObject orangeJson = JsonUtil.safeParseJsonObj("{\"discover_only_root\":\"false\",\"keepalive\":\"true\",\"httpheader_keepalive\":\"false \"}");
            if(orangeJson ==null){
                orangeJson = new JSONObject();
            }
            // When the SSDP discovery source is disabled, native discovery is told to close SSDP
            // by adding close_ssdp_discovery set to "true".
            if(!DlnaPublic.DlnaDiscoverSource.SSDP.isEnabled()) {
                orangeJson.put("close_ssdp_discovery", "true");
            }
            orangeJson.put("app_shortname", LegoApp.appShortName());
            // setOrangeStrData is native and may throw if the library did not load; the catch
            // keeps that from failing class initialization.
            try {
               setOrangeStrData(orangeJson.toJSONString());
            }catch (Throwable e){
                // Formats the message with the orange mark, for example "multi screen--orange set
                // data--exception:<error text>" inside the tagged prefix.
                String content =MultiSdkUtil.mergeLogContent(MultiSdkUtil.MARK_ORANGE,e.toString());
                Log.e(MultiSdkUtil.MULTI_SCREEN_MODULE,content);
                if(ServiceHub.getService(ITraceService.class)!=null) {
                    ServiceHub.getService(ITraceService.class).trace(MultiSdkUtil.MULTI_SCREEN_MODULE, MultiSdkUtil.MULTI_SCREEN_MODULE, content);
                }
                e.printStackTrace();
            }
        }

    }



    public static native int setGatewayIp(String ip);

    public static native int init();

    public static native String getVersionName();

    public static native int getVersionCode();

    public static native int search();

    public static native int logEx(String className, String content);

    public static native int checkDeviceOnline();

    public static native ArrayList<Client> getClients();

    public static native Client getCurrentClient();

    /**
     * canSetVolume and canSetMute take an int clientIndex, while other calls act on the current
     * client or take a Client object.
     */
    public static native boolean canSetVolume(int clientIndex);

    public static native boolean canSetMute(int clientIndex);

    public static native int getVolume();

    public static native void getVolumeAsync(GetVolumeCallback callback);

    public static native int getMaxVolume();

    public static native void getMaxVolumeAsync(GetMaxVolumeCallback callback);

    public static native int getMinVolume();

    public static native void getMinVolumeAsync(GetMinVolumeCallback callback);

    public static native boolean isMute();

    public static native void getMuteAsync(GetMuteCallback callback);

    public static native String getCurrentURI();

    public static native void getCurrentURIAsync(GetCurrentURICallback callback);

    public static native long getMediaDuration();

    public static native void getMediaDurationAsync(GetMediaDurationCallback callback);

    public static native void getMediaInfoAsync(GetMediaInfoCallback callback);

    public static native long getCurrentPosition();

    public static native void getCurrentPositionAsync(GetCurrentPositionCallback callback);

    public static native String getTransportState();

    public static native void getTransportStateAsync(GetTransportStateCallback callback);

    public static native String getPlaySpeed();

    public static native void getPlaySpeedAsync(GetPlaySpeedCallback callback);

    public static native String getTransportStatus();

    public static native void getTransportStatusAsync(GetTransportStatusCallback callback);

    public static native int clearDeviceList();

    public static native int release();

    public static native int setCurrentClient(String udn);

    /**
     * Starts playback of url on the given client, passing a start position and a total duration;
     * startAsync reports its outcome through an ActionCallback instead of returning an int.
     */
    public static native int start(Client client, String url, String type, long position, long duration);

    public static native void startAsync(Client client, String url, String type, long position, long duration, ActionCallback callback);

    public static native int stop();

    public static native void stopAsync(ActionCallback callback);

    public static native int seek(long progress);

    public static native void seekAsync(long progress, ActionCallback callback);

    public static native int play();

    public static native void playAsync(ActionCallback callback);

    public static native int pause();

    public static native void pauseAsync(ActionCallback callback);

    public static native int setVolume(int volume);

    public static native void setVolumeAsync(int volume, ActionCallback callback);

    public static native int setMute(boolean flag);

    public static native void setMuteAsync(boolean flag, ActionCallback callback);

    public static native int setRouterMac(String routerMac);

    public static native void sendCommonCmd(String cmd, CommonCmdCallback callback);

    public static native int downloadDeviceDesUrls(int devType, String udn);

    public static native int sendAuthentication(Client client, String hexCode);

    public static native void sendAuthenticationAsync(Client client, String hexCode, ActionCallback callback);

    /**
     * Takes a numeric type and value plus a force flag; setOrangeStrData below takes the whole
     * config as one string and is the form the static initializer uses.
     */
    public static native int setOrangeData(int type, int value, boolean force);

    public static native int setOrangeStrData(String orangeData);


    /**
     * Acts on a device event only if udn is a valid string and protocol is 1. For example, state 2
     * with protocol 1 and a valid udn removes that device from DlnaDevs.
     */
    public static void postDeviceEventFromNative(int state, String udn, int protocol) {
        if (!StrUtil.isValidStr(udn)) {
            LogEx.w("", "null uuid");
            return;
        }
        // Any protocol other than 1 is logged and dropped before the state is checked.
        if (protocol != 1) {
            LogEx.w("", "invalid protocol: " + protocol);
            return;
        }

        // only protocol 1 (DLNA) devices get here
        if (1 == state) {
            // DLNA dev
            DlnaDevs.getInst().onDevAdded(udn);
        } else if (2 == state) {
            // DLNA dev
            DlnaDevs.getInst().onDevRemoved(udn);
        } else {
            // Any state other than 1 (added) or 2 (removed) is logged and ignored.
            LogEx.w("", "invalid event: " + state);
        }
    }

    /**
     * Router info is only logged; nothing is stored or forwarded.
     */
    public static void postRouterEventFromNative(String routerInfo){
        LogEx.i("","postRouterEventFromNative routerInfo"+routerInfo);
    }

    /**
     * Discovery messages are accepted with all their fields and then discarded.
     */
    public static void postDiscoveryMsgFromNative(int type, int clientType, String name, String msg, String udn) {

    }

    /**
     * Only String payloads are logged, as an error code with its message; payloads of any other
     * type are ignored.
     */
    public static void postStateEventFromNative(String name, Object obj) {
        if (obj instanceof String) {
            LogEx.w("", "err code: " + name + ", msg: " + obj);
        }
    }
}
