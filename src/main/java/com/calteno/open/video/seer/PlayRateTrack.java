/*
 * Holds the module and element name pair for each playback-speed tracking point; the enum
 * constructor stores both strings and the getters read them back.
 */
package com.calteno.open.video.seer;

public interface PlayRateTrack {

    public enum PlayRateInfo {

        /**
         * 倍速按钮
         */
        PLAY_SPEED_SELECT_BTN("play_control_tools_mdl", "play_speed_select_btn"),

        /**
         * 倍速文案
         */
        PLAY_SPEED_LEVEL_BTN("play_control_tools_mdl", "play_speed_level_btn");

        PlayRateInfo(String module, String element) {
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

        /**
         * Each enum constant exists once, so a value set here is seen by every user of that
         * constant afterwards.
         */
        public void setElement(String element) {
            this.element = element;
        }

        public void setModule(String module) {
            this.module = module;
        }

    }

}
