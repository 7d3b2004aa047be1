/*
 * A task command that asks for a preview of one document entry in an account. buildCommandTask
 * turns it into a PreviewDocTask for the same account and entry, and genBizUUID builds a key from
 * the account and the entry. The command is sent through a Parcel as the base fields followed by
 * the entry.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import com.alibaba.alimei.cspace.task.PreviewDocTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class PreviewDocCommand extends AbstractTaskCommand {

    private static final String TAG = "PreviewDocCommand";

    private DentryModel dentryModel;

    public PreviewDocCommand(String accountName , DentryModel dentry) {
        super(accountName);
        this.dentryModel = dentry;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new PreviewDocTask(mAccountName, dentryModel);
    }

    @Override
    public String genBizUUID(Context context) {
        // Example: account "a", entry id 5 and path "/doc" give
        // "PreviewDocCommand:a:previewdoc:5:/doc". With no entry, the key ends in "previewdoc:0:".
        StringBuilder sbud = new StringBuilder();
        sbud.append(TAG).append(":").append(mAccountName).append(":previewdoc:");
        if(dentryModel != null) {
            sbud.append(dentryModel.getId()).append(":");
            sbud.append(dentryModel.getPath());
        } else {
            sbud.append("0:");
        }
        return sbud.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeParcelable(dentryModel, flags);
    }

    public static final Parcelable.Creator<PreviewDocCommand> CREATOR = new Parcelable.Creator<PreviewDocCommand>() {
        @Override
        public PreviewDocCommand createFromParcel(Parcel in) {
            return new PreviewDocCommand(in);
        }

        @Override
        public PreviewDocCommand[] newArray(int size) {
            return new PreviewDocCommand[size];
        }
    };

    /**
     * buildFromParcel must run first, because writeToParcel writes the parent fields before the
     * entry.
     */
    public PreviewDocCommand(Parcel in) {
        buildFromParcel(in);
        dentryModel = in.readParcelable(DentryModel.class.getClassLoader());
    }
}
