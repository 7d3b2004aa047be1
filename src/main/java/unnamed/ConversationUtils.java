package unnamed;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.wukong.im.Conversation;

/**
 * Small conversation checks used by the chat screens (burn chat intro, birthday settings, task
 * tip, recruitment list, live link picker). The one-to-one helpers work on the
 * "smallerUid:largerUid" conversation id and return the peer of the current user.
 *
 * Recruitment chats carry the role in the conversation extension {@link #EXT_RECRUITMENT_ROLE}
 * ("1" HR side, "0" student side, the same codes as the recruitment list's role extra); the
 * public service conversation of each role is named by the cloud dictionary "im_recruitment".
 */
public class ConversationUtils {
    public static final String EXT_RECRUITMENT_ROLE = "recruitment_role";
    static final String ROLE_HR = "1";
    static final String ROLE_STUDENT = "0";
    private static final String RECRUITMENT_DICT = "im_recruitment";

    private ConversationUtils() {
    }

    /** the other user's id in a one-to-one conversation id, 0 when it is not one */
    public static long convertToCid(String conversationId) {
        return com.alibaba.android.dingtalkim.imtools.ConversationUtils.getUidFromCid(conversationId);
    }

    /** same as {@link #convertToCid}: the peer uid of a one-to-one conversation id */
    public static long toLongId(String conversationId) {
        return convertToCid(conversationId);
    }

    /** a conversation the user can still talk in: present, not quit, kicked out or disbanded */
    public static boolean isAvailable(Conversation conversation) {
        return conversation != null && !isDeleted(conversation);
    }

    /** the user left, was removed, or the group was disbanded */
    public static boolean isDeleted(Conversation conversation) {
        if (conversation == null || conversation.status() == null) {
            return false;
        }
        switch (conversation.status()) {
            case QUIT:
            case KICKOUT:
            case DISBAND:
                return true;
            default:
                return false;
        }
    }

    /**
     * System-run conversations that are not ordinary chats: the file helper and single chats
     * whose peer is not a person (uid 0 in the id, e.g. service accounts).
     */
    public static boolean isSpecial(Conversation conversation) {
        if (conversation == null) {
            return false;
        }
        String cid = conversation.conversationId();
        if (TextUtils.isEmpty(cid)) {
            return true;
        }
        if (cid.equals(com.alibaba.android.dingtalkim.imtools.ConversationUtils.getFilesHelperCid())) {
            return true;
        }
        return conversation.type() == 1 && convertToCid(cid) <= 0;
    }

    public static boolean isHrRecruitmentConversation(Conversation conversation) {
        return conversation != null && ROLE_HR.equals(conversation.extension(EXT_RECRUITMENT_ROLE));
    }

    public static boolean isStudentRecruitmentConversation(Conversation conversation) {
        return conversation != null && ROLE_STUDENT.equals(conversation.extension(EXT_RECRUITMENT_ROLE));
    }

    public static String getHrPublicConversationId() {
        return AguaEntry.getInstance().getDictValue(RECRUITMENT_DICT, "hr_public_cid", "");
    }

    public static String getStudentPublicConversationId() {
        return AguaEntry.getInstance().getDictValue(RECRUITMENT_DICT, "student_public_cid", "");
    }
}
