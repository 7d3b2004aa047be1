/*
 * Stand-in for com.vivo.datashare.permission.AbsPermission (vivo assistant data-share SDK, a
 * vendor health host): the data-share permission of this app, kept by the vivo assistant. Here the
 * state is read from the assistant's provider column "permission_state"; without the assistant it
 * is "denied" (0). A request opens the assistant's permission screen when it exists; its answer
 * comes to the registered callback.
 */
package com.vivo.datashare.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.vivo.datashare.sport.query.Constants;

public abstract class AbsPermission {
    public static final int PERMISSION_DENIED = 0;
    public static final int PERMISSION_GRANTED = 1;
    public static final int PERMISSION_FORBIDDEN = 2;

    public interface PermissionRequestCallBack {
        void onPermissionRequest(int appId, int permissionId, int result);
    }

    protected final Context mContext;
    protected PermissionRequestCallBack mCallBack;

    protected AbsPermission(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The assistant's action that shows the permission screen of this permission kind. */
    protected abstract String permissionAction();

    public void registerCallBack(PermissionRequestCallBack callBack) {
        mCallBack = callBack;
    }

    public void unRegisterCallBack() {
        mCallBack = null;
    }

    public int checkPermission(Context context, int permissionId) {
        Uri uri = Uri.parse(Constants.URL_STEP);
        if (context.getPackageManager().resolveContentProvider(uri.getAuthority(), 0) == null) {
            return PERMISSION_DENIED;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{Constants.COL_PERMISSION_STATUS},
                    Constants.COLUMNS_NAME_PERMISSION_NAME + "=?", new String[]{String.valueOf(permissionId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return PERMISSION_DENIED;
        } catch (RuntimeException e) {
            return PERMISSION_DENIED;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void requestPermission(Activity activity, int permissionId) {
        if (!startPermissionScreen(activity, permissionId) && mCallBack != null) {
            mCallBack.onPermissionRequest(0, PERMISSION_DENIED, PERMISSION_DENIED);
        }
    }

    public void jumpToPermissionManager(Activity activity) {
        startPermissionScreen(activity, 1);
    }

    private boolean startPermissionScreen(Activity activity, int permissionId) {
        Intent intent = new Intent(permissionAction());
        intent.putExtra(Constants.COLUMNS_NAME_PERMISSION_NAME, permissionId);
        intent.putExtra("package", activity.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}
