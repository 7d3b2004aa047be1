/*
 * Handles a create-file menu tap. The tapped menu id is looked up in two tables that share the
 * same five keys: one gives a click-statistics event and the other gives the type code passed to
 * the hosting activity's createFile.
 */
package com.alibaba.dingtalk.cspace.menus.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.dingtalk.cspace.activity.SpaceBaseActivity;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuHandler;
import com.alibaba.dingtalk.cspace.menus.SpaceMenuParamModel;
import com.alibaba.dingtalk.cspace.widget.SpaceMenuObject;

/**
 * 新建文件
 */
public class SpaceMenuCreateFileHandler extends SpaceMenuHandler {
    /**
     * Maps a menu id to the type string passed to SpaceBaseActivity.createFile; for example, id
     * 5030 yields "2".
     */
    private static final SparseArray<String> fileTypes = new SparseArray<String>() {
        {
            put(5010, "0");
            put(5020, "1");
            put(5030,  "2");
            put(5040,  "100");
            put(5050,  "101");
        }
    };
    private static final SparseArray<String> statisticsEvents = new SparseArray<String>() {
        {
            put(5010, "space_files_new_word");
            put(5020, "space_files_new_exel");
            put(5030,  "space_files_new_ppt");
            put(5040,  "space_createdoc_alidoc_click");
            put(5050,  "space_createsheet_alidoc_click");
        }
    };

    @Override
    protected void handle(Context context, SpaceMenuParamModel model, Object param, SpaceMenuObject menu) {
        // SparseArray.get returns null for an id not in the table, and TextUtils.isEmpty treats
        // null as empty, so such ids record no click.
        String statisticsKey = statisticsEvents.get(menu.menuId);
        if (!TextUtils.isEmpty(statisticsKey)) {
            DoraemonTools.getStatistics().ctrlClicked(statisticsKey);
        }

        // Only a SpaceBaseActivity can create the file; with any other context the tap is counted
        // and nothing else happens.
        if (context instanceof SpaceBaseActivity) {
            ((SpaceBaseActivity)context).createFile(fileTypes.get(menu.menuId));
        }
    }
}
