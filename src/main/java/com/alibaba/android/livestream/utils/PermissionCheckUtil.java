/*
 * Wraps runtime permission requests for camera, audio recording and floating windows, turning each
 * permission callback into one boolean on the caller's listener, and decides whether a group may
 * start a live stream. For that decision, checkGray picks either a realtime Agua namespace lookup
 * keyed by cid (checkGrayV2, retried once on error) or the funcGray RPC (checkGrayV1), based on a
 * dictionary switch. Agua results flow into handleNonEmptyAguaData and handleEmptyAguaData, which
 * may fall back to checkGrayV1. The final answer therefore comes from the JSON switch, from the
 * RPC, or is a plain false.
 */
package com.alibaba.android.livestream.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.AguaInfoError;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener;
import com.alibaba.android.livestream.rpc.api.GroupGrayAPIImpl;
import com.alibaba.android.livestream.rpc.idl.model.gray.FuncGrayModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PermissionCheckUtil {

    /**
     * Shorthand that passes false, so a never-ask result skips the adapter's default never-ask
     * handling.
     */
    public static void checkCameraPermission(Activity activity, final OnPermissionCheckListener listener) {
        checkCameraPermission(activity, false, listener);
    }

    /**
     * Requests CAMERA with request code 1. A null activity returns without calling the listener,
     * so a caller waiting on a result gets none. Grant reports true, while denial and never-ask
     * both report false, so this listener can't tell a one-off refusal from a permanent one.
     */
    public static void checkCameraPermission(Activity activity, final boolean callSuperOnNeverAsk, final OnPermissionCheckListener listener) {
        if (activity == null) {
            return;
        }
        PermissionCompat.checkRequestPermissions(activity, 1, new String[]{Manifest.permission.CAMERA}, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
                LogUtils.logD("PermissionCheckUtil", "grant CAMERA");
                if (listener != null) {
                    listener.onPermissionGranted(true);
                }
            }

            @Override
            public void onDenied() {
                LogUtils.logD("PermissionCheckUtil", "onDenied CAMERA");
                if (listener != null) {
                    listener.onPermissionGranted(false);
                }
            }

            @Override
            public void onNeverAsk() {
                // The adapter's own never-ask handling runs only when the caller opts in, and it
                // runs before the false result is reported.
                if (callSuperOnNeverAsk) {
                    super.onNeverAsk();
                }
                LogUtils.logD("PermissionCheckUtil", "onNeverAsk CAMERA");
                if (listener != null) {
                    listener.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * Same contract as the camera shorthand, applied to RECORD_AUDIO.
     */
    public static void checkAudioRecordPermission(Activity activity, final OnPermissionCheckListener listener) {
        checkAudioRecordPermission(activity, false, listener);
    }

    /**
     * Mirrors checkCameraPermission step for step, including request code 1 and no callback for a
     * null activity.
     */
    public static void checkAudioRecordPermission(Activity activity, final boolean callSuperOnNeverAsk, final OnPermissionCheckListener listener) {
        if (activity == null) {
            return;
        }
        PermissionCompat.checkRequestPermissions(activity, 1, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
                LogUtils.logD("PermissionCheckUtil", "grant RECORD_AUDIO");
                if (listener != null) {
                    listener.onPermissionGranted(true);
                }
            }

            @Override
            public void onDenied() {
                LogUtils.logD("PermissionCheckUtil", "onDenied RECORD_AUDIO");
                if (listener != null) {
                    listener.onPermissionGranted(false);
                }
            }

            @Override
            public void onNeverAsk() {
                if (callSuperOnNeverAsk) {
                    super.onNeverAsk();
                }
                LogUtils.logD("PermissionCheckUtil", "onNeverAsk RECORD_AUDIO");
                if (listener != null) {
                    listener.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * Unlike the camera and audio checks, this has no opt-in flag. Never-ask always runs the
     * adapter's default handling first, then reports false.
     */
    public static void checkFloatingWindowPermission(Activity activity, final OnPermissionCheckListener permissionListener) {
        if (activity == null) {
            return;
        }
        PermissionCompat.checkRequestPermissions(activity, 1, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW}, new PermissionCallbackAdapter() {
            @Override
            public void grant() {
                LogUtils.logD("PermissionCheckUtil", "grant SYSTEM_ALERT_WINDOW");
                if (permissionListener != null) {
                    permissionListener.onPermissionGranted(true);
                }
            }

            @Override
            public void onDenied() {
                LogUtils.logD("PermissionCheckUtil", "onDenied SYSTEM_ALERT_WINDOW");
                if (permissionListener != null) {
                    permissionListener.onPermissionGranted(false);
                }
            }

            @Override
            public void onNeverAsk() {
                super.onNeverAsk();
                LogUtils.logD("PermissionCheckUtil", "onNeverAsk SYSTEM_ALERT_WINDOW");
                if (permissionListener != null) {
                    permissionListener.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * Checks the current state without prompting, so a caller can decide whether
     * checkFloatingWindowPermission is needed at all.
     */
    public static boolean hasFloatingWindowPermission(Context context) {
        return PermissionCompat.hasSelfPermissions(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
    }

    /**
     * @param cid             群cid
     * @param listener        结果回调，是否开启直播
     */
    public static void checkGray(final String cid, final ApiEventListener<Boolean> listener) {
        // An empty or null cid short-circuits to false without any lookup. The listener is called
        // here with no null check, so it must not be null.
        if (TextUtils.isEmpty(cid)) {
            LogUtils.logW("PermissionCheckUtil", "checkGray empty cid");
            listener.onDataReceived(false);
            return;
        }
        // Reads the enable_themis_realtime_gray switch, with true passed as the third argument, to
        // choose between the realtime namespace lookup and the funcGray RPC.
        boolean enableNewGray = AguaEntry.getInstance().getDictValue("st_group_live", "enable_themis_realtime_gray", true);
        LogUtils.logD("PermissionCheckUtil", "checkGray enableNewGray = " + enableNewGray);
        if (enableNewGray) {
            checkGrayV2(cid, listener);
        } else {
            checkGrayV1(cid, listener);
        }
    }

    /**
     * Asks the funcGray RPC about LIVE_GROUP for this cid and passes model.match straight through.
     * Errors go to onException rather than producing false. handleEmptyAguaData also reaches this
     * method as its fallback.
     */
    private static void checkGrayV1(String cid, final ApiEventListener<Boolean> listener) {
        LogUtils.logD("PermissionCheckUtil", "funcGrayV1 cid = " + cid);
        GroupGrayAPIImpl.funcGray(cid, "LIVE_GROUP", new ApiEventListener<FuncGrayModel>() {
            @Override
            public void onException(String bizCode, String errorMessage) {
                if (listener != null) {
                    listener.onException(bizCode, errorMessage);
                }
            }

            @Override
            public void onDataReceived(FuncGrayModel model) {
                if (listener != null) {
                    listener.onDataReceived(model.match);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
                // progress is not reported
            }
        });
    }

    /**
     * Looks up the st_group_live_realtime namespace with the cid as its only parameter.
     */
    private static void checkGrayV2(final String cid, final ApiEventListener<Boolean> listener) {
        LogUtils.logD("PermissionCheckUtil", "funcGrayV2 cid = " + cid);
        final Map<String, String> map = new HashMap<>();
        map.put("cid", cid);

        AguaEntry.getInstance().getNamespaceById("st_group_live_realtime", map, new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                // An AguaInfoError triggers exactly one retry with the same map. A second error is
                // not retried and goes to handleEmptyAguaData.
                if (aguaInfo instanceof AguaInfoError) {
                    LogUtils.logD("PermissionCheckUtil", "getNamespaceById onDataReceived error: " + aguaInfo.getData());
                    AguaEntry.getInstance().getNamespaceById("st_group_live_realtime", map, new IDataCallback<AguaInfo>() {
                        @Override
                        public void onDataReceived(AguaInfo aguaInfo) {
                            if (aguaInfo instanceof AguaInfoError) {
                                LogUtils.logD("PermissionCheckUtil", "redo getNamespaceById onDataReceived error: " + aguaInfo.getData());
                                handleEmptyAguaData(cid, listener);
                            } else if (aguaInfo == null || AguaInfo.EMPTY == aguaInfo || TextUtils.isEmpty(aguaInfo.getData())) {
                                LogUtils.logD("PermissionCheckUtil", "redo getNamespaceById onDataReceived empty data");
                                handleEmptyAguaData(cid, listener);
                            } else {
                                LogUtils.logD("PermissionCheckUtil", "redo getNamespaceById onDataReceived success data: " + aguaInfo.getData());
                                handleNonEmptyAguaData(aguaInfo, cid, listener);
                            }
                        }
                    });
                } else if (aguaInfo == null || AguaInfo.EMPTY == aguaInfo || TextUtils.isEmpty(aguaInfo.getData())) {
                    // A null result, the EMPTY sentinel and blank data are all treated as no data.
                    LogUtils.logD("PermissionCheckUtil", "getNamespaceById onDataReceived empty data");
                    handleEmptyAguaData(cid, listener);
                } else {
                    LogUtils.logD("PermissionCheckUtil", "getNamespaceById onDataReceived success data: " + aguaInfo.getData());
                    handleNonEmptyAguaData(aguaInfo, cid, listener);
                }
            }
        });
    }

    /**
     * Returns true only when the data parses as a JSON object whose live_entry_switch_on is true;
     * optBoolean gives false when the key is missing. Every other outcome, including a parse
     * error, falls through to handleEmptyAguaData. For example, {"live_entry_switch_on":false}
     * skips the early return, so the answer comes from gray_switch_old and possibly from
     * checkGrayV1.
     */
    static void handleNonEmptyAguaData(@NonNull AguaInfo aguaInfo, String cid, ApiEventListener<Boolean> listener) {
        if (!TextUtils.isEmpty(aguaInfo.getData())) {
            try {
                JSONObject jsonObject = new JSONObject(aguaInfo.getData());
                boolean liveEntrySwitchOn = jsonObject.optBoolean("live_entry_switch_on");
                if (liveEntrySwitchOn) {
                    listener.onDataReceived(true);
                    return;
                }
            } catch (Throwable t) {
                LogUtils.logE("PermissionCheckUtil", "onDataReceivedHasData json toObject error: " + t);
            }
        }
        handleEmptyAguaData(cid, listener);
    }

    /**
     * Fallback when the realtime lookup gives no usable answer. If gray_switch_old is on, the
     * answer comes from checkGrayV1; otherwise false is reported without any RPC.
     */
    static void handleEmptyAguaData(String cid, ApiEventListener<Boolean> listener) {
        boolean graySwitchOld = AguaEntry.getInstance().getDictValue("st_group_live", "gray_switch_old", true);
        LogUtils.logD("PermissionCheckUtil", "onDataReceivedNoData graySwitchOld = " + graySwitchOld);
        if (graySwitchOld) {
            checkGrayV1(cid, listener);
        } else {
            listener.onDataReceived(false);
        }
    }
}
