/*
 * Four visibility states: visible or invisible, each in INIT and URI forms.
 */
package com.alibaba.lightapp.runtime.activity.delegate;

public enum MoreMenuVisibility {
   INIT_VISIBLE,
   INIT_INVISIBLE,
   URI_VISIBLE,
   URI_INVISIBLE
}
