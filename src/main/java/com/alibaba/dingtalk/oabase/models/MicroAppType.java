package com.alibaba.dingtalk.oabase.models;

/**
 * Kind of a micro app, as far as the client treats some apps specially.
 */
public enum MicroAppType {
    MicroAppTypeNormal,
    MicroAppTypeYunPan,
    MicroAppTypeEmail
}
