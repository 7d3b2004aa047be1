/*
 * Converts a BotOrgModel into a serializable object with a primitive orgId. fromIdl returns null
 * for a null model; otherwise it passes orgId through ConvertVoUtil.convertLong and copies orgName
 * and logoMediaId as they are.
 */
package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;

public class BotOrgObject implements Serializable{
    private static final long serialVersionUID = -6957356652964646850L;
    public long orgId;
    public String orgName;
    public String logoMediaId;

    public static BotOrgObject fromIdl(BotOrgModel botOrgModel) {
        if (botOrgModel != null) {
            BotOrgObject botOrgObject = new BotOrgObject();
            botOrgObject.orgId = ConvertVoUtil.convertLong(botOrgModel.orgId);
            botOrgObject.orgName = botOrgModel.orgName;
            botOrgObject.logoMediaId = botOrgModel.logoMediaId;
            return botOrgObject;
        }else {
            return null;
        }
    }
}
