/*
 * Serializable holder of a front page style's type and action URL.
 */
package com.alibaba.android.dingtalk.ads.base.models;

import java.io.Serializable;

public class FrontPageStyleObject implements Serializable {
        public int type;
        public String actUrl;

}
