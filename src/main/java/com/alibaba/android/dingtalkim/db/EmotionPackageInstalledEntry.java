/*
 * Maps one package's install record to table emotion_package_installed through the BaseTableEntry
 * framework. It stores package id, icon url, status, progress and order, numbered by sort 1 to 5.
 */
package com.alibaba.android.dingtalkim.db;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * DingTalkIM
 *
 * EmotionPackageInstalledEntry
 *
 * @description
 *  表情包安装数据库表
 *
 */
@DBTable(name = EmotionPackageInstalledEntry.TABLE_NAME)
public class EmotionPackageInstalledEntry extends BaseTableEntry {

    public static transient volatile IpChange $ipChange;

    public static final String NAME_PACKAGE_ID = "package_id";
    /**
     * Holds package_installed_url, the column of the field packageIConUrl.
     */
    public static final String NAME_PACKAGE_INSTALLED_ICON_URL = "package_installed_url";
    public static final String NAME_PACKAGE_INSTALLED_ORDER = "install_order";
    public static final String NAME_PACKAGE_INSTALLED_PROGRESS = "install_progress";
    public static final String NAME_PACKAGE_INSTALLED_STATUS = "install_status";

    public static final String TABLE_NAME = "emotion_package_installed";

    // 表情包下载顺序
    @DBColumn(name = "install_order", sort = 5)
    public int installOrder;

    // 表情包下载进度
    @DBColumn(name = "install_progress", sort = 4)
    public int installProgress;

    // 表情包下载状态
    @DBColumn(name = "install_status", sort = 3)
    public int installStatus;

    // 表情包icon的url
    @DBColumn(name = "package_installed_url", sort = 2)
    public String packageIConUrl;

    // 表情包id
    @DBColumn(name = "package_id", sort = 1)
    public long packageId;
}
