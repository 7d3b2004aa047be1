/*
 * Downloads a zipped custom theme for an organization, unpacks it under the app's files directory
 * in custom_theme/<orgId>, and later loads it into memory. downloadTheme fetches the zip, checks
 * its MD5, unzips it, and writes the "ends" file containing the media id only after every other
 * step has worked. hasTheme and prepareTheme treat that file as proof of a complete theme.
 * prepareTheme parses theme.json into the volatile currentTheme that getThemeObject returns, and
 * loadBitmap reads image files from the same directory. Results reach registered listeners on the
 * main looper, and a persisted failure counter stops downloads after ten failures in a row.
 */
package com.alibaba.android.dingtalkbase.themes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseTraceUtils;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.FileTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.FileUtils;
import com.alibaba.doraemon.utils.ZipUtil;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.JsonSyntaxException;
import com.selrovel.protocol.media.MediaIdEncodingException;
import com.selrovel.protocol.media.MediaIdManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Singleton that owns the on-disk theme folders, the in-memory theme and the listener list; file
 * and download state is guarded by the instance monitor, and the listener list by its own lock.
 */
public class CustomThemeManager {

    /**
     * When this is set and AndroidInstantRuntime.support accepts a method's key, the methods that
     * check it pass their arguments to ipc$dispatch and return that result instead of running
     * their own body.
     */
    private static transient IpChange $ipChange;
    private static CustomThemeManager instance;
    /**
     * Media ids with a request in flight, so a second downloadTheme call for the same id is
     * refused until the finish callback removes it.
     */
    private HashSet<String> downloadingMediaIds = new HashSet();
    /**
     * Listeners are added and removed, and iterated, only while holding this list's own lock, so
     * notifying never waits on the instance monitor.
     */
    private final ArrayList<CustomThemeChangedListener> listeners = new ArrayList();
    /**
     * Volatile so getThemeObject can read it without a lock while prepareTheme and clearThemeMem
     * write it under the instance monitor.
     */
    private volatile CustomThemeObject currentTheme;

    /**
     * Private so that instances come only from getInstance.
     */
    private CustomThemeManager() {
    }

    /**
     * Returns the trimmed text of the end mark, which downloadTheme fills with the media id; null
     * when the file is missing or empty, so callers can compare it straight with a media id.
     */
    private synchronized String readEndMark(long orgId) {
        String s = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48769")) {
            return (String) ipChange.ipc$dispatch("48769", new Object[]{this, new Long(orgId)});
        }
        // getEndMarkFile only looks up existing paths, so reading never creates folders for an
        // organization that has no theme.
        File endMarkFile = getEndMarkFile(orgId);
        if (endMarkFile == null) {
            return null;
        }
        byte[] readFile = FileUtils.readFile(endMarkFile);
        if (!(readFile == null || readFile.length == 0)) {
            s = new String(readFile).trim();
        }
        return s;
    }

    /**
     * Resolves filesDir/custom_theme/<orgId>/ends and returns null if any level is missing; unlike
     * getThemeDir it never creates anything.
     */
    private synchronized File getEndMarkFile(long orgId) {
        File file = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48772")) {
            return (File) ipChange.ipc$dispatch("48772", new Object[]{this, new Long(orgId)});
        }
        File filesDir = DingtalkBase.getInstance().getApplication().getFilesDir();
        if (filesDir != null && filesDir.exists()) {
            File themeRoot = new File(filesDir, "custom_theme");
            if (themeRoot.exists()) {
                File orgDir = new File(themeRoot, String.valueOf(orgId));
                if (orgDir.exists()) {
                    File endMark = new File(orgDir, "ends");
                    if (endMark.exists()) {
                        file = endMark;
                    }
                }
            }
        }
        return file;
    }

    /**
     * Returns filesDir/custom_theme/<orgId>, creating both levels when absent; null if filesDir is
     * missing or a mkdir does not leave the folder in place.
     */
    private synchronized File getThemeDir(long orgId) {
        File file = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48778")) {
            return (File) ipChange.ipc$dispatch("48778", new Object[]{this, new Long(orgId)});
        }
        File filesDir = DingtalkBase.getInstance().getApplication().getFilesDir();
        if (filesDir != null && filesDir.exists()) {
            File themeRoot = new File(filesDir, "custom_theme");
            // The result of mkdir is ignored and existence is checked again instead, so a folder
            // created in the meantime still counts as success.
            if (!themeRoot.exists()) {
                themeRoot.mkdir();
            }
            if (themeRoot.exists()) {
                File orgDir = new File(themeRoot, String.valueOf(orgId));
                if (orgDir.exists()) {
                    file = orgDir;
                } else {
                    orgDir.mkdir();
                    if (orgDir.exists()) {
                        file = orgDir;
                    }
                }
            }
        }
        return file;
    }

    /**
     * Lazily creates the single instance; the whole body runs under the class lock, so only one
     * instance is ever built.
     */
    public static synchronized CustomThemeManager getInstance() {
        CustomThemeManager customThemeManager;
        synchronized (CustomThemeManager.class) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "48775")) {
                customThemeManager = (CustomThemeManager) ipChange.ipc$dispatch("48775", new Object[0]);
            } else {
                if (instance == null) {
                    synchronized (CustomThemeManager.class) {
                        if (instance == null) {
                            instance = new CustomThemeManager();
                        }
                    }
                }
                customThemeManager = instance;
            }
        }
        return customThemeManager;
    }

    /**
     * Posts one Runnable per listener to the main looper; the list is walked under its lock, but
     * the callbacks run later on the main thread.
     */
    private void notifyLoadException(final long orgId, final String errorCode, final String errorMessage) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48789")) {
            ipChange.ipc$dispatch("48789", new Object[]{this, new Long(orgId), errorCode, errorMessage});
            return;
        }
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                final CustomThemeChangedListener customThemeChangedListener = (CustomThemeChangedListener) it.next();
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "48747")) {
                            ipChange.ipc$dispatch("48747", new Object[]{this});
                            return;
                        }
                        // Every call from this class passes null for errorCode and errorMessage,
                        // so listeners only learn that the load failed for orgId.
                        customThemeChangedListener.onLoadException(orgId, errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Posted to the main looper once a download has been unpacked and its end mark written.
     */
    private void notifyLoadSuccess(final long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48791")) {
            ipChange.ipc$dispatch("48791", new Object[]{this, new Long(orgId)});
            return;
        }
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                final CustomThemeChangedListener customThemeChangedListener = (CustomThemeChangedListener) it.next();
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "48743")) {
                            ipChange.ipc$dispatch("48743", new Object[]{this});
                            return;
                        }
                        customThemeChangedListener.onLoadSuccess(orgId);
                    }
                });
            }
        }
    }

    /**
     * Tells listeners to re-read getThemeObject, used both after a theme is parsed and after the
     * in-memory theme is cleared.
     */
    private void notifyPrepareSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48793")) {
            ipChange.ipc$dispatch("48793", new Object[]{this});
            return;
        }
        synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                final CustomThemeChangedListener customThemeChangedListener = (CustomThemeChangedListener) it.next();
                MainLooperHandler.instance().post(new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "48751")) {
                            ipChange.ipc$dispatch("48751", new Object[]{this});
                            return;
                        }
                        customThemeChangedListener.onPrepareSuccess();
                    }
                });
            }
        }
    }

    /**
     * Accepts "0x"/"0X"-prefixed, "#"-prefixed or bare hex and normalises each to the "#" form
     * Color.parseColor needs; for example "0xFF0000" and "FF0000" both become "#FF0000", giving
     * 0xFFFF0000.
     */
    public static int parseColor(String str) {
        int i = 0;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48795")) {
            return ((Integer) ipChange.ipc$dispatch("48795", new Object[]{str})).intValue();
        }
        if (!TextUtils.isEmpty(str)) {
            // Empty input skips every branch and returns 0; a string Color.parseColor rejects is
            // caught and also yields 0, the same value as a fully transparent color.
            if (str.startsWith("0x") || str.startsWith("0X")) {
                try {
                    i = Color.parseColor("#" + str.substring(2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (str.startsWith("#")) {
                try {
                    i = Color.parseColor(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    i = Color.parseColor("#" + str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return i;
    }

    /**
     * Ignores null and listeners already present, so one listener is never notified twice for an
     * event.
     */
    public void addCustomThemeChangedListener(CustomThemeChangedListener customThemeChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48758")) {
            ipChange.ipc$dispatch("48758", new Object[]{this, customThemeChangedListener});
        } else if (customThemeChangedListener != null) {
            synchronized (this.listeners) {
                if (!this.listeners.contains(customThemeChangedListener)) {
                    this.listeners.add(customThemeChangedListener);
                }
            }
        }
    }

    /**
     * Drops only the parsed theme; the files and end mark stay, so prepareTheme can rebuild it and
     * hasTheme still reports true.
     */
    public synchronized void clearThemeMem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48760")) {
            ipChange.ipc$dispatch("48760", new Object[]{this});
        } else {
            this.currentTheme = null;
            // Listeners then read getThemeObject and receive null.
            notifyPrepareSuccess();
            DingtalkBaseTraceUtils.traceCustomTheme("clearThemeMem success");
        }
    }

    /**
     * Starts a download unless one of the guards below applies; the request runs asynchronously
     * and its result arrives in onRequestFinsh, which takes this same lock.
     */
    public synchronized void downloadTheme(final long orgId, final String mediaId, final String md5) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48763")) {
            ipChange.ipc$dispatch("48763", new Object[]{this, new Long(orgId), mediaId, md5});
        } else if (TextUtils.isEmpty(mediaId) || TextUtils.isEmpty(md5)) {
            DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case mediaId or md5 empty");
        } else if (hasTheme(orgId, mediaId)) {
            DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case theme exists");
        } else if (this.downloadingMediaIds.contains(mediaId)) {
            DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case theme is loading");
        } else if (PreferenceUtils.getUserInt("theme_download_fail", 0) >= 10) {
            DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case fail too much");
        } else {
            String url;
            try {
                // If the media id cannot be converted, it is used as the URL as it stands.
                url = MediaIdManager.transferToHttpUrl(mediaId);
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                url = mediaId;
            }
            // A new Request is obtained from Doraemon for each call; it is marked cacheable and a
            // huge download before its receiver is attached.
            Request request = (Request) Doraemon.getArtifact("REQUEST");
            request.setRequestUrl(url);
            request.setCacheable(true);
            request.markHugeDownload();
            request.setResponseReceiver(new ResponseReceiver() {
                private static transient IpChange $ipChange;

                public void onProgressChange(Request request, long progress, long total) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "48696")) {
                        ipChange.ipc$dispatch("48696", new Object[]{this, request, new Long(progress), new Long(total)});
                    }
                }

                public void onRequestStarted(Request request) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "48721")) {
                        ipChange.ipc$dispatch("48721", new Object[]{this, request});
                    }
                }

                // Runs the whole install under the manager's monitor, so hasTheme, prepareTheme
                // and removeTheme never see a half-written folder. Each failing step below raises
                // the failure counter, removes the media id from the in-flight set and notifies
                // listeners, in that order.
                public void onRequestFinsh(Request finishedRequest, Response response) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "48703")) {
                        ipChange.ipc$dispatch("48703", new Object[]{this, finishedRequest, response});
                        return;
                    }
                    synchronized (CustomThemeManager.this) {
                        // A null or unsuccessful response drops to the shared failure path after
                        // this block.
                        if (response != null && response.isSuccess()) {
                            // getThemeDir creates the organization folder if needed; null means
                            // even that failed.
                            File themeDir = CustomThemeManager.this.getThemeDir(orgId);
                            if (themeDir == null) {
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case orgDir null");
                                return;
                            }
                            // The old folder is cleared before writing, which also removes the
                            // previous end mark, so a failure anywhere below leaves hasTheme false
                            // instead of pointing at a mix of old and new files.
                            if (!FileUtils.deleteDir(themeDir)) {
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case orgDir clear fail");
                                return;
                            }
                            // The folder is recreated after clearing; a false result from mkdir
                            // counts as a failure.
                            if (!themeDir.mkdir()) {
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case orgDir create fail");
                                return;
                            }
                            // The zip is saved inside the theme folder itself and is unzipped into
                            // that same folder.
                            File zipFile = new File(themeDir, "theme.zip");
                            try {
                                FileTools.inputStream2File(response.getResponseBody(), zipFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case write to file fail");
                                return;
                            }
                            if (!zipFile.exists()) {
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case zip broken");
                                return;
                            }
                            // The MD5 is checked before unzipping, so content that does not match
                            // the md5 argument is never extracted.
                            if (!FileTools.checkMd5(zipFile, md5)) {
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case md5 check fail");
                                return;
                            }
                            try {
                                // Unzipping writes theme.json and the images that prepareTheme and
                                // loadBitmap later read from this folder.
                                ZipUtil.unzip(zipFile.getAbsolutePath(), themeDir.getAbsolutePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case unzip fail");
                                return;
                            }
                            // the end mark holds the media id and flags a complete download
                            File endMarkFile = new File(themeDir, "ends");
                            try {
                                // The end mark is written last, after the unzip has succeeded,
                                // which is why its presence is taken as a complete install.
                                FileTools.inputStream2File(new ByteArrayInputStream(mediaId.getBytes()), endMarkFile);
                                if (!endMarkFile.exists()) {
                                    PreferenceUtils.setUserInt("theme_download_fail",
                                            PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                    CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                    CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                    DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case write endMark fail");
                                    return;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                PreferenceUtils.setUserInt("theme_download_fail",
                                        PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                                CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                                CustomThemeManager.this.notifyLoadException(orgId, null, null);
                                DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case write endMark io fail");
                                return;
                            }
                            // Success resets the failure counter to 0, so the limit of 10 only
                            // counts failures that happen in a row.
                            PreferenceUtils.setUserInt("theme_download_fail", 0);
                            CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                            // Listeners learn only that the files are ready; currentTheme is
                            // unchanged until prepareTheme runs.
                            CustomThemeManager.this.notifyLoadSuccess(orgId);
                            DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme success");
                            return;
                        }
                        // Same failure path as above, for a null response or one whose isSuccess
                        // is false.
                        PreferenceUtils.setUserInt("theme_download_fail",
                                PreferenceUtils.getUserInt("theme_download_fail", 0) + 1);
                        CustomThemeManager.this.downloadingMediaIds.remove(mediaId);
                        CustomThemeManager.this.notifyLoadException(orgId, null, null);
                        DingtalkBaseTraceUtils.traceCustomTheme("downloadTheme fail case request fail");
                    }
                }
            });
            // Added under the monitor just before start, and the finish callback needs the same
            // monitor, so the callback's removal always comes after this add.
            this.downloadingMediaIds.add(mediaId);
            request.start();
        }
    }

    /**
     * Calls downloadTheme on a new thread named CustomThemeManager so the caller does not wait for
     * the lock or the request setup.
     */
    public void downloadThemeAsync(final long orgId, final String mediaId, final String md5) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48765")) {
            ipChange.ipc$dispatch("48765", new Object[]{this, new Long(orgId), mediaId, md5});
        } else {
            AndTools.createThread("CustomThemeManager").start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "48731")) {
                        ipChange.ipc$dispatch("48731", new Object[]{this});
                        return;
                    }
                    CustomThemeManager.this.downloadTheme(orgId, mediaId, md5);
                }
            });
        }
    }

    /**
     * Unsynchronized read of the volatile field; null until prepareTheme succeeds or after
     * clearThemeMem.
     */
    public CustomThemeObject getThemeObject() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48781")) {
            return (CustomThemeObject) ipChange.ipc$dispatch("48781", new Object[]{this});
        }
        return this.currentTheme;
    }

    /**
     * True only when the end mark file exists, whatever media id it holds.
     */
    public synchronized boolean hasTheme(long orgId) {
        boolean z = true;
        synchronized (this) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "48782")) {
                z = ((Boolean) ipChange.ipc$dispatch("48782", new Object[]{this, new Long(orgId)})).booleanValue();
            } else if (getEndMarkFile(orgId) == null) {
                z = false;
            }
        }
        return z;
    }

    /**
     * True only when the end mark exists, is non-empty after trimming and equals mediaId exactly;
     * a null mediaId always gives false.
     */
    public synchronized boolean hasTheme(long orgId, String mediaId) {
        boolean z = false;
        synchronized (this) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "48785")) {
                z = ((Boolean) ipChange.ipc$dispatch("48785", new Object[]{this, new Long(orgId), mediaId})).booleanValue();
            } else {
                String readEndMark = readEndMark(orgId);
                if (!TextUtils.isEmpty(readEndMark)) {
                    if (readEndMark.equals(mediaId)) {
                        z = true;
                    }
                }
            }
        }
        return z;
    }

    /**
     * Decodes a file from the organization's theme folder; returns null for an empty name, a
     * missing folder or file, or a failed decode, and traces the last two cases.
     */
    public Bitmap loadBitmap(long orgId, String fileName) {
        Bitmap bitmap = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48786")) {
            return (Bitmap) ipChange.ipc$dispatch("48786", new Object[]{this, new Long(orgId), fileName});
        } else if (TextUtils.isEmpty(fileName)) {
            return null;
        } else {
            File themeDir = getThemeDir(orgId);
            // getThemeDir creates the folder when absent, so a missing theme normally ends at the
            // file check below instead of here.
            if (themeDir == null || !themeDir.exists()) {
                return null;
            }
            File file = new File(themeDir, fileName);
            if (file.exists()) {
                try {
                    // Throwable is caught so that errors from decoding, not only exceptions, end
                    // as a null bitmap.
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                if (bitmap == null) {
                    DingtalkBaseTraceUtils.traceCustomTheme("loadBitmap theme bitmap null case " + fileName + " decodeFile fail");
                }
                return bitmap;
            }
            DingtalkBaseTraceUtils.traceCustomTheme("loadBitmap theme bitmap null case " + fileName + " not exists");
            return null;
        }
    }

    /**
     * Needs a complete install (end mark present) and a theme.json; it parses the JSON into
     * currentTheme and notifies listeners, and any failure only traces, leaving currentTheme as it
     * was.
     */
    public synchronized void prepareTheme(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48797")) {
            ipChange.ipc$dispatch("48797", new Object[]{this, new Long(orgId)});
        } else if (hasTheme(orgId)) {
            File themeDir = getThemeDir(orgId);
            File file = new File(themeDir, "theme.json");
            if (file.exists()) {
                // The file is read as a whole and decoded with the platform's default charset.
                String json = new String(FileUtils.readFile(file));
                if (TextUtils.isEmpty(json)) {
                    DingtalkBaseTraceUtils.traceCustomTheme("prepareTheme fail case have no json string");
                } else {
                    CustomThemeObject customThemeObject = null;
                    try {
                        customThemeObject = DingtalkBase.getInstance().getBaseDDContext().getGson().fromJson(json, CustomThemeObject.class);
                    } catch (JsonSyntaxException e) {
                        DingtalkBaseTraceUtils.traceCustomTheme("prepareTheme fail case json object invalid=%s", e.getMessage());
                    }
                    if (customThemeObject == null) {
                        DingtalkBaseTraceUtils.traceCustomTheme("prepareTheme fail case have no json object");
                    } else {
                        // The media id from the end mark is passed along with orgId, so the object
                        // records which download it came from.
                        customThemeObject.init(orgId, readEndMark(orgId));
                        this.currentTheme = customThemeObject;
                        notifyPrepareSuccess();
                        DingtalkBaseTraceUtils.traceCustomTheme("prepareTheme success");
                    }
                }
            } else {
                DingtalkBaseTraceUtils.traceCustomTheme("prepareTheme fail case have no json fail");
            }
        } else {
            DingtalkBaseTraceUtils.traceCustomTheme("prepareTheme fail case have no theme");
        }
    }

    /**
     * Calls prepareTheme on a new thread named CustomThemeManager, since parsing reads files while
     * holding the instance monitor.
     */
    public void prepareThemeAsync(final long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48800")) {
            ipChange.ipc$dispatch("48800", new Object[]{this, new Long(orgId)});
        } else {
            AndTools.createThread("CustomThemeManager").start(new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "48737")) {
                        ipChange.ipc$dispatch("48737", new Object[]{this});
                        return;
                    }
                    CustomThemeManager.this.prepareTheme(orgId);
                }
            });
        }
    }

    /**
     * Ignores null; removing a listener that was never added has no effect.
     */
    public void removeCustomThemeChangedListener(CustomThemeChangedListener customThemeChangedListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48804")) {
            ipChange.ipc$dispatch("48804", new Object[]{this, customThemeChangedListener});
        } else if (customThemeChangedListener != null) {
            synchronized (this.listeners) {
                this.listeners.remove(customThemeChangedListener);
            }
        }
    }

    /**
     * Deletes only the end mark, so hasTheme turns false and the next downloadTheme for any media
     * id proceeds; the unpacked files stay until that download clears the folder.
     */
    public synchronized void removeTheme(long orgId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "48811")) {
            ipChange.ipc$dispatch("48811", new Object[]{this, new Long(orgId)});
        } else {
            File endMarkFile = getEndMarkFile(orgId);
            if (endMarkFile != null && endMarkFile.exists()) {
                // The boolean result of delete is not checked and the trace runs either way.
                endMarkFile.delete();
                DingtalkBaseTraceUtils.traceCustomTheme("removeTheme orgId " + orgId);
            }
        }
    }

    /**
     * Callbacks from this manager, all delivered on the main looper.
     */
    public interface CustomThemeChangedListener {
        /**
         * Raised for every failed download step; errorCode and errorMessage are null in every call
         * made by this class.
         */
        void onLoadException(long orgId, String errorCode, String errorMessage);

        /**
         * Raised after a download is unzipped and its end mark written; call prepareTheme to load
         * it into memory.
         */
        void onLoadSuccess(long orgId);

        /**
         * Raised after prepareTheme sets a theme and after clearThemeMem clears it, so
         * getThemeObject may return null here.
         */
        void onPrepareSuccess();
    }
}
