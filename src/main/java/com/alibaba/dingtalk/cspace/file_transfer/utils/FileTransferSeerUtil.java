/*
 * Sends click events to the Seer tracker for the upload-files module, using the constants here as
 * module, element and argument identifiers. Both reportClick overloads end in one path that builds
 * a new ClickEvent, sets module and element, and attaches business arguments only when a map is
 * given.
 */
package com.alibaba.dingtalk.cspace.file_transfer.utils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.Map;

public class FileTransferSeerUtil {

    public static final String MODULE_UPLOAD_FILES = "upload_files_mdl";

    public static final String ELEMENT_UPLOAD_FILES_PLUS_BTN = "upload_files_plus_btn";

    public static final String ELEMENT_UPLOAD_FILES_PREVIEW_BTN = "upload_files_preview_btn";

    public static final String ELEMENT_UPLOAD_FILES_DOWNLOAD_BTN = "upload_files_download_btn";

    public static final String ELEMENT_UPLOAD_FILES_DELETE_BTN = "upload_files_delete_btn";

    public static final String ELEMENT_UPLOAD_FILES_SELECT_BTN = "upload_files_select_btn";

    public static final String ELEMENT_UPLOAD_BATCH_DELETE_BTN = "upload_batch_delete_btn";

    public static final String ELEMENT_UPLOAD_HAS_NEW_FILES_BTN = "upload_has_new_files_btn";

    /**
     * Key names for entries in the bizArgs map passed to reportClick.
     */
    public static final String ARGS_FILES_NUM = "files_nums";

    public static final String ARGS_FILES_TYPE = "files_type";

    public static final String VALUE_FILES_TYPE_IMAGE = "1";

    public static final String VALUE_FILES_TYPE_FILE = "2";


    public static void reportClick(
            String module,
            String element) {
        // Delegates with a null map, so the event carries no business arguments.
        reportClick(module, element, null);
    }

    public static void reportClick(
            String module,
            String element,
            Map<String, String> bizArgs) {
        ClickEvent e = new ClickEvent();
        e.setModule(module);
        e.setElement(element);
        // Skipping the setter on null leaves the event's default arguments untouched.
        if (bizArgs != null) {
            e.setBizArgs(bizArgs);
        }
        Seer.getTracker().click(e);
    }
}
