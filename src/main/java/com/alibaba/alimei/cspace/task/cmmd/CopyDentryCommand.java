/*
 * Carries a copy request (a source entry, a target entry and two flags) from the caller to a
 * CopyDentryTask built in buildCommandTask. writeToParcel writes the same fields to a Parcel, and
 * the Parcel constructor reads them back in the same order, so the two must change together.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.CopyDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class CopyDentryCommand extends AbstractTaskCommand {


    private static final String TAG = "CopyDentryCommand";
    private DentryModel srcDentry;
    private DentryModel targetDentry;
    private boolean autoRename;
    private boolean autoFixPath;

    public CopyDentryCommand(String accountName, DentryModel srcDentry, DentryModel target, boolean autoRename, boolean autoFixPath) {
        super(accountName);
        this.srcDentry = srcDentry;
        this.targetDentry = target;
        this.autoFixPath = autoFixPath;
        this.autoRename = autoRename;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new CopyDentryTask(mAccountName, srcDentry, targetDentry, autoRename, autoFixPath);
    }

    @Override
    public String genBizUUID(Context context) {
        // Joins tag, account, source id and path, then target path and space id, with colons. A
        // null source gives "0" and an empty path, and a null target leaves the string ending in
        // two colons. For account acc, id 7, path "/a" and a target "/b" in space s1, the result
        // is "CopyDentryCommand:acc:copy:7:/a:/b:s1".
        return TAG+":"+mAccountName+":copy:"+ (srcDentry != null?srcDentry.getId():"0")+":"+(srcDentry != null?srcDentry.getPath():"")+":"+(targetDentry != null?targetDentry.getPath()+":"+targetDentry.getSpaceId():":");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeParcelable(srcDentry, flags);
        dest.writeParcelable(targetDentry, flags);
        // Booleans travel as ints through the inherited getIntValue and come back through
        // getBooleanValue.
        dest.writeInt(getIntValue(autoRename));
        dest.writeInt(getIntValue(autoFixPath));
    }

    public CopyDentryCommand(Parcel parcel) {
        // Base state comes first, then the fields in write order. Parcel reads sequentially, so
        // any reordering shifts every later value.
        buildFromParcel(parcel);
        this.srcDentry = parcel.readParcelable(DentryModel.class.getClassLoader());
        this.targetDentry = parcel.readParcelable(DentryModel.class.getClassLoader());
        this.autoRename = getBooleanValue(parcel.readInt());
        this.autoFixPath = getBooleanValue(parcel.readInt());
    }

    public static final Creator<CopyDentryCommand> CREATOR = new Creator<CopyDentryCommand>() {
        @Override
        public CopyDentryCommand createFromParcel(Parcel source) {
            return new CopyDentryCommand(source);
        }

        @Override
        public CopyDentryCommand[] newArray(int size) {
            return new CopyDentryCommand[size];
        }
    };
}
