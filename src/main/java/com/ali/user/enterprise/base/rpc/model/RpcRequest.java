/*
 * Parameters are kept in call order, duplicates included; names and values line up by index as
 * long as callers add them through addParam.
 */
package com.ali.user.enterprise.base.rpc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次账号接口调用：接口名与按下标成对的参数名、参数值。
 */
public class RpcRequest {
    public String API_NAME;
    public String VERSION = "1.0";
    public List<String> paramNames = new ArrayList<>();
    public List<Object> paramValues = new ArrayList<>();

    public void addParam(String name, Object value) {
        paramNames.add(name);
        paramValues.add(value);
    }
}
