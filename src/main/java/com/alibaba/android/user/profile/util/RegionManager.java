/*
 * Keeps a local copy of the region list downloaded from the server and loads it into a map of
 * RegionV2 objects. When the dynamic region switch allows, loadRegionData sends the last stored
 * version to the service. On success, saveGovLocations checks the SHA-256 of the text against the
 * server's check code on a worker thread, replaces the region file, and stores the new version and
 * check code in global preferences. loadRegions later reads the file for the stored version,
 * repeats the hash check against the stored check code, and parses the lines.
 */
package com.alibaba.android.user.profile.util;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.user.idl.models.GovLocationModel;
import com.alibaba.android.user.idl.services.PartyContactIService;
import com.alibaba.android.user.presenter.region.RegionV2;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.seer.OrgMonitorUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.codec.DigestUtil;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class RegionManager {
    private static transient IpChange $ipChange;
    /**
     * Guards the region directory: the writer thread holds it across delete and write, and
     * loadRegions holds it across read and parse, so a read never sees the gap between them.
     */
    private final Object lock = new Object();

    /**
     * Holder idiom: the instance is created on first use of getInstance, and class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final RegionManager instance = new RegionManager();

        private SingletonHolder() {
        }
    }

    /**
     * Relative to the external files directory; version 12 gives "/user/region/Region_12.txt", so
     * each version has its own file name.
     */
    private String getRegionFilePath(long version) {
        if (AndroidInstantRuntime.support($ipChange, "72728")) {
            return (String) $ipChange.ipc$dispatch("72728", new Object[]{this, Long.valueOf(version)});
        }
        return "/user/region/Region_" + version + ".txt";
    }

    /**
     * Asks the service for region data newer than lastVersion; when no service is registered,
     * nothing is sent and no callback fires.
     */
    private void fetchGovLocations(long lastVersion) {
        if (AndroidInstantRuntime.support($ipChange, "72737")) {
            $ipChange.ipc$dispatch("72737", new Object[]{this, Long.valueOf(lastVersion)});
            return;
        }
        UserLogUtil.logD("RegionManager", "getGovLocations version = " + lastVersion);
        // startTime and version are captured by the callback, to log the round-trip time and to
        // report the requested version next to the returned one.
        final long startTime = SystemClock.elapsedRealtime();
        final long version = lastVersion;
        RequestCallback<GovLocationModel> callback = new RequestCallback<GovLocationModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onLoadSuccess(GovLocationModel govLocationModel) {
                if (AndroidInstantRuntime.support($ipChange, "72710")) {
                    $ipChange.ipc$dispatch("72710", new Object[]{this, govLocationModel});
                    return;
                }
                if (govLocationModel == null) {
                    UserLogUtil.logW("RegionManager", "getGovLocations onLoadSuccess but govLocationModel is null!");
                    return;
                }
                UserLogUtil.logD("RegionManager", "getGovLocations onLoadSuccess use time : " + (SystemClock.elapsedRealtime() - startTime));
                OrgMonitorUtil.successGetGovLocations(String.valueOf(version), String.valueOf(govLocationModel.version), !TextUtils.isEmpty(govLocationModel.govLocations));
                // A missing or unparsable version becomes 0. Empty data is dropped inside
                // saveGovLocations, but monitoring has already recorded a success, with the
                // has-data flag false.
                RegionManager.this.saveGovLocations(govLocationModel.govLocations, ConvertVoUtil.convertLong(govLocationModel.version, 0), govLocationModel.checkCode);
            }

            @Override
            public void onException(String errorCode, String msg, Throwable throwable) {
                if (AndroidInstantRuntime.support($ipChange, "72707")) {
                    $ipChange.ipc$dispatch("72707", new Object[]{this, errorCode, msg, throwable});
                    return;
                }
                UserLogUtil.logW("RegionManager", "getGovLocations onException code = " + errorCode + " reason" + msg);
                // Failures are only logged and reported; the stored version, check code and file
                // stay as they were.
                OrgMonitorUtil.failGetGovLocations(String.valueOf(version), errorCode);
            }
        };
        PartyContactIService iService = ServiceFactory.get(PartyContactIService.class);
        if (iService != null) {
            iService.getGovLocations(lastVersion, callback);
        }
    }

    public static RegionManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "72743")) {
            return (RegionManager) $ipChange.ipc$dispatch("72743", new Object[0]);
        }
        return SingletonHolder.instance;
    }

    private String getLastCheckCode() {
        if (AndroidInstantRuntime.support($ipChange, "72747")) {
            return (String) $ipChange.ipc$dispatch("72747", new Object[]{this});
        }
        // The empty default means nothing has been saved yet, which loadRegions treats as nothing
        // to load.
        String checkCode = PreferencesUtils.getGlobalInstance().getString("user_region_check_code_key", "");
        UserLogUtil.logD("RegionManager", "getLastCheckCode checkCode = " + checkCode);
        return checkCode;
    }

    private long getLastVersion() {
        if (AndroidInstantRuntime.support($ipChange, "72750")) {
            return ((Long) $ipChange.ipc$dispatch("72750", new Object[]{this})).longValue();
        }
        // Version 0 is sent when nothing has been saved yet, so the server's reply is measured
        // against no local data.
        long version = PreferencesUtils.getGlobalInstance().getLong("user_region_version_key", 0);
        UserLogUtil.logD("RegionManager", "getLastVersion version = " + version);
        return version;
    }

    private void saveGovLocations(final String govLocations, final long version, final String checkCode) {
        if (AndroidInstantRuntime.support($ipChange, "72772")) {
            $ipChange.ipc$dispatch("72772", new Object[]{this, govLocations, Long.valueOf(version), checkCode});
            return;
        }
        UserLogUtil.logD("RegionManager", "saveGovLocations version = " + version + " checkCode = " + checkCode);
        // When either value is empty, nothing is written or cleared, so the previous file and
        // preferences stay usable.
        if (TextUtils.isEmpty(govLocations) || TextUtils.isEmpty(checkCode)) {
            UserLogUtil.logD("RegionManager", "saveGovLocations govLocations or checkCode is empty!");
        } else {
            AndTools.createThread(RegionManager.class.getName()).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    String sha256 = "";
                    if (AndroidInstantRuntime.support($ipChange, "72701")) {
                        $ipChange.ipc$dispatch("72701", new Object[]{this});
                        return;
                    }
                    String sha2562 = DigestUtil.sha256Hex(govLocations);
                    UserLogUtil.logD("RegionManager", "saveGovLocations sha256 = " + sha2562 + "  checkCode = " + checkCode);
                    // Only text whose SHA-256 hex string equals the server's check code is written
                    // to disk.
                    if (TextUtils.equals(sha2562, checkCode)) {
                        synchronized (RegionManager.this.lock) {
                            long startTime = SystemClock.elapsedRealtime();
                            // Deletes the whole region directory, including files of older
                            // versions, before writing the new one, so a single version file is
                            // left.
                            FileUtils.delete(StorageUtil.getApplicationExternalFilesDir().getAbsolutePath() + "//user/region");
                            FileUtils.writeBytes(StorageUtil.getApplicationExternalFilesDir().getAbsolutePath(), RegionManager.this.getRegionFilePath(version), StringUtil.getBytesUTF8(govLocations));
                            UserLogUtil.logD("RegionManager", "saveGovLocations FileUtils.delete/writeBytes use time : " + (SystemClock.elapsedRealtime() - startTime));
                        }
                        // Preferences are updated after the file is written and outside the lock.
                        // A loadRegions call in between reads the old version's path, which the
                        // delete has removed, and adds nothing.
                        RegionManager.this.saveLastVersion(version);
                        RegionManager.this.saveLastCheckCode(checkCode);
                        return;
                    }
                    // On a hash mismatch the stored version falls back to 0 and the check code to
                    // an empty one, so loadRegions returns early until a later download passes the
                    // check.
                    RegionManager.this.saveLastVersion(0);
                    RegionManager.this.saveLastCheckCode(sha256);
                    UserLogUtil.logW("RegionManager", "saveGovLocations getMD5 equals checkCode");
                }
            });
        }
    }

    private void saveLastCheckCode(String checkCode) {
        if (AndroidInstantRuntime.support($ipChange, "72778")) {
            $ipChange.ipc$dispatch("72778", new Object[]{this, checkCode});
            return;
        }
        UserLogUtil.logD("RegionManager", "saveLastCheckCode checkCode = " + checkCode);
        PreferencesUtils.getGlobalInstance().setString("user_region_check_code_key", checkCode);
    }

    private void saveLastVersion(long version) {
        if (AndroidInstantRuntime.support($ipChange, "72781")) {
            $ipChange.ipc$dispatch("72781", new Object[]{this, Long.valueOf(version)});
            return;
        }
        UserLogUtil.logD("RegionManager", "saveLastVersion version = " + version);
        PreferencesUtils.getGlobalInstance().setLong("user_region_version_key", version);
    }

    /**
     * Only logs a warning when the downgrade switch is on. Otherwise the request runs
     * asynchronously, and this returns before any data is saved.
     */
    public void loadRegionData() {
        if (AndroidInstantRuntime.support($ipChange, "72754")) {
            $ipChange.ipc$dispatch("72754", new Object[]{this});
        } else if (!useDynamicRegion()) {
            UserLogUtil.logW("RegionManager", "loadRegionData but not useDynamicRegion");
        } else {
            fetchGovLocations(getLastVersion());
        }
    }

    /**
     * Adds entries to the caller's map keyed by region id and leaves keys absent from the file
     * untouched. Nothing is added when no check code is stored, when the file is missing or empty,
     * or when the hash does not match.
     */
    public void loadRegions(@NonNull Map<String, RegionV2> keyMap) {
        if (AndroidInstantRuntime.support($ipChange, "72758")) {
            $ipChange.ipc$dispatch("72758", new Object[]{this, keyMap});
            return;
        }
        long version = getLastVersion();
        String checkCode = getLastCheckCode();
        UserLogUtil.logD("RegionManager", "loadRegions version = " + version + " checkCode = " + checkCode);
        if (TextUtils.isEmpty(checkCode)) {
            UserLogUtil.logD("RegionManager", "loadRegions  checkCode is empty!");
            return;
        }
        synchronized (this.lock) {
            try {
                long startTime = SystemClock.elapsedRealtime();
                List<String> lines = FileUtils.readLines(StorageUtil.getApplicationExternalFilesDir().getAbsolutePath() + getRegionFilePath(version));
                if (lines == null || lines.isEmpty()) {
                    UserLogUtil.logW("RegionManager", "loadRegions but no data!");
                    return;
                }
                UserLogUtil.logD("RegionManager", "loadRegions FileUtils.readLines use time : " + (SystemClock.elapsedRealtime() - startTime));
                // Appends "\n" after every line read, the last one included, before hashing; two
                // lines "a" and "b" are hashed as "a\nb\n".
                StringBuilder allContent = new StringBuilder();
                for (String line : lines) {
                    allContent.append(line);
                    allContent.append("\n");
                }
                String sha256 = DigestUtil.sha256Hex(allContent.toString());
                UserLogUtil.logD("RegionManager", "getGovLocations sha256 = " + sha256 + "  checkCode = " + checkCode);
                if (TextUtils.equals(sha256, checkCode)) {
                    for (String line2 : lines) {
                        // Each line is code|id|fullName|name, and lines with any other field count
                        // are skipped. "c1|7|Full|Short" is stored under key "7", and a later line
                        // with id 7 replaces it. split drops trailing empty fields, so
                        // "c1|7|Full|" gives three fields and is skipped.
                        String[] infos = line2.split("\\|");
                        if (infos.length != 4) {
                            continue;
                        } else {
                            String code = infos[0];
                            String id = infos[1];
                            String fullName = infos[2];
                            String name = infos[3];
                            keyMap.put(id, new RegionV2(code, id, fullName, name));
                        }
                    }
                }
            } catch (Exception e) {
                // A read or parse error is only logged; entries already put into the map stay
                // there.
                UserLogUtil.logE("RegionManager", "loadRegions error : " + e);
            }
        }
    }

    public boolean useDynamicRegion() {
        if (AndroidInstantRuntime.support($ipChange, "72784")) {
            return ((Boolean) $ipChange.ipc$dispatch("72784", new Object[]{this})).booleanValue();
        }
        // Dynamic data is used unless the st_contact_module dictionary sets region_data_downgrade
        // to true; a missing value counts as false.
        return !AguaEntry.getInstance().getDictValue("st_contact_module", "region_data_downgrade", Boolean.FALSE).booleanValue();
    }

    private RegionManager() {
    }
}
