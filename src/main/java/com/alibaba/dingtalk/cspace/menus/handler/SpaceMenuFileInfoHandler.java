/*
 * Shows a SpaceInfoDialog with a file's name, directory, creator, last time and size. Each value
 * is formatted into a localized line, or left empty when the data is missing.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryBaseModel;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.TimeUtils;
import com.alibaba.dingtalk.cspace.widget.SpaceInfoDialog;

public class SpaceMenuFileInfoHandler extends SpaceMenuHandler {

    @Override
    public void handle(Context context, SpaceMenuParamModel paramModel, Object extra) {
        if (!checkParamValid(context, paramModel, false)) {
            return;
        }
        final SpaceInfoDialog dialog = new SpaceInfoDialog(context);
        DentryBaseModel model = paramModel.dentryModel;
        // Slots are 0 name, 1 directory, 2 creator, 3 time and 4 size; they are passed to
        // setContent below in a different order.
        String[] params = new String[5];
        params[0] = model.getName();
        params[1] = paramModel.filePath;
        // Directory and creator are wrapped in their label strings only when nonempty; otherwise
        // the raw empty or null value is kept.
        if (!TextUtils.isEmpty(params[1])) {
            params[1] = context.getString(R.string.cspace_prevew_file_dir, paramModel.filePath);
        }
        params[2] = paramModel.creatorName;
        if (!TextUtils.isEmpty(params[2])) {
            params[2] = context.getString(R.string.cspace_prevew_file_creator, params[2]);
        }
        String timeStr = null;
        // Modified time takes precedence over create time; if neither is positive, timeStr stays
        // null and slot 3 is null.
        if (model.getModifiedTime() > 0) {
            timeStr = TimeUtils.formatTimeWithinSpace(model.getModifiedTime());
        } else if (model.getCreateTime() > 0) {
            timeStr = TimeUtils.formatTimeWithinSpace(model.getCreateTime());
        }
        params[3] = !TextUtils.isEmpty(timeStr)
                ? context.getString(R.string.cspace_prevew_last_modifytime, timeStr) : null;
        String sizeStr = null;
        // A size of 0 or less leaves slot 4 null; a positive size is formatted by
        // FileUtils.getFileSize inside the size label.
        if (model.getSize() > 0) {
            sizeStr = context.getString(R.string.cspace_preview_file_size, FileUtils.getFileSize(model.getSize()));
        }
        params[4] = sizeStr;
        dialog.show();
        // name, creator, size, modified time, directory
        dialog.setContent(params[0], params[2], params[4], params[3], params[1]);
    }
}
