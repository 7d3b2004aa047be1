package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.adpater.display.CommonMailProxyDisplayer;

import unnamed.AccountUtils2;

import com.alibaba.alimei.sdk.api.FolderApi;

import unnamed.AccountProvider;

/**
 * Makes the displayers of a mail account's screens: the mail list (proxy of the default and
 * tiled lists) and the folder list, both reading through the account's SDK APIs; the mail list of
 * a mailbox of another provider (IMAP/SMTP) reads through that mailbox's own APIs.
 */
public final class DisplayerFactory {

    private DisplayerFactory() {
    }

    public static AbsMailProxyDisplayer newMailProxyDisplayer(String accountName) {
        if (AccountUtils2.getInstance().isCommonAccount(accountName)) {
            return new CommonMailProxyDisplayer(accountName);
        }
        return new MailProxyDisplayer(accountName);
    }

    public static AbsFolderDisplayer newFolderDisplayer(String accountName) {
        return new FolderDisplayer(accountName);
    }

    /** Folder list of an account of the mail service. */
    static final class FolderDisplayer extends AbsFolderDisplayer {

        FolderDisplayer(String accountName) {
            super(accountName);
        }

        @Override
        public FolderApi getFolderApi(String accountName) {
            return AccountProvider.getFolderApi(accountName);
        }
    }
}
