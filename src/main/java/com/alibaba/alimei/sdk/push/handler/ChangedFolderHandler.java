/*
 * Turns a folder-change push payload into a push-data command and runs it for the given account. A
 * null payload returns at once; a null command is only logged.
 */
package com.alibaba.alimei.sdk.push.handler;

import android.content.Context;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.sdk.push.data.ChangedFolders;
import com.alibaba.alimei.sdk.task.cmmd.PushDataCommand;
import com.pnf.dex2jar5;

import unnamed.ErrorLogger;

/**
 * 文件夹变化消息推送处理
 */
public class ChangedFolderHandler implements PushHandler<ChangedFolders> {

    @Override
    public void handlePushResult(final Context context, final String accountName,
                                 final ChangedFolders pushData) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        if (pushData == null) {
            return;
        }

        // buildPushCommand returns null when accountName is null or empty, so the else branch
        // covers pushes that arrive without a usable account name.
        AbstractTaskCommand commnad = PushDataCommand.buildPushCommand(accountName, pushData);
        if (commnad != null) {
            commnad.executeCommand();
        } else {
            ErrorLogger
                .info("ChangedFolderHandler ignore ChangedFolderHandler data, command is null");
        }
    }
}
