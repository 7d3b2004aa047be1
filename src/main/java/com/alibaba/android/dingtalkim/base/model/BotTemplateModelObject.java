/*
 * Turns the wire-level BotTemplateModel into a Serializable view object with primitive fields, and
 * answers questions about templates and robot types. fromIdl copies each field, replacing absent
 * numbers with defaults and converting the nested org and extra models into their own view
 * objects, and fromListIdl applies it across a list. Static predicates test a template id or a
 * caller-supplied robot type against the class constants. Instance predicates read templateType,
 * nameModify, iconModify and mobileSwitch.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板模型,不使用idl的BotTemplateModel做对内展示
 */
public final class BotTemplateModelObject implements Serializable {
    /**
     * Shared by every method below: when AndroidInstantRuntime.support reports the method's key,
     * the call goes to ipc$dispatch and that result is returned in place of the local body.
     */
    private static transient IpChange $ipChange;

    public String name;
    public String icon;
    public String brief;
    public String addURL;
    public String previewMediaId;
    public String dev;
    public String sourceURL;
    public String moreURL;
    public String guideURL;
    public String desc;
    public String mobileGuideURL;
    public String targetURL;
    // 标记是否可以直接从移动端添加
    public int mobileSwitch;
    /**
     * 交互功能类型:
     * 0：系统消息
     * 1：接收消息
     * 2：发送消息
     * 3：收发消息
     */
    public int function;
    public String addBotURL;
    // 模板展示类型（用以控制是显示“组织内机器人”或“企业外机器人”）（区别于机器人的实际类型robotType）
    public int templateType;
    // 机器人组织信息
    public BotOrgObject botOrgObject;
    // 机器人Url
    public String settingBotURL;
    // 机器人global id
    public long globalBotUid;
    /**
     * Holds -1 when the source template had no id, which isTemplateValid rejects.
     */
    public long templateId;
    // 机器人是否可以设置名字
    public int nameModify;
    // 机器人是否可以设置图标
    public int iconModify;
    // 扩展类型: 0:无扩展类型, 1:含有机器人基本信息, 2: 含有webhook信息
    public int extraType;
    // 机器人扩展信息
    public BotExtraObject botExtraObject;
    /**
     * 机器人发送/接收类型:
     * 0: 不处理消息
     * 1: 接收消息
     * 2：发送消息
     * 3: 收发消息
     */
    public String type;
    // 机器人机器人快速设置根Url
    public String directSettingBotURL;
    // 是否展示机器人webhook, 值为0/1
    public int showWebhook;

    /**
     * Compared by isNone, isIncoming, isOutgoing and isInOut against an int passed in by the
     * caller; those methods do not read the String field type.
     */
    public static final int ROBOT_TYPE_NONE = 0; // 不处理消息的机器人
    public static final int ROBOT_TYPE_INCOMING = 1; // 单向机器人收消息
    public static final int ROBOT_TYPE_OUTGOING = 2; // 单向机器人发消息
    public static final int ROBOT_TYPE_INOUT = 3; // 双向机器人

    /**
     * Only CAN_ADD_THROUGH_MOBILE passes canAddInMobile; any other mobileSwitch value, including
     * the 0 given to a missing source value, reads as not addable.
     */
    public static final int CAN_ADD_THROUGH_MOBILE = 1;// 可以
    public static final int CANNOT_ADD_THROUGH_MOBILE = 0;// 不可以

    /**
     * canNameModify and canIconModify need exactly 1; 0 or any other value means the name or icon
     * cannot be changed.
     */
    public static final int CAN_MODIFY = 1; // 可以修改（后台值）

    // 模板自定义类型标记
    public static final int TEMPLATE_CUSTOM_ID = 20000;
    // 心知模板id
    public static final int TEMPLATE_XINZHI_ID = 80000;

    //模版类型: 1为通用机器人 2为内部机器人 3为外部机器人
    public static final int TEMPLATE_TYPE_UNIVERSAL = 1;
    /**
     * A templateType outside 1 to 3 makes isUniversal, isOrgInner and isOrgOuter all return false.
     */
    public static final int TEMPLATE_TYPE_ORG_INNER = 2;
    public static final int TEMPLATE_TYPE_ORG_OUTER = 3;

    /**
     * Returns null for a null input. Absent numbers get defaults: templateId becomes -1 and
     * mobileSwitch becomes 0 through explicit null checks. The other numeric fields go through
     * ConvertVoUtil, and the nested models go through BotOrgObject.fromIdl and
     * BotExtraObject.fromIdl. String fields are copied by reference.
     */
    public static BotTemplateModelObject fromIdl(BotTemplateModel idl) {
        if (AndroidInstantRuntime.support($ipChange, "15050")) {
            return (BotTemplateModelObject) $ipChange.ipc$dispatch("15050", new Object[]{idl});
        } else {
            if (null == idl) {
                return null;
            }
            BotTemplateModelObject object = new BotTemplateModelObject();
            // A missing id becomes -1, so isTemplateValid(-1) is false and isOfficialTemplate is
            // false as well.
            object.templateId = idl.templateId == null ? -1 : idl.templateId;
            object.name = idl.name;
            object.icon = idl.icon;
            object.brief = idl.brief;
            object.addURL = idl.addURL;
            object.previewMediaId = idl.previewMediaId;
            object.dev = idl.dev;
            object.sourceURL = idl.sourceURL;
            object.moreURL = idl.moreURL;
            object.guideURL = idl.guideURL;
            object.desc = idl.desc;
            object.mobileGuideURL = idl.mobileGuideURL;
            object.targetURL = idl.targetURL;
            // Null maps to 0, which equals CANNOT_ADD_THROUGH_MOBILE, so a template without the
            // flag cannot be added from mobile.
            object.mobileSwitch = idl.mobileSwitch != null ? idl.mobileSwitch : 0;
            object.function = ConvertVoUtil.convertInteger(idl.function);
            object.addBotURL = idl.addBotURL;
            object.templateType = ConvertVoUtil.convertInteger(idl.templateType);
            object.botOrgObject = BotOrgObject.fromIdl(idl.botOrgModel);
            object.settingBotURL = idl.settingBotURL;
            object.globalBotUid = ConvertVoUtil.convertLong(idl.globalBotUid);
            object.nameModify = ConvertVoUtil.convertInteger(idl.nameModify);
            object.iconModify = ConvertVoUtil.convertInteger(idl.iconModify);
            object.extraType = ConvertVoUtil.convertInteger(idl.extraType);
            object.botExtraObject = BotExtraObject.fromIdl(idl.botExtraModel);
            // type stays a String here, unlike the int values the robot type predicates take.
            object.type = idl.type;
            object.directSettingBotURL = idl.directSettingBotURL;
            object.showWebhook = ConvertVoUtil.convertInteger(idl.showWebhook);
            return object;
        }
    }

    /**
     * A null list returns null, while an empty list returns a new empty list. Null elements are
     * dropped because fromIdl returns null for them, so the result can be shorter than the input:
     * [a, null, b] yields two objects in the same order.
     */
    public static List<BotTemplateModelObject> fromListIdl(List<BotTemplateModel> listIdl) {
        if (AndroidInstantRuntime.support($ipChange, "15073")) {
            return (List<BotTemplateModelObject>) $ipChange.ipc$dispatch("15073", new Object[]{listIdl});
        } else if (null == listIdl) {
            return null;
        } else {
            List<BotTemplateModelObject> list = new ArrayList<>();
            for (BotTemplateModel idl : listIdl) {
                BotTemplateModelObject object = fromIdl(idl);
                if (null != object) {
                    list.add(object);
                }
            }
            return list;
        }
    }

    /**
     * Only the exact id 20000 counts as custom.
     */
    public static boolean isCustomTemplate(long templateId) {
        if (AndroidInstantRuntime.support($ipChange, "15136")) {
            return (Boolean) $ipChange.ipc$dispatch("15136", new Object[]{Long.valueOf(templateId)});
        } else {
            return templateId == TEMPLATE_CUSTOM_ID;
        }
    }

    public static boolean isNone(int type) {
        if (AndroidInstantRuntime.support($ipChange, "15238")) {
            return (Boolean) $ipChange.ipc$dispatch("15238", new Object[]{Integer.valueOf(type)});
        } else {
            return type == ROBOT_TYPE_NONE;
        }
    }

    public static boolean isIncoming(int type) {
        if (AndroidInstantRuntime.support($ipChange, "15210")) {
            return (Boolean) $ipChange.ipc$dispatch("15210", new Object[]{Integer.valueOf(type)});
        } else {
            return type == ROBOT_TYPE_INCOMING;
        }
    }

    public static boolean isOutgoing(int type) {
        if (AndroidInstantRuntime.support($ipChange, "15483")) {
            return (Boolean) $ipChange.ipc$dispatch("15483", new Object[]{Integer.valueOf(type)});
        } else {
            return type == ROBOT_TYPE_OUTGOING;
        }
    }

    public static boolean isInOut(int type) {
        if (AndroidInstantRuntime.support($ipChange, "15176")) {
            return (Boolean) $ipChange.ipc$dispatch("15176", new Object[]{Integer.valueOf(type)});
        } else {
            return type == ROBOT_TYPE_INOUT;
        }
    }

    public static boolean isXinZhiTemplate(long templateId) {
        if (AndroidInstantRuntime.support($ipChange, "15633")) {
            return (Boolean) $ipChange.ipc$dispatch("15633", new Object[]{Long.valueOf(templateId)});
        } else {
            return templateId == TEMPLATE_XINZHI_ID;
        }
    }

    /**
     * Official means valid and neither the custom nor the XinZhi id. For example 5 is official,
     * 20000 and 80000 are not, and -1 or 0 already fail isTemplateValid.
     */
    public static boolean isOfficialTemplate(long templateId) {
        if (AndroidInstantRuntime.support($ipChange, "15308")) {
            return (Boolean) $ipChange.ipc$dispatch("15308", new Object[]{Long.valueOf(templateId)});
        } else {
            return isTemplateValid(templateId) && !isXinZhiTemplate(templateId) && !isCustomTemplate(templateId);
        }
    }

    /**
     * Any positive id is valid; 0 and the -1 default from fromIdl are not.
     */
    public static boolean isTemplateValid(long templateId) {
        if (AndroidInstantRuntime.support($ipChange, "15544")) {
            return (Boolean) $ipChange.ipc$dispatch("15544", new Object[]{Long.valueOf(templateId)});
        } else {
            return templateId > 0;
        }
    }

    public boolean isOrgInner() {
        if (AndroidInstantRuntime.support($ipChange, "15383")) {
            return (Boolean) $ipChange.ipc$dispatch("15383", new Object[]{this});
        } else {
            return templateType == TEMPLATE_TYPE_ORG_INNER;
        }
    }

    public boolean isOrgOuter() {
        if (AndroidInstantRuntime.support($ipChange, "15439")) {
            return (Boolean) $ipChange.ipc$dispatch("15439", new Object[]{this});
        } else {
            return templateType == TEMPLATE_TYPE_ORG_OUTER;
        }
    }

    public boolean isUniversal() {
        if (AndroidInstantRuntime.support($ipChange, "15622")) {
            return (Boolean) $ipChange.ipc$dispatch("15622", new Object[]{this});
        } else {
            return templateType == TEMPLATE_TYPE_UNIVERSAL;
        }
    }

    public boolean canNameModify() {
        if (AndroidInstantRuntime.support($ipChange, "15023")) {
            return (Boolean) $ipChange.ipc$dispatch("15023", new Object[]{this});
        } else {
            return nameModify == CAN_MODIFY;
        }
    }

    public boolean canIconModify() {
        if (AndroidInstantRuntime.support($ipChange, "14999")) {
            return (Boolean) $ipChange.ipc$dispatch("14999", new Object[]{this});
        } else {
            return iconModify == CAN_MODIFY;
        }
    }

    public boolean canAddInMobile() {
        if (AndroidInstantRuntime.support($ipChange, "14982")) {
            return (Boolean) $ipChange.ipc$dispatch("14982", new Object[]{this});
        } else {
            return mobileSwitch == CAN_ADD_THROUGH_MOBILE;
        }
    }

}
