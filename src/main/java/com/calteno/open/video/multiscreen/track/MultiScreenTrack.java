/*
 * Groups enum constants for cast tracking: disconnect result codes, the connected or disconnected
 * state pair, and element strings for tracked controls. Each constant wraps one or two strings
 * behind getters, with setters that change them.
 */
package com.calteno.open.video.multiscreen.track;

public interface MultiScreenTrack {
    enum ResultType{
        /**
         * The connected result carries an empty code, while each disconnect reason carries its own
         * digit from "0" to "3".
         */
        MULTI_SCREEN_RESULT_TYPE_CONNECTED(""),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_MANUAL("0"),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_KICK_OUT("1"),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_COMPLETE("2"),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_OTHERS("3");

        private String resultType;

        ResultType(String resultType) {
            this.resultType = resultType;
        }

        public String getResultType() {
            return resultType;
        }

        /**
         * Enum constants are single shared instances, so this setter changes the code seen by
         * every user of the constant for the rest of the process.
         */
        public void setResultType(String resultType) {
            this.resultType = resultType;
        }
    }

    enum ConnectStateType{
        /**
         * Both states report under the same state name and differ only in their result, "1" or
         * "0".
         */
        MULTI_SCREEN_CONNECTED("tv_throw_play_state","1"),
        MULTI_SCREEN_DISCONNECTED("tv_throw_play_state","0");

        private String stateName;
        private String stateResult;

        ConnectStateType(String stateName, String stateResult) {
            this.stateName = stateName;
            this.stateResult = stateResult;
        }

        public String getStateName() {
            return stateName;
        }

        public String getStateResult() {
            return stateResult;
        }

        /**
         * Changing the name on one constant leaves the other constant's name as it was, so the
         * pair no longer share a key.
         */
        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public void setStateResult(String stateResult) {
            this.stateResult = stateResult;
        }
    }

    /**
     * Each constant carries the element string reported for one control; the setter, like the
     * others, changes it process-wide.
     */
    enum TrackInfo{
        SHADOW_CLOSE_SIDEBAR_BTN("shadow_close_sidebar_btn"),
        SHADOW_SIDEBAR_DEVICE_BTN("shadow_sidebar_device_btn"),
        SHADOW_SIDEBAR_RESEARCH_BTN("shadow_sidebar_research_btn"),
        SHADOW_TIPS_BTN("shadow_tips_btn"),
        SHADOW_FULLSCREEN_START_BTN("shadow_fullscreen_start_btn"),
        SHADOW_FULLSCREEN_CLOSE_BTN("shadow_fullscreen_close_btn"),
        SHADOW_CHANGE_PLAY_BTN("shadow_change_play_btn"),
        SHADOW_OPEN_MINI_BTN("shadow_open_mini_btn"),
        SHADOW_MINI_CLOSE_BTN("shadow_mini_close_btn"),
        SHADOW_MINI_WIND_BTN("shadow_mini_wind_btn"),
        SHADOW_MENU_CLOSE_BTN("shadow_menu_close_btn"),
        SHADOW_MINI_DEVICE_BTN("shadow_mini_device_btn"),
        SHADOW_RESTART_SEARCH_BTN("shadow_restart_search_btn"),
        SHADOW_MINI_CHANGE_BTN("shadow_mini_change_btn"),
        SHADOW_MINI_FULLSCREEN_BTN("shadow_mini_fullscreen_btn");

        private String element;
        TrackInfo(String element) {
            this.element = element;
        }

        public String getElement() {
            return element;
        }

        public void setElement(String element) {
            this.element = element;
        }
    }




}
