/*
 * Holds string constants naming pages. Other code refers to a page through a field here instead of
 * repeating its string, so changing a value changes the name that every user of that field passes
 * on.
 */
package io.flutter.pages;

import androidx.annotation.Keep;

/**
 * Keep tells code shrinkers not to remove or rename this class, so it stays reachable by name
 * after minification.
 */
@Keep
public class PageNames {
    public static final String agua_debug_data_list = "agua_debug_data_list";

    /**
     * Several values differ from their field names (here, the circle_ prefix), so a search for the
     * name a page is registered under must use the value.
     */
    public static final String schoolIntroduction = "circle_school_introduction";
    public static final String schoolCard = "circle_school_card_page";

    public static final String face2FaceGroupPage = "face_2_face_group_page";
    public static final String circleSetting = "circle_setting";
    /**
     * The field name is plural, but the value uses the singular mooc.
     */
    public static final String myMoocsPage = "my_mooc_page";
    public static final String moocsRecordPage = "mooc_record_page";

    public static final String userCenter = "user_center";
    public static final String mySubscription = "my_subscription";
    /**
     * The three subscription fields map to values unrelated to their names: all_wemedia,
     * flutter_subscription_more and wemedia_square.
     */
    public static final String subscription = "all_wemedia";
    public static final String subscriptionL2 = "flutter_subscription_more";
    public static final String subscription2 = "wemedia_square"; //关注推荐界面
    public static final String myCircles = "my_circle_list";
    public static final String addMeAsFriendWay = "add_me_as_friend_way";
    public static final String userIdentify = "user_identify"; //九宫格 身份认证
    public static final String favoritePage = "my_favorite_page";
    public static final String favoriteDetailsPage = "favorite_details_page";
    public static final String sportSetting = "sport_setting";
    public static final String sportPage = "sport_page";
    public static final String bookshelf = "bookshelf";
    public static final String bookRead = "book_reader";
    public static final String bookDetail = "book_detail";
    public static final String recordMainPage = "record_main_page";
    public static final String recordPreviewPage = "record_preview_page";
    public static final String permissionSettingManager = "permission_setting_manager";
    public static final String clientsLoginStatus = "clients_login_status";
    public static final String personalityRecommendSetting = "personality_recommend_setting";
    public static final String careMode= "care_mode";

    /**
     * The six fields below share the admin_auth_key_ prefix and differ only in their last word.
     */
    public static final String adminAuthKeyApplyHistory= "admin_auth_key_apply_history"; //申请历史
    public static final String adminAuthKeyApplyDetail= "admin_auth_key_apply_detail"; //申請詳情
    public static final String adminAuthKeyApproveList= "admin_auth_key_approve_list"; //審批列表
    public static final String adminAuthKeyApproveDetail= "admin_auth_key_approve_detail"; //審批詳情
    public static final String adminAuthKeyApproveReject= "admin_auth_key_approve_reject"; //審批拒絕表單
    public static final String adminAuthKeyReset= "admin_auth_key_reset"; //授權重置

    //服务器状态
    public static final String lwp_mock = "lwp_mock";

    /**
     * The flutter_ prefix appears in some values and not others, and netDiagnosis and
     * diagnosisTools carry it in their values but not in their names.
     */
    public static final String flutterCertification = "flutter_certification";
    public static final String flutterDynamicDownloadAction = "flutter_dynamic_download_action";
    public static final String flutterPlayground = "flutter_playground";

    public static final String netDiagnosis = "flutter_net_diagnosis";
    public static final String diagnosisTools = "flutter_diagnosis_tools";
    public static final String flutterTest = "flutter_test";
    public static final String flutterAudioDetail = "flutter_audio_detail";
    //云视业务，预订会议详情
    public static final String reservedConferenceDetail = "reserved_conference_detail";
    //云视业务，预订会议与会人员
    public static final String reservedConferenceMembers = "reserved_conference_members";
    //云视业务，预订会议订单
    public static final String reservedConferenceOrder = "reserved_conference_order";
    //云视业务，视频会议详情
    public static final String videoConferenceDetail = "video_conference_detail";

    public static final String tfUpgrade = "tf_upgrade";

    /***************** 调试功能 *************************/
    public static final String debugFuncList = "function_list";
    /**
     * The field names spell out MemoryLeak, while their values use the shorter mem_leak_ form.
     */
    public static final String debugMemoryLeakPath = "mem_leak_path";
    public static final String debugMemoryLeakDemo = "mem_leak_demo";
    public static final String debugMemoryLeakSource= "mem_leak_source";
    //开放能力list
    public static final String openAuthList = "open_auth_list";
    //运动排行榜页
    public static final String sportRankListPage = "sport_rank_list";
    //应用运营中心
    public static final String appOperationCenter = "app_operation_center";

}
