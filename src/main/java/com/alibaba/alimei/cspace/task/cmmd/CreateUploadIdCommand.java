/*
 * Holds an id and a size for an account and turns them into a CreateUploadIdTask. The two longs
 * are written after the base state and read back in the same order by the Parcel constructor.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.task.CreateUploadIdTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class CreateUploadIdCommand extends AbstractTaskCommand {

    private static final String TAG = "CreateUploadIdCommand";

    private long id;

    private long size;

    public  CreateUploadIdCommand(String accountName, long id,  long size){
        super(accountName);
        this.id = id;
        this.size = size;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new CreateUploadIdTask(mAccountName, id, size);
    }

    @Override
    public String genBizUUID(Context context) {
        // Colon-separated tag, account, id and size; account acc, id 5 and size 1024 give
        // "CreateUploadIdCommand:acc:5:1024".
        return TAG + ":" + mAccountName + ":" + id+ ":" + size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeLong(id);
        dest.writeLong(size);
    }


    public CreateUploadIdCommand(Parcel parcel) {
        // Reads base state, then id, then size, mirroring writeToParcel. Both values are longs, so
        // swapping the reads would silently swap id and size.
        buildFromParcel(parcel);
        this.id = parcel.readLong();
        this.size = parcel.readLong();
    }

    public static final Creator<CreateUploadIdCommand> CREATOR = new Creator<CreateUploadIdCommand>() {
        @Override
        public CreateUploadIdCommand createFromParcel(Parcel source) {
            return new CreateUploadIdCommand(source);
        }

        @Override
        public CreateUploadIdCommand[] newArray(int size) {
            return new CreateUploadIdCommand[size];
        }
    };
}
