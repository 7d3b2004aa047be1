package unnamed;

import android.content.Context;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.category.CategoryConst;
import com.alibaba.wukong.im.category.CategoryTools;

/**
 * Which system category a conversation belongs to when the user put it in none, and the text of a
 * chat fold time.
 */
public final class ConversationCategoryHelper {

    private ConversationCategoryHelper() {
    }

    /**
     * The system category of the conversation by its kind, checked in this order: pinned (only when
     * considerTop), muted, single chat, group, work notice, else the function category.
     */
    public static long getDefaultCategoryId(Conversation conversation, boolean considerTop) {
        if (conversation == null) {
            return CategoryConst.TYPE_FUNCTION;
        }
        if (considerTop && CategoryTools.isTopConversation(conversation)) {
            return CategoryConst.TYPE_TOP;
        }
        if (CategoryTools.isMuteConversation(conversation)) {
            return CategoryConst.TYPE_MUTE;
        }
        if (CategoryTools.isSingleChat(conversation)) {
            return CategoryConst.TYPE_CHAT;
        }
        if (CategoryTools.isGroupConversation(conversation)) {
            return CategoryConst.TYPE_GROUP;
        }
        if (CategoryTools.isOAConversation(conversation)) {
            return CategoryConst.TYPE_WORK;
        }
        return CategoryConst.TYPE_FUNCTION;
    }

    /**
     * The fold time as the choices name it: 0 = at once, under an hour in minutes (0.5 = 30
     * minutes), else in hours.
     */
    public static String formatHour(float hours) {
        Context context = AppContextHolder.getContext();
        if (hours <= 0) {
            return context.getString(ResourceIds.StringIds.dt_im_category_fold_chats_now);
        }
        if (hours < 1) {
            return context.getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_minutes_AT,
                    String.valueOf(Math.round(hours * 60)));
        }
        String value = hours == (int) hours ? String.valueOf((int) hours) : String.valueOf(hours);
        return context.getString(ResourceIds.StringIds.dt_im_category_fold_chats_after_AT, value);
    }
}
