/*
 * Serializable counterpart of BotModel with primitive numbers and flags. fromIdl copies each
 * field, replaces several missing boxed values with fixed defaults and converts nested models
 * through their own fromIdl helpers; fromListIdl applies it across a list. The status, manageable
 * and template checks compare those primitives against the constants defined here. A bot with
 * missing data therefore reads as stopped, unmanageable and without a valid template.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BotModelObject implements Serializable {
    private static final long serialVersionUID = 5655664988262811471L;

    public long                 botId;
    public String               name;
    public String               icon;
    public boolean              isCreator;
    public int                  status;
    public String               url;
    public ConvModelObject      conv;
    @Deprecated
    public String               type;
    @Deprecated
    public long                 templateId;
    public Map<String, String>  extension;
    public int                  manageable;
    public String               guideURL;
    public long                 creatorId;
    public String               creatorNick;
    public long                 botUid;
    public String               mobileGuideURL;
    public int                  mobileSwitch;
    public String               targetURL;
    @Deprecated
    public int                  function;
    public String               settingBotURL;
    public List<TopicObject>    topicList;
    public String               outgoingUrl;
    public BotTemplateModelObject   botTemplateModelObject;
    public String outgoingToken;
    public String               directSettingBotURL;

    public static final int STATUS_START = 1;
    public static final int STATUS_STOP  = 0;
    public static final int UNMANAGEABLE = 0;
    public static final int MANAGEABLE = 1;
    public static final int MOBILE_SWITCH_OFF = 0;//这个机器人在移动端关闭
    public static final int MOBILE_SWITCH_ON  = 1;//这个机器人在移动端开启

    public static BotModelObject fromIdl(BotModel botModel) {

        if (botModel == null) {
            return null;
        }

        BotModelObject out = new BotModelObject();

        // The null checks are needed because assigning a null Long to a long field unboxes it and
        // throws NullPointerException.
        if (botModel.botId == null) {
            out.botId = 0;
        } else {
            out.botId = botModel.botId;
        }
        out.name = botModel.name;
        out.icon = botModel.icon;

        if (botModel.isCreator == null) {
            out.isCreator = false;
        } else {
            out.isCreator = botModel.isCreator;
        }

        if (botModel.status == null) {
            out.status = STATUS_STOP;
        } else {
            out.status = botModel.status;
        }
        out.url = botModel.url;
        out.conv = ConvModelObject.fromIdl(botModel.conv);
        out.type = botModel.type;

        // A missing templateId becomes -1 rather than 0; isTemplateIdValid reports -1 as invalid,
        // and 0 as well.
        if (botModel.templateId == null) {
            out.templateId = -1;
        } else {
            out.templateId = botModel.templateId;
        }

        out.extension = botModel.extension;

        if (botModel.manageable == null) {
            out.manageable = UNMANAGEABLE;
        } else {
            out.manageable = botModel.manageable;
        }

        out.guideURL = botModel.guideURL;

        // creatorId and botUid also default to -1 when absent, while botId defaults to 0.
        if (botModel.creatorId == null) {
            out.creatorId = -1;
        } else {
            out.creatorId = botModel.creatorId;
        }

        out.creatorNick = botModel.creatorNick;

        if (botModel.botUid == null) {
            out.botUid = -1;
        } else {
            out.botUid = botModel.botUid;
        }

        out.mobileGuideURL = botModel.mobileGuideURL;
        // mobileSwitch and function go through ConvertVoUtil instead of an inline null check.
        out.mobileSwitch = ConvertVoUtil.convertInteger(botModel.mobileSwitch);

        out.targetURL = botModel.targetURL;
        out.function = ConvertVoUtil.convertInteger(botModel.function);
        out.settingBotURL = botModel.settingBotURL;
        out.topicList = TopicObject.fromListIdl(botModel.topicList);
        out.outgoingUrl = botModel.outgoingUrl;
        out.botTemplateModelObject = BotTemplateModelObject.fromIdl(botModel.botTemplateModel);
        out.outgoingToken = botModel.outgoingToken;
        out.directSettingBotURL = botModel.directSettingBotURL;
        return out;
    }

    /**
     * Returns null for a null list. Otherwise it converts element by element and drops null
     * elements, so [model, null] yields a one-item list.
     */
    public static List<BotModelObject> fromListIdl(List<BotModel> in) {
        if (in == null) {
            return null;
        }
        List<BotModelObject> out = new ArrayList<BotModelObject>();
        for (BotModel botModel : in) {
            BotModelObject botModelObject = fromIdl(botModel);
            if (botModelObject != null) {
                out.add(botModelObject);
            }
        }
        return out;
    }

    /**
     * Only the exact value 1 counts; a missing value was set to UNMANAGEABLE and gives false.
     */
    public boolean isManageable(){
        return manageable == MANAGEABLE;
    }

    /**
     * True only when status is exactly STATUS_START. A status absent from the model was set to
     * STATUS_STOP and reads as not started.
     */
    public boolean isStarted() {
        return status == STATUS_START;
    }

    /**
     * Any positive id is valid; the -1 default and 0 are not.
     */
    public boolean isTemplateIdValid() {
        return templateId > 0;
    }
}
