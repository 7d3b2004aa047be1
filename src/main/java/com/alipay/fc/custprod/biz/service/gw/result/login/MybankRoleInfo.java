package com.alipay.fc.custprod.biz.service.gw.result.login;

import java.io.Serializable;
import java.util.List;

/**
 * The bank role of a login: its id, and for an account under review or refused, the day the
 * review ends and the reasons.
 */
public class MybankRoleInfo implements Serializable {
    public String roleId;
    public String finishDay;
    public List<String> failReason;
}
