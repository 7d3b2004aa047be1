/*
 * Plain counterpart of BotExtraModel. fromIdl returns null for a null model and otherwise copies
 * desc, actionText and actionURL into a new object.
 */
package com.alibaba.android.dingtalkim.base.model;

public class BotExtraObject {
    public String   desc;
    public String   actionText;
    public String   actionURL;

    public static BotExtraObject fromIdl(BotExtraModel botExtraModel) {
        if (botExtraModel == null) {
            return null;
        }
        BotExtraObject botExtraObject = new BotExtraObject();
        botExtraObject.desc = botExtraModel.desc;
        botExtraObject.actionText = botExtraModel.actionText;
        botExtraObject.actionURL = botExtraModel.actionURL;
        return botExtraObject;
    }
}
