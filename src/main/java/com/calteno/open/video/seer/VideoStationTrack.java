/*
 * Maps each episode-selection tracking point to a module and element name pair. The constructor
 * stores both strings, the getters read them, and the setters replace them on the single shared
 * constant, so a change is seen by every user of that constant.
 */
package com.calteno.open.video.seer;

/**
 * <p>选集相关埋点类配置</p>
 */
public interface VideoStationTrack {

    public enum VideoStationInfo {

        /**
         * 选集按钮
         */
        VIDEO_STATION_SELECT_BTN("player_tools_mdl", "player_selectv_entrance_btn"),

        /**
         * 选集-选择集数弹性按钮
         */
        VIDEO_STATION_ITEM_CLICK("player_right_sidebar_mdl", "player_select_tv_btn"),

        /**
         * 下一集按钮
         */
        VIDEO_EPISODE_NEXT_CLICK("play_control_tools_mdl", "play_episode_next_btn"),

        /**
         *  点击按钮进入H5界面
         */
        VIDEO_WEB_VIEW_CLICK("play_control_tools_mdl", "ai_summarization_entrance_btn");

        /**
         * Arguments follow declaration order, module first and then element, so
         * VIDEO_EPISODE_NEXT_CLICK gets module play_control_tools_mdl and element
         * play_episode_next_btn.
         */
        VideoStationInfo(String module, String element) {
            this.module = module;
            this.element = element;
        }

        private String module;

        private String element;

        public String getElement() {
            return element;
        }

        public String getModule() {
            return module;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public void setModule(String module) {
            this.module = module;
        }

    }

}
