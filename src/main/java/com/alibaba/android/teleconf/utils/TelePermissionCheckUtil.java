/*
 * Checks and requests four Android permissions: microphone, camera, overlay window and Bluetooth
 * connect. It also compares one UserEngine flag between two users. The has* methods read the
 * current grant state through PermissionCompat.hasSelfPermissions. The check* methods come in an
 * Activity and a Fragment overload and pass one permission to
 * PermissionCompat.checkRequestPermissions. They turn its asynchronous outcome into a single
 * onPermissionGranted(boolean) call on the caller's listener. Every method, including those of the
 * anonymous adapters, first asks AndroidInstantRuntime.support about its string id; if supported,
 * the whole call goes to ipc$dispatch and that result replaces the body.
 */
package com.alibaba.android.teleconf.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;

public class TelePermissionCheckUtil {
    /**
     * Shared handle read at the top of every static method; only when
     * AndroidInstantRuntime.support rejects it for the method's id does the method's own body run.
     */
    private static transient IpChange $ipChange;
    /**
     * Public spelling of the Bluetooth connect permission; the Bluetooth methods below write the
     * same literal inline rather than reading this constant.
     */
    public static final String PERMISSION_BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT";
    /**
     * Log tag read only by the Fragment overload of checkFloatingWindowPermission, which logs
     * which adapter callback fired.
     */
    private static final String TAG = "TelePermissionCheckUtil";

    /**
     * 判断用户是否有录音的权限
     *
     * @param context context
     * @return 是否有录音的权限
     */
    public static boolean hasAudioRecordPermission(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63769")) {
            return ((Boolean) change.ipc$dispatch("63769", new Object[]{context})).booleanValue();
        }
        // Reads the grant state only and shows no dialog; checkAudioRecordPermission is the path
        // that actually asks the user.
        return PermissionCompat.hasSelfPermissions(context, "android.permission.RECORD_AUDIO");
    }

    /**
     * 判断用户是否有相机的权限
     *
     * @param context context
     * @return 是否有相机的权限
     */
    public static boolean hasCameraPermission(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63783")) {
            return ((Boolean) change.ipc$dispatch("63783", new Object[]{context})).booleanValue();
        }
        // Same single-permission query as hasAudioRecordPermission, with CAMERA; no prompt is
        // shown.
        return PermissionCompat.hasSelfPermissions(context, "android.permission.CAMERA");
    }

    /**
     * 判断用户是否有浮窗的权限
     *
     * @param context context
     * @return 是否有浮窗的权限
     */
    public static boolean hasFloatingWindowPermission(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63789")) {
            return ((Boolean) change.ipc$dispatch("63789", new Object[]{context})).booleanValue();
        }
        // Same query shape as the two methods above, applied to SYSTEM_ALERT_WINDOW.
        return PermissionCompat.hasSelfPermissions(context, "android.permission.SYSTEM_ALERT_WINDOW");
    }

    /**
     * 校验录音权限，没有则申请，有的话就正常调用
     *
     * @param activity 申请录音权限的界面
     * @param callback 权限判断回调
     */
    public static void checkAudioRecordPermission(Activity activity, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        // When dispatched, the replacement receives activity and callback in that order, and
        // nothing is requested here.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63738")) {
            change.ipc$dispatch("63738", new Object[]{activity, callback});
            return;
        }
        // Requests RECORD_AUDIO with request code 1, the code every request in this class uses;
        // the adapter is the only route back to the listener, and each of its three outcomes calls
        // onPermissionGranted at most once.
        PermissionCompat.checkRequestPermissions(activity, 1, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallbackAdapter() {
            // Each anonymous adapter has its own $ipChange handle, checked by its overridden
            // methods under ids distinct from the enclosing method's.
            private static transient IpChange $ipChange;

            @Override
            public void grant() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63642")) {
                    change.ipc$dispatch("63642", new Object[]{this});
                    return;
                }
                // callback is the captured final parameter; the local copy plus null check lets a
                // caller pass null and simply receive no notification.
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(true);
                }
            }

            // A plain denial and the never-ask case below both report false, so the listener
            // cannot tell them apart.
            @Override
            public void onDenied() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63649")) {
                    change.ipc$dispatch("63649", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(false);
                }
            }

            // Reached when further prompts are blocked; reported exactly like onDenied.
            @Override
            public void onNeverAsk() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63653")) {
                    change.ipc$dispatch("63653", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * A null fragment falls into the empty branch: nothing is requested and the listener is never
     * invoked, not even with false.
     */
    public static void checkAudioRecordPermission(Fragment fragment, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63733")) {
            change.ipc$dispatch("63733", new Object[]{fragment, callback});
        } else if (fragment == null) {
        } else {
            // Same request code and outcome mapping as the Activity overload; only the host object
            // handed to PermissionCompat differs.
            PermissionCompat.checkRequestPermissions(fragment, 1, new String[]{"android.permission.RECORD_AUDIO"}, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63585")) {
                        change.ipc$dispatch("63585", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(true);
                    }
                }

                @Override
                public void onDenied() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63593")) {
                        change.ipc$dispatch("63593", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }

                @Override
                public void onNeverAsk() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63597")) {
                        change.ipc$dispatch("63597", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }
            });
        }
    }

    /**
     * 校验相机权限，没有则申请，有的话就正常调用
     *
     * @param activity 申请相机权限的界面
     * @param callback 权限判断回调
     */
    public static void checkCameraPermission(Activity activity, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63756")) {
            change.ipc$dispatch("63756", new Object[]{activity, callback});
            return;
        }
        // Mirrors checkAudioRecordPermission(Activity) with CAMERA: grant maps to true, the two
        // callbacks after it map to false.
        PermissionCompat.checkRequestPermissions(activity, 1, new String[]{"android.permission.CAMERA"}, new PermissionCallbackAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void grant() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63675")) {
                    change.ipc$dispatch("63675", new Object[]{this});
                    return;
                }
                // The listener may be null; then the grant is silently dropped.
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(true);
                }
            }

            @Override
            public void onDenied() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63679")) {
                    change.ipc$dispatch("63679", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(false);
                }
            }

            @Override
            public void onNeverAsk() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63683")) {
                    change.ipc$dispatch("63683", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * 校验相机权限，没有则申请，有的话就正常调用
     *
     * @param fragment 申请相机权限的界面
     * @param callback 权限判断回调
     */
    public static void checkCameraPermission(Fragment fragment, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        // As with the other Fragment overloads, a null fragment ends the call with no request and
        // no listener call.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63752")) {
            change.ipc$dispatch("63752", new Object[]{fragment, callback});
        } else if (fragment == null) {
        } else {
            // CAMERA request through the fragment, request code 1, same true/false mapping as the
            // Activity version.
            PermissionCompat.checkRequestPermissions(fragment, 1, new String[]{"android.permission.CAMERA"}, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63658")) {
                        change.ipc$dispatch("63658", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(true);
                    }
                }

                @Override
                public void onDenied() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63661")) {
                        change.ipc$dispatch("63661", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }

                @Override
                public void onNeverAsk() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63663")) {
                        change.ipc$dispatch("63663", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }
            });
        }
    }

    /**
     * 校验浮窗权限，没有则申请，有的话就正常调用
     *
     * @param activity 申请浮窗权限的界面
     * @param callback 权限判断回调
     */
    public static void checkFloatingWindowPermission(Activity activity, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63760")) {
            change.ipc$dispatch("63760", new Object[]{activity, callback});
            return;
        }
        // Among the Activity overloads, only this one and checkBluetoothConnectPermission test for
        // a null activity; on null the listener is never called.
        if (activity == null) {
            return;
        }
        // Overlay permission goes through the same checkRequestPermissions call and adapter shape
        // as the ordinary runtime permissions.
        PermissionCompat.checkRequestPermissions(activity, 1, new String[]{"android.permission.SYSTEM_ALERT_WINDOW"}, new PermissionCallbackAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void grant() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63692")) {
                    change.ipc$dispatch("63692", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(true);
                }
            }

            @Override
            public void onDenied() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63698")) {
                    change.ipc$dispatch("63698", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(false);
                }
            }

            @Override
            public void onNeverAsk() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "63703")) {
                    change.ipc$dispatch("63703", new Object[]{this});
                    return;
                }
                PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                if (onPermissionCheckListener != null) {
                    onPermissionCheckListener.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * 校验浮窗权限，没有则申请，有的话就正常调用
     *
     * @param fragment 申请浮窗权限的界面
     * @param callback 权限判断回调
     */
    public static void checkFloatingWindowPermission(Fragment fragment, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63766")) {
            change.ipc$dispatch("63766", new Object[]{fragment, callback});
        } else if (fragment == null) {
        } else {
            // Fragment variant of the overlay request; unlike the other adapters, each callback
            // here also writes a debug log.
            PermissionCompat.checkRequestPermissions(fragment, 1, new String[]{"android.permission.SYSTEM_ALERT_WINDOW"}, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63712")) {
                        change.ipc$dispatch("63712", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(true);
                    }
                    // The listener runs before the log line, so a listener that throws prevents
                    // the log entry for this outcome.
                    String tag = TelePermissionCheckUtil.TAG;
                    LogUtil.logD(tag, "checkFloatingWindowPermission grant");
                }

                @Override
                public void onDenied() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63718")) {
                        change.ipc$dispatch("63718", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                    String str = TelePermissionCheckUtil.TAG;
                    // Logged after reporting false, tagging this as a plain denial.
                    LogUtil.logD(str, "checkFloatingWindowPermission onDenied");
                }

                @Override
                public void onNeverAsk() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63723")) {
                        change.ipc$dispatch("63723", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                    String str = TelePermissionCheckUtil.TAG;
                    // Logged after reporting false; the log line is the only place where never-ask
                    // differs from onDenied in this overload.
                    LogUtil.logD(str, "checkFloatingWindowPermission onNeverAsk");
                }
            });
        }
    }

    /**
     * Takes no Context: the application object from DingtalkBase.getInstance() is used, so it can
     * be called without a UI host.
     */
    public static boolean hasBluetoothConnectPermission() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63779")) {
            return ((Boolean) change.ipc$dispatch("63779", new Object[0])).booleanValue();
        }
        // API levels up to 30 have no runtime BLUETOOTH_CONNECT permission, so the short-circuit
        // answers true there; e.g. SDK_INT 30 returns true with no query, while 31 asks
        // PermissionCompat.
        return Build.VERSION.SDK_INT <= 30 || PermissionCompat.hasSelfPermissions(DingtalkBase.getInstance().getApplication(), "android.permission.BLUETOOTH_CONNECT");
    }

    public static void checkBluetoothConnectPermission(Activity activity, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63740")) {
            // Unlike hasBluetoothConnectPermission, neither Bluetooth check overload looks at the
            // SDK level, so the request is handed to PermissionCompat on every API level.
            change.ipc$dispatch("63740", new Object[]{activity, callback});
        } else if (activity == null) {
        } else {
            // Requests BLUETOOTH_CONNECT with request code 1; grant maps to true, denial and
            // never-ask to false.
            PermissionCompat.checkRequestPermissions(activity, 1, new String[]{"android.permission.BLUETOOTH_CONNECT"}, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63607")) {
                        change.ipc$dispatch("63607", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(true);
                    }
                }

                @Override
                public void onDenied() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63612")) {
                        change.ipc$dispatch("63612", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }

                @Override
                public void onNeverAsk() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63616")) {
                        change.ipc$dispatch("63616", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }
            });
        }
    }

    public static void checkBluetoothConnectPermission(Fragment fragment, final PermissionCheckUtil.OnPermissionCheckListener callback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63743")) {
            change.ipc$dispatch("63743", new Object[]{fragment, callback});
        } else if (fragment == null) {
        } else {
            // Fragment form of the Bluetooth request; a null fragment was already turned away by
            // the empty branch above.
            PermissionCompat.checkRequestPermissions(fragment, 1, new String[]{"android.permission.BLUETOOTH_CONNECT"}, new PermissionCallbackAdapter() {
                private static transient IpChange $ipChange;

                @Override
                public void grant() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63626")) {
                        change.ipc$dispatch("63626", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(true);
                    }
                }

                @Override
                public void onDenied() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63630")) {
                        change.ipc$dispatch("63630", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }

                @Override
                public void onNeverAsk() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "63632")) {
                        change.ipc$dispatch("63632", new Object[]{this});
                        return;
                    }
                    PermissionCheckUtil.OnPermissionCheckListener onPermissionCheckListener = callback;
                    if (onPermissionCheckListener != null) {
                        onPermissionCheckListener.onPermissionGranted(false);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the current user and the selected user agree on UserEngine.isUserNewXuexi,
     * whether both true or both false.
     */
    public static boolean checkCallPermissionsByUid(long currentUid, ArrayList<Long> mSelects) {
        // Starts true and is cleared below unless mSelects holds exactly one non-null uid for
        // which isUserNewXuexi is true.
        boolean selectedUserIsXuexi = true;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "63745")) {
            return ((Boolean) change.ipc$dispatch("63745", new Object[]{currentUid, mSelects})).booleanValue();
        }
        boolean currentUserIsXuexi = UserEngine.getInstance().isUserNewXuexi(currentUid);
        // The ordered short-circuit keeps get(0) off an empty list and longValue() off a null
        // entry. Worked cases: a null list, an empty list, a two-entry list or a single null entry
        // all make selectedUserIsXuexi false. So the result is true for a current user whose flag
        // is false and false for one whose flag is true.
        if (mSelects == null || mSelects.size() != 1 || mSelects.get(0) == null || !UserEngine.getInstance().isUserNewXuexi(mSelects.get(0).longValue())) {
            selectedUserIsXuexi = false;
        }
        // Equality rather than AND: two users who both lack the flag also pass.
        return currentUserIsXuexi == selectedUserIsXuexi;
    }
}
