package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.BotModelObject;
import com.alibaba.android.dingtalkim.base.model.BotOrgObject;
import com.alibaba.android.dingtalkim.base.model.BotTemplateModelObject;
import com.alibaba.wukong.im.Conversation;

/**
 * What the robot template profile shows, taken from a market template ({@code botObject}) or from
 * a robot made from one ({@code templateObject}, whose template then fills {@code botObject}).
 */
public class RobotDataAdapter {
    public String name;
    public String avatarMediaId;
    public String description;
    public String previewMediaId;
    public String source;
    public BotOrgObject orgObject;
    public BotTemplateModelObject botObject;
    public BotModelObject templateObject;
    private final Conversation conversation;
    private final long myUid;

    public RobotDataAdapter(BotTemplateModelObject template, BotModelObject bot, Conversation conversation, long myUid) {
        this.botObject = template;
        this.templateObject = bot;
        this.conversation = conversation;
        this.myUid = myUid;
        if (template != null) {
            name = template.name;
            avatarMediaId = template.icon;
            description = TextUtils.isEmpty(template.desc) ? template.brief : template.desc;
            previewMediaId = template.previewMediaId;
            source = template.sourceURL;
            orgObject = template.botOrgObject;
        }
        if (bot != null) {
            name = bot.name;
            avatarMediaId = bot.icon;
        }
    }

    /** The template may be added from the phone. */
    public boolean isAddable() {
        return botObject != null && botObject.mobileSwitch == BotTemplateModelObject.CAN_ADD_THROUGH_MOBILE;
    }

    /** The template has a public robot to chat with. */
    public boolean isChattable() {
        return botObject != null && botObject.globalBotUid > 0;
    }

    /** Anyone in the group may add it, unless the group lets only its owner change it. */
    public boolean canAddDirectly() {
        return conversation != null && (!conversation.getOnlyOwnerModifiable() || conversation.getOwnerId() == myUid);
    }
}
