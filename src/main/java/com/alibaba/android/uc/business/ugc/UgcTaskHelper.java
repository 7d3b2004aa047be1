/*
 * Keeps per-task working directories under a "ugc" folder in app storage and deletes the ones no
 * longer needed. The folder is the external cache dir in debug builds and the internal files dir
 * otherwise. generateTaskDir maps a caller key to a directory named by a random UUID and records
 * it in the shared static taskDirMap. clearTask drops that mapping and passes the path to
 * deleteTaskFile, which deletes it inside a Runnable posted to ThreadManager.
 * checkAndClearOtherTask fetches all saved tasks from IUgcTaskService and deletes each child of
 * the folder that is neither mapped in taskDirMap nor the taskDir of a saved entry.
 */
package com.alibaba.android.uc.business.ugc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UgcTaskHelper {
    private static transient IpChange $ipChange;
    /**
     * Root of every task directory, e.g. <files dir>/ugc/<uuid>; deleteTaskFile refuses any path
     * that does not start with this prefix.
     */
    private static final String ugcDir = (Foundation.isDebug() ? Foundation.getApplication().getExternalCacheDir().getAbsolutePath() : Foundation.getApplication().getFilesDir().getAbsolutePath()) + File.separator + "ugc";
    /**
     * Maps generateTaskDir keys to their directories. It is null until the first generateTaskDir
     * call, so every reader checks for null. It lives only in memory, so after a process restart
     * the cleanup relies on the saved task list alone.
     */
    private static Map<String, String> taskDirMap;
    public static final String CONTENT_TRANS_TEMP_DIR = (ugcDir + File.separator + "temp");

    public static void checkAndClearOtherTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90995")) {
            ipChange.ipc$dispatch("90995", new Object[0]);
            return;
        }
        // The directory scan runs in a Runnable posted to ThreadManager, not inline in the service
        // callback.
        Services.get(IUgcTaskService.class).getAllTask(new DataCallback<List<UgcTaskEntry>>() {
            private static transient IpChange $ipChange;

            public void onDataCallback(List<UgcTaskEntry> list) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90993")) {
                    ipChange.ipc$dispatch("90993", new Object[]{this, list});
                    return;
                }
                ThreadManager.post(0, new Runnable() {
                    private static transient IpChange $ipChange;

                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "90992")) {
                            ipChange.ipc$dispatch("90992", new Object[]{this});
                            return;
                        }
                        // The temp folder is deleted before the scan, so it is removed even though
                        // neither keep list names it.
                        FileUtils.delete(UgcTaskHelper.CONTENT_TRANS_TEMP_DIR);
                        File file = new File(UgcTaskHelper.ugcDir);
                        if (file.exists()) {
                            File[] listFiles = file.listFiles();
                            // listFiles returns null when the path is not a readable directory,
                            // and an empty folder leaves nothing to clean.
                            if (listFiles != null && listFiles.length != 0) {
                                Collection collection = null;
                                if (UgcTaskHelper.taskDirMap != null) {
                                    collection = UgcTaskHelper.taskDirMap.values();
                                }
                                // The loop calls contains() only when these flags are false, which
                                // keeps a null map or list from being dereferenced. When both are
                                // empty, every child of ugcDir is deleted.
                                boolean isEmpty = CollectionUtil.isEmpty(collection);
                                boolean isEmpty2 = CollectionUtil.isEmpty(list);
                                // Delete every task directory that is neither in progress nor saved as a task
                                for (int i = 0; i < listFiles.length; i++) {
                                    String absolutePath = listFiles[i].getAbsolutePath();
                                    // Absolute paths are compared as strings. For example,
                                    // <ugcDir>/A survives if that exact string is a value in
                                    // taskDirMap or equals some entry's taskDir, so stored dirs
                                    // must use the same form as ugcDir.
                                    if ((isEmpty || !collection.contains(absolutePath)) && (isEmpty2 || !containsTaskDir(list, absolutePath))) {
                                        FileUtils.delete(listFiles[i]);
                                    }
                                }
                            }
                        }
                    }

                    // Linear scan that returns true on the first entry whose taskDir equals the
                    // path.
                    private boolean containsTaskDir(List<UgcTaskEntry> list, String str) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "90991")) {
                            return ((Boolean) ipChange.ipc$dispatch("90991", new Object[]{this, list, str})).booleanValue();
                        }
                        for (UgcTaskEntry ugcTaskEntry : list) {
                            if (StringUtil.equals(ugcTaskEntry.taskDir, str)) {
                                return true;
                            }
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * If the key was never mapped, remove returns null and deleteTaskFile only clears the temp
     * folder. Nothing happens when no directory has ever been generated.
     */
    public static void clearTask(@NonNull String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90996")) {
            ipChange.ipc$dispatch("90996", new Object[]{str});
        } else if (taskDirMap != null) {
            deleteTaskFile(taskDirMap.remove(str));
        }
    }

    /**
     * Deletion happens in the posted Runnable, so the directory may still exist when this method
     * returns.
     */
    public static void deleteTaskFile(@Nullable final String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90997")) {
            ipChange.ipc$dispatch("90997", new Object[]{str});
        } else {
            ThreadManager.post(0, new Runnable() {
                private static transient IpChange $ipChange;

                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90994")) {
                        ipChange.ipc$dispatch("90994", new Object[]{this});
                        return;
                    }
                    FileUtils.delete(UgcTaskHelper.CONTENT_TRANS_TEMP_DIR);
                    String taskDir = str;
                    // The prefix guard restricts deletion to paths under ugcDir. A null path or an
                    // outside path is left alone, although the temp folder has already been
                    // cleared.
                    if (taskDir != null && taskDir.startsWith(UgcTaskHelper.ugcDir)) {
                        File file = new File(taskDir);
                        if (file.exists()) {
                            FileUtils.delete(file);
                        }
                    }
                }
            });
        }
    }

    /**
     * Goes through the items in order and returns the parent of the first filePath, or else
     * thumbnail filePath, that lies under ugcDir. For example, filePath /sdcard/DCIM/a.mp4 with
     * thumbnail <ugcDir>/x/cover.jpg gives <ugcDir>/x. It returns "" when no item matches.
     */
    public static String findTaskDir(ArrayList<UgcMediaContentItem> arrayList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90998")) {
            return (String) ipChange.ipc$dispatch("90998", new Object[]{arrayList});
        }
        String str = "";
        for (int i = 0; i < arrayList.size(); i++) {
            String str2 = arrayList.get(i).filePath;
            if (str2 != null && str2.startsWith(ugcDir)) {
                return new File(str2).getParent();
            }
            if (arrayList.get(i).thumbnail != null) {
                str2 = arrayList.get(i).thumbnail.filePath;
            }
            if (str2 != null && str2.startsWith(ugcDir)) {
                return new File(str2).getParent();
            }
        }
        return str;
    }

    /**
     * The same key always gets the same path: the first call builds <ugcDir>/<random UUID> and
     * stores it, and later calls return the stored value. Only the path string is built here; no
     * directory is created.
     */
    public static String generateTaskDir(@NonNull String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90999")) {
            return (String) ipChange.ipc$dispatch("90999", new Object[]{str});
        }
        if (taskDirMap == null) {
            taskDirMap = new ConcurrentHashMap<>();
        }
        String str2 = taskDirMap.get(str);
        if (!StringUtil.isEmpty(str2)) {
            return str2;
        }
        str2 = ugcDir + File.separator + UUID.randomUUID().toString();
        taskDirMap.put(str, str2);
        return str2;
    }

    /**
     * The id is the MD5 of LWP.currentServerTime() joined with a random UUID, so two ids made at
     * the same moment still differ.
     */
    public static String generateTaskId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91000")) {
            return (String) ipChange.ipc$dispatch("91000", new Object[0]);
        }
        return Md5Utils.getMD5(LWP.currentServerTime() + UUID.randomUUID().toString());
    }
}
