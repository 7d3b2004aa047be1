/*
 * Builds the on-disk layout for configs and downloaded resources as plain path strings under the
 * app's files directory. Hardcoded, temp and config paths hang off getRootPath. Per-user and
 * shared namespace config files and the CDN caches hang off the base path that
 * AguaTokenHolder.IdentityToken supplies for an identity. Most directory methods end with a
 * separator so a name can be appended directly; getRootPath, getConfigCdnPath and the
 * three-argument getCdnTempPath do not. getResourcesPath works the other way round, scanning a
 * resource folder into a key-to-path map.
 */
package com.alibaba.android.agua.model.utils;

import android.util.Base64;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.alibaba.android.agua.model.AguaTokenHolder;
import com.alibaba.android.agua.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：Agua文件目录结构Helper
 */
public class AguaFileBizHelper {
    /**
     * Names of the built-in config and resource archive. Neither is read inside this class.
     */
    public static final String HARDCODE_ASSERT_CONFIG_NAME = "hardcode_config.json";
    public static final String HARDCODE_ASSERT_RESOURCES_NAME = "hardcode_resources.zip";
    /**
     * SharedPreferences keys. Of these, only SP_KEY_NEED_EXTRACT_HARDCODE is used here, by
     * AguaModelHelper.
     */
    public static final String SP_KEY_CURRENT_VALID_VERSION = "113B5220856514B3505AD7B0CF3B62AE";
    public static final String SP_KEY_LAST_UPDATED_TIME = "6962F9423984D8D814A1AED1A709F829";
    public static final String SP_KEY_NEED_EXTRACT_HARDCODE = "CAFB359ECEB14447EE4C1FC11BFE7180";
    public static final String SP_KEY_UPDATE_INTERVAL = "E969D0BF51EF2C5355B495C1B9AFF62E";

    /**
     * ------------------
     * Assert
     * -------------------
     */
    public static String getHardcodeConfigPath() {
        // Resolves to <filesDir>/agua/hardcode/hardcode.config.
        return getHardcodePath() + getHardcodeConfigFileName();
    }

    /**
     * ------------------
     * HardCode
     * -------------------
     */
    public static String getHardcodePath() {
        // Ends with a separator so getHardcodeConfigPath can append the file name directly.
        return getRootPath() + File.separator + "hardcode" + File.separator;
    }

    public static String getHardcodeTempPath() {
        // Mirrors the hardcode directory under a temp folder: <filesDir>/agua/temp/hardcode/.
        return getRootPath() + File.separator + "temp" + File.separator + "hardcode" + File.separator;
    }

    public static String getHardcodeConfigFileName() {
        return "hardcode.config";
    }

    public static String getResourceKey(String group, String filename) {
        // Joins group and file name with a backtick; for example, "img" and "a.png" give
        // "img`a.png". getResourcesPath builds its keys the same way.
        return group + "`" + filename;
    }

    public static String getCdnFilePathName(String url) {
        url = StringUtil.getNotNullString(url);
        // Encodes the URL bytes (platform default charset) as single-line Base64 and swaps '/' for
        // '_', so the result stays one path segment. For example, "???" encodes to "Pz8/" and
        // becomes "Pz8_". '+' and '=' are left as they are.
        return Base64.encodeToString(url.getBytes(), Base64.NO_WRAP).replace('/', '_');
    }

    public static String getRootPath() {
        // Needs AguaEnv to hold a Context. The root is <filesDir>/agua with no trailing separator.
        String filesDirPath = AguaEnv.getInstance().getContext().getFilesDir().getPath();
        return filesDirPath + File.separator + "agua";
    }

    ///////////// 本地化文件目录结构拼接

    public static String getUserRemoteConfigFile(String namespace) {
        // Per-user namespace config file: the USER identity base path followed by
        // <namespace>.config.
        return AguaTokenHolder.IdentityToken.USER.basePath() + getRemoteConfigFileName(namespace);
    }

    /**
     * 获取Namespace的配置文件名
     */
    public static String getRemoteConfigFileName(String namespace) {
        return namespace + ".config";
    }

    public static String getCommonRemoteConfigFile(String namespace) {
        // The same file name, placed under the COMMON identity base path instead.
        return AguaTokenHolder.IdentityToken.COMMON.basePath() + getRemoteConfigFileName(namespace);
    }

    /**
     * 获取CDN文件
     *
     * @param token     当前值
     * @param namespace 命名空间
     * @param url       地址
     * @return CDN文件路径
     */
    public static String getCdnPath(int token, String namespace, String url) {
        // Full CDN file path: the namespace CDN directory plus the encoded URL name.
        return getCdnPath(token, namespace) + getCdnFilePathName(url);
    }

    /**
     * 获取CDN文件目录
     *
     * @param token     当前值
     * @param namespace 命名空间
     * @return CDN文件目录
     */
    public static String getCdnPath(int token, String namespace) {
        // For example, namespace "ns" gives <identity base>cdn/ns/.
        return getCdnPath(token) + namespace + File.separator;
    }

    /**
     * 获取CDN配置路径
     *
     * @param token 当前身份
     * @return CDN配置路径
     */
    public static String getCdnPath(int token) {
        // Resolves the base path from an integer identity token rather than from an IdentityToken
        // constant.
        return AguaTokenHolder.IdentityToken.getBasePath(token) + "cdn" + File.separator;
    }

    /**
     * 下载CDN文件，临时目录
     *
     * @param token     当前值
     * @param namespace 命名空间
     * @param url       地址
     * @return CDN临时文件路径
     */
    public static String getCdnTempFile(int token, String namespace, String url) {
        String pathName = getCdnFilePathName(url);
        // The download lands in a folder named after the encoded URL, holding a file of the same
        // name: <identity base>temp/cdn/<namespace>/<name>/<name>.
        return getCdnTempPath(token, namespace) + pathName + File.separator + pathName;
    }

    /**
     * 下载CDN文件，临时目录
     *
     * @param token     当前值
     * @param namespace 命名空间
     * @param url       地址
     * @return CDN临时文件路径
     */
    public static String getCdnTempPath(int token, String namespace, String url) {
        // No trailing separator, so this is the per-URL folder itself, the parent of the file from
        // getCdnTempFile.
        return getCdnTempPath(token, namespace) + getCdnFilePathName(url);
    }

    /**
     * 下载CDN文件，临时目录
     *
     * @param token     当前值
     * @param namespace 命名空间
     * @return CDN临时文件路径
     */
    public static String getCdnTempPath(int token, String namespace) {
        // Per-namespace temp CDN directory, kept apart from the final cdn directory built by
        // getCdnPath.
        return AguaTokenHolder.IdentityToken.getBasePath(token) + "temp"
                + File.separator + "cdn" + File.separator + namespace + File.separator;
    }

    public static String getConfigCdnPath() {
        // Unlike most of the directory helpers, this has no trailing separator, so a separator
        // must be added before a name such as getConfigCdnName.
        return getRootPath()
                + File.separator
                + "config";
    }

    public static String getConfigCdnName(String namespace) {
        return getRemoteConfigFileName(namespace);
    }

    /**
     * 遍历两级子目录，生成资源Key到文件绝对路径的映射
     */
    public static Map<String, String> getResourcesPath(String hardcodePath) {
        Map<String, String> pathMap = new HashMap<>(100);
        File[] files = new File(StringUtil.getNotNullString(hardcodePath)).listFiles();
        // A missing path, a plain file or an empty directory yields null or no entries from
        // listFiles, and the map comes back empty.
        if (files == null || files.length <= 0) {
            return pathMap;
        }
        for (File fileGroup : files) {
            File[] resourcesFiles = fileGroup.listFiles();
            // First-level entries that are plain files or empty folders are skipped. Only children
            // of group folders are mapped.
            if (resourcesFiles == null || resourcesFiles.length <= 0) {
                continue;
            }
            for (File filename : resourcesFiles) {
                // Every child of a group folder, file or folder alike, is keyed group`name to its
                // absolute path; for example, hardcode/img/a.png gives img`a.png.
                pathMap.put(
                        AguaFileBizHelper.getResourceKey(fileGroup.getName(), filename.getName()),
                        filename.getAbsolutePath());
            }
        }

        return pathMap;
    }
}
