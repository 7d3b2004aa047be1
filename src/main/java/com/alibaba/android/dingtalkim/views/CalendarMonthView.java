/*
 * A LinearLayout with only the two attribute-set constructors used for layout inflation. Each
 * constructor keeps the given context in hostContext.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarMonthView
  extends LinearLayout
{
  private Context hostContext;
  
  public CalendarMonthView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    this.hostContext = paramContext;
  }
  
  public CalendarMonthView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    this.hostContext = paramContext;
  }
}
