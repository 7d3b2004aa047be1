/*
 * Holds a config namespace and two keys named for the maximum row counts of the progress and play
 * record tables.
 */
package com.alibaba.android.uc.service.audio.data.datasource.db.constants;

public class AudioDbAguaConst {

    /**
     * Not final, so it can be reassigned at run time.
     */
    public static String NAME_SPACE = "audio_config";

    public interface AudioDbConstants {
        String KEY_AUDIO_PROGRESS_TABLE_MAX_COUNT = "audio_progress_table_max_count";

        String KEY_AUDIO_PLAY_RECORD_TABLE_MAX_COUNT = "audio_play_record_table_max_count";
    }
}
