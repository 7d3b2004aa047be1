/*
 * Holds the mtop server's reply to a version-update check: a flag saying whether a newer build
 * exists, and a nested record with the package details. The nested record carries the download
 * addresses, checksum, size, display text and two integers that control how the user is reminded.
 * The remind strategy is stored as a plain int, and the RemindStrategy codes give the values that
 * callers compare it against through value().
 */
package com.alibaba.android.rimet.biz.update;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Desc: mtop服务端版本更新响应数据
 */
public class MtopClientMudpUpdateResponseData implements IMTOPDataObject {

    /**
     * Codes the server sends in MainUpdateData's remindStrategy. Only value() links a constant to
     * its wire number, so compare with value() rather than ordinal(): REMIND has ordinal 0 but
     * code 1.
     */
    public enum RemindStrategy {
        REMIND(1),//提示
        FORCE(2),//强制
        WIFI_FORCE_ELSE_REMIND(3),//wifi下强制
        WIFI_SILENT_ELSE_NO(4),//wifi下静默
        WIFI_SILENT_ELSE_REMIND(5),//wifi下静默
        SILENT(6),//静默
        NO(7),//不提示
        WIFI_REMIND_ELSE_NO(8);//wifi下提示
        private int value;

        RemindStrategy(int v) {
            this.value = v;
        }

        /**
         * Returns the wire code, so FORCE.value() is 2 and can be compared directly with
         * getRemindStrategy().
         */
        public final int value() {
            return value;
        }
    }

    /**
     * When false, the server reports no newer version, and the worker stops without reading main.
     */
    private boolean hasUpdate;
    /**
     * Details of the new package. This can be null even when hasUpdate is true, and the version
     * check worker treats that case as a failure.
     */
    private MainUpdateData main;

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public MainUpdateData getMain() {
        return main;
    }

    public void setMain(MainUpdateData main) {
        this.main = main;
    }

    /**
     * Package details for one update. The worker requires md5 and packageUrl to be non-empty and
     * copies the other fields into a CommonUpdateInfo.
     */
    public static class MainUpdateData {
        private String etag;
        //渠道号
        private String channelNum;

        //安装包MD5
        private String md5;
        //更新包地址
        private String packageUrl;
        //https的升级包地址
        private String httpsUrl;
        //安装包大小
        private int size;
        //用来定义提示策略的
        private int remindStrategy;
        //提示次数
        private int remindCount;
        //版本文案
        private String version;
        //更新信息
        private String info;
        //更新信息，第二条
        private String info2;
        //更新信息，第三条
        private String info3;

        public String getEtag() {
            return etag;
        }

        public void setEtag(String etag) {
            this.etag = etag;
        }

        public String getChannelNum() {
            return channelNum;
        }

        public void setChannelNum(String channelNum) {
            this.channelNum = channelNum;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getPackageUrl() {
            return packageUrl;
        }

        public void setPackageUrl(String packageUrl) {
            this.packageUrl = packageUrl;
        }

        public String getHttpsUrl() {
            return httpsUrl;
        }

        public void setHttpsUrl(String httpsUrl) {
            this.httpsUrl = httpsUrl;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Upper bound on non-forced reminders in mode 1. The worker compares it with a counter
         * kept in preferences, so a value of 0 suppresses every non-forced reminder.
         */
        public int getRemindCount() {
            return remindCount;
        }

        public void setRemindCount(int remindCount) {
            this.remindCount = remindCount;
        }

        /**
         * Returns the raw integer. Codes that the worker does not test, such as SILENT (6), leave
         * the update at ordinary priority.
         */
        public int getRemindStrategy() {
            return remindStrategy;
        }

        public void setRemindStrategy(int remindStrategy) {
            this.remindStrategy = remindStrategy;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInfo2() {
            return info2;
        }

        public void setInfo2(String info2) {
            this.info2 = info2;
        }

        public String getInfo3() {
            return info3;
        }

        public void setInfo3(String info3) {
            this.info3 = info3;
        }
    }
}
