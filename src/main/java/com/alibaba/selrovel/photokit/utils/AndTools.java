/*
 * Static helpers for the photo kit: size and time formatting, unit conversion, screen metrics,
 * network type, path checks, EXIF-style bitmap rotation, repeat-suppressing toasts and external
 * activity launches. Every static method first asks AndroidInstantRuntime.support whether
 * $ipChange handles its key; if so, it returns what $ipChange.ipc$dispatch yields for the boxed
 * arguments and skips its own body. The showToast overloads all end in the five-argument form, and
 * the getFormattedFileSize overloads all end in the long form. The only shared mutable state is
 * lastToastText, which the five-argument showToast writes and a delayed task it posts clears.
 */
package com.alibaba.selrovel.photokit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.net.URI;

public class AndTools {
    /**
     * Checked at the top of every static method; when support reports that method's key, the
     * dispatch result is returned instead of the body's.
     */
    private static transient IpChange $ipChange;
    /**
     * Text of the most recently shown toast, compared in showToast to drop repeats and set back to
     * an empty string 2000 ms after each toast.
     */
    private static String lastToastText;
    /**
     * Suffixes equal to the literals that getFormattedFileSize appends; note that KB holds "K",
     * not "KB".
     */
    public static final String B = "B";
    public static final String KB = "K";
    public static final String MB = "M";
    public static final String GB = "G";
    public static final int REQUEST_IMAGE_CAPTURE = 1;

    public AndTools() {
    }

    /**
     * Obtains the thread-pool object from Doraemon.getArtifact("THREAD"), adds the given group
     * name, caps that group's concurrent tasks at maxThreads, sets its priority and returns that
     * same object. A null artifact fails at the first setter with a NullPointerException.
     */
    public static com.alibaba.doraemon.threadpool.Thread createThread(String thread2Group, int maxThreads, Priority priority) {
        if (AndroidInstantRuntime.support($ipChange, "43338")) {
            return (com.alibaba.doraemon.threadpool.Thread)$ipChange.ipc$dispatch("43338", new Object[]{thread2Group, maxThreads, priority});
        } else {
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread)Doraemon.getArtifact("THREAD");
            thread.addThread2Group(thread2Group);
            thread.setGroupConcurrents(maxThreads);
            thread.setPriority(priority);
            return thread;
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28. With a
     * null context, resources or metrics, it just truncates dp, as if the density were 1.
     */
    public static int dp2px(Context context, float dp) {
        if (AndroidInstantRuntime.support($ipChange, "43345")) {
            return ((Integer)$ipChange.ipc$dispatch("43345", new Object[]{context, dp})).intValue();
        } else {
            return context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null ? (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F) : (int)dp;
        }
    }

    public static float pt2px(Context context, float pt) {
        if (AndroidInstantRuntime.support($ipChange, "43477")) {
            return ((Float)$ipChange.ipc$dispatch("43477", new Object[]{context, pt})).floatValue();
        } else {
            // Unit 3 is TypedValue.COMPLEX_UNIT_PT, so points are scaled by the display's xdpi /
            // 72; unlike dp2px, the fallback is 0 rather than the input.
            return context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null ? TypedValue.applyDimension(3, pt, context.getResources().getDisplayMetrics()) : 0.0F;
        }
    }

    /**
     * Builds MM:SS, or HH:MM:SS from one hour up, padding each field to two digits; hours can grow
     * past two digits. Example: 3725 gives hour 1, minute 2, scnd 5, so "01:02:05"; 125 gives hour
     * 0, which is omitted, so "02:05"; 0 returns "00:00" early.
     */
    public static String formatSecondToHMSFormat(long second) {
        if (AndroidInstantRuntime.support($ipChange, "43365")) {
            return (String)$ipChange.ipc$dispatch("43365", new Object[]{second});
        } else if (second == 0L) {
            return "00:00";
        } else {
            long hour = second / 3600L;
            long minute = second % 3600L / 60L;
            long scnd = second % 60L;
            String ret = "";
            if (hour >= 10L) {
                ret = ret + hour + ":";
            } else if (hour >= 1L) {
                ret = ret + "0" + hour + ":";
            }

            if (minute >= 10L) {
                ret = ret + minute + ":";
            } else if (minute >= 0L) {
                ret = ret + "0" + minute + ":";
            }

            if (scnd >= 10L) {
                ret = ret + scnd;
            } else {
                ret = ret + "0" + scnd;
            }

            return ret;
        }
    }

    /**
     * A null context is replaced by Doraemon.getContext(); if that is also null, the fixed value
     * 240 is returned instead of a measured density.
     */
    public static int getDisplayMetricDensityDpi(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43380")) {
            return ((Integer)$ipChange.ipc$dispatch("43380", new Object[]{context})).intValue();
        } else {
            if (context == null) {
                context = Doraemon.getContext();
            }

            if (context != null) {
                WindowManager wm = (WindowManager)context.getSystemService("window");
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                return metrics.densityDpi;
            } else {
                return 240;
            }
        }
    }

    public static String getFormattedFileSize(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "43388")) {
            return (String)$ipChange.ipc$dispatch("43388", new Object[]{filePath});
        } else {
            File file = new File(filePath);
            return getFormattedFileSize(file);
        }
    }

    /**
     * A null or missing file reports "0.0K", while an existing empty file goes through the long
     * overload and reports "0.0B".
     */
    public static String getFormattedFileSize(File file) {
        if (AndroidInstantRuntime.support($ipChange, "43396")) {
            return (String)$ipChange.ipc$dispatch("43396", new Object[]{file});
        } else if (file != null && file.exists()) {
            long fileSize = file.length();
            return getFormattedFileSize(fileSize);
        } else {
            return String.format("%.1f%s", 0.0F, "K");
        }
    }

    /**
     * Uses 1024-based units and prints one decimal: 500 gives "500.0B", 1536 / 1024 gives "1.5K",
     * 5242880 gives "5.0M", and anything from 1073741824 up is divided by 2^30 and shown in G, the
     * largest unit. String.format uses the default locale, so the decimal separator can be a
     * comma.
     */
    public static String getFormattedFileSize(long fileSize) {
        if (AndroidInstantRuntime.support($ipChange, "43403")) {
            return (String)$ipChange.ipc$dispatch("43403", new Object[]{fileSize});
        } else if (fileSize < 1024L) {
            return String.format("%.1f%s", 1.0F * (float)fileSize, "B");
        } else if (fileSize < 1048576L) {
            return String.format("%.1f%s", (float)fileSize / 1024.0F, "K");
        } else {
            return fileSize < 1073741824L ? String.format("%.1f%s", (float)fileSize / 1048576.0F, "M") : String.format("%.1f%s", (float)fileSize / 1.07374182E9F, "G");
        }
    }

    /**
     * Returns "wifi" when the active network has type 1 (ConnectivityManager.TYPE_WIFI). In every
     * other case, including no active network, it maps the telephony network type instead.
     */
    public static String getNetInfo(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43411")) {
            return (String)$ipChange.ipc$dispatch("43411", new Object[]{context});
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.getType() == 1) {
                return "wifi";
            } else {
                // A failure while reading the telephony type, such as a null TelephonyManager or a
                // SecurityException, is reported as "other".
                try {
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
                    int networkType = telephonyManager.getNetworkType();
                    // Groups TelephonyManager NETWORK_TYPE_* codes into generations; 13 is the
                    // only code that gives "4g", and unlisted codes, including 0 for an unknown
                    // type, give "other".
                    switch(networkType) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            return "2g";
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            return "3g";
                        case 13:
                            return "4g";
                        default:
                            return "other";
                    }
                } catch (Exception e) {
                    return "other";
                }
            }
        }
    }

    /**
     * Reads the default display's height through WindowManager. If that service is null or
     * getMetrics throws, it uses the context's resource DisplayMetrics instead; a null context
     * gives 0.
     */
    public static int getScreenHeight(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43424")) {
            return ((Integer)$ipChange.ipc$dispatch("43424", new Object[]{context})).intValue();
        } else {
            if (context != null) {
                WindowManager wm = (WindowManager)context.getSystemService("window");
                if (wm != null) {
                    DisplayMetrics dm = new DisplayMetrics();

                    try {
                        wm.getDefaultDisplay().getMetrics(dm);
                        return dm.heightPixels;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return context.getResources().getDisplayMetrics().heightPixels;
            } else {
                return 0;
            }
        }
    }

    /**
     * Same fallback chain as getScreenHeight, but returns widthPixels.
     */
    public static int getScreenWidth(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43433")) {
            return ((Integer)$ipChange.ipc$dispatch("43433", new Object[]{context})).intValue();
        } else {
            if (context != null) {
                WindowManager wm = (WindowManager)context.getSystemService("window");
                if (wm != null) {
                    DisplayMetrics dm = new DisplayMetrics();

                    try {
                        wm.getDefaultDisplay().getMetrics(dm);
                        return dm.widthPixels;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return context.getResources().getDisplayMetrics().widthPixels;
            } else {
                return 0;
            }
        }
    }

    public static String getUrl(String path) {
        if (AndroidInstantRuntime.support($ipChange, "43436")) {
            return (String)$ipChange.ipc$dispatch("43436", new Object[]{path});
        } else if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return !path.startsWith("http://") && !path.startsWith("https://") && !path.startsWith("file://") ? "file://" + path : path;
        }
    }

    /**
     * Activity.isDestroyed exists only from API 17, so older devices are judged by isFinishing
     * alone; a null activity counts as inactive.
     */
    public static boolean isActivityActive(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "43441")) {
            return ((Boolean)$ipChange.ipc$dispatch("43441", new Object[]{activity})).booleanValue();
        } else {
            boolean isInvalid;
            if (activity == null) {
                isInvalid = true;
            } else if (Build.VERSION.SDK_INT < 17) {
                isInvalid = activity.isFinishing();
            } else {
                isInvalid = activity.isDestroyed() || activity.isFinishing();
            }

            return !isInvalid;
        }
    }

    public static boolean isCompatibleApiLevel(int apiLevel) {
        if (AndroidInstantRuntime.support($ipChange, "43448")) {
            return ((Boolean)$ipChange.ipc$dispatch("43448", new Object[]{apiLevel})).booleanValue();
        } else {
            return Build.VERSION.SDK_INT >= apiLevel;
        }
    }

    public static final boolean isValidFilePath(String filePath) {
        if (AndroidInstantRuntime.support($ipChange, "43458")) {
            return ((Boolean)$ipChange.ipc$dispatch("43458", new Object[]{filePath})).booleanValue();
        } else if (filePath != null && filePath.trim().length() != 0) {
            if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
                try {
                    File file = null;
                    if (filePath.startsWith("file://")) {
                        file = new File(new URI(filePath));
                    } else {
                        file = new File(filePath);
                    }

                    return file.exists();
                } catch (Exception e) {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only the active network is checked, so a connected Wi-Fi network that is not the active one
     * is seen by isWifiValid but not here.
     */
    public static boolean isWifi(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43463")) {
            return ((Boolean)$ipChange.ipc$dispatch("43463", new Object[]{context})).booleanValue();
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.getType() == 1;
        }
    }

    /**
     * Returns true at the first network whose type name equals "WIFI" exactly and is connected; a
     * null manager or list gives false.
     */
    public static boolean isWifiValid(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "43470")) {
            return ((Boolean)$ipChange.ipc$dispatch("43470", new Object[]{context})).booleanValue();
        } else {
            ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService("connectivity");
            if (cm != null) {
                NetworkInfo[] nets = cm.getAllNetworkInfo();
                if (nets != null) {
                    for(int i = 0; i < nets.length; ++i) {
                        if (nets[i].getTypeName().equals("WIFI") && nets[i].isConnected()) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Orientation values follow the EXIF numbering that rotate2ExifContants produces: 2 mirrors, 3
     * turns 180°, 6 turns 90°, 8 turns -90°, and 4, 5 and 7 rotate and then mirror horizontally.
     * Any other value, including 1, returns the input bitmap untouched.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (AndroidInstantRuntime.support($ipChange, "43492")) {
            return (Bitmap)$ipChange.ipc$dispatch("43492", new Object[]{bitmap, orientation});
        } else {
            try {
                Matrix matrix = new Matrix();
                switch(orientation) {
                    case 2:
                        matrix.setScale(-1.0F, 1.0F);
                        break;
                    case 3:
                        matrix.setRotate(180.0F);
                        break;
                    case 4:
                        matrix.setRotate(180.0F);
                        // postScale runs after the rotation set by setRotate, so the mirror is
                        // applied to the already rotated image.
                        matrix.postScale(-1.0F, 1.0F);
                        break;
                    case 5:
                        matrix.setRotate(90.0F);
                        matrix.postScale(-1.0F, 1.0F);
                        break;
                    case 6:
                        matrix.setRotate(90.0F);
                        break;
                    case 7:
                        matrix.setRotate(-90.0F);
                        matrix.postScale(-1.0F, 1.0F);
                        break;
                    case 8:
                        matrix.setRotate(-90.0F);
                        break;
                    default:
                        return bitmap;
                }

                try {
                    // On success the source bitmap is recycled, so callers must switch to the
                    // returned bitmap and stop using the one they passed in.
                    Bitmap oriented = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    return oriented;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return bitmap;
            }
        }
    }

    /**
     * Only 0, 90, 180 and 270 are mapped (to 1, 6, 3 and 8). Other values such as 360 or -90
     * return 0, which rotateBitmap treats as no change.
     */
    public static int rotate2ExifContants(int dgree) {
        if (AndroidInstantRuntime.support($ipChange, "43483")) {
            return ((Integer)$ipChange.ipc$dispatch("43483", new Object[]{dgree})).intValue();
        } else {
            switch(dgree) {
                case 0:
                    return 1;
                case 90:
                    return 6;
                case 180:
                    return 3;
                case 270:
                    return 8;
                default:
                    return 0;
            }
        }
    }

    /**
     * The string is resolved through Doraemon.getContext() and shown centered (17 is
     * Gravity.CENTER) with no offset and duration 0 (Toast.LENGTH_SHORT).
     */
    public static void showToast(int resId) {
        if (AndroidInstantRuntime.support($ipChange, "43516")) {
            $ipChange.ipc$dispatch("43516", new Object[]{resId});
        } else {
            String msg = Doraemon.getContext().getResources().getString(resId);
            showToast(msg, 17, 0, 0, 0);
        }
    }

    public static void showToast(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "43523")) {
            $ipChange.ipc$dispatch("43523", new Object[]{msg});
        } else {
            showToast(msg, 17, 0, 0, 0);
        }
    }

    public static void showToast(String msg, int gravity, int xOffset, int yOffset) {
        if (AndroidInstantRuntime.support($ipChange, "43530")) {
            $ipChange.ipc$dispatch("43530", new Object[]{msg, gravity, xOffset, yOffset});
        } else {
            showToast(msg, gravity, xOffset, yOffset, 0);
        }
    }

    /**
     * duration goes straight to Toast.makeText, which expects LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showToast(String text, int duration) {
        if (AndroidInstantRuntime.support($ipChange, "43541")) {
            $ipChange.ipc$dispatch("43541", new Object[]{text, duration});
        } else {
            showToast(text, 17, 0, 0, duration);
        }
    }

    /**
     * Null or empty text shows nothing. A text different from the last one is shown at once, even
     * while another toast is still visible. The repeat window is a fixed 2000 ms whatever the
     * duration, so the text of a long toast can be shown again before that toast ends.
     */
    public static void showToast(String text, int gravity, int xOffset, int yOffset, int duration) {
        if (AndroidInstantRuntime.support($ipChange, "43546")) {
            $ipChange.ipc$dispatch("43546", new Object[]{text, gravity, xOffset, yOffset, duration});
        } else if (!TextUtils.isEmpty(text)) {
            // Suppress the same text while its toast is still shown
            if (!text.equals(lastToastText)) {
                Toast toast = Toast.makeText(Doraemon.getContext(), text, duration);
                toast.setGravity(gravity, xOffset, yOffset);
                lastToastText = text;
                toast.show();
                // Each toast that is shown schedules its own reset on the handler from
                // MainLooperHandler.instance(), and any of these resets empties lastToastText,
                // whatever text it holds by then.
                MainLooperHandler.instance().postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "43312")) {
                            $ipChange.ipc$dispatch("43312", new Object[]{this});
                        } else {
                            AndTools.lastToastText = "";
                        }
                    }
                }, 2000L);
            }
        }
    }

    public static void startExternalActivityCompat(final Activity activity, final Intent intent, final Integer requestCode) {
        if (AndroidInstantRuntime.support($ipChange, "43561")) {
            $ipChange.ipc$dispatch("43561", new Object[]{activity, intent, requestCode});
            return;
        }
        try {
            boolean overRide = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                overRide = true;
            }

            StrictMode.VmPolicy originVmPolicy = StrictMode.getVmPolicy();
            if (overRide) {
                StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
            }

            try {
                if (requestCode == null) {
                    activity.startActivity(intent);
                } else {
                    activity.startActivityForResult(intent, requestCode.intValue());
                }
            } finally {
                if (overRide) {
                    StrictMode.setVmPolicy(originVmPolicy);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
