/*
 * Maps native mini-app API names to the permission text and backend scopes used when asking the
 * user for access, and drives the local authorization dialog. A lazily built static map keyed by
 * action name supplies both the dialog title, through getDesc, and the scopes, through getScopes.
 * initMiniLocationAuthDialog validates its inputs, starts an AuthHandler for the action's scopes
 * and, through its listener, fills an AuthViewHolder and shows it in the supplied dialog. The map
 * must be read through getPermissionConfigMap, which builds it on first use.
 */
package com.alibaba.lightapp.nebula.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.lightapp.auth.AuthHandler;
import com.alibaba.lightapp.auth.AuthSource;
import com.alibaba.lightapp.auth.AuthViewHolder;
import com.alibaba.lightapp.auth.IAuthListener;
import com.alibaba.lightapp.auth.MiniLocationAuthDialog;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.idl.model.AuthStruct;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniAppNativePermissionHelper {

    /**
     * Null until first read; initPermissionConfigMap fills it, and getDesc, getScopes and the
     * dialog flow then share it.
     */
    private static Map<String, PermissionConfig> permissionConfigMap;

    /**
     * Describes one API's permission: the group it belongs to, the API name, the user-facing text
     * and the backend scopes it needs.
     */
    public static class PermissionConfig {
        /**
         * apiName prefix
         */
        private String category;

        /**
         * simple apiName
         */
        private String action;

        /**
         * The description is similar to: {mini name} wants to obtain the {permission description} list
         */
        private String desc;

        /**
         * backend scope
         */
        private List<String> scopes;

        PermissionConfig(String category, String action, String desc, String ... scopes) {
            this.category = category;
            this.action = action;
            this.desc = desc;
            // Arrays.asList gives a fixed-size list backed by the varargs array, so adding or
            // removing through getScopes' result throws UnsupportedOperationException.
            this.scopes = Arrays.asList(scopes);
        }

        public String getAction() {
            return action;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Returns the category, not the action, and several actions share one key: scan,
         * chooseImage and chooseVideo all return "camera".
         */
        public String getKey() {
            return category;
        }

        public List<String> getScopes() {
            return scopes;
        }
    }

    private static void initPermissionConfigMap() {
        // Each entry is keyed by the same string passed as its action. Descriptions are resolved
        // from application resources when the map is built, so they hold the text of the locale
        // active at that moment.
        permissionConfigMap = new HashMap<>(15);
        permissionConfigMap.put("scan",
                new PermissionConfig("camera", "scan", Foundation.getApplication().getResources().getString(R.string.st_tinyapp_authcode_local_alert_text_camera), "phoneCamera"));

        // Actions that may pick from the gallery or the camera share the camera-album text and
        // need both the storage and camera scopes.
        int localAlertTextCameraAlbumResId = R.string.st_tinyapp_authcode_local_alert_text_camera_album;
        permissionConfigMap.put("chooseImage",
                new PermissionConfig("camera", "chooseImage", Foundation.getApplication().getResources().getString(localAlertTextCameraAlbumResId), "phoneStorage", "phoneCamera"));
        permissionConfigMap.put("chooseVideo",
                new PermissionConfig("camera", "chooseVideo", Foundation.getApplication().getResources().getString(localAlertTextCameraAlbumResId), "phoneStorage", "phoneCamera"));

        int localAlertTextAlbumResId = R.string.st_tinyapp_authcode_local_alert_text_album;
        permissionConfigMap.put("saveImage",
                new PermissionConfig("album", "saveImage", Foundation.getApplication().getResources().getString(localAlertTextAlbumResId), "phoneStorage"));
        permissionConfigMap.put("saveVideoToPhotosAlbum",
                new PermissionConfig("album", "saveVideoToPhotosAlbum", Foundation.getApplication().getResources().getString(localAlertTextAlbumResId), "phoneStorage"));
        permissionConfigMap.put("shareTokenImageSilent",
                new PermissionConfig("album", "shareTokenImageSilent", Foundation.getApplication().getResources().getString(localAlertTextAlbumResId), "phoneStorage"));

        // Both location APIs share one description and the phoneLocation scope.
        int localAlertTextLocationResId = R.string.st_tinyapp_authcode_local_alert_text_location;
        permissionConfigMap.put("getLocation",
                new PermissionConfig("location", "getLocation", Foundation.getApplication().getResources().getString(localAlertTextLocationResId), "phoneLocation"));
        permissionConfigMap.put("getCurrentLocation",
                new PermissionConfig("location", "getCurrentLocation", Foundation.getApplication().getResources().getString(localAlertTextLocationResId), "phoneLocation"));

        int localAlertTextMicResId = R.string.st_tinyapp_authcode_local_alert_text_mic;
        permissionConfigMap.put("startRecord",
                new PermissionConfig("audioRecord", "startRecord", Foundation.getApplication().getResources().getString(localAlertTextMicResId), "phoneMicrophone"));
        permissionConfigMap.put("stopRecord",
                new PermissionConfig("audioRecord", "stopRecord", Foundation.getApplication().getResources().getString(localAlertTextMicResId), "phoneMicrophone"));

        int localAlertTextBluetoothResId = R.string.st_tinyapp_authcode_local_alert_text_bluetooth;
        permissionConfigMap.put("openBluetoothAdapter",
                new PermissionConfig("bluetooth", "openBluetoothAdapter", Foundation.getApplication().getResources().getString(localAlertTextBluetoothResId), "phoneBluetooth"));
    }

    /**
     * @param action action
     * @return desc
     */
    public static String getDesc(String action) {
        // A null or empty action is returned as is, and an action without a config falls back to
        // its own name: getDesc("foo") yields "foo", while getDesc("scan") yields the camera text.
        if (StringUtil.isEmpty(action)) {
            return action;
        }
        PermissionConfig config = getPermissionConfigMap().get(action);
        return config != null ? config.getDesc() : action;
    }

    /**
     * get config item map
     * @return return
     */
    @NonNull
    public static Map<String, PermissionConfig> getPermissionConfigMap() {
        // Builds the map on first use, and again if it is ever found empty.
        if (CollectionUtil.isEmpty(permissionConfigMap)) {
            initPermissionConfigMap();
        }
        return permissionConfigMap;
    }

    /**
     * get scopes
     * @param action action name
     * @return scopes
     */
    @Nullable
    public static List<String> getScopes(String action) {
        // Unlike getDesc, a missing or unknown action gives null rather than a fallback, so the
        // AuthHandler receives null scopes for an unlisted action.
        if (StringUtil.isEmpty(action)) {
            return null;
        }
        PermissionConfig config = getPermissionConfigMap().get(action);
        return config != null ? config.getScopes() : null;
    }

    /**
     * create location permission dialog
     * @param context context
     * @param appName miniApp name
     * @param appIcon miniApp icon
     */
    public static void initMiniLocationAuthDialog(final Context context, String appId, final String appName, final String appIcon, final String action, final MiniLocationAuthDialog dialog, final AuthViewHolder.Listener listener) {
        // Each missing input is traced, reported through AssertUtil.fail and ends the call before
        // any auth request starts. The checks run in order, so only the first failure is reported.
        if (context == null) {
            TraceUtilsV2.traceInfo("MiniAppNativePermissionHelper", TOCTrackerMsgBean.builder()
                    .setInvokeInfo("initMiniAuthDialog").setMsg("context is null ").build());
            AssertUtil.fail("initMiniAuthDialog context is null");
            return ;
        }
        if (StringUtil.isEmpty(appId)) {
            TraceUtilsV2.traceInfo("MiniAppNativePermissionHelper", TOCTrackerMsgBean.builder()
                    .setInvokeInfo("initMiniAuthDialog").setMsg("appId is null ").build());
            AssertUtil.fail("initMiniAuthDialog appId is null");
            return ;
        }
        if (dialog == null) {
            TraceUtilsV2.traceInfo("MiniAppNativePermissionHelper", TOCTrackerMsgBean.builder()
                    .setInvokeInfo("initMiniAuthDialog").setMsg("dialog is null ").build());
            AssertUtil.fail("initMiniAuthDialog dialog is null");
            return ;
        }
        AuthStruct authStruct = new AuthStruct();
        // The scopes come from the action's config, and the new AuthStruct is handed to the
        // handler.
        List<String> scope = getScopes(action);
        AuthHandler authHandler = new AuthHandler(context, appId, scope, authStruct);
        authHandler.setAuthSource(AuthSource.MINI_APP_LOCAL);
        // The listener is registered before auth() runs below, so the handler already has it when
        // it reports back.
        authHandler.setOnAuthListener(new IAuthListener() {
            @Override
            public void onAuthError(int httpCode, String errorDetail) {
                TraceUtilsV2.traceInfo("MiniAppNativePermissionHelper", TOCTrackerMsgBean.builder()
                        .setInvokeInfo("onAuthError").setMsg("appName " + appName + " appIcon " + appIcon + " action " + action + " getDesc(action) "+ getDesc(action)).build());
                // On an auth error a local view is built from the app's icon, name and the action
                // description, then shown through the same path as a handler-supplied view.
                AuthViewHolder viewHolder = new AuthViewHolder(context, AuthSource.MINI_APP_LOCAL);
                viewHolder.setMiniAppIcon(appIcon);
                viewHolder.setMiniAppName(appName);
                viewHolder.setTitle(getDesc(action));
                onAuthShowView(viewHolder);
            }

            @Override
            public void onAuthShowView(AuthViewHolder viewHolder) {
                TraceUtilsV2.traceInfo("MiniAppNativePermissionHelper", TOCTrackerMsgBean.builder()
                        .setInvokeInfo("onAuthShowView").setMsg("appName " + appName + " appIcon " + appIcon + " action " + action + " getDesc(action) "+ getDesc(action)).build());
                if (viewHolder != null) {
                    // A view without an app name gets the caller's name and icon, but only when
                    // that name is non-empty; a view that already has a name also keeps its own
                    // icon.
                    if (StringUtil.isEmptyWithNull(viewHolder.getMiniAppNameStr())) {
                        if (!StringUtil.isEmptyWithNull(appName)) {
                            viewHolder.setMiniAppName(appName);
                            viewHolder.setMiniAppIcon(appIcon);
                        }
                    }
                    viewHolder.setListener(listener);
                    // The view is attached only when the dialog is not already showing, so a view
                    // arriving while it is visible is not shown, although its listener has already
                    // been set.
                    if (dialog != null && !dialog.isShowing()) {
                        viewHolder.attachDialog(dialog);
                        dialog.setView(viewHolder.getContentView());
                        dialog.showReal();
                    }
                }
            }

            // Success needs no dialog, so nothing is done here.
            @Override
            public void onAuthSuccess(String url) {

            }
        });
        // Starts the authorization request, whose outcome arrives through the listener above.
        authHandler.auth();
    }

}
