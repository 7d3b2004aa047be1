// Stand-in for the China UMS unified-payment SDK's result listener (payment host).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {

    /** resultCode "0000" means paid; any other code means not paid. */
    void onResult(String resultCode, String resultInfo);
}
