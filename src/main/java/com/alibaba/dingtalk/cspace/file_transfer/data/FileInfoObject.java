/*
 * Holds one row of the file-transfer list. A row is either a file row that wraps a DentryModel
 * with a derived fileId, or a load-more row marked by mType; the two static factories build each
 * kind.
 */
package com.alibaba.dingtalk.cspace.file_transfer.data;

import com.alibaba.alimei.cspace.model.DentryModel;

/**
 *  文件数据对象
 */
public class FileInfoObject {
    public DentryModel dentryModel;
    public String fileId;
    public String loadMoreId;
    public int mType = ITEM_TYPE_FILE;
    public boolean hasMore = false;
    public boolean loadMoreError = false;
    public boolean showLoading = true;

    public static final int ITEM_TYPE_FILE = 0;
    public static final int ITEM_TYPE_MORE = 1;

    public static FileInfoObject newFile(DentryModel dentryModel) {
        FileInfoObject object = new FileInfoObject();
        object.mType = ITEM_TYPE_FILE;
        if (dentryModel != null) {
            object.dentryModel = dentryModel;
            // fileId is "id:" plus the model id, so id 42 gives "id:42". A null model still yields
            // a file row, with fileId "id:-1".
            object.fileId = "id:" + dentryModel.getId();
        } else {
            object.fileId = "id:-1";
        }
        return object;
    }

    public static FileInfoObject newLoadMore() {
        FileInfoObject object = new FileInfoObject();
        object.mType = ITEM_TYPE_MORE;
        return object;
    }
}
