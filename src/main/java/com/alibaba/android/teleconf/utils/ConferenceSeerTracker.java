/*
 * Holds page, module and element keys for conference analytics. It sends click events through the
 * Seer adapter: clickEvent fills a ClickEvent with the module, element and their position strings
 * and passes it to Seer.getTracker().track. The constants are meant as arguments to clickEvent,
 * and the caller supplies the position strings.
 */
package com.alibaba.android.teleconf.utils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;

public class ConferenceSeerTracker {
  /**
   * Page name key. clickEvent takes only a module and an element, so this value is not set on the
   * event there.
   */
  public static final String CONFERENCE_VIDEO_HOME_PAGE_NAME = "conference_video_home_page";
  // 视频开关
  public static final String CLICK_CONFERENCE_VIDEO_BTN = "conference_video_btn";
  // 语音开关
  public static final String CLICK_CONFERENCE_AUDIO_BTN = "conference_audio_btn";
  // 立即开会
  public static final String CLICK_CONFERENCE_START_BTN = "conference_start_btn";
  public static final String MY_PHONE_PAGE_NAME = "my_phone_page";
  public static final String MODULE_CONFERENCE_START_POPUP_MDL = "conference_start_popup_mdl";
  public static final String MODULE_CARD_DEFAULT_MDL = "card_default_mdl";

  public static void clickEvent(
    String module,
    String element,
    String modulePosition,
    String elementPosition) {
    AbstractElementEvent event = new ClickEvent();
    event.setModule(module);
    event.setElement(element);
    event.setModulePosition(modulePosition);
    event.setElementPosition(elementPosition);
    Seer.getTracker().track(event);
  }
}
