/*
 * Describes the click-tracking points of the user centre and settings screens as enum constants,
 * and turns one of them into a ClickEvent sent through Seer.getTracker(). TrackInfo carries
 * module, module position, element and element position; TrackEnterInfo carries module and
 * element; TrackSettingInfo carries the element alone. Each trackSeerClick overload copies just
 * the fields its enum has, sets the Normal log category and sends the event at once, so a caller
 * only has to pick a constant. The enum setters change values held by the shared constants, and
 * every later call with that constant then reports the changed values.
 */
package com.alibaba.android.user.settings.utils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

public class UserCenterTracker {

    /**
     * Positions are kept as strings, the form ClickEvent's position setters take. Several
     * constants share an element name and differ only in element position; for example, the three
     * my_detail_info_btn entries sit at positions 1, 2 and 3, so the position is what tells them
     * apart in the log.
     */
    public enum TrackInfo {
        MODULE_0_ELEMENT_0("my_info_mdl", "0", "my_setting_btn", "0"),
        MODULE_0_ELEMENT_1("my_info_mdl", "0", "my_detail_info_btn", "1"),
        MODULE_0_ELEMENT_2("my_info_mdl", "0", "my_detail_info_btn", "2"),
        MODULE_0_ELEMENT_3("my_info_mdl", "0", "my_detail_info_btn", "3"),
        MODULE_0_ELEMENT_4("my_info_mdl", "0", "my_code_btn", "4"),
        MODULE_1_ELEMENT_0("article_related_mdl", "1", "my_collection_history_btn", "0"),
        MODULE_1_ELEMENT_1("article_related_mdl", "1", "my_subscribe_history_btn", "1"),
        MODULE_1_ELEMENT_2("article_related_mdl", "1", "my_read_history_btn", "2"),
        MODULE_2_ELEMENT_0("score_cards_mdl", "2", "my_study_org_btn", "0"),
        /**
         * Element name and position start empty; setElement and setElementPos on this constant
         * fill them, and those values then stay for every later use of the constant.
         */
        MODULE_3_ELEMENT_ELEMENT_POS("qg_tools_mdl", "3", "", ""),
        MODULE_4_ELEMENT_0("extra_service_mdl", "4", "my_red_packet_btn", "0"),
        MODULE_4_ELEMENT_1("extra_service_mdl", "4", "my_user_guide_btn", "1"),
        MODULE_4_ELEMENT_2("extra_service_mdl", "4", "my_feedback_btn", "2");

        /**
         * Fields are not final because the setters below rewrite them. Each constant exists once,
         * so a setter call changes the value for every caller, not just one event.
         */
        private String module;
        private String module_pos;
        private String element;
        private String element_pos;

        TrackInfo(String module, String module_pos, String element, String element_pos) {
            this.module = module;
            this.module_pos = module_pos;
            this.element = element;
            this.element_pos = element_pos;
        }

        public String getElement() {
            return element;
        }

        public String getElementPos() {
            return element_pos;
        }

        public String getModule() {
            return module;
        }

        public String getModulePos() {
            return module_pos;
        }

        public void setElement(String element) {
            this.element = element;
        }

        public void setElementPos(String element_pos) {
            this.element_pos = element_pos;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setModulePos(String module_pos) {
            this.module_pos = module_pos;
        }
    }

    public enum TrackEnterInfo {
        TOP_MY_CENTRE_BTN("top_bar", "top_my_centre_btn");

        private String module;
        private String element;

        TrackEnterInfo(String module, String element) {
            this.module = module;
            this.element = element;
        }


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

    public enum TrackSettingInfo {
        CHANGE_PHONE_NUMBERS_BTN("change_phone_numbers_btn"),
        CHANGE_PASSWORD_BTN("change_password_btn"),
        ADMIN_OPERATE_BTN("admin_operate_btn");

        private String element;
        TrackSettingInfo(String element) {
            this.element = element;
        }

        public String getElement() {
            return element;
        }

        public void setElement(String element) {
            this.element = element;
        }
    }

    public enum ElementType {
        HANDBOOK,
        FEEDBACK
    }


    /**
     * Sends all four TrackInfo values; a null trackInfo fails with a NullPointerException before
     * anything is sent.
     */
    public static void trackSeerClick(TrackInfo trackInfo) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(trackInfo.getModule());
        clickEvent.setModulePosition(trackInfo.getModulePos());
        clickEvent.setElement(trackInfo.getElement());
        clickEvent.setElementPosition(trackInfo.getElementPos());
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Leaves the module and element positions unset, since TrackEnterInfo has none.
     */
    public static void trackSeerClick(TrackEnterInfo trackEnterInfo) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(trackEnterInfo.getModule());
        clickEvent.setElement(trackEnterInfo.getElement());

        Seer.getTracker().click(clickEvent);
    }

    /**
     * Only the element is set, so the event carries no module and no positions.
     */
    public static void trackSeerClick(TrackSettingInfo trackSettingInfo) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setElement(trackSettingInfo.getElement());
        Seer.getTracker().click(clickEvent);
    }
}
