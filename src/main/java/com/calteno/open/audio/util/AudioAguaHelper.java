/*
 * Decides, per business, whether empty-auth-URL processing is enabled.
 * getAudioAuthEmptyDefaultList asks AguaEntry for an AudioAguaConfigBean under the audio_config
 * namespace, and uses a bean holding the voice, radio and sound defaults when null comes back.
 * Callers then pass that list with a PlayItem to getAudioAuthEmptyEnableByBusiness, which checks
 * the item's business against it.
 */
package com.calteno.open.audio.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.eason.JsonField;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.Arrays;
import java.util.List;

public class AudioAguaHelper {
  /**
   * Raw fixed-size list from Arrays.asList, shared by the field initializer and getDefault, so
   * adding to or removing from it throws.
   */
  public static List AUTH_URL_EMPTY_DEFAULT_LIST = Arrays.asList(AudioAguaContants.VOICE, AudioAguaContants.RADIO, AudioAguaContants.SOUND);

  public static class AudioAguaConfigBean {
    @JsonField(name = "audio_auth_url_empty_process_enable")
    private List<String> audioAuthEmptyBizTypeList = AUTH_URL_EMPTY_DEFAULT_LIST;

    public static AudioAguaConfigBean getDefault(){
      AudioAguaConfigBean audioAguaConfigBean = new AudioAguaConfigBean();
      audioAguaConfigBean.audioAuthEmptyBizTypeList = AUTH_URL_EMPTY_DEFAULT_LIST;
      return audioAguaConfigBean;
    }
  }

  public static List<String> getAudioAuthEmptyDefaultList() {
    AudioAguaConfigBean aguaConfigBean = AguaEntry.getInstance().getValue(AudioAguaContants.AUDIO_NAME_SPACE,
            AudioAguaConfigBean.class);
    AudioAguaConfigBean bean = aguaConfigBean == null ? AudioAguaConfigBean.getDefault() : aguaConfigBean;
    return bean.audioAuthEmptyBizTypeList;
  }

  public static boolean getAudioAuthEmptyEnableByBusiness(List bizTypeList, PlayItem playItem) {
    boolean enable = false;
    if (playItem == null) {
      return false;
    }

    if (CollectionUtil.isEmpty(bizTypeList)) {
      return false;
    }

    // Each business needs one type name: MUSIC needs "sound", RADIO "radio" and ARTICLE "voice";
    // with the default list a RADIO item gives true, and any other business gives false.
    if (Business.MUSIC == playItem.business && bizTypeList.contains("sound")) {
      enable = true;
    } else if (Business.RADIO == playItem.business && bizTypeList.contains("radio")) {
      enable = true;
    } else if (Business.ARTICLE == playItem.business && bizTypeList.contains("voice")) {
      enable = true;
    }

    return enable;
  }

}
