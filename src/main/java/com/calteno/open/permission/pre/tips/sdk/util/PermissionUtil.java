/*
 * Decides which requested permissions still need to be asked for, and builds a tag string that
 * identifies a given list of permissions.
 */
package com.calteno.open.permission.pre.tips.sdk.util;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.calteno.open.foundation.utils.permission.PermissionUtils;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PermissionUtil {

    public static final String TAG = "PermissionUtil";

    /**
     * Goes through the permissions in input order and keeps those for which
     * PermissionUtils.checkNeedPermission returns true. Each check is passed the extra permission
     * keys from that permission's description bean, or null when the map or its entry is missing.
     * Order and duplicates of the input are kept in the result.
     */
    public static String[] getNeedPermissions(
            Activity activity,
            String[] permissions,
            Map<String, PermissionPreTipDescriptionBean> descriptionMap){
        List<String> needPermissions = new ArrayList<>();
        for (String permission : permissions) {
            String[] temps = null;
            if(descriptionMap != null && descriptionMap.get(permission) != null){
                PermissionPreTipDescriptionBean permissionPreTipDescription = descriptionMap.get(permission);
                temps = permissionPreTipDescription.getPermissionKey();
            }
            if(PermissionUtils.checkNeedPermission(activity,permission,temps)){
                needPermissions.add(permission);
            }
        }
        return needPermissions.toArray(new String[0]);
    }

    public static String getPermissionTag(String[] permissions){
        // Arrays.hashCode depends on order, so the same permissions listed in a different order
        // give a different tag. A null array is treated as empty, whose hash is 1, giving
        // "permission_pre_tip_sp_dialog_tag1".
        return "permission_pre_tip_sp_dialog_tag" + Arrays.hashCode(permissions == null? new String[]{}: permissions);
    }

}
