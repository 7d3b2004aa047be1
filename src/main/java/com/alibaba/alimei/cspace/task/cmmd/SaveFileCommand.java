/*
 * Requests saving a file into a space and path, built into a CreateDentryTask from the space id,
 * path, download URL and two flags. The constructor's id argument is what is stored as
 * downloadUrl. Fields are parceled in declaration order after the base state and read back the
 * same way.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.task.CreateDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class SaveFileCommand extends AbstractTaskCommand {

    private static final String TAG = "SaveFileCommand";

    public SaveFileCommand(String accountName, String spaceId, String path, String id, boolean autoRename, boolean overWrite) {
        this.mAccountName = accountName;
        this.spaceId = spaceId;
        this.path = path;
        this.autoRename = autoRename;
        this.overWrite = overWrite;
        this.downloadUrl = id;
    }


    private String spaceId;
    private String path;
    private String downloadUrl;
    private boolean autoRename;
    private boolean overWrite;

    @Override
    public AbsTask buildCommandTask(Context context) {
        // Uses CreateDentryTask's six-argument form rather than the list form used by
        // CreateDentryCommand.
        return new CreateDentryTask(mAccountName, spaceId, path, downloadUrl, autoRename, overWrite);
    }

    @Override
    public String genBizUUID(Context context) {
        // Plain concatenation with no separators and no account. Space s, path "/f" and URL u1
        // give "SaveFileCommands/fu1", and a null field appears as "null".
        return TAG + spaceId + path + downloadUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeString(spaceId);
        dest.writeString(path);
        dest.writeString(downloadUrl);
        dest.writeInt(getIntValue(autoRename));
        dest.writeInt(getIntValue(overWrite));
    }

    public SaveFileCommand(Parcel parcel) {
        // Base state comes first, then the strings and flags in the exact order writeToParcel
        // wrote them.
        buildFromParcel(parcel);
        this.spaceId = parcel.readString();
        this.path = parcel.readString();
        this.downloadUrl = parcel.readString();
        this.autoRename = getBooleanValue(parcel.readInt());
        this.overWrite = getBooleanValue(parcel.readInt());
    }

    public static final Creator<SaveFileCommand> CREATOR = new Creator<SaveFileCommand>() {
        @Override
        public SaveFileCommand createFromParcel(Parcel source) {
            return new SaveFileCommand(source);
        }

        @Override
        public SaveFileCommand[] newArray(int size) {
            return new SaveFileCommand[size];
        }
    };
}
