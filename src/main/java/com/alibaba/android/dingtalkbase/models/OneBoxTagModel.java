/*
 * Plain holder of a tag's text and color, set directly through public fields.
 */
package com.alibaba.android.dingtalkbase.models;

public class OneBoxTagModel {
    public String text;
    public int color;
}
