package unnamed;

import com.alibaba.wukong.im.Conversation;

/**
 * Campus recruitment conversations, told apart by the role the conversation carries (see
 * {@link ConversationUtils#EXT_RECRUITMENT_ROLE}).
 */
public class CampusFeatures {
    private CampusFeatures() {
    }

    /** an HR-side campus recruitment chat */
    public static boolean isCampusHr(Conversation conversation) {
        return ConversationUtils.isHrRecruitmentConversation(conversation);
    }

    /** a student-side campus recruitment chat */
    public static boolean isCampusStudent(Conversation conversation) {
        return ConversationUtils.isStudentRecruitmentConversation(conversation);
    }
}
