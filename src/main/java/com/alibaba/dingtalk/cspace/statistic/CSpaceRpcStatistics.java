/*
 * Holds the module name and short operation labels for cloud-space RPC statistics on dentry
 * actions such as add, copy, delete, rename, search and listing, plus space listing. It has no
 * behavior. Each constant is a fixed string, and changing one changes the label seen by any code
 * that reads it.
 */
package com.alibaba.dingtalk.cspace.statistic;

public class CSpaceRpcStatistics {

    public final static String MODULE_NAME = "CSpace.RPC";
    public final static String ADD_DENTRY = "add";
    public final static String COPY_DENTRY = "copy";
    public final static String SEARCH_DENTRY = "search";
    public final static String SEARCH_DENTRY_BY_CATEGORY = "searchDentryByCategory";
    public final static String DELETE_DENTRY = "delete";
    public final static String LIST_SPACE = "listSpace";
    public final static String LIST_DENTRY_BY_FOLDER = "listByFolder";
    public final static String LIST_DENTRY_BY_TIME = "listByTime";
    public final static String LIST_DENTRY_BY_LETTER = "listByLetter";
    public static final String LIST_FILE = "listFiles";
    public static final String PREVIEW_DENTRY = "preview";
    public static final String INFO_DENTRY = "info";
    public final static String REPATH_DENTRY = "repath";
    public final static String TRANSFER_DENTRY = "transfer";
    public final static String RENAME_DENTRY = "rename";
}
