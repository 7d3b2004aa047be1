/*
 * Names three preference stores, each with a fixed string in name.
 */
package com.alibaba.android.dingtalkbase.preference;

public enum SpName
{
  Common("PreferenceUtils"),  AppStart("PreferenceForAppStart"),  Live("ding_live");
  
  public final String name;
  
  private SpName(String paramString)
  {
    this.name = paramString;
  }
}
