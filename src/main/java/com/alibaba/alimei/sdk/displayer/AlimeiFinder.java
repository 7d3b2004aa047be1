/*
 * Looks up a user account and its type-0 mailbox in an InnerApiAsyncTask and reports the outcome
 * to FinderCallback in onPostExecute. A null or blank account name selects the default account;
 * otherwise the named account is fetched. The isLookuping flag makes startLookup ignore calls
 * while a lookup is running, and onPostExecute clears it.
 */
package com.alibaba.alimei.sdk.displayer;

import com.alibaba.alimei.framework.api.ApiResult;
import com.alibaba.alimei.framework.api.InnerApiAsyncTask;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.datasource.impl.MailboxDatasourceImpl;
import com.alibaba.alimei.sdk.db.mail.entry.Mailbox;
import com.alibaba.alimei.sdk.model.FolderModel;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import unnamed.AccountManager;
import unnamed.SdkRuntime;

public class AlimeiFinder {
    
    public AlimeiFinder() {
        this.mAccountName = null;
    }
    
    public AlimeiFinder(String accountName) {
        this.mAccountName = accountName;
    }
    
    private String mAccountName = null;
    
    public void startLookup(final FinderCallback callback) {
        // A call made while a lookup is running is dropped, and its callback is never invoked.
        if (isLookuping == false) {
            isLookuping = true;
            InnerApiAsyncTask task = new InnerApiAsyncTask(SdkRuntime.getContext()) {
                
                private UserAccountModel mUserAccount = null;
                private FolderModel inboxFolder = null;
                
                @Override
                public void onPostExecute(ApiResult result) {
                    isLookuping = false;
                    // 账户未找到
                    if (mUserAccount == null) {
                        // The outcomes are checked in order: no account, then an account without
                        // an inbox, then success with both.
                        callback.onAccountNotFound();
                    }
                    // 收件箱未找到
                    else if (inboxFolder == null) {
                        callback.onInboxNotFound(mUserAccount);
                    }
                    else {
                        // 查找完毕
                        callback.onFoundFinisehd(mUserAccount, inboxFolder);
                    }
                }
                
                @Override
                public ApiResult doInBackground() {
                    //第一步:获取账户信息
                    if (mAccountName == null || mAccountName.trim().length() == 0) {
                        mUserAccount = AccountManager.getInstance().getDefaultUserAccount();
                    }
                    else {
                        mUserAccount =AccountManager.getInstance().getUserAccount(mAccountName);
                    }
                    //第二步：获取收件箱
                    if (mUserAccount != null) {
                        // Queries mailbox type 0 for the account; if one is found, it is turned
                        // into the FolderModel passed to onFoundFinisehd.
                        Mailbox inbox = DatasourceCenter.getMailboxDatasource().queryMailboxByType(
                                mUserAccount.getId(), 0);
                        if (inbox != null) {
                            inboxFolder = MailboxDatasourceImpl.buildAlimeiFolder(inbox);
                        }
                    }
                    // Results travel through the task's fields rather than the returned ApiResult,
                    // which is always null.
                    return null;
                }
                
                @Override
                protected ThreadPriority getThreadPriority() {
                    return ThreadPriority.IMMEDIATE;
                }
            };
            task.execute();
        }
    }
    
    private boolean isLookuping = false;
    
    /**
     * 查找器的回调
     * 
     */
    public interface FinderCallback {
        /**
         * 账户没有找到
         */
        void onAccountNotFound();
        
        /**
         * 未找到收件箱
         */
        void onInboxNotFound(UserAccountModel account);
        
        /**
         * 找到了
         * 
         * @param account 账号信息
         * @param inboxFolder 收件箱
         */
        void onFoundFinisehd(UserAccountModel account, FolderModel inboxFolder);
    }
}
