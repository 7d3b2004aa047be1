/*
 * String constants naming the two entry kinds: file and folder.
 */
package com.alibaba.alimei.cspace.model;

public abstract interface DentryType
{
  public static final String TYPE_FILE = "file";
  public static final String TYPE_FOLDER = "folder";
}
