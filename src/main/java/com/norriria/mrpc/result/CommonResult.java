/*
 * Serializable result holder whose public fields start with success true, showType 0 and the
 * strings null.
 */
package com.norriria.mrpc.result;

import java.io.Serializable;

import unnamed.khc;

public class CommonResult extends khc implements Serializable {
    public String memo;
    public boolean success = true;
    public String redirectUrl;
    public String resultCode;
    public String resultDesc;
    public String resultView;
    public String resultViewTitle;
    public int showType = 0;
}
