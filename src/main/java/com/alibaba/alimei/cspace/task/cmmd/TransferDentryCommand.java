/*
 * Carries a move or copy of several dentries to a target space and path as a parcelable command
 * that builds a TransferDentryTask. The flags that control cut versus copy, renaming and
 * overwriting travel with it. writeToParcel and the parcel constructor keep the same field order:
 * parent state, then the list, the two target strings and the three flags.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.alimei.cspace.task.TransferDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.ArrayList;
import java.util.List;

/**
 *  移动文件命令任务
 */
public class TransferDentryCommand extends AbstractTaskCommand {

    /**
     * Entries to transfer, written with writeList, so each DentryModel must be a type that Parcel
     * can write.
     */
    private List<DentryModel> dentryModels;
    private String targetSpaceId;
    private String targetPath;
    /** 是否剪切 true:剪切 false:复制 */
    private boolean isCut;
    /** 名称冲突时，是否自动修改名称 */
    private boolean autoRename;
    /** 文件重复时，是否覆盖 */
    private boolean overWrite;

    public TransferDentryCommand(String accountName, List<DentryModel> dentryModels, String targetSpaceId, String targetPath,
                                 boolean isCut, boolean autoRename, boolean overWrite) {
        // The account is set directly on the inherited field instead of through the parent
        // constructor that the other commands call.
        this.mAccountName = accountName;
        this.dentryModels = dentryModels;
        this.targetPath = targetPath;
        this.targetSpaceId = targetSpaceId;
        this.isCut = isCut;
        this.autoRename = autoRename;
        this.overWrite = overWrite;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new TransferDentryTask(mAccountName, dentryModels,
                targetSpaceId, targetPath, isCut, autoRename, overWrite);
    }

    @Override
    public String genBizUUID(Context context) {
        // 涉及spaceId 、path、targetSpaceId 、targetPath和 isCut
        StringBuilder builder = new StringBuilder();
        builder.append("TransferDentryCommand:");

        // With a null or empty list, the id is only the "TransferDentryCommand:" prefix; the
        // targets and the flag are appended only when at least one entry exists.
        if(dentryModels != null && dentryModels.size() > 0){
            // Only the first entry's space id is used, followed by every entry's path with no
            // separators. For example, space s1 with paths /a and /b, moved to s2 and /x with
            // isCut true, gives "TransferDentryCommand:s1/a/bs2/xtrue". autoRename and overWrite
            // are left out of the id.
            builder.append(dentryModels.get(0).getSpaceId());
            for(DentryModel dentryModel : dentryModels){
                builder.append(dentryModel.getPath());
            }
            builder.append(targetSpaceId);
            builder.append(targetPath);
            builder.append(isCut);
        }

        return builder.toString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parent fields are written first, as buildFromParcel expects.
        writeToParcelParent(dest, flags);
        dest.writeList(dentryModels);
        dest.writeString(targetSpaceId);
        dest.writeString(targetPath);
        // The three flags are written as ints in the order isCut, autoRename, overWrite; the
        // parcel constructor reads them back in that same order.
        dest.writeInt(getIntValue(isCut));
        dest.writeInt(getIntValue(autoRename));
        dest.writeInt(getIntValue(overWrite));
    }

    public static final Parcelable.Creator<TransferDentryCommand> CREATOR = new Parcelable.Creator<TransferDentryCommand>() {

        @Override
        public TransferDentryCommand createFromParcel(Parcel source) {
            return new TransferDentryCommand(source);
        }

        @Override
        public TransferDentryCommand[] newArray(int size) {
            return new TransferDentryCommand[size];
        }

    };

    public TransferDentryCommand(Parcel in) {
        buildFromParcel(in);
        dentryModels = new ArrayList<DentryModel>();
        // DentryModel's class loader is passed so that the list elements can be rebuilt from the
        // parcel.
        in.readList(dentryModels, DentryModel.class.getClassLoader());
        targetSpaceId = in.readString();
        targetPath = in.readString();
        isCut = getBooleanValue(in.readInt());
        autoRename = getBooleanValue(in.readInt());
        overWrite = getBooleanValue(in.readInt());
    }

}
