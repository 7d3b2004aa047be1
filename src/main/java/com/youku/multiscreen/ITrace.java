/*
 * Contract for receiving trace messages, each tagged with a level string.
 */
package com.youku.multiscreen;

public abstract interface ITrace
{
  public abstract void			trace(final String traceLevel, final String msg);
}
