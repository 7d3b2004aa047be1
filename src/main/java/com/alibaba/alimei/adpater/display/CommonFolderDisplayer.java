/*
 * Folder displayer for one account, whose folder API is looked up by account name through
 * AccountUtils.
 */
package com.alibaba.alimei.adpater.display;

import com.alibaba.alimei.sdk.api.FolderApi;
import com.alibaba.alimei.sdk.displayer.AbsFolderDisplayer;

import unnamed.AccountUtils;

/**
 * 文件夹显示控制器实现类。
 *
 */
public class CommonFolderDisplayer extends AbsFolderDisplayer {

    /**
     * The constructor is package-private, so only classes in this package can create the
     * displayer.
     */
    CommonFolderDisplayer(String accountName) {
        super(accountName);
    }

    @Override
    public FolderApi getFolderApi(String accountName) {
        return AccountUtils.getFolderApi(accountName);
    }

}
