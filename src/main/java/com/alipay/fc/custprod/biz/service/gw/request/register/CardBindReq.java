/*
 * Serializable request model for binding a bank card. It names the user and login account and
 * carries the card number only in encrypted form, next to a display version. It also holds the
 * holder name, the bank id and name, and a SecurityCheckInfo.
 */
package com.alipay.fc.custprod.biz.service.gw.request.register;

import com.alipay.fc.custprod.biz.service.gw.model.SecurityCheckInfo;

import java.io.Serializable;

import unnamed.BaseModel;

public class CardBindReq extends BaseModel implements Serializable {
    /**用户Id*/
    public String userId;
    /**登录账号*/
    public String loginId;
    /**加密银行卡号*/
    public String cryptCardNo;
    /**持卡人姓名*/
    public String cardHolderName;
    /**卡号展示*/
    public String cardNoView;
    /**银行编号*/
    public String instId;
    /**银行名称*/
    public String instName;
    /**安全检查信息*/
    public SecurityCheckInfo securityCheckInfo;


}
