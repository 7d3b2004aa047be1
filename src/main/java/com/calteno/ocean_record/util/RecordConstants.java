/*
 * Holds the string keys, names and numeric codes that the recording code shares. Within these
 * utilities, APP_NAME, VIDEO_RECORD, VIDEO, COMPRESS_IMG and THUMBNAIL_NAME become directory
 * segments and VIDEO_SUFFIX and PHOTO_SUFFIX become file extensions. UPLOAD_TYPE_IMAGE, compared
 * in its string form, picks the image branch of RecordUploadFileUtil.copyVideoFile. The other
 * groups are plain identifiers that must match exactly wherever they are looked up.
 */
package com.calteno.ocean_record.util;

public class RecordConstants {

    /**
     * The first segment under the available files dir, giving <files dir>/cProject/videoRecord/ as
     * the base for every copied file.
     */
    public static final String APP_NAME = "cProject";
    /**
     * The subfolder name for copied videos, which are named <ms timestamp>.mp4 inside it.
     */
    public static final String VIDEO = "示例频道";
    public static final String VIDEO_RECORD = "videoRecord";
    public static final String VIDEO_SUFFIX = ".mp4";
    /**
     * Added to compressed images only when copyVideoFile is called with isAddSuffix true.
     * Otherwise the image file has no extension.
     */
    public static final String PHOTO_SUFFIX = ".jpg";

    /**
     * Argument keys are compared as exact, case-sensitive strings. The values are not uniform, for
     * example "RecordSaveMedia" and "mobile_produce", so copy each value as it stands when adding
     * a lookup.
     */
    public static final String ARGUMENT_BEAUTY = "beauty";
    public static final String ARGUMENT_RECORD_MODE = "recordMode";
    public static final String ARGUMENT_MAX_TIME = "maxTime";
    public static final String ARGUMENT_LIGHT_STATUS = "lightStatus";
    public static final String ARGUMENT_FOCUS_POINT_X = "setPointX";
    public static final String ARGUMENT_FOCUS_POINT_Y = "setPointY";
    public static final String ARGUMENT_RECORD_SAVE_MEDIA = "RecordSaveMedia";
    public static final String ARGUMENT_LOAD_VIDEO_THUMBNAIL_VIDEO_PATH = "videoPath";
    public static final String ARGUMENT_VIDEO_BIT = "videoBitrate";
    public static final String ARGUMENT_MOBILE_PRODUCE = "mobile_produce";

    public static final String ARGUMENT_LOCAL_DATA = "localData";
    public static final String ARGUMENT_LOCAL_DATA_KEY = "localDataKey";
    public static final String ARGUMENT_LOCAL_DATA_VALUE = "localDataValue";

    /**
     * Method name strings. Renaming a constant is harmless, but changing its value breaks every
     * place that matches on that value.
     */
    public static final String METHOD_NAME_INIT_RECORD = "initRecord";
    public static final String METHOD_NAME_START_PREVIEW = "startPreview";
    public static final String METHOD_NAME_START_RECORD = "startRecord";
    public static final String METHOD_NAME_STOP_RECORD = "stopRecord";
    public static final String METHOD_NAME_TAKE_PICTURE = "takePicture";
    public static final String METHOD_NAME_STOP_PREVIEW = "stopPreview";
    public static final String METHOD_NAME_DELETE_RECORD_PARTS = "deleteAllRecordParts";
    public static final String METHOD_NAME_DELETE_LAST_RECORD = "deleteLastRecord";
    public static final String METHOD_NAME_COMPLETE_RECORD = "completeRecord";
    public static final String METHOD_NAME_SWITCH_CAMERA = "switchCamera";
    public static final String METHOD_NAME_SWITCH_LIGHT = "switchLight";
    public static final String METHOD_NAME_SWITCH_RECORD_MODE = "switchRecordMode";
    public static final String METHOD_NAME_SET_RECORD_MAX_TIME = "setRecordMaxTime";
    public static final String METHOD_NAME_SET_FOCUS_POINT = "setFocusPoint";
    public static final String METHOD_NAME_RELEASE_RECORD = "releaseRecord";
    public static final String METHOD_NAME_PLATFORM_VERSION = "getPlatformVersionInt";
    public static final String METHOD_NAME_SET_BEAUTY = "setBeauty";
    public static final String METHOD_NAME_REQUEST_MEDIA_FOCUS = "requestMediaFocus";
    public static final String METHOD_NAME_RELEASE_MEDIA_FOCUS = "releaseMediaFocus";
    public static final String METHOD_NAME_MEDIA_LOAD_THUMBNAIL = "loadVideoThumbnail";
    public static final String METHOD_NAME_GET_LOCAL_DATA = "getLocalData";
    public static final String METHOD_NAME_SAVE_LOCAL_DATA = "saveLocalData";

    /**
     * Keys under which result values are stored. Each constant's value differs from its name, for
     * example RESULT_NAME_RECORD_OUT_PATH is "outputPath".
     */
    public static final String RESULT_NAME_RESULT = "result";
    public static final String RESULT_NAME_RECORD_OUT_PATH = "outputPath";
    public static final String RESULT_NAME_MEDIA_SIZE = "mediaSize";
    public static final String RESULT_NAME_ERROR_CODE = "errorCode";
    public static final String RESULT_NAME_ERROR_MSG = "errorMsg";
    public static final String RESULT_NAME_RECORD_MIN_DURATION = "minDuration";
    public static final String RESULT_NAME_RECORD_MAX_DURATION = "maxDuration";
    public static final String RESULT_NAME_RECORD_VIDEO_WIDTH = "videoWidth";
    public static final String RESULT_NAME_RECORD_VIDEO_HEIGHT = "videoHeight";
    public static final String RESULT_NAME_RECORD_LOAD_THUMBNAIL_DATA = "loadThumbnail";

    public static final String EVENT_KEY_RECORD_TIME = "recordTime";
    public static final String EVENT_NAME_RECORD_PROGRESS = "onRecordProgress";
    /**
     * The value is "onRecordFinish", not a name with "max" in it, so search by the value when
     * tracing this event.
     */
    public static final String EVENT_NAME_RECORD_REACH_MAX = "onRecordFinish";
    public static final String EVENT_NAME_RECORD_REACH_MIN = "onReachMin";
    public static final String EVENT_NAME_ON_RECORD_INTERRUPTED = "onRecordInterrupted";
    public static final String EVENT_NAME_RECORD_ERROR = "onRecordError";

    /**
     * Record error codes. They are not declared in numeric order (1003 comes before 1002), and the
     * start code is the five-digit 10001.
     */
    public static final int ERROR_RECORD_CODE = 1001;
    public static final int ERROR_SWITCH_BEAUTY_CODE = 1003;
    public static final int ERROR_COMBINE_CODE = 1002;
    public static final int ERROR_RECORD_START_CODE = 10001;

    /**
     * The subfolder under videoRecord/ where compressImage writes the re-encoded image.
     */
    public static final String COMPRESS_IMG = "compressImg";

    /**
     * copyVideoFile compares String.valueOf(UPLOAD_TYPE_IMAGE), that is "2", against its
     * uploadType string. Any other value, including null, takes the video branch.
     */
    public static final int UPLOAD_TYPE_VIDEO = 1;
    public static final int UPLOAD_TYPE_IMAGE = 2;

    /**
     * Integer error codes. ThumbnailUtil reports its own failures with separate string constants
     * "-1" and "-2", not with these ints.
     */
    public static final int ERROR_CODE_NO_EXIST = -1;
    public static final int ERROR_CODE_GENERATE_FAIL = -2;
    public static final int ERROR_CODE_GENERATE_EXCEPTION = -3;


    public static final String THUMBNAIL = "thumbnail";

    /**
     * Same value as THUMBNAIL. copyVideoFile uses this one as the folder name for thumbnails.
     */
    public static final String THUMBNAIL_NAME = "thumbnail";
}
