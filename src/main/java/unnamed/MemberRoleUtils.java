package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkim.IMConstant;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for changing group member roles (group admins): the admin cap from the cloud setting,
 * and the system messages that announce an admin being set or removed.
 */
public final class MemberRoleUtils {

    /** template of the system message "A made B, C group admins" */
    public static final String TEMPLATE_SET_ADMIN = "im_set_group_admin";
    /** template of the system message "A removed B from the group admins" */
    public static final String TEMPLATE_REMOVE_ADMIN = "im_remove_group_admin";

    private MemberRoleUtils() {
    }

    /**
     * Names gathered for the role messages: the operator as the conversation shows them, and
     * the names of the affected members, in list order.
     */
    public static final class Result {
        public String senderName;
        public List<String> targetNames = new ArrayList<>();
    }

    /**
     * The admin cap from cloud setting dt_group/group_administrator_count, or 0 when it is not
     * set or not a number (callers then keep their default).
     */
    public static int getMaxAdminSetting() {
        try {
            CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
            if (service == null) {
                return 0;
            }
            CloudSetting setting = service.getSetting(IMConstant.CLOUD_SETTING_MAX_ADMIN_NUM_KEY,
                    IMConstant.CLOUD_SETTING_MAX_ADMIN_NUM_MODULE);
            if (setting == null || TextUtils.isEmpty(setting.getValue())) {
                return 0;
            }
            return Integer.parseInt(setting.getValue().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Looks up the current user's display name in the conversation and collects the members'
     * names, then hands the result to the callback.
     */
    public static void prepare(Conversation conversation, List<UserProfileObject> members, final Callback<Result> callback) {
        final Result result = new Result();
        if (members != null) {
            for (UserProfileObject member : members) {
                if (member != null) {
                    result.targetNames.add(displayName(member));
                }
            }
        }
        if (conversation == null) {
            if (callback != null) {
                callback.onException("-1", "conversation is null");
            }
            return;
        }
        final long currentUid = UserEngine.getInstance().getCurrentUid();
        long orgId = ConversationUtils.getConversationOid(conversation);
        DingtalkBaseConsts.NAME_SCHEME scheme = ConversationUtils.getNameScheme(conversation,
                DingtalkBaseConsts.NAME_SCHEME_CATEGORY.SYSTEM_MSG);
        NameInterface.getInterfaceImpl().getNameToShow(conversation.conversationId(), orgId, currentUid, scheme,
                new Callback<NameWrapper>() {
                    @Override
                    public void onSuccess(NameWrapper name) {
                        if (name != null && name.exist()) {
                            result.senderName = name.getName();
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(NameWrapper data, int progress) {
                    }
                });
    }

    /**
     * Builds the system message sent with a role change: "set admin" when add is true, "remove
     * admin" otherwise. Its template data is the operator's name then the members' names joined
     * by ", ".
     */
    public static List<Message> buildRoleMessages(Result result, List<UserProfileObject> members, boolean add) {
        List<Message> messages = new ArrayList<>(1);
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        if (builder == null) {
            return messages;
        }
        List<String> names = new ArrayList<>();
        if (result != null) {
            names.addAll(result.targetNames);
        } else if (members != null) {
            for (UserProfileObject member : members) {
                if (member != null) {
                    names.add(displayName(member));
                }
            }
        }
        String senderName = result != null && result.senderName != null ? result.senderName : "";
        List<String> templateData = new ArrayList<>(2);
        templateData.add(senderName);
        templateData.add(TextUtils.join(", ", names));
        Message message = builder.buildTextMessage(null, add ? TEMPLATE_SET_ADMIN : TEMPLATE_REMOVE_ADMIN, templateData);
        builder.appendAttributes(message, Message.CreatorType.SYSTEM);
        builder.appendSenderName(message, senderName);
        messages.add(message);
        return messages;
    }

    private static String displayName(UserProfileObject profile) {
        if (!TextUtils.isEmpty(profile.alias)) {
            return profile.alias;
        }
        return profile.nick != null ? profile.nick : String.valueOf(profile.uid);
    }
}
