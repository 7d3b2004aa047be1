/*
 * Constants for querying step and exercise data from a content provider: the provider URI, the
 * column names for token, permission, return code, date, hourly and exercise values, a settings
 * key for a switch, and a status value for when that switch is closed.
 */
package com.vivo.datashare.sport.query;

public class Constants {
    public static final String URL_STEP = "content://com.vivo.assistant.step.provider";

    public static final String COLUMNS_NAME_TOKEN = "token";
    public static final String COLUMNS_NAME_PERMISSION_NAME = "permission";

    public static final String COL_RETCODE = "ret_code";

    public static final String TAG_SUPPORT_STEP_QUERY = "vivo.assistant.support.step.data.share";

    public static final String COL_DATE = "step_date";
    public static final String STEP_COL_NAME = "step_count";
    public static final String COL_HOUR = "hours";
    public static final String COL_PERMISSION_STATUS = "permission_state";
    public static final String COL_EXERCISE_TIMESTAMP = "timestamp";
    public static final String COL_EXERCISE_STEP = "step";
    public static final String COL_EXERCISE_DISTANCE = "distance";
    public static final String COL_EXERCISE_CALORIE = "calorie";
    public static final int STATUS_SWITCH_CLOSE = -1;
    public static final String SETTING_ASSISTANT_SWITCH = "vivo.assistant.jovi.switch";
    /**
     * Column set for exercise results, with the return code before the timestamp, step, distance
     * and calorie columns.
     */
    private static final String[] COLUMNS_EXERCISE = {COL_RETCODE,
            COL_EXERCISE_TIMESTAMP, COL_EXERCISE_STEP, COL_EXERCISE_DISTANCE, COL_EXERCISE_CALORIE};
}
