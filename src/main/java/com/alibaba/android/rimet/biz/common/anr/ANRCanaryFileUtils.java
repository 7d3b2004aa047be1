/*
 * Stores one JSON record per ANR under the app's external cache directory, named by the ANR time,
 * so records can be read back and deleted later. saveANRCanaryBizError builds an
 * ANRCanaryBizErrorModel from the ANRInfo reason plus callback data and writes it to the
 * "<anrTime>.log" file. getAnrInfoFileContent and clearANRCanaryBizError find that same file
 * through anrLogPath. getAllFileBizError gathers the contents of every non-empty file, and
 * clearAllFileBizError deletes the whole directory.
 */
package com.alibaba.android.rimet.biz.common.anr;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACAppUtil;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.ANRInfo;
import com.alibaba.android.dingtalk.anrcanary.data.ReasonInfo;
import com.alibaba.android.dingtalk.diagnosis.utils.ChannelFileUtils;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Set;

public class ANRCanaryFileUtils {

    /**
     * @return ANRCanaryBizErrorModel文件存储目录
     */
    @NonNull
    protected static String rootDir() {
        return Foundation.getApplication().getExternalCacheDir() + File.separator + "anr_canary_file";
    }

    @NonNull
    private static String anrLogPath(@NonNull ANRInfo anrInfo) {
        // Two ANRs with the same time map to one file, so save, read and clear must receive an
        // ANRInfo whose time matches the saved one.
        return rootDir() + File.separator + anrInfo.getAnrTime() + ".log";
    }

    /**
     * 删除对应的文件
     *
     * @param anrInfo anrInfo类 必须调用 saveANRCanaryBizError 接口，否则无法获取文件内容
     */
    protected static void clearANRCanaryBizError(ANRInfo anrInfo) {
        if (anrInfo == null) {
            return;
        }

        FileUtils.delete(anrLogPath(anrInfo));
    }

    /**
     * 删除目录下的所有文件内容
     */
    protected static void clearAllFileBizError() {
        FileUtils.delete(rootDir());
    }

    /**
     * 返回所有文件内容
     */
    protected static Set<String> getAllFileBizError() {
        Set<String> anrInfoSet = new HashSet<>();
        try {
            String filePath = rootDir();
            File file = new File(filePath);
            // A missing or unreadable directory simply yields an empty set.
            if (file.exists() && file.isDirectory() && file.canRead()) {
                File[] files = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        return f.isFile();
                    }
                });
                // Any exception while listing or reading is passed to AssertUtil.fail, and the
                // contents gathered so far are still returned.
                for (File f : files) {
                    String fileContent = ChannelFileUtils.readFile(f);
                    if (!TextUtils.isEmpty(fileContent)) {
                        // Being a set, identical records from different files appear only once.
                        anrInfoSet.add(fileContent);
                    }
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return anrInfoSet;
    }

    /***
     * 获取当前anrInfo文件内容
     */
    protected static String getAnrInfoFileContent(ANRInfo anrInfo) {
        // Both a null input and a failed read return an empty string, so callers cannot tell a
        // missing file from an empty one.
        if (anrInfo == null) {
            return "";
        }
        try {
            return new String(FileUtils.readBytes(new File(anrLogPath(anrInfo))));
        } catch (Throwable ignore) {
            return "";
        }
    }

    /**
     * Runs file I/O, so it belongs off the main thread; without both ANRInfo and its reason info
     * nothing is written.
     */
    @WorkerThread
    protected static void saveANRCanaryBizError(@Nullable ANRInfo anrInfo, String anrCanaryCallbackData) {
        if (anrInfo == null) {
            return ;
        }

        ReasonInfo anrReasonInfo = anrInfo.getAnrReasonInfo();
        if (anrReasonInfo == null) {
            return;
        }
        ANRCanaryBizErrorModel anrCanaryBizErrorModel = new ANRCanaryBizErrorModel();
        anrCanaryBizErrorModel.exceptionCode = anrReasonInfo.getSignature();
        // exceptionCode takes the reason's own signature, while exceptionId takes the signature of
        // the reason's type.
        anrCanaryBizErrorModel.exceptionId = anrReasonInfo.getType().getSignature();
        anrCanaryBizErrorModel.exceptionDetail = anrCanaryCallbackData;
        anrCanaryBizErrorModel.isBackground = ACAppUtil.isAppBackgroundCompat();
        anrCanaryBizErrorModel.isSilent = anrInfo.isSilent();
        String anrJson = ACUtils.toJsonString(anrCanaryBizErrorModel);
        ChannelFileUtils.writeFile(anrLogPath(anrInfo), anrJson);
    }
}
