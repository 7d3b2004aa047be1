/*
 * Carries one request to either save a draft or send a message over SMTP, in a form that can be
 * parcelled and later turned into a task. The public constructor fills six fields. writeToParcel
 * writes the parent's fields and then these six in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. buildCommandTask picks
 * the task type from the draft flag, and genBizUUID builds a string from the account name, message
 * id and draft flag.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.MailTask;
import unnamed.SaveDraftTask;
import unnamed.SmtpSendMailTask;

public class SaveDraftOrSmtpSendMailCommand extends AbstractTaskCommand {
    private long mAccountId;
    private boolean mCopySentMail;
    /**
     * Picks the task in buildCommandTask: true gives a draft save and false an SMTP send; the
     * other two flags are read only when it is false.
     */
    private boolean mIsDraft;
    private long mMessageId;
    private long mSourceId;
    private boolean isResetTryMax;
    public static final Parcelable.Creator<SaveDraftOrSmtpSendMailCommand> CREATOR = new Parcelable.Creator<SaveDraftOrSmtpSendMailCommand>() {
        @Override
        public final SaveDraftOrSmtpSendMailCommand createFromParcel(Parcel in) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new SaveDraftOrSmtpSendMailCommand(in);
        }

        @Override
        public final SaveDraftOrSmtpSendMailCommand[] newArray(int size) {
            return new SaveDraftOrSmtpSendMailCommand[size];
        }
    };

    public SaveDraftOrSmtpSendMailCommand(String accountName, long accountId, long messageId, long sourceId, boolean isDraft, boolean isResetTryMax, boolean copySentMail) {
        super(accountName);
        this.mMessageId = messageId;
        this.mAccountId = accountId;
        this.mSourceId = sourceId;
        this.mIsDraft = isDraft;
        this.isResetTryMax = isResetTryMax;
        this.mCopySentMail = copySentMail;
    }

    private SaveDraftOrSmtpSendMailCommand(Parcel in) {
        // Parent fields come first because writeToParcel writes them first; reordering any read
        // here without the matching write would shift every later value.
        buildFromParcel(in);
        this.mMessageId = in.readLong();
        this.mAccountId = in.readLong();
        this.mSourceId = in.readLong();
        this.mIsDraft = getBooleanValue(in.readInt());
        this.isResetTryMax = getBooleanValue(in.readInt());
        this.mCopySentMail = getBooleanValue(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        writeToParcelParent(dest, flags);
        dest.writeLong(this.mMessageId);
        dest.writeLong(this.mAccountId);
        dest.writeLong(this.mSourceId);
        dest.writeInt(getIntValue(this.mIsDraft));
        dest.writeInt(getIntValue(this.isResetTryMax));
        dest.writeInt(getIntValue(this.mCopySentMail));
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        MailTask task;
        if (this.mIsDraft) {
            task = new SaveDraftTask(this.mAccountName, this.mAccountId, this.mMessageId, this.mSourceId);
        } else {
            task = new SmtpSendMailTask(this.mAccountName, this.mAccountId, this.mMessageId, this.mSourceId);
            // When set, the send task's try count starts again from zero.
            if (this.isResetTryMax) {
                task.tryCount = 0;
            }
            ((SmtpSendMailTask) task).copySentMail = this.mCopySentMail;
        }
        return task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The parts are joined without separators, so account "a", message 12 and a send give
        // "SmtpSendMailCommand:a12false".
        return "SmtpSendMailCommand:" + this.mAccountName + this.mMessageId + this.mIsDraft;
    }
}
