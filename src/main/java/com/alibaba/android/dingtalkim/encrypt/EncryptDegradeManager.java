/*
 * Probes whether file encryption works for an organization by encrypting a one-byte test file in
 * an encrypt_try folder under the app cache dir. It broadcasts when the outcome moves into or out
 * of FAIL. InstanceHolder supplies the single instance. EncryptTestTask calls runEncryptTest,
 * stores the result in resultCache keyed by org id, then passes the earlier and new results to
 * reportChange. The test directory path is resolved lazily and shared statically. Setup failures
 * go to ErrorReporter with DegradeError codes and yield UNDO rather than FAIL.
 */
package com.alibaba.android.dingtalkim.encrypt;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.model.CryptionDo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.CommonUtils;
import com.pnf.dex2jar6;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ConfigManager;
import unnamed.ErrorReporter;
import unnamed.FileCryptoManager;
import unnamed.LocalBroadcastHelper;
import unnamed.LocalFileUtil;
import unnamed.ModuleLogger;
import android.util.LongSparseArray;
import unnamed.StrConcat;

public final class EncryptDegradeManager {
    /**
     * Stays null until initTryDir finds or creates the folder. After a failed attempt, the next
     * getTestFile call tries again.
     */
    private static String tryDirPath;

    /**
     * Latest test result per org id, written by EncryptTestTask after each run.
     */
    public final LongSparseArray<FileEncryptTestResult> resultCache;

    private EncryptDegradeManager() {
        this.resultCache = new LongSparseArray<>();
    }

    public static boolean isFailResult(FileEncryptTestResult result) {
        return result == FileEncryptTestResult.FAIL;
    }

    /**
     * Both checks must pass. The first is the global f_encrypt_all_degrade_enable switch, read
     * with true as its default. The second applies to a non-zero org and is that org's
     * third_party_encrypt_degraded setting. An orgId of 0 skips the per-org check.
     */
    public static boolean isDegradeEnabled(long orgId) {
        return (ConfigManager.getInstance().getBoolean("f_encrypt_all_degrade_enable", true)
                && (orgId == 0 || ContactInterface.getInstance().isOrgSettingEnabled("third_party_encrypt_degraded", orgId)));
    }

    public void reportChange(FileEncryptTestResult oldResult, FileEncryptTestResult newResult, long orgId) {
        // XOR is true only when exactly one side is FAIL. SUCCESS to FAIL and FAIL to UNDO both
        // broadcast, while UNDO to SUCCESS and FAIL to FAIL do not.
        if (isFailResult(oldResult) ^ isFailResult(newResult)) {
            // fail state changed, broadcast it
            Intent intent = new Intent("intent_action_file_encrypt_degrade");
            intent.putExtra("intent_key_encrypt_degrade_orgId", orgId);
            // Receivers get true when the org has just entered the failing state and false when it
            // has just left it.
            intent.putExtra("intent_key_encrypt_degrade", isFailResult(newResult));
            LocalBroadcastHelper.getInstance(Doraemon.getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Returns SUCCESS or FAIL from the encryption attempt, or UNDO when the test file could not be
     * located or written. The per-org source file is reused across runs, and the output goes to a
     * separate _dest file.
     */
    public FileEncryptTestResult runEncryptTest(long orgId) {
        FileEncryptTestResult newResult;
        File createFile = getTestFile(orgId, true);
        File destFile = getTestFile(orgId, false);
        if (createFile != null && destFile != null) {
            // An existing one-byte source is reused. A missing, empty or larger file is rewritten
            // as a single 'a', since FileOutputStream truncates.
            if (!createFile.exists() || createFile.length() != 1) {

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(createFile);
                    fos.write(new byte[]{'a'});
                } catch (Exception e) {
                    reportError(DegradeError.CreateFileFail, CommonUtils.getStackMsg(e));
                    ModuleLogger.log("EncryptDegradeManager", StrConcat.concat("EncryptDegradeManager test isFileEncryptEnable exception : ",
                            CommonUtils.getStackMsg(e)), "im");
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        reportError(DegradeError.CreateFileFail, CommonUtils.getStackMsg(e));
                        ModuleLogger.log("EncryptDegradeManager", StrConcat.concat("EncryptDegradeManager test file close exception : ",
                                CommonUtils.getStackMsg(e)), "im");
                    }
                }
                // This check runs after close, so a failed create or write shows up here as an
                // empty file. It aborts with UNDO rather than encrypting nothing.
                if (createFile.length() <= 0) {
                    reportError(DegradeError.CreateFileFail, "createFile length <= 0");
                    ModuleLogger.log("EncryptDegradeManager",
                            StrConcat.concat("EncryptDegradeManager test file createFile length <= 0, return"), "im");
                    return FileEncryptTestResult.UNDO;
                }
            }
            CryptionDo encryptFile = new CryptionDo(orgId, createFile.getPath(), destFile.getPath());
            boolean encryptSuc = FileCryptoManager.getInstance().encrypt(encryptFile);
            if (!encryptSuc) {
                reportError(DegradeError.EncryptFileFail, "encrypt file fail");
                ModuleLogger.log("EncryptDegradeManager", "EncryptDegradeManager test encrypt file fail", "im");
            }
            // Only the encrypt call's boolean decides between SUCCESS and FAIL. Setup problems
            // have already returned UNDO above.
            newResult = encryptSuc ? FileEncryptTestResult.SUCCESS : FileEncryptTestResult.FAIL;
        } else {
            ModuleLogger.log("EncryptDegradeManager", StrConcat.concat("EncryptDegradeManager test createFile null"), "im");
            reportError(DegradeError.CreateFileFail, "createFile null");
            newResult = FileEncryptTestResult.UNDO;
        }
        return newResult;
    }

    /**
     * Synchronized so that concurrent tasks do not both run initTryDir. initTryDir locks the same
     * instance again, which is allowed because Java monitors are reentrant.
     */
    private synchronized File getTestFile(long orgId, boolean isSrc) {
        if (tryDirPath == null) {
            initTryDir();
        }
        File testFile = null;
        // This is checked again because initTryDir leaves the path null when the cache dir is
        // missing or mkdir fails. runEncryptTest then treats the null file as UNDO.
        if (tryDirPath == null) {
            ModuleLogger.log("EncryptDegradeManager", StrConcat.concat("EncryptDegradeManager init encrypt_try dir fail : ", tryDirPath), "im");
        } else {
            // For orgId 42 this gives encrypt_try_42 as the source and encrypt_try_42_dest as the
            // destination.
            String fileName = isSrc ? "encrypt_try_" + orgId : "encrypt_try_" + orgId + "_dest";
            testFile = new File(tryDirPath, fileName);
        }
        return testFile;
    }

    private void initTryDir() {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        synchronized (this) {
            Context context = Doraemon.getContext();
            File cacheDir = LocalFileUtil.getCacheDir(context);
            if (cacheDir == null || !cacheDir.exists()) {
                ModuleLogger.log("EncryptDegradeManager", "create encrypt_try cacheDir fold not exist", "im");
            } else {
                String tryDirFold = StrConcat.concat(cacheDir.getPath(), File.separator, "encrypt_try");
                File encryptTryFile = new File(tryDirFold);
                // An existing folder is used as is. mkdir creates only the last level, which works
                // because the branch above has confirmed that the cache dir exists.
                if (encryptTryFile.exists() || encryptTryFile.mkdir()) {
                    tryDirPath = tryDirFold;
                } else {
                    ModuleLogger.log("EncryptDegradeManager", "create encrypt_try fold fail", "im");
                }
            }
        }
    }

    /**
     * Reports severity 3 with the enum's code. Non-empty detail text is appended after a comma,
     * for example "encrypt test file fail,encrypt file fail".
     */
    private static void reportError(DegradeError error, String errorMsg) {
        if (error != null) {
            if (!TextUtils.isEmpty(errorMsg)) {
                ErrorReporter.report(null, 3, error.code,
                        StrConcat.concat(error.msg, ",", errorMsg));
            } else {
                ErrorReporter.report(null, 3, error.code, error.msg);
            }
        }
    }


    /**
     * UNDO means the test could not be set up. Only FAIL counts as failure in isFailResult and
     * reportChange.
     */
    public enum FileEncryptTestResult {
        UNDO,
        FAIL,
        SUCCESS,
    }

    /**
     * Each constant carries the code and base message that reportError sends, -10001 for file
     * creation and -10002 for encryption.
     */
    enum DegradeError {
        CreateFileFail(-10001, "create test file fail"),
        EncryptFileFail(-10002, "encrypt test file fail");

        private int code;
        private String msg;

        DegradeError(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /**
     * INSTANCE is built when InstanceHolder is first loaded, and the JVM runs that initialization
     * once. Because the manager's constructor is private, this holder is the only source of an
     * instance.
     */
    public static final class InstanceHolder {
        private static EncryptDegradeManager INSTANCE = new EncryptDegradeManager();

        private InstanceHolder() {
        }

        public static EncryptDegradeManager getInstance() {
            return INSTANCE;
        }
    }
}
