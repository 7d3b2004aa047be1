/*
 * Gets a region for a comment by chaining an AMap single fix, an optional system-provider fallback
 * and a server lookup, and keeps the last good result in a static cache keyed by tag.
 * locateWithPermission is the entry point: it checks the network, then the permission, may ask for
 * the permission or for location services to be switched on, and then runs locateWithRemote, which
 * sends the AMap adCode to getLocationFromServer. Each step reports through a LocateCallback, and
 * only the outermost wrapper writes the cache and logs. fetchLocationInfoCache reads the cache but
 * drops all of it once the fine-location permission is gone.
 */
package com.alibaba.android.uc.framework.ui.widget.comment.ext.init;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.amap.LocationCallback;
import com.alibaba.android.dingtalkbase.amap.LocationProxy;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomRemoteService;
import com.alibaba.android.uc.framework.ui.widget.comment.InputLogUtils;
import com.alibaba.android.uc.service.dataservice.comment.LocationCommentInfo;
import com.alibaba.android.ucfeeds.R;
import com.amap.api.location.AMapLocation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.HashMap;
import java.util.Map;

public class CommentLocateHelper {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's key, each method here
     * forwards its arguments to ipc$dispatch and skips its own body; otherwise the body below
     * runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Created lazily by cacheLocationInfo and never holds more than one entry, because every put
     * follows a clear; it stays null until the first successful locate, so every reader
     * null-checks it.
     */
    private static Map<String, LocationCommentInfo> locationCache;

    /**
     * A null tag empties the whole cache, while any other tag removes only that entry; before
     * anything has been cached this does nothing.
     */
    public static void clearLocationInfo(String tag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93259")) {
            ipChange.ipc$dispatch("93259", new Object[]{tag});
            return;
        }
        if (locationCache == null) {
            return;
        }
        if (tag == null) {
            locationCache.clear();
        } else {
            locationCache.remove(tag);
        }
    }

    /**
     * Returns null for an empty tag, a cache not yet created, or a tag with no entry.
     */
    @Nullable
    public static LocationCommentInfo fetchLocationInfoCache(String tag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93263")) {
            return (LocationCommentInfo) ipChange.ipc$dispatch("93263", new Object[]{tag});
        } else if (locationCache == null || StringUtil.isEmpty(tag)) {
            return null;
        } else {
            // A cached location is not handed out after the permission is revoked, and the whole
            // cache is discarded, so later reads also return null until a new locate succeeds.
            if (!hasLocationPermission()) {
                clearLocationInfo((String) null);
                return null;
            }
            return locationCache.get(tag);
        }
    }

    /**
     * Prefers text configured in the comment_location dictionary; a missing, empty or
     * whitespace-only value falls back to the bundled string resource.
     */
    static String getLocateFailTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93264")) {
            return (String) ipChange.ipc$dispatch("93264", new Object[0]);
        }
        String defaultFailTips = ResHelper.getString(R.string.comment_input_add_location_fail_tips);
        String failTips = AguaEntry.getInstance().getDictValue("comment_location", "locate_fail_tips", "");
        if (StringUtil.isEmptyWithTrim(failTips)) {
            return defaultFailTips;
        }
        return failTips;
    }

    /**
     * Requests one AMap fix and turns it into a LocationCommentInfo that holds only the adCode;
     * success here means a non-empty adCode, and every other outcome goes through onError.
     */
    private static void locateOnce(@NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93260")) {
            ipChange.ipc$dispatch("93260", new Object[]{callback});
            return;
        }
        LocationProxy.getInstance(Foundation.getApplication()).startOnceLocation(new LocationCallback() {
            private static transient IpChange $ipChange;

            public void onSuccess(AMapLocation aMapLocation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93256")) {
                    ipChange.ipc$dispatch("93256", new Object[]{this, aMapLocation});
                } else if (aMapLocation == null) {
                    AMapLocation l = new AMapLocation("");
                    l.setErrorInfo("aMapLocation null");
                    onError(l);
                } else if (StringUtil.isEmpty(aMapLocation.getAdCode())) {
                    AMapLocation l2 = new AMapLocation("");
                    l2.setErrorInfo("aMapLocation adCode is empty");
                    onError(l2);
                } else {
                    callback.onSuccess(new LocationCommentInfo(aMapLocation.getAdCode()));
                }
            }

            // retry_by_sys defaults to true, so unless the dictionary turns it off, an AMap
            // failure never reaches the caller from here and SystemLocateHelper reports to the
            // same callback instead.
            public void onError(AMapLocation aMapLocation) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93255")) {
                    ipChange.ipc$dispatch("93255", new Object[]{this, aMapLocation});
                } else if (AguaEntry.getInstance().getDictValue("comment_location", "retry_by_sys", true).booleanValue()) {
                    // Fall back to the system location provider when AMap fails
                    CommentLocateHelper.locateBySystem(callback);
                } else {
                    // Failure code 2 with the message built as "errorCode : errorInfo"; for
                    // example, code 7 with info "x" gives "7 : x", and a null location gives " :
                    // ".
                    callback.onFailure("2", (aMapLocation == null ? "" : Integer.valueOf(aMapLocation.getErrorCode())) + " : " + (aMapLocation != null ? aMapLocation.getErrorInfo() : ""));
                }
            }
        }, false);
    }

    /**
     * Two-stage lookup: the adCode from the AMap or system result is sent with the tag to the
     * live-room location service, and only the server's LocationCommentInfo reaches the caller,
     * never the adCode-only object. A failure at either stage is forwarded with that stage's own
     * code and message.
     */
    static void locateWithRemote(final String tag, @NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93261")) {
            ipChange.ipc$dispatch("93261", new Object[]{tag, callback});
            return;
        }
        locateOnce(new LocateCallback() {
            private static transient IpChange $ipChange;

            public void onSuccess(@NonNull final LocationCommentInfo locationCommentInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93254")) {
                    ipChange.ipc$dispatch("93254", new Object[]{this, locationCommentInfo});
                    return;
                }
                // The adCode from the first stage is the sourceValue of the request, and the inner
                // callback only relays to the caller.
                CommentLocateHelper.getLocationFromServer(tag, locationCommentInfo.adCode, new LocateCallback() {
                    private static transient IpChange $ipChange;

                    public void onSuccess(@NonNull LocationCommentInfo info) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "93252")) {
                            ipChange.ipc$dispatch("93252", new Object[]{this, info});
                            return;
                        }
                        callback.onSuccess(info);
                    }

                    public void onFailure(String errorCode, @NonNull String msg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "93251")) {
                            ipChange.ipc$dispatch("93251", new Object[]{this, errorCode, msg});
                            return;
                        }
                        callback.onFailure(errorCode, msg);
                    }
                });
            }

            public void onFailure(String errorCode, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93253")) {
                    ipChange.ipc$dispatch("93253", new Object[]{this, errorCode, msg});
                    return;
                }
                callback.onFailure(errorCode, msg);
            }
        });
    }

    /**
     * Without a network this only shows a toast and returns, so the callback is not invoked in
     * that case. Otherwise it wraps the callback so that successes are cached under tag and logged
     * and failures are logged; every later path, including the settings round trip, reports
     * through that wrapper.
     */
    static void locateWithPermission(final String tag, final Context context, @NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93262")) {
            ipChange.ipc$dispatch("93262", new Object[]{tag, context, callback});
            return;
        }
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), 0);
            return;
        }
        final LocateCallback locateCallback = new LocateCallback() {
            private static transient IpChange $ipChange;

            public void onSuccess(LocationCommentInfo commentInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93244")) {
                    ipChange.ipc$dispatch("93244", new Object[]{this, commentInfo});
                    return;
                }
                // The caller is notified before the cache is written, so a fetchLocationInfoCache
                // call made inside onSuccess does not yet see the new value.
                callback.onSuccess(commentInfo);
                CommentLocateHelper.cacheLocationInfo(tag, commentInfo);
                Logger.i("CommentLocateHelper", commentInfo.toString());
            }

            public void onFailure(String errorCode, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93243")) {
                    ipChange.ipc$dispatch("93243", new Object[]{this, errorCode, msg});
                    return;
                }
                callback.onFailure(errorCode, msg);
                InputLogUtils.e("CommentLocateHelper", "locate fail:" + errorCode + " ----- " + msg);
            }
        };
        // When the permission is already held, this locates at once without checking whether
        // location services are on; that check happens only after a fresh grant.
        if (hasLocationPermission()) {
            locateWithRemote(tag, locateCallback);
            return;
        }
        // Denied and never-ask both report failure code 1 through the wrapper after the adapter's
        // own handling; a grant locates at once if location services are on, and otherwise asks
        // the user to switch them on.
        requestLocationPermission(context, new PermissionCallbackAdapter() {
            private static transient IpChange $ipChange;

            public void onDenied() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93246")) {
                    ipChange.ipc$dispatch("93246", new Object[]{this});
                    return;
                }
                super.onDenied();
                locateCallback.onFailure("1", "requestLocationPermission onDenied");
            }

            public void onNeverAsk() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93247")) {
                    ipChange.ipc$dispatch("93247", new Object[]{this});
                    return;
                }
                super.onNeverAsk();
                locateCallback.onFailure("1", "requestLocationPermission onNeverAsk");
            }

            public void grant() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93245")) {
                    ipChange.ipc$dispatch("93245", new Object[]{this});
                } else if (CommentLocateHelper.isLocationServiceEnabled()) {
                    CommentLocateHelper.locateWithRemote(tag, locateCallback);
                } else {
                    CommentLocateHelper.promptOpenLocationService(tag, context, locateCallback);
                }
            }
        });
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked, against the application context.
     */
    static boolean hasLocationPermission() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93265")) {
            return ((Boolean) ipChange.ipc$dispatch("93265", new Object[0])).booleanValue();
        }
        return PermissionCompat.hasSelfPermissions(Foundation.getApplication(), "android.permission.ACCESS_FINE_LOCATION");
    }

    static boolean isLocationServiceEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93266")) {
            return ((Boolean) ipChange.ipc$dispatch("93266", new Object[0])).booleanValue();
        }
        return AndTools.isLocationServiceEnabledV2();
    }

    /**
     * Showing the dialog needs an Activity, so any other context fails with code 2. The dialog
     * cannot be cancelled and has only a positive button, and its outcome comes back through
     * OpenLocationSettingListener.
     */
    private static void promptOpenLocationService(final String tag, Context context, @NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93267")) {
            ipChange.ipc$dispatch("93267", new Object[]{tag, context, callback});
        } else if (!(context instanceof Activity)) {
            callback.onFailure("2", "leadToOpenLocationService bad context");
        } else {
            new DDAppCompatAlertDialog.Builder(context).setMessage(R.string.st_location_services_enable).setCancelable(false).setPositiveButton(R.string.st_location_service_setting, new OpenLocationSettingListener(tag, callback, context)).show();
        }
    }

    /**
     * Error and message from the service are passed on unchanged as the failure code and message.
     */
    private static void getLocationFromServer(String tag, String sourceValue, @NonNull final LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93268")) {
            ipChange.ipc$dispatch("93268", new Object[]{tag, sourceValue, callback});
            return;
        }
        LiveRoomRemoteService.getLocation(tag, sourceValue, new LiveRoomRemoteService.OnGetLocationCallback() {
            private static transient IpChange $ipChange;

            public void onSuccess(LocationCommentInfo commentInfo) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93258")) {
                    ipChange.ipc$dispatch("93258", new Object[]{this, commentInfo});
                    return;
                }
                callback.onSuccess(commentInfo);
            }

            public void onError(String error, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "93257")) {
                    ipChange.ipc$dispatch("93257", new Object[]{this, error, msg});
                    return;
                }
                callback.onFailure(error, msg);
            }
        });
    }

    /**
     * A context that is not an Activity counts as a denial, so the caller sees failure code 1;
     * request code 100 and the false flag are passed through as given.
     */
    private static void requestLocationPermission(Context context, @NonNull PermissionCallbackAdapter callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93269")) {
            ipChange.ipc$dispatch("93269", new Object[]{context, callback});
        } else if (!(context instanceof Activity)) {
            callback.onDenied();
        } else {
            PermissionCompat.checkRequestPermissions((Activity) context, 100, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, false, callback);
        }
    }

    /**
     * Reached only from the AMap error path; the system helper reports straight to the given
     * callback.
     */
    private static void locateBySystem(@NonNull LocateCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93270")) {
            ipChange.ipc$dispatch("93270", new Object[]{callback});
            return;
        }
        SystemLocateHelper.fetchLocationInfo(callback);
    }

    // Keeps only the most recent location, keyed by tag
    private static void cacheLocationInfo(String tag, LocationCommentInfo locationCommentInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93271")) {
            ipChange.ipc$dispatch("93271", new Object[]{tag, locationCommentInfo});
        } else if (!StringUtil.isEmpty(tag) && locationCommentInfo != null && !StringUtil.isEmpty(locationCommentInfo.location)) {
            if (locationCache == null) {
                locationCache = new HashMap<>();
            }
            locationCache.clear();
            locationCache.put(tag, locationCommentInfo);
        }
    }

    /**
     * Codes produced here are 1 for a refused permission and 2 for locating, context or settings
     * problems; server failures pass through their own codes.
     */
    interface LocateCallback {
        void onFailure(String errorCode, @NonNull String msg);

        void onSuccess(@NonNull LocationCommentInfo locationCommentInfo);
    }
}
