/*
 * Enumerates six value kinds, from Int through Set_String and String.
 */
package com.alibaba.android.dingtalkbase.preference;

public enum ValueType
{
  Int,  Long,  Float,  Boolean,  Set_String,  String;
  
  private ValueType() {}
}
