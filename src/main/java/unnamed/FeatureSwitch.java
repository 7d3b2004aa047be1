/*
 * FeatureSwitch is a static-only group of switch checks. Each check asks the imported
 * FeatureSwitchManager for its key with true as the default. The explicit import takes precedence
 * over any same-named class in this package.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.tools.FeatureSwitchManager;
import com.alibaba.wukong.im.Conversation;

/**
 * Named feature switches of the ding, calendar, mail and meeting screens. Each reads the cloud
 * feature switch of its key through {@link FeatureSwitchManager}; a switch the server never set is
 * open.
 */
public class FeatureSwitch {

    /**
     * No instances; every member is static.
     */
    private FeatureSwitch() {
    }

    private static boolean open(String key) {
        // The true default keeps every feature on unless the config turns it off.
        return FeatureSwitchManager.getInstance().isFeatureOpen(key, true);
    }

    public static boolean isEnabled() {
        return open("f_ding_enable");
    }

    public static boolean isOATodoEnabled() {
        return open("f_oa_todo_enable");
    }

    public static boolean isCommentRemindEnabled() {
        return open("f_ding_comment_remind_enable");
    }

    public static boolean isKnowledgeAcademyEnabled() {
        return open("f_knowledge_academy_enable");
    }

    public static boolean isSignatureV2Enabled() {
        return open("f_mail_signature_v2_enable");
    }

    public static boolean isMapLocationEnabled() {
        return open("f_ding_map_location_enable");
    }

    public static boolean isMeetingEnabled() {
        return open("f_ding_meeting_enable");
    }

    public static boolean isDesktopShortcutSupported() {
        return open("f_mail_desktop_shortcut_enable");
    }

    public static boolean isDownloadDetailEnabled() {
        return open("f_mail_download_detail_enable");
    }

    public static boolean isAddAttendeeEnabled() {
        return open("f_ding_add_attendee_enable");
    }

    public static boolean isTaskTransferEnabled() {
        return open("f_ding_task_transfer_enable");
    }

    public static boolean isSmartDeviceEnabled() {
        return open("f_ding_smart_device_enable");
    }

    public static boolean isRepeatCancelEnabled() {
        return open("f_ding_repeat_cancel_enable");
    }

    public static boolean isDingCardEnabled() {
        return open("f_ding_card_enable");
    }

    public static boolean isDingCardStyleEnabled() {
        return open("f_ding_card_style_enable");
    }

    public static boolean isMeetingCancelEnabled() {
        return open("f_ding_meeting_cancel_enable");
    }

    /** Burn-after-reading chats carry conversation tag 4 (as in ChatUtil.isBurnChat). */
    public static boolean isBurnChat(Conversation conversation) {
        // A null conversation counts as not burn-after-reading.
        return conversation != null && conversation.tag() == 4L;
    }
}
