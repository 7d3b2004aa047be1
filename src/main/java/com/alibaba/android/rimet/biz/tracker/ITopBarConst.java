/*
 * Module and element names for top-bar click events. MODULE is the module set by every
 * HomeTracker.trackSeerTopBarClick overload, and the element strings are values for their ele
 * argument.
 */
package com.alibaba.android.rimet.biz.tracker;

public interface ITopBarConst {
    String MODULE = "top_bar";
    String ELEMENT_TOP_SCAN_BTN = "top_scan_btn";
    String ELEMENT_TOP_STUDY_SCORE_BTN = "top_study_score_btn";
    String ELEMENT_TOP_MY_STUDY_BTN = "top_my_study_btn";
    String ELEMENT_TOP_MY_CENTRE_BTN = "top_my_centre_btn";
    String ELEMENT_TOP_EBOOK_BTN = "top_ebook_btn";
    String ELEMENT_TOP_MALL_BTN = "ai_entrance_btn";
    String ELEMENT_TOP_SEND_GROUPCHAT_BTN = "top_send_groupchat_btn";
    String ELEMENT_TOP_CONFERENCE_ENTRANCE_BTN = "top_conference_entrance_btn";
    String ELEMENT_TOP_ADD_FRIENDS_BTN = "top_add_friends_btn";
    String ELEMENT_TOP_PHONE_BTN = "top_phone_btn";
    String ELEMENT_TOP_PLUSSIGN_BTN = "top_plus_sign_btn";
    String ELEMENT_TOP_AI_BTN = "search_ai_btn";
}
