/*
 * Finds a supply resource zip inside a directory named by a remote config value, unzips it beside
 * itself and reports the outcome through ISupplyResourceLoadCallBack. It can also delete that
 * unzipped directory again and report through ISupplyResourceRollBackListener. Every path helper
 * returns an empty string instead of null when something is missing, so callers chain them and
 * test the end with checkFileExist. The zip path always comes from getSupplyResourcePath and the
 * output directory from getUnzipSupplyResourcePath, so load, check, rollback and config lookup
 * agree on one location. Unzipping and deleting run through ThreadManager.execute and report
 * through ThreadManager.post, while early exits call back at once on the caller's thread.
 */
package com.calteno.open.skinmanager.supply;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.util.FileUtils;
import com.alibaba.android.agua.util.ZipUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.skinmanager.utils.AppThemeLoaderHelper;
import com.calteno.open.skinmanager.utils.SkinLoggerTracer;

import java.io.File;
import java.io.IOException;

/**
 * 功能描述: 补充资源仓库
 */
public class SupplyResourceRepository {

    /**
     * 资源包后缀
     */
    public static final String SUPPLY_RESOURCE_SUFFIX = "zip";

    /**
     * Separator for stripping the extension in getUnzipSupplyResourcePath; only its last
     * occurrence in the file name is used.
     */
    public static final String FILE_SPLIT = ".";

    /**
     * 加载资源包
     *
     * @param agua      资源包配置项的key
     * @param loadBack 加载结果回调
     */
    public static void applySupplyResource(String agua, final ISupplyResourceLoadCallBack loadBack) {
        if (!AppThemeLoaderHelper.instance().enableSupplyResource()) {
            //功能降级
            loadBack.onFunctionDisable();
            return;
        }
        if (!supplyResourceExist(agua)) {
            //资源包在线下发不存在
            SkinLoggerTracer.traceLog("supply resource not exist");
            // A package that was never delivered is reported as success, so callers continue as if
            // loading had worked.
            loadBack.onLoadSuccess();
            return;
        }
        SkinLoggerTracer.traceLog("supply resource exist");
        // The config value names a directory; getSupplyResourcePath picks the zip inside it, which
        // supplyResourceExist has just shown to exist.
        final String zipResourcePath = SupplyResourceRepository.getSupplyResourcePath(AguaEntry.getInstance().getValue(agua));

        //检测是否解压过
        if (SupplyResourceRepository.checkSupplyResourceHasUnzip(zipResourcePath)){
            SkinLoggerTracer.traceLog("supply resource unzip exist");
            // Already extracted, so success is reported synchronously without any background work.
            loadBack.onLoadSuccess();
        } else {
            SkinLoggerTracer.traceLog("supply resource unzip not exist");
            // Here the callback arrives later, after the background unzip finishes.
            unZipSupplyResource(zipResourcePath, loadBack);
        }
    }

    /**
     * 检测文件是否存在
     *
     * @param path 文件路径
     * @return true or false
     */
    public static boolean checkFileExist(String path) {
        // Null or empty paths count as missing.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return true;
        }
        return false;
    }

    /**
     * True only when zipPath is an existing regular file and its extension-stripped sibling
     * exists, e.g. /x/skin.zip with /x/skin present. Only existence is checked, not the
     * directory's contents.
     */
    public static boolean checkSupplyResourceHasUnzip(String zipPath) {
        if (!checkFileExist(zipPath)) {
            return false;
        }
        if (new File(zipPath).isDirectory()) {
            return false;
        }
        return checkFileExist(getUnzipSupplyResourcePath(zipPath));
    }

    public static void deleteSupplyResource(String agua, final ISupplyResourceRollBackListener listener) {
        // Derived the same way as in applySupplyResource so rollback removes exactly the directory
        // that unzipping created; the zip itself is kept.
        final String zipPath = getSupplyResourcePath(AguaEntry.getInstance().getValue(agua));
        final String unzipPath = getUnzipSupplyResourcePath(zipPath);
        // Also covers the case where no zip is found, since the derived unzip path is then an
        // empty string.
        if (!checkFileExist(unzipPath)) {
            //资源文件不存在处理
            listener.onRollBackSuccess();
            return;
        }

        //开启执行回滚操作
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Deletion runs off the caller's thread; the result is held in a final local so
                // the posted Runnable can read it.
                final boolean delete = FileUtils.delete(new File(unzipPath));

                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (delete) {
                            listener.onRollBackSuccess();
                        } else {
                            listener.onRollBackFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the path of the direct child directory of rootPath named exactly childPath; a file
     * with that name, deeper levels or a missing root give an empty string.
     */
    public static String getDirectoryFilePath(String rootPath, String childPath) {
        if (!checkFileExist(rootPath) || TextUtils.isEmpty(childPath)) {
            return "";
        }

        File[] childs = new File(rootPath).listFiles();
        if (null == childs || 0 == childs.length) {
            // An existing root that lists no entries is reported through AssertUtil before falling
            // back to the empty string.
            AssertUtil.fail("supply resource directory is empty");
            return "";
        }

        for (File child : childs) {
            if (child.isDirectory() && childPath.equals(child.getName())) {
                return child.getPath();
            }
        }
        return "";
    }

    /**
     * 根据路径获取资源配置文件
     *
     * @param rootPath 资源包根目录
     * @param config   配置文件
     * @return 配置目录路径，不存在时为空串
     */
    public static String getSupplyResourceConfigPath(String rootPath, String config) {
        // rootPath is the zip path: config directories live in its unzipped sibling, e.g.
        // /x/skin.zip with config theme gives /x/skin/theme.
        final String filePath = getUnzipSupplyResourcePath(rootPath);
        return getDirectoryFilePath(filePath, config);
    }

    /**
     * Returns the first entry of the directory whose name ends with zip; File.listFiles gives no
     * order guarantee, so with several zips the choice is not fixed. A non-directory or empty
     * directory gives an empty string.
     */
    public static String getSupplyResourcePath(String dirPath) {
        if (!checkFileExist(dirPath)) {
            return "";
        }

        File targetFile = new File(dirPath);
        if (!targetFile.isDirectory()) {
            return "";
        }

        File[] childs = targetFile.listFiles();
        //进行zip文件判断
        if (null == childs || 0 == childs.length) {
            return "";
        }

        for (File child : childs) {
            String name = child.getName();
            if (!TextUtils.isEmpty(name) && name.endsWith("zip")) {
                return child.getPath();
            }

        }
        return "";
    }

    public static String getUnzipSupplyResourcePath(String zipPath) {
        if (!checkFileExist(zipPath)) {
            return "";
        }
        //zip文件路径
        File zipFile = new File(zipPath);

        //不支持文件夹获取资源包
        if(zipFile.isDirectory()){
            return "";
        }

        String zipFileName = zipFile.getName();
        // No dot, or a dot only at index 0, leaves no base name and yields an empty string;
        // a.b.zip becomes a.b because only the last extension is removed.
        if (zipFileName.lastIndexOf(FILE_SPLIT) > 0) {
            zipFileName = zipFileName.substring(0, zipFileName.lastIndexOf(FILE_SPLIT));
            // The output directory sits beside the zip: /x/skin.zip maps to /x/skin.
            return zipFile.getParent() + File.separator + zipFileName;
        }
        return "";
    }

    public static boolean supplyResourceExist(String agua) {
        // An empty key never reaches the config lookup.
        if (TextUtils.isEmpty(agua)) {
            return false;
        }
        String value = AguaEntry.getInstance().getValue(agua);
        final String path = getSupplyResourcePath(value);
        return checkFileExist(path);
    }

    /**
     * 解压补充资源包文件
     *
     * @param zipPath       zip文件路径
     * @param loadCallBack 加载回调
     */
    public static void unZipSupplyResource(final String zipPath, final ISupplyResourceLoadCallBack loadCallBack) {
        // A missing zip fails synchronously without starting background work.
        if (!checkFileExist(zipPath)) {
            loadCallBack.onLoadFailed();
            return;
        }
        //进行解压
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                boolean successFlag = false;
                final String unzipPath = getUnzipSupplyResourcePath(zipPath);
                try {
                    ZipUtil.unZip(zipPath, unzipPath);
                    SkinLoggerTracer.traceLog("unzip resource success");
                    successFlag = true;
                } catch (IOException e) {
                    // Removes a partly extracted directory; otherwise checkSupplyResourceHasUnzip
                    // would treat it as complete on the next apply.
                    if (checkFileExist(unzipPath)) {
                        FileUtils.delete(new File(unzipPath));
                    }
                    AssertUtil.fail(e);
                    SkinLoggerTracer.traceLog("unzip resource failed");
                }
                // Copied into a final local because successFlag is reassigned and the anonymous
                // Runnable can only capture effectively final variables.
                final boolean succeeded = successFlag;
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if (succeeded) {
                            //解压成功并回调
                            loadCallBack.onLoadSuccess();
                        } else {
                            loadCallBack.onLoadFailed();
                        }
                    }
                });
            }
        });
    }
}
