/*
 * Maps error codes, all held as strings, to DentryException results for the cspace module. A
 * static table pairs some of the codes with localized text and is built once, when the class is
 * initialized. getError checks that table first, then falls back to the server's own message or to
 * UnKnowException; getErrorMsgCommon is a plain lookup in the same table. The text is read from
 * DingtalkBase's application object during initialization, so that object must exist by then, and
 * later locale changes do not update the stored messages.
 */
package com.alibaba.dingtalk.cspace.idl.exception;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.R;

import java.util.HashMap;
import java.util.Map;

public class CSpaceRpcError {

    public static final String DOWNLOAD_FILE_CANCEL_ERROR = "6000001";
    public static final String SPACE_OFF_CAPACITY = "13026000";
    /**
     * Holds the same value as TRANSFER_ERROR_SERVER_ASYNC, so comparing a code cannot tell these
     * two apart.
     */
    public static final String NET_UNAVAILABLE = "6000000";
    public static final String NO_AUTH = "13020005";

    public static final String PREVIEW_GET_INVALID_URL = "7000000";
    public static final String PREVIEW_ERROR_IN_WEBVIEW = "7000001";
    public static final String PREVIEW_ERROR_TOO_SLOW = "7000002";
    public static final String PREVIEW_TOO_LARGE = "200001";
    /**
     * Typed CharSequence rather than String, so it is not a compile-time constant; reading it
     * initializes the class and runs the static block below.
     */
    public static final CharSequence REQUEST_TIME_OUT = "408";
    public static final String TRANSFER_ERROR_SERVER_ASYNC = "6000000";

    public static final String SHARE_FOLDER_MEMBER_TOO_MANY = "13500100";
    public static final String SHARE_FOLDER_NAME_TOO_LONG = "13500101";
    public static final String SHARE_FOLDER_INCLUDE_MEMBER_OUTSIDE = "13500103";
    public static final String SHARE_FOLDER_NOT_FOUND = "13500104";
    public static final String SHARE_FOLDER_MEMBER_NOT_FOUND = "13500105";
    public static final String SHARE_FOLDER_CREATE_NO_RIGHT = "13500106";


    public static final String LINK_SHARE_ERROR_ORG_NOT_AUTH = "13900005";

    /**
     * 路径已存在
     */
    public static final String PATH_OCCUPIED = "13023004";
    public static final String PARENT_NOT_EXIST = "13024000";
    public static final String DENTRY_NOT_EXIST = "13023000";

    /**
     * 文件已存在
     */
    public static final String FILE_EXIST = "13023003";

    /**
     * 文件名不合法
     */
    public static final String FILE_ILLEGAL_NAME = "13023001";

    /**
     * 文件版本不存在
     */
    public static final String VERSION_NOT_FOUND = "13023005";

    public static final String CONVERSATION_FILE_SPACE_SYNC_STATUS_SAME = "13023008";
    public static final String CONVERSATION_FILE_SPACE_SYNC_GET_EMPTY_RESULT = "00000000";

    /**
     * 文件名超过最大允许长度
     */
    public static final String FOLDER_PATH_OVERLENGTH = "13024002";

    /**
     * 文件所在路径较深
     */
    public static final String FOLDER_TOO_DEEP = "13026001";

    /**
     * 超出容量限制
     */
    public static final String EXCEEDING_CAPACITY_LIMIT = "13023011";

    /**
     * 超出数量限制
     */
    public static final String EXCEEDING_COUNT_LIMIT = "13023009";

    /**
     * 超出续签限制
     */
    public static final String EXCEEDING_RENEWAL_LIMIT = "13023013";

    /**
     * 操作不支持
     */
    public static final String OPERATION_NOT_SUPPORT = "13020008";

    public static final String TEMP_FILE_NOT_EXIST = "13023006";
    public static final String TEMP_FILE_UPLOAD_FAIL = "13023010";

    /**
     * 移动无网络
     */
    public static final String MOBILE_NETWORK_ERROR = "13027001";

    public static final String NET_ERROR_404 = "404";

    public static final String UPLOAD_ERROR_CREATE_UPLOAD_ID = "5000000";

    /**
     * upload error
     */
    public static final String UPLOAD_ERROR_LOCK = "13900211";
    public static final String UPLOAD_ERROR_CANCEL = "5000002";
    public static final String UPLOAD_ERROR_UNKNOWN = "5000001";

    public static final String UPLOAD_GET_INVALID_MEDIA_ID = "5000003";


    /**
     * Code-to-message table. Codes absent from it, such as UPLOAD_ERROR_UNKNOWN or
     * PREVIEW_TOO_LARGE, get no local text and are resolved by the request-type rules in getError.
     */
    private static final Map<String, String> errorMessages;

    static {
        errorMessages = new HashMap<String, String>();
        errorMessages.put(FILE_EXIST, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_file_exist_already));
        errorMessages.put(DENTRY_NOT_EXIST, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_not_found));
        errorMessages.put(TEMP_FILE_NOT_EXIST, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_temp_file_invalid));
        // Uses the same message as TEMP_FILE_NOT_EXIST, so both codes show identical text.
        errorMessages.put(TEMP_FILE_UPLOAD_FAIL, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_temp_file_invalid));
        errorMessages.put(FOLDER_PATH_OVERLENGTH, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_file_name_over_length));
        errorMessages.put(PARENT_NOT_EXIST, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_folder_deleted));
        errorMessages.put(SPACE_OFF_CAPACITY, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_capacity_full));
        errorMessages.put(PATH_OCCUPIED, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_path_occupied));
        errorMessages.put(VERSION_NOT_FOUND, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_version_not_found));
        errorMessages.put(NO_AUTH, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_access_no_auth));
        errorMessages.put(EXCEEDING_CAPACITY_LIMIT, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_exceeding_capacity_limit));
        errorMessages.put(FOLDER_TOO_DEEP, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_folder_too_deep));
        errorMessages.put(EXCEEDING_COUNT_LIMIT, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_exceeding_count_limit));
        errorMessages.put(MOBILE_NETWORK_ERROR, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_mobile_netowrk));

        // upload error
        errorMessages.put(UPLOAD_ERROR_CREATE_UPLOAD_ID, DingtalkBase.getInstance().getApplication().getString(R.string.dt_cspace_error_upload_failed));
        errorMessages.put(UPLOAD_ERROR_LOCK, DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_upload_override_error_locked));
        errorMessages.put(UPLOAD_ERROR_CANCEL, DingtalkBase.getInstance().getApplication().getString(R.string.dt_space_upload_error_cancel));
    }

    /**
     * Never returns null. A code with a table entry gets the local text whatever the request type.
     * An unmapped code keeps the server's msg only for the eleven request types listed below. An
     * empty or null code, or an unmapped code with TRANSFER, UNKNOW or any other type, yields
     * UnKnowException. Example: code "13023003" with TRANSFER gives the FILE_EXIST text, while
     * "13500100" with TRANSFER gives code "0".
     */
    @NonNull
    public static DentryException getError(Context context, int reqeustType, String errorCode, String msg) {
        if (!TextUtils.isEmpty(errorCode)) {
            // The table takes priority, so for any mapped code the server's msg is discarded.
            if (CSpaceRpcError.errorMessages.containsKey(errorCode)) {
                return new DentryException(errorCode, CSpaceRpcError.errorMessages.get(errorCode));
            }
            switch (reqeustType) {
                case DentryRequestType.LIST:
                case DentryRequestType.ADD:
                case DentryRequestType.RENAME:
                case DentryRequestType.REPATH:
                case DentryRequestType.SEARCH:
                case DentryRequestType.DELETE:
                case DentryRequestType.INFO:
                case DentryRequestType.SPACE:
                case DentryRequestType.SAVE:
                case DentryRequestType.COPY:
                case DentryRequestType.CREATE_FOLDER:
                    return new DentryException(errorCode, msg);
                // Falls through to the UnKnowException return below.
                default:
            }
        }
        return new UnKnowException();
    }

    /**
     * Returns null when errorCode is null, empty or not in the table, so callers must handle a
     * null message; unlike getError, it ignores the request type.
     */
    public static String getErrorMsgCommon(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) return null;
        return errorMessages.get(errorCode);
    }
}
