/*
 * Stand-in for com.vivo.datashare.permission.sport.SportPermissionManager (vivo assistant
 * data-share SDK, a vendor health host): the sport-data permission (see AbsPermission).
 */
package com.vivo.datashare.permission.sport;

import android.content.Context;

import com.vivo.datashare.permission.AbsPermission;

public class SportPermissionManager extends AbsPermission {

    public SportPermissionManager(Context context) {
        super(context);
    }

    @Override
    protected String permissionAction() {
        return "vivo.intent.action.DATASHARE_SPORT_PERMISSION";
    }
}
