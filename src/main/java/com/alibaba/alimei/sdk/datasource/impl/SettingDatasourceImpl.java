/*
 * Stores mail settings in Android SharedPreferences: one file per account, plus one shared file
 * for values not tied to an account (list display type and body prefetch). Reads fall back to
 * fixed defaults when no app context exists or nothing was stored, and setters return false only
 * when there is no context. Writes use apply(), so a later read sees the value at once while the
 * disk write happens in the background. Among the setters, only setShownType also posts a
 * SettingGroupModel change.
 */
package com.alibaba.alimei.sdk.datasource.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.alimei.framework.datasource.BaseDatasource;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.SettingDatasource;
import com.alibaba.alimei.sdk.model.SettingGroupModel;

@RequiresApi(api = 9)
public class SettingDatasourceImpl extends BaseDatasource implements SettingDatasource {
    private static final String TAG = "SettingDatasourceImpl";

    private static final String PREF_SENDER_MAIL = "sender_mail";

    private static final String PREF_SHOWN_TYPE = "mail_list_show_type";

    private static final String PREF_FOLDER_TYPE_SYNC = "folder_sync_server";

    private static final String PREF_USER_DEFINE_TYPE = "folder_user_define_type";

    private static final String PREF_AUTO_DOWNLOAD_MAIL_DETAIL = "auto_download_mail_detail";

    private static final String PREF_SHOW_ADVANCE_SETTING = "show_advance_setting";

    private static final String PREF_COPY_SENT_MAIL = "copy_sent_mail";

    @Override
    protected String getDatabaseName() {
        return null;
    }


    private static SharedPreferences getSharedPreference(String account) {
        // Null and empty account names both map to "_mail_setting", which holds the shared values;
        // account "acct" maps to "acct_mail_setting".
        String prefName = (TextUtils.isEmpty(account) ? "" : account) + "_mail_setting";
        Context context = AlimeiSDK.getAppContext();
        // Before the SDK has an app context this is null, and each caller then returns its own
        // default or false.
        SharedPreferences sharedPreferences = context == null ? null : context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return sharedPreferences;
    }

    @Override
    public int getShownType() {
        SharedPreferences preferences = getSharedPreference(null);
        // 0 is both the default and the value for conversation view, so an unset preference shows
        // conversations.
        return preferences == null ? 0 :
                preferences.getInt(PREF_SHOWN_TYPE, 0);
    }

    @Override
    public boolean setShownType(int shownType) {
        SharedPreferences preferences = getSharedPreference(null);
        if (preferences == null) {
            return false;
        }
        preferences.edit().putInt(PREF_SHOWN_TYPE, shownType).apply();

        SettingGroupModel groupModel = new SettingGroupModel();
        groupModel.setMailShownType(shownType);
        // Listeners receive a model whose only set field is mailShownType; attachmentDownloadDir
        // stays null.
        DatasourceCenter.getInstance().notifySettingChanged(groupModel);
        return true;
    }

    @Override
    public String getSenderName(String account) {
        SharedPreferences preferences = getSharedPreference(account);
        // The account name doubles as the default sender name, both when nothing is stored and
        // when there is no context.
        return preferences == null ? account : preferences.getString(PREF_SENDER_MAIL, account);
    }

    @Override
    public boolean setSenderName(String account, String senderName) {
        SharedPreferences preferences = getSharedPreference(account);
        if (preferences == null) {
            return false;
        }
        preferences.edit().putString(PREF_SENDER_MAIL, senderName).apply();
        return true;
    }


    @Override
    public String getSelectedFolderByType(String account, int folderType) {
        SharedPreferences preferences = getSharedPreference(account);
        // Each folder type has its own key; for example, type 5 is stored under
        // "folder_user_define_type_5".
        return preferences == null ? null : preferences.getString(PREF_USER_DEFINE_TYPE + "_" + folderType, null);
    }

    @Override
    public boolean setSelectedFolderByType(String account, int folderType, String folderServerId) {
        SharedPreferences preferences = getSharedPreference(account);
        if (preferences == null) {
            return false;
        }
        String key = PREF_USER_DEFINE_TYPE + "_" + folderType;
        // A null or empty id deletes the key, so a later read returns null and the built-in folder
        // applies again.
        if (TextUtils.isEmpty(folderServerId)) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, folderServerId).apply();
        }
        return true;
    }

    @Override
    public boolean getFolderSync2Server(String account, int folderType) {
        SharedPreferences preferences = getSharedPreference(account);
        // A missing context and a missing key both read as true, so folders sync to the server
        // until switched off.
        return preferences == null || preferences.getBoolean(PREF_FOLDER_TYPE_SYNC + "_" + folderType, true);
    }

    @Override
    public boolean setFolderSync2Server(String account, int folderType, boolean sync) {
        SharedPreferences preferences = getSharedPreference(account);
        if (preferences == null) {
            return false;
        }
        preferences.edit().putBoolean(PREF_FOLDER_TYPE_SYNC + "_" + folderType, sync).apply();
        return true;
    }

    @Override
    public int getAutoDownloadMailDetailStatus() {
        SharedPreferences preferences = getSharedPreference(null);
        return preferences == null ? 0 : preferences.getInt(PREF_AUTO_DOWNLOAD_MAIL_DETAIL, 0);
    }

    @Override
    public boolean setAutoDownloadMailDetail(int status) {
        SharedPreferences preferences = getSharedPreference(null);
        if (preferences == null) {
            return false;
        }
        preferences.edit().putInt(PREF_AUTO_DOWNLOAD_MAIL_DETAIL, status).apply();
        return true;
    }

    @Override
    public boolean getCopySentMailHasSet(String account) {
        SharedPreferences preferences = getSharedPreference(account);
        // Uses contains, so an explicitly stored false counts as set; getIsCopySentMail cannot
        // tell unset from false.
        return preferences != null && preferences.contains(PREF_COPY_SENT_MAIL);
    }

    @Override
    public boolean getIsCopySentMail(String account) {
        SharedPreferences preferences = getSharedPreference(account);
        // Defaults to false, so sent mails are not copied until a value is stored.
        return preferences != null && preferences.getBoolean(PREF_COPY_SENT_MAIL, false);
    }

    @Override
    public boolean setIsCopySentMail(String account, boolean copy) {
        SharedPreferences preferences = getSharedPreference(account);
        if (preferences == null) {
            return false;
        }
        preferences.edit().putBoolean(PREF_COPY_SENT_MAIL, copy).apply();
        return true;
    }
}
