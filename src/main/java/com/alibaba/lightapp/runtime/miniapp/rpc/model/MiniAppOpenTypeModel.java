/*
 * Serializable holder that pairs a mini app id with an org agent model; toString prints the
 * literal text null when the agent model is missing.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import java.io.Serializable;

import unnamed.OrgAgentModel;

/**
 * 小程序打开类型信息 model
 */
public class MiniAppOpenTypeModel implements Serializable {
    public String miniAppId;
    public OrgAgentModel orgAgentModel;

    @Override
    public String toString() {
        return "MiniAppOpenTypeModel{" +
                "miniAppId=" + miniAppId +
                ", OrgAgentModel=" + (orgAgentModel != null ? orgAgentModel.toString() : "null") +
                "}";
    }
}
