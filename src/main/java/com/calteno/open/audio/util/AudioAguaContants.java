/*
 * Holds string keys for audio config: three business-type names that make up AudioAguaHelper's
 * default list, the audio_config namespace that AudioAguaHelper reads, and a group of switch keys.
 */
package com.calteno.open.audio.util;

public class AudioAguaContants {

  public static final String RADIO = "radio";
  public static final String SOUND = "sound";
  public static final String VOICE = "voice";
  public static String AUDIO_NAME_SPACE = "audio_config";

  public interface AudioBugFixSwitch {
    String ENABLE_FIX_BIND_SERVER_ERROR = "enable_fix_bind_server_error";

    String ENABLE_UPLOAD_BIND_SERVER_ERROR = "enable_upload_bind_server_error";

    String KEY_FIX_UPDATE_VIEW = "fix_update_preparing";

    String KEY_SYNC_CURRENT_PLAY_ITEM = "sync_current_play_item";

    String KEY_USE_SYNCHRONIZED = "use_synchronized";

    String KEY_USE_STRONG_REFERENCE = "use_strong_reference";

    /**
     * Same string as the JsonField name on AudioAguaConfigBean's list field, so this config entry
     * is what fills that list of business types.
     */
    String AUDIO_AUTH_URL_EMPTY_PROCESS_ENABLE = "audio_auth_url_empty_process_enable";

    String AUDIO_HEADER_FILTER = "audio_header_filter";
  }


}
