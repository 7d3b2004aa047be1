/*
 * Remembers, per circle, whether the circle may be searched and whether the search-setting dialog
 * has been shown, storing both as booleans in the user-scoped shared preferences. The circle
 * service is also told about each new search choice. Keys are built by formatting a prefix and the
 * circle id into BASE_CIRCLE_ALLOW_SETTING. setCircleId must be called first: while the id is
 * empty, every method returns its default or does nothing.
 */
package com.alibaba.android.uc.business.circle.home.viewmodel;

import android.text.TextUtils;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.service.circle.CircleServiceImpl;
import com.alibaba.android.uc.service.circle.ICircleService;

public class STFeedsCircleSearchEnableViewModel {
    public static final String IS_ALLOW_SEARCH = "is_allow_search";
    public static final String IS_SHOW_SETTING_DIALOG = "is_show_setting_dialog";
    /**
     * Key pattern of prefix then circle id; for circle id "42" the search key is
     * "is_allow_search_42".
     */
    public String BASE_CIRCLE_ALLOW_SETTING = "%s_%s";
    private final ICircleService circleService = new CircleServiceImpl();
    private String circleId;

    /**
     * Marks the dialog as shown, saves the choice locally, then sends it to the service with a
     * null callback, so no server result is observed here.
     */
    public void allowSetting(boolean isAllow) {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        setAllowSettingDialogShow();
        STSharedPreferences.getUserSP().setBoolean(String.format(BASE_CIRCLE_ALLOW_SETTING, IS_ALLOW_SEARCH, circleId), isAllow);
        circleService.updateCircleEnableSearch(circleId, isAllow, null);
    }

    /**
     * Answers "1" or "0" rather than a boolean; an empty id or a missing stored value both give
     * "1".
     */
    public String getAllowSetting() {
        if (TextUtils.isEmpty(circleId)) {
            return "1";
        }
        return STSharedPreferences.getUserSP().getBoolean(String.format(BASE_CIRCLE_ALLOW_SETTING, IS_ALLOW_SEARCH, circleId), true) ? "1" : "0";
    }

    public String getCircleId() {
        return circleId;
    }

    public boolean isAllowSettingDialogShow() {
        if (TextUtils.isEmpty(circleId)) {
            return false;
        }
        return STSharedPreferences.getUserSP().getBoolean(String.format(BASE_CIRCLE_ALLOW_SETTING, IS_SHOW_SETTING_DIALOG, circleId), false);
    }

    public void setAllowSettingDialogShow() {
        if (TextUtils.isEmpty(circleId)) {
            return;
        }
        // Returns early if the flag is already set, so the true value is written only once per
        // circle.
        if (isAllowSettingDialogShow()) {
            return;
        }
        STSharedPreferences.getUserSP().setBoolean(String.format(BASE_CIRCLE_ALLOW_SETTING, IS_SHOW_SETTING_DIALOG, circleId), true);
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
}
