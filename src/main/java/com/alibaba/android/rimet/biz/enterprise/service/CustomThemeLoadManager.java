/*
 * Chooses which organization's custom theme should be shown and keeps the theme loaded in
 * CustomThemeManager in step with that choice. Each org's media id, md5 and priority are read from
 * preferences under prefixed keys. getCurrentThemeOrgId picks the org, then onHomeCreate and
 * onHomeResume either apply its theme, clear the in-memory theme, or schedule a delayed download.
 * init hooks download completion and the "contact_theme_apply" broadcast, and both lead back into
 * the same selection logic. A single reused DelayDownloadRunnable means at most one download waits
 * on the main looper.
 */
package com.alibaba.android.rimet.biz.enterprise.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.themes.CustomThemeManager;
import com.alibaba.android.dingtalkbase.themes.CustomThemeObject;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.Collections;
import java.util.List;

public class CustomThemeLoadManager {

    private static CustomThemeLoadManager sInstance;

    public static final String PRE_KEY_USER_CURRENT_THEME = "current_custom_theme";

    private final String TAG = "CustomThemeLoadManager";
    private DelayDownloadRunnable mDelayDownload;

    private static final String ACTION_THEME_APPLY = "contact_theme_apply";

    /**
     * Each prefix is followed by an org id, e.g. custom_theme_md5_42; a stored media id and md5
     * together mark that org as having theme config.
     */
    private final static String CUSTOM_THEME_MEDIA_ID_PRE = "custom_theme_media_id_";
    private final static String CUSTOM_THEME_MD5_PRE = "custom_theme_md5_";
    private final static String CUSTOM_THEME_PRIORITY_PRE = "custom_theme_priority_";


    /**
     * Lazily created singleton; the method is synchronized so concurrent first calls still share
     * one instance.
     */
    public synchronized static CustomThemeLoadManager getInstance() {
        if (null == sInstance) {
            sInstance = new CustomThemeLoadManager();
        }
        return sInstance;
    }

    private CustomThemeLoadManager() {
        mDelayDownload = new DelayDownloadRunnable();
    }

    /**
     * Every call registers a fresh broadcast receiver, so repeated calls make onHomeCreate run
     * once per registration for each broadcast.
     */
    public void init() {

        CustomThemeManager.getInstance().addCustomThemeChangedListener(new CustomThemeManager.CustomThemeChangedListener() {
            @Override
            public void onPrepareSuccess() {
            }

            @Override
            public void onLoadSuccess(long orgId) {
                // A finished download is applied only when its config still exists, the user has
                // not switched to the default theme, and the org is still the selected one;
                // otherwise it waits for a later hasTheme check.
                if (hasThemeConfig(orgId) && !isCustomThemeClosed()) {
                    // 当下载完毕后，检查当前选中主题是否与下载主题是同一个，如果是就立即应用
                    long currentOrgId = getCurrentThemeOrgId();
                    if (currentOrgId == orgId) {
                        CustomThemeManager.getInstance().prepareThemeAsync(orgId);
                    }
                }
            }

            @Override
            public void onLoadException(long orgId, String key, String message) {
            }
        });

        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(new
                BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        onHomeCreate();
                    }
                }, new IntentFilter(ACTION_THEME_APPLY));
    }


    /**
     * Returns 0 when the user has no orgs or no main org.
     */
    public long getCurrentThemeOrgId() {
        long selectedOrgId = 0;

        List<Long> orgIdList = ContactInterface.getInterfaceImpl().getCurrentUserOrgIdList();
        if (null == orgIdList || orgIdList.size() == 0 ) {
            return selectedOrgId;
        }

        int count = orgIdList.size();
        for (int i = 0; i < count; i ++) {
            // Null entries become 0 so that sorting does not fail on unboxing a null Long.
            if (null == orgIdList.get(i)) {
                orgIdList.set(i, 0L);
            }
        }

        // With this switch on, org id 1 joins the candidates and can win through its own stored
        // priority.
        if (ContactInterface.getInterfaceImpl().getConfigSwitch("contact_theme_enabled", false)) {
            orgIdList.add(1L);
        }

        // Ascending order means that among non-main orgs tied on priority, the smallest id keeps
        // the selection.
        Collections.sort(orgIdList);
        long myOrgId = 0;
        OrgEmployeeExtensionObject extensionObject = ContactInterface.getInterfaceImpl().getCurrentUserMainOrg();
        if (null == extensionObject) {
            return selectedOrgId;
        }

        myOrgId = extensionObject.orgId;

        // Only a strictly higher priority replaces the choice, and a tie switches to the main org.
        // Because prePriority starts at 0, an org with no stored priority is chosen only if it is
        // the main org. Example: candidates 5 and 9 with main org 9; priorities 3 and 3 give 9,
        // priorities 3 and 0 give 5, and no priorities at all give 9, or 0 if 9 is not listed.
        long prePriority = 0;
        for (Long it : orgIdList) {
            if (it == null) {
                continue;
            }

            long priority = PreferenceUtils.getLong(DingtalkBase.getInstance().getApplication(),
                    CUSTOM_THEME_PRIORITY_PRE + it, 0);
            if (priority > prePriority) {
                selectedOrgId = it;
                prePriority = priority;
            } else if (priority == prePriority) {
                // 选择一个自己所在企业
                if (it.longValue() == myOrgId) {
                    selectedOrgId = it;
                }
            }
        }

        TraceUtils.trace("theme", "CustomThemeLoadManager",
                StringUtils.getAppendString("getCurrentThemeOrgId selectedOrgId : ", String.valueOf(selectedOrgId)));

        return selectedOrgId;
    }

    /**
     * When true, onHomeCreate and onHomeResume clear the loaded theme, and finished downloads are
     * not applied.
     */
    private boolean isCustomThemeClosed() {
        return PreferenceUtils.getUserBoolean("pref_key_use_default_theme", false);
    }

    public void onThemeConfigChanged(long orgId, String mediaId, String md5, long priority) {
    }




    /**
     * Drops the org's stored config and asks CustomThemeManager to remove its theme, then falls
     * back to the default theme if that org's theme is the one in memory.
     */
    public void onThemeConfigRemoved(long orgId) {

        removeThemeConfig(orgId);
        CustomThemeManager.getInstance().removeTheme(orgId);

        // 如果当前企业被删除，就用默认主题
        CustomThemeObject currentTheme = CustomThemeManager.getInstance().getThemeObject();
        if (null != currentTheme
                && currentTheme.orgId == orgId) {
            CustomThemeManager.getInstance().clearThemeMem();
        }
    }

    /**
     * Deletes all three prefixed keys, so hasThemeConfig returns false for this org afterwards.
     */
    private synchronized void removeThemeConfig(long orgId) {
        PreferenceUtils.removeData(DingtalkBase.getInstance().getApplication(),
                CUSTOM_THEME_MEDIA_ID_PRE + orgId);
        PreferenceUtils.removeData(DingtalkBase.getInstance().getApplication(),
                CUSTOM_THEME_MD5_PRE + orgId);

        PreferenceUtils.removeData(DingtalkBase.getInstance().getApplication(),
                CUSTOM_THEME_PRIORITY_PRE + orgId);
        TraceUtils.trace("dingtalkbase", "removeThemeConfig orgId " + orgId);
    }

    // 做自己所在企业的主题检查
    public void onHomeCreate() {

        // Each failed check clears the in-memory theme and stops. This way a closed theme, or a
        // stale theme from another org, never stays applied.
        if (isCustomThemeClosed()) {
            TraceUtils.trace("theme", TAG,
                    "onHomeCreate isCustomThemeClosed true and clearThemeMem");
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        long currentOrgId = getCurrentThemeOrgId();
        if (currentOrgId <= 0) {
            TraceUtils.trace("theme", TAG,
                    "onHomeCreate currentOrgId <= 0 clearThemeMem");
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        if (!hasThemeConfig(currentOrgId)) {
            TraceUtils.trace("theme", TAG,
                    "onHomeCreate hasThemeConfig  clearThemeMem");
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        // 检查当前主题是否已下载下来
        if (!CustomThemeManager.getInstance().hasTheme(currentOrgId)) {
            TraceUtils.trace("theme", TAG,
                    "onHomeCreate CustomThemeManager.getInstance().hasTheme  clearThemeMem");
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        CustomThemeObject customThemeObject = CustomThemeManager.getInstance().getThemeObject();
        // Skipped when the selected org's theme is already loaded, so repeated calls do not
        // prepare it again.
        if (customThemeObject == null ||
                (customThemeObject != null && customThemeObject.orgId != currentOrgId)) {
            CustomThemeManager.getInstance().prepareTheme(currentOrgId);
        }
    }

    /**
     * Unlike onHomeCreate, this also compares the loaded theme's media id, so a republished theme
     * for the same org is reloaded or downloaded. loadThemeDelayInMillis postpones any download.
     */
    public void onHomeResume(long loadThemeDelayInMillis) {
        // 检查当前更换的主题是否在自己的所在的企业里
        long currentOrgId = getCurrentThemeOrgId();
        if (currentOrgId <= 0) {
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        if (!hasThemeConfig(currentOrgId)) {
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        String currentMediaId = getMediaId(currentOrgId);
        String currentMd5 = getMd5(currentOrgId);

        if (isCustomThemeClosed()) {
            CustomThemeManager.getInstance().clearThemeMem();
            return;
        }

        CustomThemeObject currentTheme = CustomThemeManager.getInstance().getThemeObject();
        // A reload is needed when nothing is loaded, another org's theme is loaded, or the media
        // id changed.
        if (null == currentTheme
                || currentTheme.orgId != currentOrgId
                || !TextUtils.equals(currentMediaId, currentTheme.mediaId)) {

            // 检查当前主题是否已下载下来
            if (CustomThemeManager.getInstance().hasTheme(currentOrgId, currentMediaId)) {
                CustomThemeManager.getInstance().prepareThemeAsync(currentOrgId);
            } else {
                // 没有下载下来的话怎么办，试着去下载吧，延时去做，app启动的时候做的事情太多了
                if (mDelayDownload.isWaiting
                        && TextUtils.equals(currentMediaId, mDelayDownload.mediaId)) {
                    return;
                }
                // The pending run is cancelled before its fields are overwritten, so only the
                // latest org, media id and md5 get downloaded.
                MainLooperHandler.instance().removeCallbacks(mDelayDownload);
                mDelayDownload.orgId = currentOrgId;
                mDelayDownload.mediaId = currentMediaId;
                mDelayDownload.md5 = currentMd5;
                mDelayDownload.isWaiting = true;
                MainLooperHandler.instance().postDelayed(mDelayDownload, loadThemeDelayInMillis);
            }
        }
    }



    private boolean hasThemeConfig(long orgId, String mediaId, String md5) {
        boolean hasThemeConfig = false;
        if (hasThemeConfig(orgId)) {
            String currentMediaId = getMediaId(orgId);
            String currentMd5 = getMd5(orgId);
            if (TextUtils.equals(currentMediaId, mediaId)
                    && TextUtils.equals(currentMd5, md5)) {
                hasThemeConfig = true;
            }
        }
        return hasThemeConfig;
    }

    /**
     * Config counts as present only when both the stored media id and the md5 are non-empty; a
     * half-written config counts as absent.
     */
    public boolean hasThemeConfig(long orgId) {
        boolean hasThemeConfig = true;
        if (TextUtils.isEmpty(getMediaId(orgId))
                || TextUtils.isEmpty(getMd5(orgId))) {
            hasThemeConfig = false;
        }
        return hasThemeConfig;
    }

    private String getMediaId(long orgId) {
        return PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(),
                CUSTOM_THEME_MEDIA_ID_PRE + orgId);
    }

    private String getMd5(long orgId) {
        return PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(),
                CUSTOM_THEME_MD5_PRE + orgId);
    }

    /**
     * Holds the parameters of the one pending download; onHomeResume fills the fields and sets
     * isWaiting before posting it to the main looper.
     */
    public class DelayDownloadRunnable implements Runnable {

        public long orgId;
        public String mediaId;
        public String md5;

        /**
         * True between posting and running; lets onHomeResume skip rescheduling the same media id.
         */
        public boolean isWaiting;

        private DelayDownloadRunnable() {
        }

        @Override
        public void run() {
            // Cleared before the download starts, so a later resume can schedule a new attempt for
            // the same media id.
            isWaiting = false;
            CustomThemeManager.getInstance().downloadThemeAsync(orgId, mediaId, md5);
        }
    }
}
