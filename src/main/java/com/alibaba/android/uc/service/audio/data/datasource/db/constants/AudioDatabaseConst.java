/*
 * Names the audio record database, its version and two tables, plus column names used in them.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.constants;

public class AudioDatabaseConst {

    public static final String AUDIO_ALBUM_LAST_AUDIO_ID = "last_audio_id";

    public static final String AUDIO_ALBUM_ID = "audio_album_id";

    public static final String AUDIO_ID = "audio_id";

    public static final String AUDIO_PLAY_RECORD_ID = "id";

    /**
     * AUDIO_RECORD_TIME and AUDIO_LAST_VISIT_TIME both name the same column, update_time.
     */
    public static final String AUDIO_RECORD_TIME = "update_time";

    public static final String AUDIO_PROGRESS = "audio_progress";

    public static final String AUDIO_READ_AUDIO_ID_LIST = "read_audio_id_list";

    public static final String AUDIO_LAST_VISIT_TIME = "update_time";

    public static final int DATA_BASE_VER = 1;
    public static final String DATA_BASE_NAME = "feeds_audio_record";

    public static final String TABLE_AUDIO_PLAY_RECORD = "feeds_audio_album_play_record";
    public static final String TABLE_AUDIO_PROGRESS = "feeds_audio_progress";
}
