package com.alibaba.alimei.sdk.push.handler;

import android.content.Context;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.sdk.push.data.SendStatusData;
import com.alibaba.alimei.sdk.task.cmmd.PushDataCommand;

import unnamed.ErrorLogger;

/**
 * Push of type 700: the server changed the send status of mails of the account, so the outbox
 * and sent folders are synced again.
 */
public class MailSendStatusHandler implements PushHandler<SendStatusData> {

    @Override
    public void handlePushResult(Context context, String accountName, SendStatusData data) {
        AbstractTaskCommand command = PushDataCommand.buildPushMailSendStatusCommand(accountName);
        if (command != null) {
            command.executeCommand();
        } else {
            ErrorLogger.info("MailSendStatusHandler ignore push, no account");
        }
    }
}
