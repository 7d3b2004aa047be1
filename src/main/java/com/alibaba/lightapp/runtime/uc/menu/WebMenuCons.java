/*
 * Log module and tag strings shared by the web menu classes.
 */
package com.alibaba.lightapp.runtime.uc.menu;

public class WebMenuCons {


  public static final String MODULE = "H5";

  public static final String MODULE_TAG = "CustomWebMenu";
}
