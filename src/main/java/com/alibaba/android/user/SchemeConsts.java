/*
 * Collects the route addresses used to open screens, one string constant per screen. Most are
 * https addresses on the main host ending in .html or using a /page/ path. The XUEXI group uses a
 * second https host or a custom app scheme, and the network-diagnosis entry uses a different
 * custom scheme. ACTIVITY_SCHEME and XUEXI_ACTIVITY_SCHEME are only prefixes, and most addresses
 * repeat the host as literal text. Editing a base therefore changes just the constants built by
 * concatenation: ACTIVITY_SCHEME_MANAGE_ORG_MEMBER and the three XUEXI_ACTIVITY_SCHEME pages. All
 * values, concatenations included, are compile-time constants inlined into callers.
 */
package com.alibaba.android.user;

/**
 * 所有跳转的Scheme常量放在这里
 *
 */
public class SchemeConsts {

    /**
     * 修改手机号页面
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_MOBILE = "https://qr.dingtalk.com/settings/mobile.html";

    /**
     * 修改手机号引导页
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_MOBILE_GUIDE = "https://qr.dingtalk.com/settings/mobile_guide.html";

    /**
     * 注销账号
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_UNREGISTER = "https://qr.dingtalk.com/settings/unregister.html";

    /**
     * 隐私设置
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_PRIVATE = "https://qr.dingtalk.com/setting/private.html";

    /**
     * 设备管理
     */
    public static final String ACTIVITY_SCHEME_DEVICE_SETTINGS = "https://qr.dingtalk.com/user/device_setting.html";

    /**
     * 修改密码
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_CHANGE_PWD = "https://qr.dingtalk.com/pwd.html";

    /**
     * 账号安全设置页
     */
    public static final String ACTIVITY_SCHEME_ACCOUNT_SAFE_SETTINGS = "https://qr.dingtalk.com/account_safe_settings.html";

    /**
    * 验证密码
    */
    public static final String ACTIVITY_SCHEME_SETTINGS_VERIFY_PWD = "https://qr.dingtalk.com/verify_pwd.html";

    /**
     * 通讯录权限管理页
     */
    public static final String ACTIVITY_SCHEME_CONTACT_PERMISSION = "https://qr.dingtalk.com/contact_permission.html";

    /**
     * 关于
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_ABOUT = "https://qr.dingtalk.com/about.html";

    /**
     * 新消息通知设置
     */
    public static final String ACTIVITY_SCHEME_SETTINGS_NEW_MSG = "https://qr.dingtalk.com/settings/new_msg.html";

    /**
     * 播放器设置
     */
    public static final String ACTIVITY_SCHEME_PLAYER_SETTING = "https://qr.dingtalk.com/video_settings.html";

    /**
     * 激活邀请
     */
    public static final String ACTIVITY_SCHEME_ACTIVE_INVITE = "https://qr.dingtalk.com/active_invite.html";

    /**
     * 通用设置
     */
    public static final String ACTIVITY_SCHEME_COMMON_SETTINGS = "https://qr.dingtalk.com/common_settings.html";

    /**
     * 字体设置
     */
    public static final String ACTIVITY_SCHEME_FONT_SETTING = "https://qr.dingtalk.com/font_setting.html";

    /**
     * 登录操作结果页面
     */
    public static final String ACTIVITY_SCHEME_ACTION_RESULT = "https://qr.dingtalk.com/login_action_result.html";

    /**
     * 搜索页面
     */
    public static final String ACTIVITY_SCHEME_SEARCH_GLOBAL = "https://qr.dingtalk.com/search/search_global.html";

    /**
     * 接受好友页面
     */
    public static final String ACTIVITY_SCHEME_ACCEPT_FRIEND = "https://qr.dingtalk.com/page/accept_friend";

    /**
     * 添加好友页面
     */
    public static final String ACTIVITY_SCHEME_ADD_FRIEND_REQUEST = "https://qr.dingtalk.com/page/add_friend";

    /**
     * 好友请求页面
     */
    public static final String ACTIVITY_SCHEME_FRIEND_REQUEST = "https://qr.dingtalk.com/page/friendrequest";

    /**
     * 发送好友请求页面
     */
    public static final String ACTIVITY_SCHEME_SEND_FRIEND_REQUEST = "https://qr.dingtalk.com/page/sendfriendrequest";

    /**
     * 好友页面
     */
    public static final String ACTIVITY_SCHEME_FRIEND = "https://qr.dingtalk.com/friend.html";

    /**
     * 加入群页面
     */
    public static final String ACTIVITY_SCHEME_ADD_2_GROUP = "https://qr.dingtalk.com/add_2_group.html";

    /**
     * 群二维码页面
     */
    public static final String ACTIVITY_SCHEME_GROUP_QRCODDE = "https://qr.dingtalk.com/im/group_qrcode.html";

    /**
     * 组织申请列表页
     */
    public static final String ACTIVITY_SCHEME_ORG_APPLY = "https://qr.dingtalk.com/page/orgapplylist";

    /**
     * 设置备注名
     */
    public static final String ACTIVITY_SCHEME_SET_ALIAS = "https://qr.dingtalk.com/set_alias.html";

    /**
     * 我的二维码
     */
    public static final String ACTIVITY_SCHEME_MY_QRCODE = "https://qr.dingtalk.com/user/my_qrcode.html";

    /**
     * 静默模式 scheme
     */
    public static final String ACTIVITY_SCHEME_SILENCE_MODE_SETTING = "https://qr.dingtalk.com/silence_mode_setting.html";

    /**
     * 安全中心
     */
    public static final String ACTIVITY_SCHEME_SECURITY_CENTER = "https://qr.dingtalk.com/security_center.html";

    /**
     * 新设置页面
     */
    public static final String ACTIVITY_SCHEME_NEW_SETTINGS = "https://qr.dingtalk.com/new_settings.html";

    /**
     * 组织邀请页面
     */
    public static final String ACTIVITY_SCHEME_ORG_INVITE = "https://qr.dingtalk.com/org_invite.html";

    /**
     * 申请详情
     */
    public static final String ACTIVITY_SCHEME_ORG_APPLY_DETAIL = "https://qr.dingtalk.com/org_apply_detail.html";

    /**
     * 组织邀请二维码页面
     */
    public static final String ACTIVITY_SCHEME_ORG_INVITE_QRCODE = "https://qr.dingtalk.com/org_invite_qrcode.html";

    /**
     * 通讯录页面
     */
    public static final String ACTIVITY_SCHEME_ORG_CONTACT = "https://qr.dingtalk.com/org_contact.html";

    /**
     * 进入选部门的页面可以选择：部门
     */
    public static final String ACTIVITY_SCHEME_ORG_SELECT_DEPARTMENT = "https://qr.dingtalk.com/select_department.html";

    /**
     * 选人和部门结果页面
     */
    public static final String ACTIVITY_SCHEME_SELECT_USER_AND_DEPT_RESULT = "https://qr.dingtalk.com/select_result.html";

    /**
     * 管理企业页面
     */
    public static final String ACTIVITY_SCHEME_MANAGE_ORG = "https://qr.dingtalk.com/manage_org.html";

    /**
     * 企业管理设置页面
     */
    public static final String ACTIVITY_SCHEME_MANAGER_ORG_SETTING = "https://qr.dingtalk.com/manager_org_setting.html";

    /**
     * One of several entries under a /user/ path segment. Elsewhere the class mixes root-level
     * .html files with /page/, /org/, /pwd/, /settings/, /im/, /search/ and /contact/ segments.
     * The path style of a neighbouring constant is therefore no guide to the form of a new one.
     */
    public static final String ACTIVITY_SCHEME_USER_CONFIRM_ORG_PROFILE = "https://qr.dingtalk.com/user/confirm_org_profile.html";

    /**
     * 创建企业页面
     */
    public static final String ACTIVITY_SCHEME_CREATE_ORG_V3 = "https://qr.dingtalk.com/create_org_v3.html";

    /**
     * The department pages sit under /org/. Other organization entries, such as
     * ACTIVITY_SCHEME_ORG_CONTACT, sit at the host root, and ACTIVITY_SCHEME_MANAGER_ORG_CUSTOMIZE
     * sits under /page/.
     */
    public static final String ACTIVITY_SCHEME_ORG_EDIT_DEPT = "https://qr.dingtalk.com/org/edit_dept.html"; // 修改部门
    public static final String ACTIVITY_SCHEME_ORG_ADD_DEPT = "https://qr.dingtalk.com/org/add_dept.html"; // 增加部门
    public static final String ACTIVITY_SCHEME_ORG_DEPT_MEMBER = "https://qr.dingtalk.com/org/dept_member.html"; // 部门成员
    /**
     * The lock-password settings page is a root-level .html file. The lock-screen check page sits
     * under /pwd/, the same segment as ACTIVITY_SCHEME_CREATE_PWD further down.
     */
    public static final String ACTIVITY_SCHEME_LOCK_PWD_SETTINGS = "https://qr.dingtalk.com/lock_pwd_settings.html"; // 锁屏密码设置
    public static final String ACTIVITY_SCHEME_LOCK_SCREEN_PWD = "https://qr.dingtalk.com/pwd/lock_screen.html"; // 锁屏密码验证
    public static final String ACTIVITY_SCHEME_ACCOUNT_MOKEY_SETTINGS = "https://qr.dingtalk.com/account_mokey_settings.html"; // Mokey 设置界面
    public static final String ACTIVITY_SCHEME_USER_PROFILE = "https://qr.dingtalk.com/user/profile.html"; // 用户信息
    public static final String ACTIVITY_SCHEME_USER_PROFILE_MORE = "https://qr.dingtalk.com/user/user_profile_more.html"; // 用户更多信息界面
    public static final String ACTIVITY_SCHEME_USER_MY_PROFILE = "https://qr.dingtalk.com/user/my_profile.html"; // 我的信息——个人信息界面
    public static final String ACTIVITY_SCHEME_USER_EDIT_PROFILE = "https://qr.dingtalk.com/user/edit_profile.html"; // 编辑个人信息资料
    public static final String ACTIVITY_SCHEME_USER_SELECT_CITY = "https://qr.dingtalk.com/user/select_city.html"; // 城市选择首页
    public static final String ACTIVITY_SCHEME_USER_SELECT_CITY_V2 = "https://qr.dingtalk.com/user/select_city_v2.html"; // 城市选择列表页
    /**
     * This entry and the two after it use /page/ and also end in .html. The /page/ entries near
     * the top of the class (accept_friend, add_friend, friendrequest, orgapplylist) have no
     * extension.
     */
    public static final String ACTIVITY_SCHEME_MANAGER_ORG_CUSTOMIZE = "https://qr.dingtalk.com/page/manager_org_customize.html"; // 企业定制页
    public static final String ACTIVITY_SCHEME_MANAGER_ORG_CONTACT = "https://qr.dingtalk.com/page/manager_org_contact.html"; // 企业通讯录管理
    public static final String ACTIVITY_SCHEME_USER_GUIDE_TASK = "https://qr.dingtalk.com/page/user_guide_task.html"; // 用户指南任务
    /**
     * Plain login has no inline comment. The password-login constant after it differs only by the
     * _pwd suffix on the file name.
     */
    public static final String ACTIVITY_SCHEME_LOGIN = "https://qr.dingtalk.com/login.html";
    public static final String ACTIVITY_SCHEME_LOGIN_PWD = "https://qr.dingtalk.com/login_pwd.html"; // 密码登录
    public static final String ACTIVITY_SCHEME_SELECT_AREA = "https://qr.dingtalk.com/select_area.html"; //选择国家区号
    // 钉钉正式环境 Scheme 请求头
    public static final String ACTIVITY_SCHEME = "https://qr.dingtalk.com";
    // 钉钉学习正式环境 Scheme 请求头
    public static final String XUEXI_ACTIVITY_SCHEME = "https://qr.alrebex.cn";
    /**
     * This is a custom-scheme literal with an appclient/page path, not an address built on
     * XUEXI_ACTIVITY_SCHEME. The Mokey reset, Mokey approve-list and care-mode entries share this
     * form. None of these four changes when the https base prefix is edited.
     */
    public static final String XUEXI_ACTIVITY_USER_CENTER = "dtxuexi://appclient/page/user_center"; /* 用户中心页（仅钉钉学习） */
    // 组织新学员页面
    public static final String XUEXI_ACTIVITY_SCHEME_ORG_NEW_STUDENT = XUEXI_ACTIVITY_SCHEME + "/org_new_student";

    /**
     * Both operands are constants, so the concatenation is done at compile time and the result is
     * itself a constant. It is the learning-build base prefix followed by /page/unregister_result,
     * with no .html suffix.
     */
    public static final String XUEXI_ACTIVITY_SCHEME_UNREGISTER_RESULT = XUEXI_ACTIVITY_SCHEME + "/page/unregister_result";

    //钉钉学习用户信息页
    public static final String XUEXI_ACTIVITY_SCHEME_USER_PROFILE_FROM_PAGE = XUEXI_ACTIVITY_SCHEME + "/page/profile";
    // 通用 WebView 页面
    public static final String ACTIVITY_SCHEME_WEB_VIEW = "https://qr.dingtalk.com/common_webview.html";

    /**
     * Web login sits at the root of the main host. Home sits under a /ding/ segment.
     */
    public static final String ACTIVITY_SCHEME_WEB_LOGIN = "https://qr.dingtalk.com/web_login.html";
    public static final String ACTIVITY_SCHEME_HOME = "https://qr.dingtalk.com/ding/home.html";

    /**
     * Login verification and loss reporting are root-level .html files whose names start with
     * login_, like ACTIVITY_SCHEME_ACTION_RESULT above.
     */
    public static final String ACTIVITY_SCHEME_LOGIN_VERIFY = "https://qr.dingtalk.com/login_verify.html";

    public static final String ACTIVITY_SCHEME_REPORT_LOSS = "https://qr.dingtalk.com/login_report_loss.html";

    /**
     * Password creation sits under /pwd/ alongside ACTIVITY_SCHEME_LOCK_SCREEN_PWD. The
     * change-password and verify-password pages are root-level files.
     */
    public static final String ACTIVITY_SCHEME_CREATE_PWD = "https://qr.dingtalk.com/pwd/create.html";
    /**
     * This Mokey reset route uses the custom app scheme. The Mokey settings page above is an https
     * address on the main host.
     */
    public static final String XUEXI_ACTIVITY_SCHEME_MOKEY_RESET = "dtxuexi://appclient/page/admin_auth_key_reset";//Mokey 重置页面

    // 管理组织成员页面
    public static final String ACTIVITY_SCHEME_MANAGE_ORG_MEMBER = ACTIVITY_SCHEME + "/manager_org_member.html";

    //Mokey 审批列表页面
    public static final String XUEXI_ACTIVITY_SCHEME_MOKEY_APPROVE_LIST = "dtxuexi://appclient/page/admin_auth_key_approve_list";

    // 激活唤醒新员工
    public static final String ACTIVITY_SCHEME_MANAGE_STAFF = "https://qr.dingtalk.com/contact/manage_staff.html";

    // 关注人列表
    public static final String ACTIVITY_SCHEME_CONCERN_LIST = "https://qr.dingtalk.com/contact/concern_list.html";

    // 其他组织
    public static final String ACTIVITY_SCHEME_OTHER_ORGS = "https://qr.dingtalk.com/contact/other_org.html";


    //网络诊断
    public static final String ACTIVITY_SCHEME_NET_DIAGNOSIS = "dingtalk://dingtalkclient/page/flutter_net_diagnosis";

    // 免登录 WebView 页面
    public static final String ACTIVITY_SCHEME_NO_LOGIN_WEBVIEW = "https://qr.dingtalk.com/no_login_webview.html";

    // 关怀模式设置
    public static final String XUEXI_ACTIVITY_SCHEME_CARE_MODEL_SETTING = "dtxuexi://appclient/page/care_mode";
}
