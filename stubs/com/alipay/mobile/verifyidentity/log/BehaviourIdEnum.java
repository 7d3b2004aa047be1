// Stand-in for the verify-identity framework's behaviour log ids (identity/face-check host).
package com.alipay.mobile.verifyidentity.log;

public enum BehaviourIdEnum {
    OPENPAGE,
    CLICKED
}
