/*
 * Mutable settings bean for a download, with getters and setters only. It holds a sign string,
 * source file path, target directory and name, and unzip, cache-use and cache-MD5-check switches.
 */
package com.calteno.open.support.plugin.download;

public class Config {
    private String sign;
    private String filePath;
    private String targetDir;
    private String targetName;
    /**
     * The three boolean switches start false until their setters are called.
     */
    private boolean unzip;
    private boolean useCache;
    private boolean cacheCheckMd5;

    public String getFilePath() {
        return filePath;
    }

    public String getSign() {
        return sign;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public String getTargetName() {
        return targetName;
    }

    public boolean isCacheCheckMd5() {
        return cacheCheckMd5;
    }

    public boolean isUnzip() {
        return unzip;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public void setCacheCheckMd5(boolean cacheCheckMd5) {
        this.cacheCheckMd5 = cacheCheckMd5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setUnzip(boolean unzip) {
        this.unzip = unzip;
    }

    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
