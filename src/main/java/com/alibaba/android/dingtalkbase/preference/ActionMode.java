/*
 * Enumerates the two preference action modes, Put and Del.
 */
package com.alibaba.android.dingtalkbase.preference;

public enum ActionMode
{
  Put,  Del;
  
  private ActionMode() {}
}
