/*
 * A callback contract that list fragments use to report to their host. It covers choosing or
 * saving a target folder, creating files and folders, and changes in list count and permission. It
 * also covers opening and long-pressing entries, sending, and the results of save, move (repath)
 * and delete, as well as edit mode and how many items are checked.
 */
package com.alibaba.dingtalk.cspace.fragment;

import com.alibaba.alimei.cspace.model.DentryModel;

import java.util.ArrayList;
import java.util.List;

public interface CSpaceListFragmentListener {

    void choosePath(String title, String spaceKey, String dentryKey);

    void savePath(String title, String spaceKey, String dentryKey);

    void createFile(String suffix);

    void createFolder();

    /**
     * 当列表数据数目发生变化时触发
     *
     * @param count
     * @param permission
     */
    void dentryListCountChanged(int count, String permission);

    void open(DentryModel model, boolean isMineSpace);

    void itemLongClick(DentryModel model, boolean isFile);

    void send(List<DentryModel> selectedData);

    void saveFile(boolean isSaveSuccess);

    /**
     * failedList carries the entries that did not save when isCompleteAll is false.
     */
    void saveComplete(boolean isCompleteAll, List<DentryModel> failedList);

    void repath(ArrayList<DentryModel> selectedList);

    void repathStart();

    void repathFinish(boolean isSuccess);

    void saveFailed(String title, String content);

    void deleteComplete(boolean isCompleteAll, String hint);

    void updateMode(int editorMode);

    void updateCheckedCount(int size);

    /**
     * Bulk form for the selected entries; the overload below handles a single entry.
     */
    void delete(List<DentryModel> selectedData);

    void delete(DentryModel model);

    void rename(DentryModel model);
}
