/*
 * Answers whether the app may record audio, use the camera, place calls or draw over other apps,
 * and opens a settings screen where the user can change those grants. On API 23 and later most
 * checks read the runtime grant through hasSelfPermission. Older releases probe the hardware
 * instead, by briefly opening a recorder or camera and then releasing it. Each blocking check has
 * an overload that runs it on a worker thread from AndTools.createThread and reports through
 * OnPermissionCheckListener on that thread. gotoPermissionSettings tries a ROM-specific permission
 * screen, chosen by the ROM detectors, and falls back to the standard app details page when none
 * applies or the launch fails.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import cn.alrebex.securityapimanager.proxy.XAudioRecordProxy;
import cn.alrebex.securityapimanager.proxy.XCameraProxy;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.threadpool.Thread;
import com.calteno.open.foundation.utils.os.SystemProperties;

import java.lang.reflect.Method;
import java.util.List;

public class PermissionCheckUtil {
    /**
     * Names each worker thread created here and tags the trace output.
     */
    private static final String TAG = PermissionCheckUtil.class.getSimpleName();

    /**
     * check record audio permission is granted
     */
    public static void checkAudioRecordPermission(final OnPermissionCheckListener callback) {
        // createThread may return null; then nothing runs and the callback is never invoked, so
        // callers must not wait on it.
        Thread thread = AndTools.createThread(TAG);
        if (thread != null) {
            thread.start(new Runnable() {
                @Override
                public void run() {
                    // The probe and the callback both run on the worker thread, so any UI work in
                    // the callback has to be posted back by the caller.
                    boolean permissionGranted = checkAudioRecordPermission();
                    if (callback != null) {
                        callback.onPermissionGranted(permissionGranted);
                    }
                }
            });
        }

    }

    /**
     * check record audio permission is granted
     */
    public static boolean checkAudioRecordPermission() {
        // ignore is a failure flag here. Each stage below runs only while it is still false, and
        // the method returns its negation. A failed stage skips the rest but still reaches the
        // release at the end.
        boolean ignore = false;
        int minBufferSize = AudioRecord.getMinBufferSize(8000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // Four times the minimum buffer for mono 16-bit audio at 8000 Hz. For example, a minimum
        // of 640 gives a 2560-byte buffer, and that is also the size read later.
        int bufferSize = minBufferSize * 4;
        AudioRecord ar = null;
        try {
            // Building the recorder on the microphone source is the first probe; any exception is
            // traced and counted as refusal.
            ar = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    8000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (Exception e) {
            TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(
                    "checkAudioRecordPermission instantiation exception ", e.toString()));
            ignore = true;
        }

        if (!ignore) {
            if (ar == null) {
                ignore = true;
            }
        }

        // An uninitialized recorder means recording was not allowed
        if (!ignore) {
            if (ar.getState() != AudioRecord.STATE_INITIALIZED) {
                ignore = true;
            }
        }

        if (!ignore) {
            try {
                // Recording is started through XAudioRecordProxy rather than directly on the
                // recorder; a throw is traced and treated as refusal.
                XAudioRecordProxy.startRecording(ar);
            } catch (Exception e) {
                TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString(
                        "checkAudioRecordPermission startRecording exception ", e.toString()));
                ignore = true;
            }
        }

        if (!ignore) {
            // The recording state is read back rather than assumed from startRecording returning
            // normally; anything other than RECORDSTATE_RECORDING counts as refusal.
            if (ar.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                ignore = true;
            }
        }

        if (!ignore) {
            byte[] buffer = new byte[bufferSize];
            // One blocking read of a full buffer. Zero bytes or a negative error code means no
            // audio was captured, so the grant is treated as missing.
            int bytesRead = ar.read(buffer, 0, buffer.length);
            if (bytesRead <= 0) {
                ignore = true;
            }
        }

        // Release runs on every path where a recorder was built, including failed stages, so the
        // microphone is not left held after the probe.
        if (ar != null) {
            ar.release();
            ar = null;
        }

        return !ignore;
    }

    /**
     * Async form of the hardware camera probe. If createThread returns null the callback never
     * fires; otherwise it runs on the worker thread.
     */
    public static void checkCameraPermission(final OnPermissionCheckListener callback) {
        Thread thread = AndTools.createThread(TAG);
        if (thread != null) {
            thread.start(new Runnable() {

                @Override
                public void run() {
                    boolean granted = checkCameraPermission();
                    if (callback != null) {
                        callback.onPermissionGranted(granted);
                    }
                }
            });
        }
    }

    /**
     * check camera permission with operation
     *
     * @return true permission granted, or false permission refused
     */
    public static boolean checkCameraPermission() {
        // Here ignore works the other way round from the audio probe. It becomes true only after
        // the camera opens and a parameters read-and-write round trip succeeds, and that value is
        // returned as the grant.
        Camera camera = null;
        boolean ignore = false;
        try {
            // A null from XCameraProxy.open leaves ignore false without throwing.
            camera = XCameraProxy.open();

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                ignore = true;
            }
        } catch (Exception e) {
            // Any failure while opening or touching the parameters counts as refusal. If open
            // itself threw, camera stays null and nothing is released.
            ignore = false;
        }

        // The camera is released whether or not the round trip succeeded, so it is not left open
        // after the check.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        return ignore;
    }

    /**
     * @return true if a rationale for the record audio permission should be shown
     */
    public static boolean shouldShowRequestAudioRecordRationale(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Delegates to the varargs form with a single permission.
        return shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean shouldShowRequestCameraRationale(Activity activity) {
        if (activity == null) {
            return false;
        }

        return shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    /**
     * Returns true as soon as any listed permission needs a rationale. A null array or an empty
     * one gives false.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity,
                                                               String... permissions) {
        if (permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @return true if a rationale for the record audio permission should be shown
     */
    public static boolean shouldShowRequestAudioRecordRationale(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        return shouldShowRequestPermissionRationale(fragment, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean shouldShowRequestCameraRationale(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        return shouldShowRequestPermissionRationale(fragment, Manifest.permission.CAMERA);
    }

    /**
     * Follows the same any-of rule as the Activity form, but asks the fragment for each
     * permission.
     */
    public static boolean shouldShowRequestPermissionRationale(Fragment fragment,
                                                               String... permissions) {
        if (permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            if (fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * call back permission is grant
     */
    public interface OnPermissionCheckListener {
        /**
         * Receives the outcome of an async check on the worker thread that ran it; granted is
         * false whenever the check failed for any reason.
         */
        void onPermissionGranted(boolean granted);
    }

    /**
     * A null context gives false. Otherwise the result depends on the device and release, as
     * traced below.
     */
    public static boolean checkCameraPermission(Context context) {
        if (context == null) {
            return false;
        }

        // Matching devices are reported as granted with no query at all; the audio and phone-call
        // checks do the same.
        if (isHisenseDevice()) {
            return true;
        }

        // From API 23 only the runtime grant is read, so no camera is opened. Below 23 the result
        // comes from actually opening the camera.
        if (Build.VERSION.SDK_INT >= 23) {
            return hasSelfPermission(context, Manifest.permission.CAMERA);
        }

        return checkCameraPermission();
    }

    /**
     * A null context returns without starting a thread or calling back. Otherwise the worker holds
     * the context until the check finishes.
     */
    public static void checkCameraPermission(final Context context,
                                             final OnPermissionCheckListener callback) {
        if (context == null) {
            return ;
        }

        Thread thread = AndTools.createThread(TAG);
        if (thread != null) {
            thread.start(new Runnable() {
                @Override
                public void run() {
                    boolean granted = checkCameraPermission(context);
                    if (callback != null) {
                        callback.onPermissionGranted(granted);
                    }
                }
            });
        }
    }

    /**
     * Mirrors checkCameraPermission(Context) for RECORD_AUDIO. A null context gives false and
     * isHisenseDevice gives true. API 23 and later read the grant, and older releases run the
     * recorder probe.
     */
    public static boolean checkAudioRecordPermission(Context context) {
        if (context == null) {
            return false;
        }

        if (isHisenseDevice()) {
            return true;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            return hasSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        }

        return checkAudioRecordPermission();
    }

    /**
     * Async wrapper; a null context or a null thread means no callback at all.
     */
    public static void checkAudioRecordPermission(final Context context,
                                                  final OnPermissionCheckListener callback) {
        if (context == null) {
            return ;
        }

        Thread thread = AndTools.createThread(TAG);
        if (thread != null) {
            thread.start(new Runnable() {
                @Override
                public void run() {
                    boolean granted = checkAudioRecordPermission(context);
                    if (callback != null) {
                        callback.onPermissionGranted(granted);
                    }
                }
            });
        }
    }

    /**
     * Unlike the camera and audio checks, this has no hardware fallback. On every release the
     * answer comes from hasSelfPermission.
     */
    public static boolean checkPhoneCallPermission(Context context) {
        if (context == null) {
            return false;
        }

        if (isHisenseDevice()) {
            return true;
        }

        return hasSelfPermission(context, Manifest.permission.CALL_PHONE);
    }

    /**
     * A null activity is ignored silently and nothing is requested.
     */
    public static void requestAudioRecordPermissions(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }

        requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, requestCode);
    }

    public static void requestCameraPermission(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }

        requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
    }

    /**
     * ActivityCompat delivers the outcome to the activity's onRequestPermissionsResult with the
     * same requestCode. No null check is made here.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return;
    }

    /**
     * Looks up AppOpsManager.checkOp(int, int, String) by reflection and asks it for the mode of
     * op for this uid and package. Below API 19, or if the lookup or the call throws, the answer
     * defaults to true.
     */
    @TargetApi(19)
    private static boolean checkAppOpAllowed(Context context, int op) {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method m = AppOpsManager.class.getDeclaredMethod(
                        "checkOp",
                        int.class, int.class, String.class);
                // Binder.getCallingUid returns this process's own uid when no incoming binder call
                // is being handled.
                int result = (Integer) m.invoke(appOpsManager, op, Binder.getCallingUid(),
                        context.getPackageName());
                // A result of 0 is taken as allowed; any other mode counts as refused.
                ret = result == 0;
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * Reads the version-name system property and drops its first character before parsing, so a
     * value such as "V8" yields 8. An empty property, or text that does not parse, gives -1.
     */
    private static int getMiuiVersion(){
        int version = -1;// miui版本号
        try {
            String MIUI_SERIES_NAME = "ro.miui.ui.version.name";
            String versionName = SystemProperties.get(MIUI_SERIES_NAME, null);
            if(TextUtils.isEmpty(versionName))
                return -1;
            version = Integer.parseInt(versionName.substring(1));
        } catch (Exception e) {
        }

        return version;
    }

    /**
     * Launches the security screen by action, with this package as an extra. No resolve check is
     * made, so a missing screen shows up as a caught exception and the method returns false.
     */
    private static boolean openMeizuSecuritySettings(Context context) {
        if (context == null) {
            return false;
        }

        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The intent is resolved first, so a missing screen gives false instead of an exception. True
     * means startActivity was called.
     */
    private static boolean openAppDetailsSettings(Context context) {
        try {
            final String packageName = context.getPackageName();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", packageName, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (canResolveIntent(context, intent)) {
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens this editor activity with the package extra, but only if the intent resolves.
     */
    private static boolean openMiuiPermissionEditor(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (canResolveIntent(context, intent)) {
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same as openMiuiPermissionEditor but targets the other editor class;
     * gotoMiuiPermissionSettings picks it when the version is 8.
     */
    private static boolean openMiuiPermissionsEditor(Context context) {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (canResolveIntent(context, intent)) {
                context.startActivity(intent);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Launches a Settings activity by explicit class, with no resolve check and no package extra.
     * A failed start is caught and reported as false.
     */
    private static boolean openOverlaySettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.Settings$OverlaySettingsActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Starts an explicit component with the package extra and no resolve check; any launch failure
     * is caught and gives false.
     */
    private static boolean openColorPermissionManager(Context context) {
        if (context == null) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.putExtra("packageName", context.getPackageName());
            intent.setComponent(new ComponentName("com.color.safecenter",
                    "com.color.safecenter.permission.PermissionManagerActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Starts an explicit component with no package extra and no resolve check; any launch failure
     * gives false.
     */
    private static boolean openHuaweiPermissionManager(Context context) {
        if (context == null) {
            return false;
        }

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean hasSelfPermission(Context context, String permission) {
        // On API 23 and later, for the manufacturer named here, the app op and the grant must both
        // pass. Everywhere else PermissionChecker alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return checkOpAndPermission(context, permission);
        } else {
            try {
                return PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker
                        .PERMISSION_GRANTED;
            } catch (RuntimeException e) {
                // A RuntimeException from the checker is read as not granted rather than passed on
                // to the caller.
                return false;
            }
        }
    }

    private static boolean checkOpAndPermission(Context context, String permission) {
        // A permission with no app-op mapping is reported as granted with no further check.
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return true;
        }

        // noteOp records an access and must return MODE_ALLOWED. Because && short-circuits,
        // checkSelfPermission runs only when the op is allowed.
        return (AppOpsManagerCompat.noteOp(context, op, Process.myUid(), context.getPackageName())
                == AppOpsManagerCompat.MODE_ALLOWED)
                && (PermissionChecker.checkSelfPermission(context, permission)
                == PermissionChecker.PERMISSION_GRANTED);
    }

    private static boolean gotoMiuiPermissionSettings(Context context) {
        if (context == null) {
            return false;
        }

        // Version 5 goes to app details and 8 to openMiuiPermissionsEditor. Versions 6 and 7, and
        // every other value including -1 from a failed read, go to openMiuiPermissionEditor.
        int miuiVersion = getMiuiVersion();
        if (miuiVersion == 5) {
            return openAppDetailsSettings(context);
        } else if (6 == miuiVersion || 7 == miuiVersion) {
            return openMiuiPermissionEditor(context);
        } else if (8 == miuiVersion) {
            return openMiuiPermissionsEditor(context);
        } else {
            return openMiuiPermissionEditor(context);
        }
    }

    public static boolean isMIUI(Context context) {
        // Delegates to DDRomUtils.isXiaomiRom.
        return DDRomUtils.isXiaomiRom();
    }

    private static boolean isQikuRom() {
        // A case-sensitive substring match on Build.MANUFACTURER.
        return Build.MANUFACTURER.contains("QiKU");
    }

    private static boolean isOppoRom() {
        try {
            final String OPPO_ROM_ATTR = "ro.build.version.opporom";
            // Any non-empty value for the property counts as a match. A missing property, or any
            // exception while reading it, gives false.
            return !TextUtils.isEmpty(SystemProperties.get(OPPO_ROM_ATTR, null));
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isHuaweiRom() {
        try {
            final String HUAWEI_ROM_ATTR = "ro.build.hw_emui_api_level";
            // Same rule as isOppoRom: any non-empty value for this property counts as a match.
            return !TextUtils.isEmpty(SystemProperties.get(HUAWEI_ROM_ATTR, null));
        } catch (Exception e) {
        }

        return false;
    }

    private static boolean isFlymeRom() {
        boolean isFlymeOs = false;
        try {
            // 获取魅族特有的方法：hasSmartBar
            Method method = Build.class.getMethod("hasSmartBar");
            isFlymeOs = method != null ? true : false;

            // 方法2判断是否有Flyme或flyme字段
            if(!isFlymeOs) {
                final String MEIZU_FLYME_OS_FLAG = "ro.build.display.id";
                String displayId = SystemProperties.get(MEIZU_FLYME_OS_FLAG, null);

                if (!TextUtils.isEmpty(displayId)) {
                    // 是否有魅族特有字段：Flyme或flyme
                    if (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme")) {
                        isFlymeOs = true;
                    }
                }
            }

        } catch (Exception e) {
        }

        return isFlymeOs;
    }

    /**
     * Unlike openAppDetailsSettings, this neither checks resolution nor reports success. It is the
     * last resort of gotoPermissionSettings, and a failure is only printed.
     */
    private static void gotoAppDetailsSettings(Context context) {
        if (context == null ) {
            return ;
        }

        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * @return true if the app may draw floating windows over other apps
     */
    public static boolean checkFloatingWindowsPermission() {
        // API 23 and later ask Settings.canDrawOverlays. API 19 to 22 ask checkAppOpAllowed with
        // op code 24, and older releases assume the right is held. Both checking paths need the
        // shared base instance to hold an application already.
        int currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(DingtalkBase.getInstance().getApplication());
        } else if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            return checkAppOpAllowed(DingtalkBase.getInstance().getApplication(), 24);
        }

        return true;
    }

    /**
     * jump to float window setting page or MIUI permission page
     */
    public static void gotoFloatingWindowsSetting() {
        int currentApiVersion = Build.VERSION.SDK_INT;
        // On API 23 and later the system overlay screen for this package is opened, unless
        // isFlymeRom reports true, in which case gotoPermissionSettings runs instead. A failed
        // launch also falls back there.
        if (currentApiVersion >= Build.VERSION_CODES.M && !isFlymeRom()) {
            try {
                Intent _intent =
                        new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                                + DingtalkBase.getInstance().getApplication().getPackageName()));
                _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DingtalkBase.getInstance().getApplication().startActivity(_intent);
            } catch (Exception e) {
                e.printStackTrace();
                gotoPermissionSettings();
            }
        } else {
            gotoPermissionSettings();
        }
    }

    /**
     * jump to setting page or MIUI permission page
     */
    public static void gotoPermissionSettings() {
        // Every launch from here uses the application context, which is why each intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        Context _context = DingtalkBase.getInstance().getApplication().getApplicationContext();
        // _isJump means the fallback is still needed. It starts true and becomes false only when a
        // ROM-specific opener returns true. The detectors are tried in order and only the first
        // match runs.
        boolean _isJump = true;
        try {
            if (isMIUI(_context)) {
                _isJump = !gotoMiuiPermissionSettings(_context);
            } else if (isFlymeRom()) {
                _isJump = !openMeizuSecuritySettings(_context);
            } else if (isHuaweiRom()) {
                _isJump = !openHuaweiPermissionManager(_context);
            } else if (isOppoRom()) {
                _isJump = !openColorPermissionManager(_context);
            } else if (isQikuRom()){
                _isJump = !openOverlaySettings(_context);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // _isJump is still true if no detector matched, the chosen opener returned false, or
        // something threw; in each case the generic app details page is tried last.
        if (_isJump) {
            gotoAppDetailsSettings(_context);
        }
    }

    private static boolean canResolveIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // startActivity requires for an implicit intent.
        List<ResolveInfo> resolveInfo =
                context.getPackageManager().queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null or empty list means nothing can handle the intent, so the caller skips
        // startActivity.
        if (resolveInfo != null && resolveInfo.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * is hisense device
     * @return true iff DUT is hisense
     */
    private static boolean isHisenseDevice() {
        // A case-insensitive exact match on Build.MANUFACTURER, unlike the substring match in
        // isQikuRom.
        if (Build.MANUFACTURER.equalsIgnoreCase("hisense")) {
            return true;
        } else {
            return false;
        }
    }

}
